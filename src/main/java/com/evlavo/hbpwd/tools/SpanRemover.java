/*
 * A reveal marker that removes itself. Building it posts it to this Handler's queue, and run then
 * removes it from the text, so the character it covers stays visible only until the looper handles
 * that message. As an UpdateLayout span, adding or removing it makes the text layout refresh.
 */
package com.evlavo.hbpwd.tools;

import android.os.Handler;
import android.text.Spannable;
import android.text.style.UpdateLayout;

class SpanRemover extends Handler implements UpdateLayout, Runnable {
    /**
     * MaskedCharSequence honours this span only while this transformation is still attached to the
     * text.
     */
    PasswordMaskTransformation mask;
    private Spannable spannable;

    public SpanRemover(Spannable s, PasswordMaskTransformation mask) {
        this.spannable = s;
        this.mask = mask;
        // The implicit Handler constructor binds to the calling thread's Looper, so the object
        // must be created on a thread that has one, such as the UI thread running onTextChanged.
        post(this);
    }

    @Override
    public void run() {
        spannable.removeSpan(this);
    }
}
