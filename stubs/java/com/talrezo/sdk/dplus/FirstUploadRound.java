/*
 * Stand-in for com.talrezo.sdk.dplus.d (an obfuscated class of the dplus analytics SDK whose b and
 * c are in src/main/java): the first upload round, posted by b's constructor; it asks the
 * tracker's handler (c) for an upload round (message 1002).
 */
package com.talrezo.sdk.dplus;

final class d implements Runnable {

    private final b a;

    d(b tracker) {
        a = tracker;
    }

    @Override
    public void run() {
        a.d.sendMessage(a.d.obtainMessage(1002));
    }
}
