package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.Helper.Helper;

public class IntentSimpleQN extends BaseIntent {
    private Activity mAty;
    private Bundle mBd;
    private int resultCode=0;
    private Class mClass;

    public IntentSimpleQN(Activity aty,Class aClass,Bundle bundle) {
      this(aty,aClass,bundle,0);
    }
    public IntentSimpleQN(Activity aty, Class aClass) {
        this(aty,aClass,null);
    }

    public IntentSimpleQN(Activity aty, Class aClass, int aResultCode) {
        this(aty,aClass,null,aResultCode);
    }


    public IntentSimpleQN(Activity aty, Class aClass,Bundle bundle,int aResultCode) {
        this.mAty = aty;
        this.mBd=bundle;
        this.resultCode=aResultCode;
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
        if(resultCode!=0) {
            mAty.startActivityForResult(getIntent(), resultCode);

        }
        else
        {
            mAty.startActivity(getIntent());
        }
            super.startForResult();
    }

}
