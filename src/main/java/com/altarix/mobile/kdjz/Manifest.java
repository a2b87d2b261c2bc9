/*
 * Holds one custom permission name string, scoped to this app's package.
 */
package com.altarix.mobile.kdjz;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.altarix.mobile.kdjz.permission.MIPUSH_RECEIVE";
  }
}
