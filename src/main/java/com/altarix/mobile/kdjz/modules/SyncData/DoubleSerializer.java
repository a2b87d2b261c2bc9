/*
 * Gson adapter for Double that reads an empty string as 0.0 and writes every value as a JSON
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

public class DoubleSerializer implements JsonSerializer<Double>, JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        // Empty text maps to 0.0; any other text goes to getAsDouble, which throws for non-numeric
        // input.
        if(json.getAsString().equals("")){
            return 0.0;
        }
        else{
            return json.getAsDouble();
        }
    }

    @Override
    public JsonElement serialize(Double value, Type typeOfSrc, JsonSerializationContext context) {
        // Writes a string primitive, so 1.5 appears as "1.5" in JSON, which deserialize reads
        // back.
        return new JsonPrimitive(value.toString());
    }

}
