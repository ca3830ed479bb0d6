/*
 * Holds the one region that LocationParser filled in; getName gives that region's name, or null
 * when no region was read.
 */
package unnamed;

/**
 * The region the server found for the device, or no region when the reply held none.
 */
public class LocationResponse extends BaseResponse {

    Region region;

    public LocationResponse(int requestCode) {
        super(requestCode);
    }

    public String getName() {
        return region == null ? null : region.name;
    }

    public Region getRegion() {
        return region;
    }
}
