// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react.bridge;

/** A JavaScript function handed to a module method; the JavaScript side implements it. */
public interface Callback {
    void invoke(Object... args);
}
