/*
 * Gson adapter for Integer that reads an empty string as 0 and writes every value as a JSON
 * string.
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

public class IntegerSerializer implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        // Empty text maps to 0; any other text goes to getAsInt, which throws when it is not a
        // valid integer.
        if(json.getAsString().equals("")){
            return 0;
        }
        else{
            return json.getAsInt();
        }
    }

    @Override
    public JsonElement serialize(Integer value, Type typeOfSrc, JsonSerializationContext context) {
        // Writes a string primitive, so 42 appears as "42" in JSON, which deserialize reads back.
        return new JsonPrimitive(value.toString());
    }

}
