/*
 * Holds the single Jackson ObjectMapper, configured once in the static block. Unknown JSON
 * properties are ignored. Auto-detection of creators, fields, getters and setters is switched off,
 * so only explicitly annotated members such as @JsonProperty fields are read and written. A module
 * registers the custom Date and HtmlText handlers.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.Date;

public enum JsonMapper {
    INSTANCE;

    private static ObjectMapper mapper = new ObjectMapper();

    public static ObjectMapper getMapper() {
        return mapper;
    }

    static {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setVisibilityChecker(mapper.getVisibilityChecker()
                .withCreatorVisibility(JsonAutoDetect.Visibility.NONE)
                .withFieldVisibility(JsonAutoDetect.Visibility.NONE)
                .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withIsGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withSetterVisibility(JsonAutoDetect.Visibility.NONE));
        SimpleModule simpleModule = new SimpleModule();
        simpleModule.addDeserializer(Date.class, new DateDeserializer());
        simpleModule.addDeserializer(HtmlText.class, new HtmlTextDeserializer());
        simpleModule.addSerializer(HtmlText.class, new HtmlTextSerializer());
        mapper.registerModule(simpleModule);
    }
}
