package com.brinono.commons.util.parser;

import java.io.InputStream;

/**
 * Reads a configuration object of type T from a stream.
 */
public interface ConfigParser<T> {

    T parse(InputStream inputStream, Class<T> type) throws Exception;
}
