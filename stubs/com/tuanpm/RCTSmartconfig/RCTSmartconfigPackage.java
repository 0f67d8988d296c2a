// Stand-in for the React Native package RCTSmartconfigPackage (it needs the real React Native to load).
package com.tuanpm.RCTSmartconfig;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers a module.
 */
public class RCTSmartconfigPackage implements ReactPackage {
}
