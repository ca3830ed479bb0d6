package unnamed;

/**
 * SEARCH and REFRESH make AdSearchModel replace its items; APPEND adds to them.
 */
public enum SearchAction {
  ACTION_NONE, ACTION_SEARCH, ACTION_REFRESH, ACTION_APPEND
}
