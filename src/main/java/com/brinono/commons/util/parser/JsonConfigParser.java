package com.brinono.commons.util.parser;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UTF-8 JSON configuration with Gson. The caller closes the stream.
 */
public class JsonConfigParser<T> implements ConfigParser<T> {

    @Override
    public T parse(InputStream inputStream, Class<T> type) throws Exception {
        return new Gson().fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), type);
    }
}
