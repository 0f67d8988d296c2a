// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/** React Native's core modules; none of them is called natively here. */
public class MainReactPackage implements ReactPackage {
}
