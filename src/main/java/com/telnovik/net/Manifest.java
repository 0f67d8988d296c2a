/*
 * Holds one custom permission name as a string constant.
 */
package com.telnovik.net;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.telnovik.net.permission.JPUSH_MESSAGE";
  }
}
