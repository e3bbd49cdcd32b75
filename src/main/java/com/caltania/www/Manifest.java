/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can refer to them.
 */
package com.caltania.www;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.caltania.www.permission.C2D_MESSAGE";
    public static final java.lang.String JPUSH_MESSAGE="com.caltania.www.permission.JPUSH_MESSAGE";
    public static final java.lang.String MIPUSH_RECEIVE="com.caltania.www.permission.MIPUSH_RECEIVE";
  }
}
