// Stand-in for the React Native package SplashScreenReactPackage (it needs the real React Native to load).
package org.devio.rn.splashscreen;

import com.facebook.react.ReactPackage;

/**
 * Empty in this stub, unlike the library class, which supplies its splash screen native module to
 * React Native.
 */
public class SplashScreenReactPackage implements ReactPackage {
}
