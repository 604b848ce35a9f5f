/*
 * Pairs a key with a value, both fixed at construction; only the value can be read back.
 */
package com.km.twinfinder.gallery.util;

public class NamedValue {

    private String key;
    private String value;

    public NamedValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
