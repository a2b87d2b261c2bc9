/*
 * Stand-in for the dplus analytics SDK's FirstUploadRound (an obfuscated class of the SDK whose
 * EventTracker and TrackerHandler are in src/main/java): the first upload round, posted by
 * EventTracker's constructor; it asks the tracker's handler (TrackerHandler) for an upload round
 * (message 1002).
 */
package com.talrezo.sdk.dplus;

final class FirstUploadRound implements Runnable {

    private final EventTracker tracker;

    FirstUploadRound(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.handler.sendMessage(tracker.handler.obtainMessage(1002));
    }
}
