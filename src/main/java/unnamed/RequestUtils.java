/*
 * Helpers for a voice-data upload request. encodeForUrl turns text into percent-encoded bytes, and
 * buildMultipartBody assembles a multipart/form-data body from parallel arrays of field names,
 * content types and values. uploadVoiceData hands these pieces to a VoiceDataUploader on a new
 * thread. FIELD_NAMES and contentTypesWithAudio are index-aligned with the value array the
 * uploader builds, so all three must keep the same order and length, which is 17.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestUtils {
    /**
     * Field names by position; the uploader's value array must follow this order exactly, e.g.
     * value 14 is the query list and value 16 the audio bytes.
     */
    static final String[] FIELD_NAMES = new String[]{
            "widget_sample", // 0
            "ll", // 1
            "results", // 2
            "skip",
            "oresults", // 4
            "oskip",
            "recordtype", // 6
            "uuid",
            "gzip", // 8
            "ver",
            "manufacturer", // 10
            "model",
            "os_version", // 12
            "my",
            "transcripts", // 14
            "lang",
            "record" // 16
    };
    /**
     * Sixteen content types, one per field except the last; entry 14 (transcripts) declares UTF-8
     * because the uploader encodes the query lines that way.
     */
    private static final String[] contentTypes = new String[]{
            "text/plain", // 0
            "text/plain", // 1
            "text/plain", // 2
            "text/plain", // 3
            "text/plain", // 4
            "text/plain", // 5
            "text/plain", // 6
            "text/plain", // 7
            "text/plain", // 8
            "text/plain", // 9
            "text/plain", // 10
            "text/plain", // 11
            "text/plain", // 12
            "text/plain", // 13
            "text/plain; encoding=utf-8", // 14
            "text/plain"
    };
    private static final List contentTypeList = new ArrayList();
    /**
     * contentTypes plus "audio/pcm", giving 17 entries so that index 16 (record) is typed as
     * audio.
     */
    static final String[] contentTypesWithAudio;
    private static String cachedManufacturer;
    /**
     * Multipart boundary; VoiceDataUploader's Content-Type header names the same text, so the two
     * must change together.
     */
    public static final byte[] EDGE_BOUNDARY_BYTES = new byte[]{
            'e', 'd', 'g', 'e', '_', 'h', 'e', 'r', 'e'
    };

    static {
        // Static initializers run in textual order, so contentTypes is already filled when this
        // block copies it.
        contentTypeList.addAll(Arrays.asList(contentTypes));
        List list = new ArrayList(contentTypeList);
        list.add("audio/pcm");
        contentTypesWithAudio = (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Reads Build.MANUFACTURER reflectively on the first call and caches it; any failure caches
     * "Unknown" instead, so later calls skip the lookup either way.
     */
    public static String getManufacturer() {
        String manufacturer;
        if (cachedManufacturer != null) {
            manufacturer = cachedManufacturer;
        } else {
            try {
                cachedManufacturer = (String) Build.class.getField("MANUFACTURER").get(new Build());
            } catch (Throwable e) {
                cachedManufacturer = "Unknown";
            }
            manufacturer = cachedManufacturer;
        }
        return manufacturer;
    }

    /**
     * Indexed by unsigned byte value 0..255; a true entry lets encodeForUrl write that byte
     * unescaped.
     */
    protected final static boolean[] allowedUrlBytes = new boolean[256];

    /**
     * Returns the lowercase digit for value in the given radix ('0'..'9' for 0-9, 'a'..'z' for
     * 10-35), or the NUL char when value or radix is out of range. Example: 12 in radix 16 gives
     * 87 + 12 = 99, which is 'c'.
     */
    static private char digit(int value, int radix) {
        if ((value >= radix) || (value < 0) || (radix < 2) || (radix > 36))
            return '\000';
        if (value < 10) {
            return (char) (48 + value);
        }
        return (char) (87 + value);
    }

    /**
     * Narrows each char to one byte, shifting Cyrillic letters to single-byte codes. It then
     * writes each byte raw if allowedUrlBytes permits it, with space becoming '+', or else as %XX
     * with uppercase hex. Null input yields a zero-length array.
     */
    public static byte[] encodeForUrl(String text) {
        byte[] result = null;
        if (text == null) {
            return "".getBytes();
        }
        byte[] bytes = null;
        if (text != null) {
            bytes = new byte[text.length()];
            // Map Cyrillic characters to their windows-1251 byte values
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                // These two letters lie outside the contiguous block, so they are remapped before
                // the shift below; U+0451 is above U+0409 and would otherwise be shifted by 848
                // too.
                if (ch == '\u0401') {
                    ch = '\u00A8';
                }
                if (ch == '\u0451') {
                    ch = '\u00B8';
                }
                // Subtracting 848 moves U+0410 to 0xC0 and U+044F to 0xFF, so the letters fill the
                // upper part of a byte.
                if (ch > '\u0409') {
                    ch = (char) (ch - 848);
                }
                bytes[i] = (byte) ch;
            }
        }
        if (bytes != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for (int j = 0; j < bytes.length; j++) {
                int value = bytes[j];
                // Java bytes are signed; adding 256 turns e.g. -64 into 192 so the value can index
                // allowedUrlBytes.
                if (value < 0) {
                    value = (256 + value);
                }
                if (allowedUrlBytes[value]) {
                    if (value == 32) {
                        value = 43;
                    }
                    stream.write(value);
                } else {
                    // A byte that is not allowed becomes '%' plus two uppercase hex digits; e.g.
                    // 192 gives high nibble 12 ('C') and low nibble 0, written as "%C0".
                    stream.write('%');
                    char high = Character.toUpperCase(digit(0xF & value >> 4, 16));
                    char low = Character.toUpperCase(digit(value & 0xF, 16));
                    stream.write(high);
                    stream.write(low);
                }
            }
            result = stream.toByteArray();
        }
        return result;
    }

    /**
     * For each field i, writes a "--" boundary line, a Content-Disposition naming fieldNames[i],
     * an optional Content-Type line, a blank line, values[i] and CRLF, then closes with the
     * "--boundary--" line. contentTypes, when not null, and values must be at least as long as
     * fieldNames. Returns null when values is null or any write throws.
     */
    public static byte[] buildMultipartBody(String[] fieldNames, String[] contentTypes, byte[][] values) {
        byte[] buffer = null;
        if (values != null) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                for (int i = 0; i < fieldNames.length; i++) {
                    // 45 is '-', forming the "--" that starts every boundary line.
                    stream.write(45);
                    stream.write(45);
                    stream.write(EDGE_BOUNDARY_BYTES);
                    stream.write("\r\nContent-Disposition: form-data; name=\"".getBytes());
                    stream.write(fieldNames[i].getBytes());
                    stream.write('"');
                    // A null array omits Content-Type for every field; an empty entry omits it for
                    // that field only.
                    if ((contentTypes != null) && (!contentTypes[i].equals(""))) {
                        stream.write("\r\nContent-Type: ".getBytes());
                        stream.write(contentTypes[i].getBytes());
                    }
                    stream.write("\r\n\r\n".getBytes());
                    stream.write(values[i]);
                    stream.write("\r\n".getBytes());
                }
                stream.write(45);
                stream.write(45);
                stream.write(EDGE_BOUNDARY_BYTES);
                // The trailing "--" after the boundary marks the end of the body.
                stream.write("--\r\n".getBytes());
                buffer = stream.toByteArray();
            } catch (Exception e) {
            }
        }
        return buffer;
    }

    /**
     * Logs the audio size, looks up the clid and starts the upload on a new thread, returning at
     * once; if the clid lookup throws, the error is reported and an empty clid is sent.
     */
    public static void uploadVoiceData(Context context, byte[] dataBytes, List<String> queries) {
        String clid = "";
        DebugLog.debug("[YSearchLib:MapsVoiceDataHelper]", new StringBuilder().append("SIZE: ").append(dataBytes == null ? "" : Integer.valueOf(dataBytes.length)).toString());
        try {
            clid = ClidManager.getClid();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        new Thread(new VoiceDataUploader(context, clid, queries, dataBytes)).start();
    }
}
