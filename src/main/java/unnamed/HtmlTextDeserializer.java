/*
 * Jackson deserializer that builds an HtmlText from either a JSON string, taken as is, or an array
 * of strings joined with "<br/>" line breaks. Any other starting token yields null.
 */
package unnamed;

import android.text.Html;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class HtmlTextDeserializer extends JsonDeserializer<HtmlText> {

    @Override
    public HtmlText deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        return parseHtml(jp);
    }

    public HtmlText parseHtml(JsonParser jp) throws IOException {
        HtmlText htmlText = null;
        JsonToken token = jp.getCurrentToken();

        if (token == JsonToken.VALUE_STRING) {
            String text = jp.getText();
            Html.fromHtml(text);
            htmlText = new HtmlText(text);
        } else if(token == JsonToken.START_ARRAY){
            final StringBuilder builder = new StringBuilder();
            boolean finished = false;
            // Reads token by token until END_ARRAY; tokens other than strings add nothing to the
            // text.
            do {
                switch (jp.nextToken()) {
                    case VALUE_STRING:
                        builder.append(jp.getText());
                        builder.append("<br/>");
                        break;
                    case END_ARRAY:
                        finished = true;
                        break;
                }
            }while(!finished);


            // Removes the trailing "<br/>" (five characters) left after the last element. For
            // example ["a","b"] gives "a<br/>b", and an empty array gives "".
            if(builder.length() >= 5){
                builder.delete(builder.length() - 5, builder.length());
            }
            final String text = builder.toString();

            Html.fromHtml(text);
            htmlText = new HtmlText(text);
        }
        return htmlText;
    }
}
