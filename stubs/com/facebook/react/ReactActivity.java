// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Starts React Native for the application's host and keeps its context's current activity in
 * step with this one's life.
 */
public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // React Native loads the main component into a root view here; this only marks the
        // activity current.
        getReactNativeHost().getReactContext().onHostResume(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactNativeHost().getReactContext().onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        getReactNativeHost().getReactContext().onHostDestroy(this);
        super.onDestroy();
    }
}
