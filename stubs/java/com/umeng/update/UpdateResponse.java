/*
 * Stand-in for com.umeng.update.UpdateResponse (Umeng update SDK): a found update. The app only
 * hands it on to UmengUpdateAgent.showUpdateDialog, and this stand-in never finds one.
 */
package com.umeng.update;

public class UpdateResponse {
}
