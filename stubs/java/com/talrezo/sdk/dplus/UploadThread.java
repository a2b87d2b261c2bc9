/*
 * Stand-in for com.talrezo.sdk.dplus.e (an obfuscated class of the dplus analytics SDK whose b and
 * c are in src/main/java): the upload thread that c starts. The SDK's collection server is not
 * reachable from here, so nothing is sent and the stored events stay in their files.
 */
package com.talrezo.sdk.dplus;

final class e extends Thread {

    e(b tracker) {
    }

    @Override
    public void run() {
    }
}
