/*
 * A Robolectric lifecycle hook that runs before the application is created and puts SoLoader in
 * test mode, so no native library is loaded.
 */
package com.telnovik.net;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * What a phone has and Robolectric lacks, set up before the application is created: Robolectric
 * installs no native libraries, so SoLoader runs in its own test mode.
 */
public class PhoneEnvironment implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
