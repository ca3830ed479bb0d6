/*
 * Lazily builds one HttpClient shared by all callers, using double-checked locking on the volatile
 * field so only the first call pays the setup cost.
 */
package unnamed;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

class HttpClientHolder {
    private static volatile HttpClient httpClient;

    private HttpClientHolder() {
        // Nothing to do
    }

    public static HttpClient getClient() {
        if (httpClient == null) {
            synchronized (HttpClientHolder.class) {
                if (httpClient == null) {
                    // 40 seconds, used for the connect timeout, the socket read timeout and the
                    // wait for a pooled connection.
                    final int timeout = 40 * 1000;
                    BasicHttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, timeout);
                    HttpConnectionParams.setSoTimeout(params, timeout);
                    ConnManagerParams.setTimeout(params, timeout);

                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                    // The thread-safe connection manager lets the single shared client run
                    // requests from several threads at once.
                    HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
                    // Disables Expect: 100-continue, so request bodies go out without first
                    // waiting for the server's interim reply.
                    HttpProtocolParams.setUseExpectContinue(client.getParams(), false);
                    // Published only after full configuration, so other threads never see a
                    // half-built client through the volatile field.
                    httpClient = client;
                }
            }
        }
        return httpClient;
    }
}
