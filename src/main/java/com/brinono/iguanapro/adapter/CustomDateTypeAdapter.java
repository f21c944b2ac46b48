package com.brinono.iguanapro.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gson adapter for Date: written as epoch milliseconds. Read from a number (epoch milliseconds)
 * or from a "yyyy-MM-dd" or "dd/MM/yyyy" text in the device's time zone; anything else reads as
 * null instead of throwing.
 */
public class CustomDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(date.getTime());
    }

    @Override
    public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return new Date(primitive.getAsLong());
        }
        if (primitive.isString()) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(primitive.getAsString());
            } catch (Exception e) {
                try {
                    return new SimpleDateFormat("dd/MM/yyyy").parse(primitive.getAsString());
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
