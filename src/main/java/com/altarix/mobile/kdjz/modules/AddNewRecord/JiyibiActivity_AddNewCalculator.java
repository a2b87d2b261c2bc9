/*
 * Shows a number sent from elsewhere. After inflating its layout, the activity registers with
 * EventCenter, and each UpdateCalculatorEditTextEvent writes event.getX() into the edit field
 * until onDestroy unregisters it.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceZh;
import com.altarix.mobile.kdjz.common.Events.UpdateCalculatorEditTextEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import de.greenrobot.event.Subscribe;

public class JiyibiActivity_AddNewCalculator extends BaseFragmentActivity
{
    private EditTextTypeFaceZh editText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	Logger.i("TestTang", "JiyibiActivity_AddNewCalculator.. creat start");
	setContentView(R.layout.add_new_record_tc);
	EventCenter.register(this);
	editText = (EditTextTypeFaceZh) findViewById(R.id.add_new_record_edittext_tc);
	Logger.i("TestTang", "JiyibiActivity_AddNewCalculator..creat end");
    }

    @Override
    protected void onDestroy()
    {
	// Unregistering before super.onDestroy stops events from writing into the field of an activity
	// that is being torn down.
	EventCenter.unRegister(this);
	super.onDestroy();
    }

    @Subscribe
    public void updateEditText(UpdateCalculatorEditTextEvent event)
    {
	event.getX();
	// String.valueOf converts the value to its default text form.
	editText.setText(String.valueOf(event.getX()));
	Logger.i("TestTang", "JiyibiActivity_AddNewCalculator.. updateEditText start" + event.getX() + "..." + editText);
    }

}
