// Stand-in for the React Native package VectorIconsPackage (it needs the real React Native to load).
package com.oblador.vectoricons;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers a module.
 */
public class VectorIconsPackage implements ReactPackage {
}
