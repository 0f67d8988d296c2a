// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react.bridge;

import java.util.List;

/** The arguments JavaScript sends with a view command. */
public class ReadableArray {
    private final List<?> values;

    public ReadableArray(List<?> values) {
        this.values = values;
    }

    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    public String getString(int index) {
        return (String) values.get(index);
    }
}
