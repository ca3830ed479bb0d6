/*
 * Jackson serializer that writes an HtmlText back as a single JSON string of its raw markup, so
 * text read from an array is written out with its "<br/>" joins in place.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class HtmlTextSerializer extends JsonSerializer<HtmlText> {

    @Override
    public void serialize(HtmlText value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
        writeHtml(value, jgen);
    }

    public void writeHtml(HtmlText value, JsonGenerator jgen) throws IOException {
        jgen.writeString(value.getText());
    }
}
