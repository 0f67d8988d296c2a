// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
