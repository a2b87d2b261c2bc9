/*
 * Hosts the add-record screen. onCreate registers for events, queues a tracking call on a worker
 * thread, then uiInit builds a JiyibiController and inflates the layout. Results from the camera,
 * image removal, type editing and photo picking come back through onActivityResult, which routes
 * them to that controller or to PhotoSelect. Each back press undoes one UI state in a fixed order
 * before the screen finishes. The static JYB exposes the live instance while it exists, and the
 * enter and exit animations move the root view of the inflated layout.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.CloseJiyibiEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import de.greenrobot.event.Subscribe;

/**
 * Screen for adding a new record. The static JYB points at the live instance from uiInit until
 * back finishes the screen or the screen is destroyed.
 */
public class JiyibiActivity extends BaseFragmentActivity
{
    /**
     * Set in uiInit and cleared on the back-press finish path and in onDestroy.
     */
    public static JiyibiActivity JYB = null;
    /**
     * Aspect ratio passed to PhotoSelect.HandleQNPhoto together with SIZE_PHOTO for picked photos.
     */
    public static final float   RATIO_PHOTO = 1.56f;
    public static final int	    SIZE_PHOTO  = 800;
    private JiyibiController maincon;
    public EditText result_text;
    public String aMoney = "0.00";
    /**
     * Set to true at the start of every activity result; only the camera branch can turn it off.
     */
    private boolean isNeedAnimateEnter = true;;

    public String getaMoney() {
	return aMoney;
    }

    public void setaMoney(String aMoney) {
	this.aMoney = aMoney;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

	// saved state is always discarded
	savedInstanceState = (savedInstanceState != null) ? null : savedInstanceState;

	// Registration runs on the main thread; tracking runs off it.
	EventCenter.register(this);
	// The tracking call runs on a worker thread, so onCreate does not wait for it; the end
	// callback ignores any exception it raised.
	ThreadSqlOperateUtil.startThread(new ThreadAutoCall()
	{
	    @Override
	    public void doInThread() throws Exception
	    {
		UserOperationTrackUtil.onEvent(JiyibiActivity.this,"jiyibi1");

	    }

	    @Override
	    public void onThreadEndCall(Exception e)
	    {
	    }
	});
	// super.onCreate receives null here, so the base class restores no fragments from saved state.
	super.onCreate(savedInstanceState);
	ResManager.init(this);

	uiInit();
    }

    public void uiInit()
    {
	// The controller and JYB are both set before the layout is inflated.
	maincon = new JiyibiController(this);

	JYB = this;
	setContentView(R.layout.add_new_record);
    }

