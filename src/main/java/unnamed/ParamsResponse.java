package unnamed;

import java.util.ArrayList;

/**
 * Holds parsed pairs as Region objects, in the order they arrive.
 */
public class ParamsResponse extends BaseResponse {

    ArrayList<Region> params = new ArrayList<Region>();

    public ParamsResponse(int requestCode) {
        super(requestCode);
    }

    public void addParam(String id, String name) {
        params.add(new Region(id, name));
    }

    /**
     * This stores data the same way as addParam, into the same list.
     */
    public void addKeyValue(String key, String value) {
        params.add(new Region(key, value));
    }

    public ArrayList<Region> getParams() {
        return params;
    }

}
