/*
 * JSON conversion built on the shared JsonMapper mapper, so every call gets the custom Date and
 * HtmlText handling registered there. Read and write failures are reported through
 * ErrorReporter.report and become a null result instead of an exception. Every method is static;
 * the singleton returned by getInstance only lets callers write getInstance().toJson(...).
 */
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public final class JsonConverter {

    private static final JsonConverter instance = new JsonConverter();

    /**
     * Throws if it runs after the static instance field has been assigned, so only that one object
     * is built.
     */
    protected JsonConverter() {
        if(instance != null)
            throw new IllegalStateException("Already instantiated");
    }

    public static JsonConverter getInstance() {
        return instance;
    }

    public static <T> T fromJson(String json, Class<T> clazz){
        T result = null;
        try {
            result = JsonMapper.getMapper().readValue(json, clazz);
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    public static <T> T fromJson(String json, TypeReference<T> typeRef) {
        T result = null;
        try {
            result = JsonMapper.getMapper().readValue(json, typeRef);
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    public static <T> String toJson(Object obj,TypeReference<T> typeRef){
        Writer writer = new StringWriter();
        // Writing with the given type instead of the object's runtime type decides which class's
        // annotated properties are written.
        ObjectWriter objectWriter = JsonMapper.getMapper().writerWithType(typeRef);
        try {
            objectWriter.writeValue(writer, obj);
        } catch (IOException e) {
            ErrorReporter.report(e);
            return null;
        }
        return writer.toString();
    }

    public static <T> String toJson(Object obj, Class<T> clazz){
        Writer writer = new StringWriter();
        ObjectWriter objectWriter = JsonMapper.getMapper().writerWithType(clazz);
        try {
            objectWriter.writeValue(writer, obj);
        } catch (IOException e) {
            ErrorReporter.report(e);
            return null;
        }
        return writer.toString();
    }

    public static String toJson(Object obj){
        // Uses the runtime class, so a subclass such as a SearchItem subtype is written with its
        // own properties.
        return toJson(obj, obj.getClass());
    }
}
