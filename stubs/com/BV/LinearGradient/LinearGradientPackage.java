// Stand-in for the React Native package LinearGradientPackage (it needs the real React Native to load).
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

/**
 * The body is empty, unlike the library's package, which supplies the BVLinearGradient view
 * manager.
 */
public class LinearGradientPackage implements ReactPackage {
}
