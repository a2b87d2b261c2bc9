/*
 * Shows password text as bullets while briefly revealing each single typed character. As the
 * TransformationMethod, getTransformation tags the text with a ViewRefSpan for its view and
 * returns a MaskedCharSequence. As the TextWatcher, onTextChanged covers a one-character insertion
 * with a SpanRemover. MaskedCharSequence leaves that character visible until the SpanRemover
 * removes itself on a later handler message. getInstance hands out one shared instance.
 */
package com.evlavo.hbpwd.tools;

import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * 密码隐藏
 * 密码密文工具
 */

public class PasswordMaskTransformation implements TextWatcher,
        TransformationMethod {
    /**
     * Bullet (U+2022) shown in place of each hidden character; MaskedCharSequence reads it
     * directly.
     */
    static char MASK_CHAR = '\u2022';
    private static PasswordMaskTransformation instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static PasswordMaskTransformation getInstance() {
        if (instance != null)
            return instance;
        else {
            instance = new PasswordMaskTransformation();
            return instance;
        }
    }

    /**
     * Removing all SpanRemovers hides any character that is currently being revealed.
     */
    private static void removeMaskSpans(Spannable s) {
        SpanRemover[] spans = s.getSpans(0, s.length(), SpanRemover.class);
        for (int i = 0; i < spans.length; i++) {
            s.removeSpan(spans[i]);
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int before,
                                  int after) {
    }

    /**
     * Old ViewRefSpans are dropped so the text refers only to the current view. The new one is a
     * zero-width SPAN_POINT_POINT at 0, which onTextChanged looks for to tell that a live view
     * shows the text.
     */
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source instanceof Spannable) {
            Spannable sp = (Spannable) source;
            ViewRefSpan[] vrss = sp.getSpans(0, sp.length(), ViewRefSpan.class);
            for (int i = 0; i < vrss.length; i++) {
                sp.removeSpan(vrss[i]);
            }
            removeMaskSpans(sp);
            sp.setSpan(new ViewRefSpan(view), 0, 0, Spannable.SPAN_POINT_POINT);
        }
        return new MaskedCharSequence(source);
    }

    public void onFocusChanged(View view, CharSequence sourceText,
                               boolean focused, int direction, Rect previouslyFocusedRect) {
        // Losing focus hides a revealed character at once instead of waiting for its SpanRemover
        // to run.
        if (!focused && sourceText instanceof Spannable)
            removeMaskSpans((Spannable) sourceText);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s instanceof Spannable) {
            Spannable sp = (Spannable) s;
            ViewRefSpan[] vrss = sp
                    .getSpans(0, s.length(), ViewRefSpan.class);
            // Without a ViewRefSpan, or when every referenced view has been collected, the edit is
            // ignored and nothing is revealed.
            if (vrss.length == 0)
                return;
            View v = null;
            for (int i = 0; v == null && i < vrss.length; i++) {
                v = (View) vrss[i].get();
            }
            if (v == null)
                return;

            // Any insertion first hides the previously revealed character; only a one-character
            // insertion is revealed, so pasting "abc" (count 3) stays fully masked. Deletions
            // (count 0) leave existing spans as they are.
            if (count > 0) {// 新增
                removeMaskSpans(sp);
                if (count == 1) {
                    sp.setSpan(new SpanRemover(sp, this), start, start + count,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
