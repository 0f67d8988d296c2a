/**
 * Automatically generated file. DO NOT MODIFY
 */
package cn.quarovia.nativelibs;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "cn.quarovia.nativelibs";
  public static final String BUILD_TYPE = "debug";
}
