/*
 * Orders files oldest first by last-modified time; a missing file reports 0 and sorts first.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public class FileAgeComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
    	File f1 = (File)o1;
    	File f2 = (File)o2;
    	return compareByLastModified(f1,f2);
    }
	
	public int compareByLastModified(File f1, File f2) {
		return (new Long(f1.lastModified())).compareTo(new Long(f2.lastModified()));
	}
}
