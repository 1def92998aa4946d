package com.ralbetec.jalnoren.bbnetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Header values that a web page adds to the common headers.
 */
public class WebData {
    private final Map<String, String> values = new HashMap<>();

    public WebData put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
