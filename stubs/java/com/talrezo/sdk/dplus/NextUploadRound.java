/*
 * Stand-in for the dplus analytics SDK's NextUploadRound (an obfuscated class of the SDK whose
 * EventTracker and TrackerHandler are in src/main/java): the next upload round, posted by
 * TrackerHandler after each round; it asks the tracker's handler (TrackerHandler) for another
 * (message 1002).
 */
package com.talrezo.sdk.dplus;

final class NextUploadRound implements Runnable {

    private final EventTracker tracker;

    NextUploadRound(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.handler.sendMessage(tracker.handler.obtainMessage(1002));
    }
}
