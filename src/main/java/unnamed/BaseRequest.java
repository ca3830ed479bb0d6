/*
 * Base for parcelable HTTP requests. Subclasses supply the type, path and URL, while this class
 * keeps two maps: the query map params and an optional postParams map. params also becomes the
 * form body built by toEntity, and both maps are what go into a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest implements Parcelable {

    public static final Parcelable.Creator<BaseRequest> CREATOR = new BaseRequestCreator();

    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Created lazily by addPostParam or readFromParcel, so it stays null until one of them runs.
     */
    HashMap<String, String> postParams;

    BaseRequest() {
    }

    public BaseRequest(String uuid) {
        // Every request made through this constructor carries a gzip key with an empty value; the
        // no-argument constructor leaves params empty.
        params.put("gzip", "");
        if (uuid != null)
            params.put("uuid", uuid);
    }

    public abstract String getType();

    public String getUuid() {
        return params.get("uuid");
    }

    public void setUuid(String uuid) {
        // A null uuid is ignored, so this cannot remove a uuid that is already set.
        if (uuid != null)
            params.put("uuid", uuid);
    }

    public boolean isAuthRequired() {
        return true;
    }

    public abstract String getPath();

    public abstract String getUrl();

    public HashMap<String, String> getParams() {
        return params;
    }

    public HttpEntity toEntity() {
        final ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            nvps.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        try {
            // Only params go into the form body, not postParams. Java always provides UTF-8, so
            // the catch is not reached.
            return new UrlEncodedFormEntity(nvps, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public HashMap<String, String> getPostParams() {
        return postParams;
    }

    public void addPostParam(String key, String value) {
        if (postParams == null)
            postParams = new HashMap<String, String>();
        postParams.put(key, value);
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The type string comes first. readFromParcel starts at the maps, so the type must already
        // have been read from the Parcel before it runs.
        dest.writeString(getType());
        dest.writeMap(params);
        dest.writeMap(postParams);
    }

    protected void readFromParcel(Parcel p) {
        p.readMap(params, BaseRequest.class.getClassLoader());
        if (postParams == null)
            postParams = new HashMap<String, String>();
        p.readMap(postParams, BaseRequest.class.getClassLoader());
    }
}
