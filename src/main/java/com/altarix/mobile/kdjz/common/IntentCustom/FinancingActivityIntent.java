/*
 * Restarts the calling Activity's class with the given Bundle as extras, after adding the caller's
 * class name under "class". The Helper guard can skip both the launch and BaseIntent.start.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;

public class FinancingActivityIntent extends BaseIntent {

    private Bundle bd;
    private Activity aty;
    
    public FinancingActivityIntent(Activity aCtx,Bundle aBd) {
        bd = aBd;
        aty = aCtx;
    }
    
    @Override
    public void start() {
        if(Helper.IsStartIntent || Helper.IsMonkey(aty)){
            return;
        }
        Intent itn = new Intent();
        // Writes into the caller's Bundle, so it must be non-null and the caller's own Bundle now
        // holds the "class" key.
        bd.putString("class", aty.getClass().getName());
        itn.putExtras(bd);
        // Relaunches the calling activity's own class
        itn.setClass(aty, aty.getClass());
        aty.startActivity(itn);
        super.start();
    }
}
