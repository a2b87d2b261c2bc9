/*
 * Gson adapter for Long that reads an empty string as 0 and writes every value as a JSON string.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LongSerializer implements JsonSerializer<Long>, JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        // Empty text maps to 0L; any other text goes to getAsLong, which throws when it is not a
        // valid integer.
        if(json.getAsString().equals("")){
            return Long.valueOf(0L);
        }
        else{
            return json.getAsLong();
        }
    }

    @Override
    public JsonElement serialize(Long value, Type typeOfSrc, JsonSerializationContext context) {
        // Writes a string primitive, so 7 appears as "7" in JSON, which deserialize reads back.
        return new JsonPrimitive(value.toString());
    }

}
