/*
 * Activity whose creation runs an empty init and which consumes the Enter key: dispatchKeyEvent
 * builds an IntentController subclass with an empty CanDO and returns true, while other keys go to
 * BaseActivity. Its fields hold a RecordTag list, one tag and a callback of the nested interface
 * that returns a tag list.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.os.Bundle;
import android.view.KeyEvent;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Models.RecordTag;

import java.util.ArrayList;

/**
 * 记一笔常用成员编辑
 */
public class JiyibiMembersManagerEditActivity extends BaseActivity {
    private ArrayList<RecordTag> recordTagList;
    private RecordTag rt;
    private MembersManagerEditCallBack mCallBack;

    public interface MembersManagerEditCallBack {
        void mMEditCallBack(ArrayList<RecordTag> list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true stops Enter from reaching the default handling in BaseActivity; every
        // other key code falls through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            new IntentController(this.getApplicationContext()) {
                @Override
                public void CanDO() {

                }
            };
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
