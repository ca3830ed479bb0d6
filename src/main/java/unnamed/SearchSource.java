/*
 * Base for one search source. It holds the current query, the cached result list, a ready flag and
 * the running SearchTask, and guards them with lock. load decides whether to start a task or
 * replay the cache. Tasks feed items back through addResult while running and finish with setCache
 * or deliverResults. Subclasses supply the icon, task creation, fetching and stats key.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.regex.Pattern;

import ru.yandex.searchlib.BaseSearchActivity;

public abstract class SearchSource {
	public abstract int getIconId();

	public abstract SearchTask createTask( String q );

	public abstract ArrayList<SearchItem> fetchResults( String query );

	public abstract String getStatsKey();

	
	public ArrayList<SearchItem> getResults() {
		return results;
	}

	public void setResults( ArrayList<SearchItem> results ) {
		this.results = results;
	}

	/**
	 * Exposed through getResults and setResults only; load and delivery here work on cachedResults
	 * instead.
	 */
	protected ArrayList<SearchItem> results = new ArrayList<SearchItem>();
	public SearchHost listener;
	protected String query = null;
	public final Object lock = new Object();
	protected boolean ready = false;
	protected Boolean active = false;
	protected BaseSearchActivity activity;
	protected SearchTask currentTask;
	protected String className;
	/**
	 * null means nothing is loaded, so a local load starts a task; an empty list still counts as
	 * loaded, which hasCachedResults tells apart.
	 */
	protected ArrayList<SearchItem> cachedResults;

	public Boolean isActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public SearchSource( BaseSearchActivity activity, SearchHost listener ) {
		this.activity = activity;
		this.listener = listener;
		// Runtime class name of the concrete subclass.
		className = getClass().getName();
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady( boolean ready ) {
		this.ready = ready;
	}

	public String getQuery() {
		return query;
	}

    public boolean isSynchronous() {
        return false;
    }

    public boolean isCacheable() {
		return false;
	}

	public boolean isRemote() {
		return false;
	}

	/**
	 *
	 * @param query new query, used only when refresh is false
     * @param refresh if true, keep the current query (an empty one if none was set)
	 */
	public void load( String query, boolean refresh ) {
		// With refresh false, query must be non-null because equals is called on it; with refresh
		// true, the argument is ignored and a missing query becomes "".
		synchronized ( lock ) {
			if( refresh ) {
				if( this.query == null ) {
					this.query = "";
				}
			} else {
				if( ! query.equals( this.query )) {
					this.query = query ;
				}
			}
					
            
			// A remote source cancels any running task and always starts a new one. A local source
			// starts a task only when it has no cache and no unfinished task. Otherwise it replays
			// the cache, whatever the query is.
			if( isRemote() ) {
				if( currentTask != null ) {
					currentTask.cancel( true );
				}
				currentTask = createTask( this.query );
				currentTask.execute();
			} else {
				if( cachedResults == null ) {
					// A pending or running task is left alone, so repeated loads do not start
					// tasks in parallel.
					if( currentTask == null || currentTask.getStatus() == AsyncTask.Status.FINISHED ) {
						currentTask = createTask( this.query );
						currentTask.execute();
					}
				} else {
					// Replaying the same list leaves the cache as it is and only sets ready.
					deliverResults( cachedResults );
				}
			}
		}
	}

    /**
     * Replaces the cache only when a different list object is given; passing null empties it.
     */
    public void setCache(ArrayList<SearchItem> results_ ) {
    	synchronized ( lock ) {
            if( this.cachedResults != results_ ) {
                this.cachedResults = results_;
            }
    	}
    }

	/**
	 * A null list keeps the current cache, but the source is still marked ready.
	 */
	public void deliverResults( ArrayList<SearchItem> results_ ) {
		synchronized ( lock ){
			if( results_ != null ) {
				final String oldQuery = query;
				setCache( results_ );
			}
			ready = true;
		}
	}

	/**
	 * Creates the cache on the first item. Once one item has arrived, a local load replays the
	 * cache instead of starting a task, until setCache or deliverResults replaces the list.
	 */
	public void addResult( SearchItem item ) {
		synchronized ( lock ) {
			if( cachedResults == null ) {
				cachedResults = new ArrayList<SearchItem>();
			}
			cachedResults.add( item );
			ready = true;
		}
	}

	/**
	 * Both texts are lowercased and the query is trimmed. A match is the whole query starting with
	 * itemText, or any delimiter-separated word doing so. For query "New York", delimiter " " and
	 * itemText "yo", the word "york" matches and true is returned.
	 */
	protected boolean containsPrefix( String query, String delimiter, String itemText ) {
        query = query.toLowerCase().trim();
        itemText = itemText.toLowerCase();
		if( ! query.startsWith( itemText ) ) {
			// Pattern.quote makes the delimiter literal, so "." splits on dots rather than acting
			// as a regex.
			String [] words = query.split( Pattern.quote( delimiter ) );
			for ( String word : words ) {
				if( word.toLowerCase().trim().startsWith( itemText ) ) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * A null cache makes the next local load start a new task.
	 */
	public void clearCache() {
		cachedResults = null;
	}

	public String getClassName() {
		return className;
	}

	public void refresh() {
		// With refresh true the empty string is ignored and the current query is kept.
		load( "", true );
	}

	public boolean isCacheEmpty() {
		return cachedResults == null;
	}

	public boolean hasCachedResults() {
		return cachedResults != null && cachedResults.size() > 0;
	}


	public boolean isVisible() {
		return true;
	}

	/**
	 * When true, SearchTask.deliverResults skips a final non-empty list.
	 */
	public boolean shouldReplaceResults() {
		return false;
	}
}
