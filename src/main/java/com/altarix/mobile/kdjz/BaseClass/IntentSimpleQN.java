/*
 * Launches a target activity class from a given activity, with optional extras and request code.
 * The launch is skipped while the shared guard flag is set or during a monkey run, and after a
 * launch the guard is armed through BaseIntent.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.Helper.Helper;

public class IntentSimpleQN extends BaseIntent {
    private Activity mAty;
    private Bundle mBd;
    private int requestCode=0;
    private Class mClass;

    public IntentSimpleQN(Activity aty,Class aClass,Bundle bundle) {
      this(aty,aClass,bundle,0);
    }
    public IntentSimpleQN(Activity aty, Class aClass) {
        this(aty,aClass,null);
    }

    public IntentSimpleQN(Activity aty, Class aClass, int aRequestCode) {
        this(aty,aClass,null,aRequestCode);
    }


    /**
     * Every shorter constructor chains here; the defaults are a null bundle and request code 0.
     */
    public IntentSimpleQN(Activity aty, Class aClass,Bundle bundle,int aRequestCode) {
        this.mAty = aty;
        this.mBd=bundle;
        this.requestCode=aRequestCode;
        this.mClass=aClass;
    }

    public Intent getIntent() {
        Intent itn = new Intent();
        if(mBd!=null) {
            itn.putExtras(mBd);
        }
        itn.setClass(mAty, mClass);
        return itn;
    }

    @Override
    public void start() {
        if (Helper.IsStartIntent || Helper.IsMonkey(mAty)) {
            return;
        }
        mAty.startActivity(getIntent());
        super.start();
    }

    @Override
    public void startForResult() {
        if (Helper.IsStartIntent || Helper.IsMonkey(mAty)) {
            return;
        }
        // Zero means no result is expected, so 0 cannot serve as a real request code, and such a
        // call behaves like start.
        if(requestCode!=0) {
            mAty.startActivityForResult(getIntent(), requestCode);

        }
        else
        {
            mAty.startActivity(getIntent());
        }
            super.startForResult();
    }

}
