// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** JavaScript's device event emitter; the JavaScript side registers its own. */
    public interface RCTDeviceEventEmitter {
        /**
         * In React Native this interface extends JavaScriptModule; here it extends nothing.
         */
        void emit(String eventName, Object data);
    }
}
