/*
 * Stand-in for the dplus analytics SDK's UploadThread (an obfuscated class of the SDK whose
 * EventTracker and TrackerHandler are in src/main/java): the upload thread that TrackerHandler
 * starts. The SDK's collection server is not reachable from here, so nothing is sent and the
 * stored events stay in their files.
 */
package com.talrezo.sdk.dplus;

final class UploadThread extends Thread {

    UploadThread(EventTracker tracker) {
    }

    @Override
    public void run() {
    }
}
