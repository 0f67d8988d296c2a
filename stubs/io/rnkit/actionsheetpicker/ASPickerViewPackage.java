// Stand-in for the React Native package ASPickerViewPackage (it needs the real React Native to load).
package io.rnkit.actionsheetpicker;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers a module.
 */
public class ASPickerViewPackage implements ReactPackage {
}
