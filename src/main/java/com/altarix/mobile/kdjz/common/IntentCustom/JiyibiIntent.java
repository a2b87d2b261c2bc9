/*
 * Opens JiyibiActivity, either plainly through start or for a result under
 * RequstCodeQN.JI_YI_BI_ENTER. Both paths tag the caller's Bundle with the calling class name
 * under "class" before copying it into the intent.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiActivity;

public class JiyibiIntent extends BaseIntent {

    private Bundle bd;
    private Activity aty;
    
    public JiyibiIntent(Activity aCtx,Bundle aBd) {
        bd = aBd;
        aty = aCtx;
    }

    @Override
    public void start() {
        if(Helper.IsStartIntent || Helper.IsMonkey(aty)){
            return;
        }
        Intent itn = new Intent();
        // start writes into bd without a null check, so this path needs a non-null Bundle.
        bd.putString("class", aty.getClass().getName());
        itn.putExtras(bd);
        itn.setClass(aty, JiyibiActivity.class);
        aty.startActivity(itn);
        super.start();
    }
    
    @Override
    public void startForResult() {
    	if (Helper.IsStartIntent || Helper.IsMonkey(aty)) {
			return;
		}
    	Intent itn = new Intent();
		// Here a null Bundle is accepted and the activity starts without extras or the "class"
		// tag.
		if(bd != null){
			bd.putString("class", aty.getClass().getName());
			itn.putExtras(bd);
		}
    	itn.setClass(aty, JiyibiActivity.class);
    	aty.startActivityForResult(itn, RequstCodeQN.JI_YI_BI_ENTER);
    	super.startForResult();
    }
}
