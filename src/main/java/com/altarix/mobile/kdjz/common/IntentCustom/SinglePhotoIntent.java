/*
 * Opens SinglePhotoActivity for a result, passing the caller's bundle plus the caller's class name
 * under the key "class". Both entry points do nothing when Helper.IsStartIntent is set or
 * Helper.IsMonkey reports true for the context.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.modules.RecordsLine.SinglePhotoActivity;

public class SinglePhotoIntent extends BaseIntent {

    Context context;
    Bundle bundle;

    public SinglePhotoIntent(Context mContext,Bundle mbundle) {
        this.context = mContext;
        this.bundle = mbundle;
    }

    @Override
    public void start() {
        if (Helper.IsStartIntent || Helper.IsMonkey(context))
            return;
        super.start();
    }

    @Override
    public void startForResult() {
        if (Helper.IsStartIntent || Helper.IsMonkey(context))
            return;

        // The context must be an Activity, because it is cast to one to call
        // startActivityForResult; any other Context type throws ClassCastException.
        Intent intent = new Intent();
        intent.setClass(context, SinglePhotoActivity.class);
        // This writes into the Bundle the caller passed in, so after the call the caller's own
        // bundle also holds the "class" entry.
        bundle.putString("class",context.getClass().getName());
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, RequstCodeQN.SINGLE_PHOTO_PAGE);
        super.startForResult();
    }
}
