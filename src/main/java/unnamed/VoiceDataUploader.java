/*
 * Runnable that uploads recorded audio, its recognized query strings and device details in one
 * multipart POST. It builds the URL from a string resource formatted with the clid and a uuid, and
 * joins the queries into UTF-8 lines. It fills the 17 values in RequestUtils.FIELD_NAMES order and
 * writes the body over an HttpURLConnection with 30-second timeouts. Every failure, including one
 * during cleanup, is reported and never rethrown.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

final class VoiceDataUploader implements Runnable {

    VoiceDataUploader(Context context, String clid, List queries, byte[] audioData)
    {
        this.context = context;
        this.clid = clid;
        this.queries = queries;
        this.audioData = audioData;
    }

    @Override
    public void run()
    {
        HttpURLConnection connection = null;
        BufferedOutputStream outputStream = null;
        try {
            String uuid = ErrorReporter.getUuid(context);
            // A missing uuid is sent as empty text in both the URL and the uuid field.
            if (uuid == null) uuid = "";
            String url = String.format(context.getString(AppStrings.VOICE_URL), clid, uuid);
            byte[] bufferResults;
            if (queries == null) bufferResults = new byte[0];
            else
            {
                // The size argument only sets the initial capacity; each query is followed by
                // "\n", e.g. ["a","b"] becomes "a\nb\n".
                StringBuilder sb = new StringBuilder(queries.size());
                for(Object s : queries) {
                    sb.append((String)s).append("\n");
                }

                try
                {
                    bufferResults = sb.toString().getBytes("UTF-8");
                }
                catch (Exception e) {bufferResults = new byte[0];
                    ErrorReporter.report(e);
                }
            }
            // Values follow FIELD_NAMES index for index: 6 is "audio/pcm" for recordtype, 7 the
            // uuid, 10-12 the URL-encoded device strings, 14 the query lines and 16 the audio, so
            // changing one array without the others misaligns the fields.
            byte[] data = RequestUtils.buildMultipartBody(RequestUtils.FIELD_NAMES, RequestUtils.contentTypesWithAudio, new byte[][] { "1".getBytes(), "37.617671,55.755768".getBytes(), "10".getBytes(), "0".getBytes(), "10".getBytes(), "0".getBytes(), "audio/pcm".getBytes(), uuid.getBytes(), "1".getBytes(), "3".getBytes(), RequestUtils.encodeForUrl(RequestUtils.getManufacturer()), RequestUtils.encodeForUrl(Build.MODEL), RequestUtils.encodeForUrl(Build.VERSION.RELEASE), "37.617671,55.755768".getBytes(), bufferResults, "ru-Ru".getBytes(), audioData });
            DebugLog.debug("[YSearchLib:MapsVoiceDataHelper]", new StringBuilder().append("Url: ").append(url).toString());

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // setDoOutput(true) makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            // This boundary must equal RequestUtils.EDGE_BOUNDARY_BYTES, which was used to build
            // the body.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=edge_here");
            // If buildMultipartBody returned null, data.length throws here and the catch below
            // reports it.
            outputStream = new BufferedOutputStream(connection.getOutputStream(), data.length);
            outputStream.write(data);
            outputStream.flush();
            // getResponseCode waits for the server's reply, so the request has completed before
            // the code is logged.
            DebugLog.debug("[YSearchLib:MapsVoiceDataHelper]", new StringBuilder().append("ResponseCode: ").append(connection.getResponseCode()).toString());
        } catch (Throwable t) {
            ErrorReporter.report(t);
        } finally {
            try {
                // Closing and disconnecting run even after a failure, and a failure here is
                // reported too.
                if (outputStream != null) outputStream.close();
                if (connection != null) connection.disconnect();
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }
    }

    final Context context;
    final String clid;
    final List queries;
    final byte[] audioData;
}
