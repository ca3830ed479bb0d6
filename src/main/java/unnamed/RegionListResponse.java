/*
 * Response holding the list of parsed regions, each built from a pair of strings.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Holds parsed pairs as Region objects, in the order they arrive.
 */
public class RegionListResponse extends BaseResponse {

    ArrayList<Region> regions = new ArrayList<Region>();

    public RegionListResponse(int requestCode) {
        super(requestCode);
    }

    public void addRegion(String id, String name) {
        regions.add(new Region(id, name));
    }

    /**
     * This stores data the same way as addRegion, into the same list.
     */
    public void addKeyValue(String key, String value) {
        regions.add(new Region(key, value));
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public ArrayList<Region> getRegions() {
        return regions;
    }

}
