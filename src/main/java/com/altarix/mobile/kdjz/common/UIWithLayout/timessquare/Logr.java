/*
 * Both debug-log overloads have empty bodies, so any call to them does nothing.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout.timessquare;

final class Logr {

  public static void d(String message, Object... args) {
  }

  public static void d(String message) {
  }
}