    public void animateEnter()
    {
	// False only after a camera result had to rebuild the screen, so the rebuilt view appears
	// without the 300 ms fade and slide.
	if (isNeedAnimateEnter)
	{
	    View view = getRootView(this);
	    AnimatorSet aniMgr = new AnimatorSet();
	    // Fades alpha from 0 to 1 while moving the view's y from 100 px to 0, both over 300 ms.
	    aniMgr.playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[] { 0, 1 }),

	    ObjectAnimator.ofFloat(view, "y", new float[] { 100, 0 }));
	    aniMgr.setDuration(300);
	    aniMgr.start();
	}

    }

    public static View getRootView(Activity context)
    {
	// The first child of android.R.id.content is the view inflated by setContentView, so the
	// animations move the whole layout rather than the window.
	return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);

    }

    public void animateExit()
    {
	View view = getRootView(this);
	AnimatorSet aniMgr = new AnimatorSet();
	// Mirror of animateEnter at half the duration: alpha goes from 1 to 0 and y from 0 to 100 over
	// 150 ms.
	aniMgr.playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[] { 1, 0 }),

	ObjectAnimator.ofFloat(view, "y", new float[] { 0, 100 }));
	aniMgr.setDuration(150);
	aniMgr.addListener(new Animator.AnimatorListener()
	{

	    @Override
	    public void onAnimationStart(Animator animation)
	    {

	    }

	    @Override
	    public void onAnimationEnd(Animator animation)
	    {
		// finish waits for the animation end, so the fade-out is visible before the screen closes.
		finish();
	    }

	    @Override
	    public void onAnimationCancel(Animator animation)
	    {

	    }

	    @Override
	    public void onAnimationRepeat(Animator animation)
	    {

	    }
	});
	aniMgr.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);
	Logger.d("photo select", "jiyibiActivity onResult:\nrequestCode:" + requestCode + " resultCode:" + resultCode);
	if (data != null){
	    Logger.d("photo select", "intent:" + data.toString());
	}
	isNeedAnimateEnter = true;
	// Request 103 is the camera, 400 returns an imgPath extra to delete, and 900 follows type
	// editing; every other code goes to PhotoSelect.
	if (requestCode == 103)
	{ // camera callback
	    if (data != null)
	    {
		if (resultCode == RESULT_OK)
		{
		    // If maincon is null, uiInit rebuilds the screen without the enter animation, because
		    // the lines below need a controller.
		    if (maincon == null){
			isNeedAnimateEnter = false;
			uiInit();
		    }

		    // Stays empty when PhotoSelect has no current file, and the empty path is still handed
		    // to the controller.
		    String opPath = "";
		    if (PhotoSelect.getCurPhotoFile() != null){
			opPath = PhotoSelect.copyPhotoFromCompanyFold(PhotoSelect.getCurPhotoFile().getPath(), getApplicationContext());
		    }
		    maincon.setCameraPicByFilePath(opPath);
		} else
		{
		    // A cancelled camera result with no controller leaves nothing to show, so the screen
		    // closes.
		    if (maincon == null){
			finish();
		    }
		    // photo access cancelled.
		}
	    }
	} else if (requestCode == 400)
	{
	    if (data != null)
	    {
		Bundle bd = data.getExtras();

		if (bd != null)
		{
		    maincon.deleteImage(bd.getString("imgPath"));
		}

		// The keyboard for maincon.txtBeizhu is shown 200 ms later through a main-thread Handler
		// rather than at once.
		new Handler().postDelayed(new Runnable()
		{

		    @Override
		    public void run()
		    {

			Helper.showKeyboardImmediate(maincon.txtBeizhu, JiyibiActivity.this);
		    }
		}, 200);
	    }
	} else if (requestCode == 900)
	{
	    // Rebuilds the record type view whatever the resultCode or data.
	    maincon.getRecordTypeFragment().InitView(true);
	}

	else
	{
	    // Failed results are dropped except for request 100. For example, 101 with RESULT_CANCELED
	    // returns here. 100 with RESULT_CANCELED finishes the screen when no controller exists,
	    // and still reaches HandleQNPhoto.
	    if (resultCode != RESULT_OK)
	    {
		if (requestCode != 100)
		{
		    return;
		}
		if (maincon == null)
		{
		    finish();
		}
	    }
	    PhotoSelect.HandleQNPhoto(requestCode, resultCode, data, this, SIZE_PHOTO, RATIO_PHOTO);
	}

    }

    @Override
    public void onBackPressed()
    {
	new IntentController(this)
	{
	    @Override
	    public void CanDO()
	    {
		try
		{
		    // Any exception from the fragment lookup is printed, and the press falls through to
		    // the keyboard checks.
		    if (maincon.getRecordTypeFragment().conGvIcons.isEditMode())
		    {
			maincon.getRecordTypeFragment().stopEditMode();
			return;
		    }
		} catch (Exception e)
		{
		    e.printStackTrace();
		}
		// When keyboard_controller reports NowKeyBoard as false, the press plays the keyboard
		// animation instead of leaving.
		if (!maincon.keyboard_controller.NowKeyBoard)
		{
		    maincon.keyboard_controller.playKeyBoardAnim(true);
		} else
		{
		    if (maincon.remark_controller.dlgBz.isShowing())
		    {
			maincon.remark_controller.dlgBz.cancel();
		    } else
		    {
			// JYB is cleared before finish, so the static no longer points at a closing screen.
			JYB = null;

			JiyibiActivity.this.finish();
		    }
		}

	    }
	};
    }

    /**
     * Lets other code close this screen by posting a CloseJiyibiEvent through EventCenter.
     */
    @Subscribe
    public void close(CloseJiyibiEvent event)
    {
	finish();
    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();
	// Clears JYB only if it still refers to this instance, so destroying an older screen does not
	// wipe a newer one published in uiInit.
	if (JYB == this)
	{
	    JYB = null;
	}
EventCenter.unRegister(this);}

    public JiyibiController getController(){
	    return maincon;
    }
    
    public void hintKbTwo()
    {
	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	// Hides the keyboard only when the input method is active and the focused view has a window
	// token; otherwise nothing happens.
	if (imm.isActive() && getCurrentFocus() != null)
	{
	    if (getCurrentFocus().getWindowToken() != null)
	    {
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
    }


    /**
     * Hides the keyboard for v's window; a null view is ignored.
     */
    public static void collapseSoftInputMethod(Context ctx, View v){
	if (v != null){
	    InputMethodManager imm = (InputMethodManager)ctx.getSystemService(
		    Context.INPUT_METHOD_SERVICE);
	    //强制隐藏键盘
	    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

    }

    @Override
    protected void onResume() {
	super.onResume();
	// Resets the global camera-open flag each time the screen returns to the foreground.
	GlobalContext.setIsOpenCameraNow(false);
    }

}
