/*
 * Runs CanDO once from the constructor, unless a launch is already guarded or Helper.IsMonkey
 * reports true, in which case CannotDO runs instead. A run sets the shared flag and clears it
 * after Helper.StopTime.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.content.Context;
import android.os.Handler;

import com.altarix.mobile.kdjz.Helper.Helper;

public abstract class IntentController implements IntentCallBack {

    public IntentController(Context context) {
        if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
            CannotDO();
        } else {
            Helper.IsStartIntent = true;
            // Called during construction, before any subclass field initializers have run.
            CanDO();
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Helper.IsStartIntent = false;
                }
            }, Helper.StopTime);
        }
    }

    Handler mhandler = new Handler();

    public abstract void CanDO();

    @Override
    public void CannotDO() {

    }
}
