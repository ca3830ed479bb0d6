/*
 * Base for parcelable HTTP requests. Subclasses supply the URL, parser key and type string, and
 * the base keeps the form parameters, headers, path and metadata that every request shares.
 * buildEntity turns params into a UTF-8 form body, and setUuid and getUuid read and write the
 * "uuid" entry of that same map. Parcelling writes getType() first and then the fields.
 * SearchLibRequestCreator reads that string, loads and instantiates the named class, and calls
 * readFromParcel for the rest. So each subclass must report a loadable class name and have a
 * no-argument constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class SearchLibRequest implements Parcelable {
    /**
     * Rebuilds whichever subclass is named at the start of the parcel, so a request parcelled as
     * any subclass comes back as that subclass.
     */
    public static final Parcelable.Creator<SearchLibRequest> CREATOR = new SearchLibRequestCreator();

    /**
     * Also the source of the form body and, in subclasses such as SearchLibStartupRequest, of the
     * URL query. A second put for a key replaces the first, so setUuid("A") then setUuid("B")
     * sends only uuid=B.
     */
    protected HashMap<String, String> params;
    /**
     * Starts out null. A subclass must assign it before getHeaders returns anything.
     */
    protected HashMap<String, String> headers;
    /**
     * Restored by readFromParcel along with params, headers and meta. Subclasses use it as they
     * need, for example as a base URL.
     */
    protected String path;
    protected RequestMetadata meta;

    public SearchLibRequest() {
        this.params = new HashMap<String, String>();
        // Every request starts with a gzip parameter, so the form body always holds at least that
        // pair.
        this.params.put("gzip", "");
    }

    /**
     * Returns the canonical name, which getType implementations hand to writeToParcel for
     * Class.forName to load back.
     */
    public static final String getClassName(final Class clazz) {
        return clazz.getCanonicalName();
    }

    // ------------------------------------------------------------------
    // METHOD DETAILS
    // ------------------------------------------------------------------

    public String getUuid() {
        return this.params.get("uuid");
    }

    public void setUuid(String uuid) {
        // A null uuid is ignored and keeps any earlier value.
        if (uuid != null) {
            this.params.put("uuid", uuid);
        }
    }

    /**
     * Must equal the key the subclass registers with ParserRegistry, as the subclasses shown do in
     * their static blocks.
     */
    public abstract String getParserKey();

    /**
     * @return the full URL the request is sent to
     */
    public abstract String buildUrl();

    /**
     * @return true if this request may be retried, false otherwise
     */
    public boolean shouldRetry() {
        return true;
    }

    /**
     * Builds a URL-encoded form entity from the request parameters.
     * Subtypes can override this to send a different body.
     *
     * @return entity to be sent to the server
     */
    public HttpEntity buildEntity() {
        final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        // Pair order follows HashMap iteration, so parameter order in the body is not fixed.
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform supports UTF-8, so this branch is not reached.
            throw new AssertionError(ex);
        }
    }

    /**
     * Read back by SearchLibRequestCreator as a class name, so it has to name this request's
     * concrete class.
     */
    public abstract String getType();

    /**
     * @return request headers
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    // ------------------------------------------------------------------
    // IMPLEMENTATION DETAILS
    // ------------------------------------------------------------------

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The type string comes first. readFromParcel starts at params, so its caller must
        // consume the type before calling it.
        parcel.writeString(getType());
        parcel.writeMap(params);
        parcel.writeMap(headers);
        parcel.writeString(path);
        // readFromParcel casts this back to RequestMetadata. A null meta round-trips as null.
        parcel.writeParcelable(meta, 0);
    }

    protected void readFromParcel(Parcel parcel) {
        // readMap fills the existing maps, so params and headers must be non-null before reading.
        // The field order must mirror writeToParcel.
        parcel.readMap(params, SearchLibRequest.class.getClassLoader());
        parcel.readMap(headers, SearchLibRequest.class.getClassLoader());
        path = parcel.readString();
        meta = (RequestMetadata) parcel.readParcelable(SearchLibRequest.class.getClassLoader());
    }
}
