/*
 * Callback with a single no-argument method that returns nothing.
 */
package com.altarix.mobile.kdjz.Helper;

public interface TextDialogBackLister {
    void onBackLister();
}
