/*
 * React Native asks this package for its native modules and view managers when it builds a bridge
 * context, and each call creates fresh instances.
 */
package com.telnovik.net;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers module CatEyes and the views VideoView and SDcardView with React Native.
 */
public class RNBridgeAndroidPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // One RNBridgeAndroid per context, built with that context; the returned list is
        // immutable.
        return Collections.<NativeModule>singletonList(new RNBridgeAndroid(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new VideoViewManager(), new SDcardViewManager());
    }
}
