// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds, once, every package getPackages() lists, as React Native does when its instance starts,
 * and keeps their modules and view managers by name for the JavaScript side.
 */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    public synchronized ReactApplicationContext getReactContext() {
        // Built synchronously on first call, whereas React Native builds its context in the
        // background.
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    // A duplicate name silently replaces the earlier module here, where React
                    // Native throws unless the module allows overriding.
                    modules.put(module.getName(), module);
                }
                for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                    viewManagers.put(manager.getName(), manager);
                }
            }
        }
        return reactContext;
    }

    public Map<String, NativeModule> getNativeModules() {
        getReactContext();
        return modules;
    }

    public Map<String, ViewManager> getViewManagers() {
        getReactContext();
        return viewManagers;
    }
}
