// Stand-in for the React Native package PickerViewPackage (it needs the real React Native to load).
package com.beefe.picker;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers its own.
 */
public class PickerViewPackage implements ReactPackage {
}
