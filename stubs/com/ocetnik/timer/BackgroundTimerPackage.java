// Stand-in for the React Native package BackgroundTimerPackage (it needs the real React Native to load).
package com.ocetnik.timer;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers a module.
 */
public class BackgroundTimerPackage implements ReactPackage {
}
