// Stand-in for the React Native package AsyncStoragePackage (it needs the real React Native to load).
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

/**
 * Gives no modules or views, unlike the real package, which registers a module.
 */
public class AsyncStoragePackage implements ReactPackage {
}
