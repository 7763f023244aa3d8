/*
 * Lets Hawk store values as JSON through one Jackson mapper that handles Joda-Time types and
 * ignores JSON fields the target class lacks. toJson reports serialization failures as
 * IllegalArgumentException.
 */
package fr.zenberel.modules.common.userpreference;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.orhanobut.hawk.Parser;

import java.lang.reflect.Type;

/**
 * Hawk parser on Jackson.
 */
public class HawkJacksonParser implements Parser {

    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Override
    public <T> T fromJson(String content, Type type) throws Exception {
        // Missing or empty stored content reads as null instead of a Jackson parse error.
        if (content == null || content.isEmpty()) {
            return null;
        }
        return mapper.readValue(content, mapper.constructType(type));
    }

    @Override
    public String toJson(Object body) {
        try {
            return mapper.writeValueAsString(body);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
