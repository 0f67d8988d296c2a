// Stand-in for the React Native package RNCameraPackage (it needs the real React Native to load).
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

/**
 * Empty here; the library class registers camera native modules and view managers.
 */
public class RNCameraPackage implements ReactPackage {
}
