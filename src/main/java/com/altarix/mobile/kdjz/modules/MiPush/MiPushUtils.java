/*
 * Turns a push payload into a launch of BlankActivity and sends a click collection request.
 */
package com.altarix.mobile.kdjz.modules.MiPush;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.altarix.mobile.kdjz.BlankActivity;
import com.altarix.mobile.kdjz.Models.ServerPushMessageAction;
import com.altarix.mobile.kdjz.Request.MiPushClickCollectionRequest;

public class MiPushUtils {

    public static void openPager(Context context,String Message){
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, which skips the launch; malformed JSON
        // throws JsonSyntaxException to the caller.
        ServerPushMessageAction messageAction = gson.fromJson(Message,ServerPushMessageAction.class);
        if (messageAction != null) {
            Intent intent = new Intent(context,BlankActivity.class);
            // NEW_TASK is required because the context can be a non-Activity one, such as the
            // receiver's.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("AppStartSource", "ServerPush_StartMode");
            // The parsed action is stored under a key equal to the source marker above, so
            // ServerPushMessageAction must be Serializable or Parcelable.
            intent.putExtra("ServerPush_StartMode", messageAction);
            context.startActivity(intent);
            // Sent after the activity starts; the request object is not kept.
            new MiPushClickCollectionRequest(context,messageAction.kdjz_push_id);
        }
    }
}
