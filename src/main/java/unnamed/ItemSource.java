/*
 * Supplies an item count and a title for each index.
 */
package unnamed;

public interface ItemSource {
	int getCount();
	String getTitle(int index);
}
