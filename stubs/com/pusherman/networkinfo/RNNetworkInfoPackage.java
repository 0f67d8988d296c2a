// Stand-in for the React Native package RNNetworkInfoPackage (it needs the real React Native to load).
package com.pusherman.networkinfo;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers a module.
 */
public class RNNetworkInfoPackage implements ReactPackage {
}
