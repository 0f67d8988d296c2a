// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's context for React Native: its current activity, and the JavaScript modules that the
 * JavaScript side registered with setJSModule.
 */
public class ReactContext extends ContextWrapper {
    /**
     * Static, so every context here shares one registry, unlike React Native, which reaches
     * JavaScript modules through each context's own bridge instance.
     */
    private static final Map<Class<?>, Object> JS_MODULES = new ConcurrentHashMap<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public static <T> void setJSModule(Class<T> type, T module) {
        JS_MODULES.put(type, module);
    }

    public <T> T getJSModule(Class<T> type) {
        T module = type.cast(JS_MODULES.get(type));
        if (module == null) {
            throw new IllegalStateException("JavaScript module not loaded: " + type.getName());
        }
        return module;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
