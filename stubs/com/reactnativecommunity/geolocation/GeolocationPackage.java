// Stand-in for the React Native package GeolocationPackage (it needs the real React Native to load).
package com.reactnativecommunity.geolocation;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers a module.
 */
public class GeolocationPackage implements ReactPackage {
}
