// Stand-in for the React Native package OrientationPackage (it needs the real React Native to load).
package com.github.yamill.orientation;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers a module.
 */
public class OrientationPackage implements ReactPackage {
}
