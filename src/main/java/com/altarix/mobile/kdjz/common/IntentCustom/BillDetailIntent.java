/*
 * Opens BillDetailActivity with an id, an intent type and a time range, all passed as string
 * extras. The three-argument start delegates to the four-argument one with an end time of 0, and
 * the four-argument one skips the launch under the Helper guard.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.BillDetail.BillDetailActivity;

public class BillDetailIntent extends BaseIntent {

    public static final String BILL_DETAIL_ACCOUNT_TYPE = "BILL_DETAIL_ACCOUNT_TYPE";
    public static final String BILL_DETAIL_RECORD_TYPE = "BILL_DETAIL_RECORD_TYPE";
    public static final String BILL_DETAIL_RECORD_TAG = "BILL_DETAIL_RECORD_TAG";
    
    Context mCtx;
    
    public BillDetailIntent(Context aCtx) {
        mCtx = aCtx;
    }
    
    public void start(long aId,String aIntentType,long aTime)
    {
    	// Example: start(42, type, 1000) sends id "42", time "1000" and endTime "0".
    	start(aId, aIntentType, aTime, 0);
    }
    
    public void start(long aId,String aIntentType,long aTime,long aEndTime) {
        if (Helper.IsStartIntent || Helper.IsMonkey(mCtx)) {
            return;
        }
        
        Intent intent = new Intent();

        Bundle bund = new Bundle();  
        // Numbers become decimal strings, so the receiver reads them with getString and must parse
        // them back.
        bund.putString("id", String.valueOf(aId));
        bund.putString("intentType", aIntentType);
        bund.putString("time", String.valueOf(aTime));
        bund.putString("endTime", String.valueOf(aEndTime));
        intent.putExtras(bund); 
        
        intent.setClass(mCtx, BillDetailActivity.class);
        mCtx.startActivity(intent);
        super.start();
    }
    
    @Override
    public void startForResult() {
        super.startForResult();
    }
}
