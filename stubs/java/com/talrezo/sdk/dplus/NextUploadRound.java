/*
 * Stand-in for com.talrezo.sdk.dplus.f (an obfuscated class of the dplus analytics SDK whose b and
 * c are in src/main/java): the next upload round, posted by c after each round; it asks the
 * tracker's handler (c) for another (message 1002).
 */
package com.talrezo.sdk.dplus;

final class f implements Runnable {

    private final b a;

    f(b tracker) {
        a = tracker;
    }

    @Override
    public void run() {
        a.d.sendMessage(a.d.obtainMessage(1002));
    }
}
