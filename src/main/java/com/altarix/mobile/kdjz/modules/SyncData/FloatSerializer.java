/*
 * Gson adapter for Float that reads an empty string as 0 and writes every value as a JSON string.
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

public class FloatSerializer implements JsonSerializer<Float>, JsonDeserializer<Float> {

    @Override
    public Float deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        // Empty text maps to 0f; any other text goes to getAsFloat, which throws for non-numeric
        // input.
        if(json.getAsString().equals("")){
            return 0f;
        }
        else{
            return json.getAsFloat();
        }
    }

    @Override
    public JsonElement serialize(Float value, Type typeOfSrc, JsonSerializationContext context) {
        // Writes a string primitive, so 2.5 appears as "2.5" in JSON, which deserialize reads
        // back.
        return new JsonPrimitive(value.toString());
    }

}
