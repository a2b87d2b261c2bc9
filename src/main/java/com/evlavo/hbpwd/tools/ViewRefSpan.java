/*
 * Zero-width marker that links text to its view through a weak reference, so the view can be
 * collected; as a NoCopySpan it is left out of text copies.
 */
package com.evlavo.hbpwd.tools;

import android.text.NoCopySpan;
import android.view.View;

import java.lang.ref.WeakReference;

class ViewRefSpan extends WeakReference implements NoCopySpan {
    public ViewRefSpan(View v) {
        super(v);
    }

}
