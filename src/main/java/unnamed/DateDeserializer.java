package unnamed;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

public class DateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        return parseDate(jp);
    }

    /**
     * Digits-only text is read as epoch milliseconds. Anything else, including a minus sign or
     * empty text, becomes the current time. Digits beyond the long range throw NumberFormatException.
     */
    public Date parseDate(JsonParser jp) throws IOException {
        String text = jp.getText();
        if(!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)){
            return new Date(Long.parseLong(text));
        }else{
            return new Date();
        }
    }
}
