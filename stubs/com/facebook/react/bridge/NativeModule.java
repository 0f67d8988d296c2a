// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react.bridge;

public interface NativeModule {
    /**
     * React Native's NativeModule also declares lifecycle methods such as initialize; only getName
     * is here.
     */
    String getName();
}
