/*
 * Opens AccountRecordsDetailActivity for one account through start(long), then calls
 * BaseIntent.start; startForResult only defers to the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.BillDetail.AccountRecordsDetailActivity;

public class AccountRecordsDetailIntent extends BaseIntent{

    private final Context mCtx;

    public AccountRecordsDetailIntent(Context ctx){
        mCtx = ctx;
    }

    public void start(long accountUuid){
        // Returns without building an intent or calling BaseIntent.start when either Helper check
        // is true.
        if (Helper.IsStartIntent || Helper.IsMonkey(mCtx)){
            return;
        }

        Intent intent = new Intent();
        // Stored as a long, so the receiver must read it with getLongExtra.
        intent.putExtra("accountUuid",accountUuid);
        intent.setClass(mCtx, AccountRecordsDetailActivity.class);
        mCtx.startActivity(intent);
        super.start();
    }


    @Override
    public void startForResult() {
        super.startForResult();

    }
}
