/*
 * An empty class with no fields or methods.
 */
package com.altarix.mobile.kdjz.UIComponents;

public class MPAndroidChart {
}
