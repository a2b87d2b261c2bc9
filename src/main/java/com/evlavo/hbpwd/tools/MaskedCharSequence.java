/*
 * Presents text as password bullets while keeping its length and positions. Each character reads
 * as PasswordMaskTransformation.MASK_CHAR unless it lies inside an active SpanRemover, which
 * PasswordMaskTransformation places over a just-typed character, or inside the range of
 * NoCopySpan.Concrete. charAt and getChars apply the same rule, and subSequence and toString are
 * built on getChars, so each read path returns the masked form. The source is held by reference,
 * so spans added or removed later change what is read.
 */
package com.evlavo.hbpwd.tools;

import android.text.GetChars;
import android.text.NoCopySpan;
import android.text.Spanned;
import android.text.TextUtils;

class MaskedCharSequence implements GetChars,CharSequence {

    private CharSequence source;

    public MaskedCharSequence(CharSequence source) {
        super();
        this.source = source;
    }

    @Override
    public char charAt(int index) {
        // A source that is not Spanned carries no spans, so every character comes back masked.
        if (source instanceof Spanned) {
            Spanned s = (Spanned) source;
            int noCopySpanBegin = s.getSpanStart(new NoCopySpan.Concrete());
            int noCopySpanEnd = s.getSpanEnd(new NoCopySpan.Concrete());
            if (index >= noCopySpanBegin && index < noCopySpanEnd) {
                return source.charAt(index);
            }
            SpanRemover[] spans = s.getSpans(0, s.length(), SpanRemover.class);
            for (int i = 0; i < spans.length; i++) {
                // A SpanRemover counts only while its transformation is itself attached as a span
                // on the text, checked through getSpanStart(mask) >= 0.
                if (s.getSpanStart(spans[i].mask) >= 0) {
                    int start = s.getSpanStart(spans[i]);
                    int end = s.getSpanEnd(spans[i]);
                    if (index >= start && index < end) {
                        return source.charAt(index);
                    }
                }
            }
        }
        return PasswordMaskTransformation.MASK_CHAR;
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        // Copies the real characters first, then overwrites each position that is not revealed, so
        // revealed positions keep their original character.
        TextUtils.getChars(this.source, start, end, dest, destoff);
        int[] tyeStart = null;
        int[] txtEnd = null;
        int viewPos = -1;
        int viewEnd = -1;
        int len = 0;
        if (source instanceof Spanned) {
            Spanned s = (Spanned) source;
            viewPos = s.getSpanStart(new NoCopySpan.Concrete());
            viewEnd = s.getSpanEnd(new NoCopySpan.Concrete());
            SpanRemover[] spans = s.getSpans(0, s.length(), SpanRemover.class);
            len = spans.length;
            // Slots for spans that fail the attachment check stay 0, giving the empty range [0,0)
            // that matches no index.
            tyeStart = new int[len];
            txtEnd = new int[len];

            for (int i = 0; i < spans.length; i++) {
                if (s.getSpanStart(spans[i].mask) >= 0) {
                    tyeStart[i] = s.getSpanStart(spans[i]);
                    txtEnd[i] = s.getSpanEnd(spans[i]);
                }
            }
        }

        // Example: for source "abc" with a SpanRemover on [2,3), getChars(0, 3, dest, 0) leaves
        // two bullets then 'c'; once the span is removed, all three are bullets.
        for (int index = start; index < end; index++) {
            if ((index >= viewPos && index < viewEnd)) {
                continue;
            }
            boolean isFlag = false;
            for (int i = 0; i < len; i++) {
                if (index >= tyeStart[i] && index < txtEnd[i]) {
                    isFlag = true;
                    break;
                }
            }
            if (!isFlag) {
                // index - start + destoff maps the source position to its slot in dest, the same
                // mapping TextUtils.getChars used for the copy.
                dest[(index - start + destoff)] = PasswordMaskTransformation.MASK_CHAR;
            }
        }
    }

    @Override
    public int length() {
        // Reports the source's length, so cursor and selection positions line up with the real
        // text.
        return source.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // Returns a new String of masked characters, not a view onto the source.
        char[] buffer = new char[end - start];
        getChars(start, end, buffer, 0);
        return new String(buffer);
    }

    public String toString() {
        return subSequence(0, length()).toString();
    }
}
