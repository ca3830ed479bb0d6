/*
 * Builds the GET URL for a mark's model list, either from the mark id and cached etag or from a
 * path taken from a search reply. The path is carried through the Parcel, so a restored request
 * keeps asking for the same URL.
 */
package unnamed;

import android.os.Parcel;

import ru.yandex.auto.AutoApplication;

/**
 * Asks for the models of one mark, with the cached list's etag as "hash" (304 while it matches).
 * withPath asks for a model list at a path the server named, relative to the auto URL.
 */
public class ModelsRequest extends GetRequest {
    public static final String TYPE = ModelsRequest.class.getCanonicalName();

    static {
        ParserRegistry.register("models", ModelsParser.class);
    }

    /**
     * The path under the auto URL, possibly with a query of its own; the params are added to it.
     */
    private String path = "models";

    /**
     * Leaves the default "models" path.
     */
    ModelsRequest() {
    }

    public ModelsRequest(String uuid, int markId, String etag) {
        super(uuid);
        params.put("mark_id", Integer.toString(markId));
        if (etag != null) {
            params.put("hash", etag);
        }
    }

    /**
     * Sets only the path: no mark_id or hash is added, so the query comes entirely from that path.
     */
    private ModelsRequest(String uuid, String path) {
        super(uuid);
        this.path = path;
    }

    /**
     * redirectPath is the "redirect" of a full-search reply, e.g. "models?mark_id=15".
     */
    public static ModelsRequest withPath(String uuid, String redirectPath) {
        return new ModelsRequest(uuid, redirectPath);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public String getType() {
        return TYPE;
    }

    /**
     * This stays "models" even for a redirect path, so such replies are still read by
     * ModelsParser.
     */
    @Override public String getPath() {
        return "models";
    }

    @Override public String getUrl() {
        // Path "models?mark_id=15" with no params gives autoUrl/models?mark_id=15; the first
        // constructor's params are added after "?".
        return MarksRequest.withQuery(AutoApplication.autoUrl + "/" + path, params);
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, and readFromParcel reads it in the same place.
        dest.writeString(path);
    }

    @Override protected void readFromParcel(Parcel p) {
        super.readFromParcel(p);
        path = p.readString();
    }
}
