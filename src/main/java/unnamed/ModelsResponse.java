/*
 * Filled by ModelsParser through its package-private fields; getModels and getEtag return that
 * same list and string.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The models of one mark in reply order, each carrying that mark. The etag is null on a reply
 * without one, such as 304.
 */
public class ModelsResponse extends BaseResponse {
    ArrayList<ModelItem> models = new ArrayList<ModelItem>();
    String etag;

    public ModelsResponse(int requestCode) {
        super(requestCode);
    }

    public ArrayList<ModelItem> getModels() {
        return models;
    }

    public String getEtag() {
        return etag;
    }
}
