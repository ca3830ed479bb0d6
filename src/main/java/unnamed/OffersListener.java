/*
 * Callback that receives a new list of Region objects when offers change.
 */
package unnamed;

import java.util.ArrayList;

public interface OffersListener {
  void onOffersChanged(ArrayList<Region> list);
}
