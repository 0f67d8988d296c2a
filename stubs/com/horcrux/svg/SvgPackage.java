// Stand-in for the React Native package SvgPackage (it needs the real React Native to load).
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers view managers.
 */
public class SvgPackage implements ReactPackage {
}
