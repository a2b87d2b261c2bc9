/*
 * Remark dialog with a photo button, built on the first init and reused across later shows. A
 * global layout listener records the tallest height seen for the root view. Because the window
 * resizes for the soft keyboard, a current height below that maximum is read as the keyboard being
 * open, and the close, confirm and backdrop handlers then force it shut. The owner supplies the
 * confirm, close and photo handlers. A non-empty file name given to setPhoto swaps the camera
 * button for a thumbnail once init has run. Showing the dialog opens the keyboard, and dismissing
 * it removes the height listener, which init adds back on its next call.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class JiyibiBeizhuDialog extends Dialog
{
    /**
     * True after the first init; later init calls only re-add the height listener.
     */
    public boolean		     isInit = false;
    /**
     * Largest height of view seen so far, used as the height with no keyboard open.
     */
    public float		     MaxViewH;
    public float		     ViewH;
    public Activity		     aty;
    private View		     view;
    private RelativeLayout	     btn_right;
    private RelativeLayout	     btn_cancle;
    private TextView		     imgpz;
    private CircularImageView	     imgPzC;
    private RelativeLayout	     paizhaoCon;
    private OnClickRightBtnListener  mOnClickRightBtnListener;
    private OnClickCancleBtnListener mOnClickCancleBtnListener;
    private OnBtnPhotoClickHandler   mCallBack;
    /**
     * Stored even before init, so a name given to setPhoto early is applied when init runs.
     */
    private String		     curImgFileName     = "";

    public JiyibiBeizhuDialog(Context context)
    {
	super(context);

    }

    public JiyibiBeizhuDialog(Context context, int theme)
    {
	super(context, theme);
    }

    @Override
    public void onBackPressed()
    {
	// Back in the dialog is forwarded to the activity given to init, so that activity's back
	// handling decides what closes.
	aty.onBackPressed();
    }

    protected JiyibiBeizhuDialog(Context context, boolean cancelable, OnCancelListener cancelListener)
    {
	super(context, cancelable, cancelListener);
    }

    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener()
						     {
							 @Override
							 public void onGlobalLayout()
							 {
							     // Example: a first layout without the keyboard gives 1800 px, so
							     // MaxViewH becomes 1800. With the keyboard open the view shrinks
							     // to, say, 1100 px, so ViewH is 1100 while MaxViewH stays 1800.
							     ViewH = view.getHeight();
							     if (ViewH > MaxViewH)
							     {
								 MaxViewH = ViewH;
								
							     }
							     
							     Log.d("debug", "Listener " + view.getHeight());

							 }
						     };

    public void init(final Activity activity)
    {
	// A repeat call only re-registers the layout listener that the dismiss listener removed, so
	// init needs to run before each show for the heights to keep updating.
	if (isInit)
	{
	    
	    setHeightListener();
	} else
	{
	    aty = activity;
	    isInit = true;

	    setContentView(R.layout.add_new_record_dialog_beizhu);

	    // A 70 dp square centred in the photo container.
	    RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(Helper.dip2px(70), Helper.dip2px(70));

	    pm.addRule(RelativeLayout.CENTER_IN_PARENT);

	    imgPzC = new CircularImageView(getContext());
	    // Hidden until a photo is set; this view and the imgpz text button are shown one at a
	    // time.
	    imgPzC.setVisibility(View.INVISIBLE);

	    imgpz = (TextView) findViewById(R.id.add_new_record_beizhu_btn_paizhao);

	    paizhaoCon = (RelativeLayout) findViewById(R.id.add_new_record_beizhu_btn_paizhao_con);
	    paizhaoCon.addView(imgPzC, pm);
	    // Applies any file name passed to setPhoto before init.
	    setPhoto(curImgFileName);

	    // ADJUST_RESIZE shrinks the window when the keyboard opens, which lets the height
	    // comparisons below detect the keyboard.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    view = findViewById(R.id.view);
	    // Tapping the backdrop acts like cancel: it notifies the cancel listener, forgets the
	    // photo name and dismisses the dialog.
	    view.setOnClickListener(new OnAClickListenerQN()
	    {
		@Override
		public void onClickQN(View v)
		{

		    if (mOnClickCancleBtnListener != null)
		    {
			mOnClickCancleBtnListener.onCancleClick();
		    }
		    curImgFileName = "";
		    dismiss();
		    // A height below the recorded maximum means the keyboard is open, for example 1100 <
		    // 1800, so it is forced shut.
		    if (view.getHeight() < MaxViewH)
		    {
			Helper.hideKeyboardForced(activity);
		    }
		}
	    });

	    Log.d("debug", "init " + view.getHeight());
	    setHeightListener();
	    btn_right = (RelativeLayout) findViewById(R.id.jiyibi_beizhu_btn_right);
	    btn_right.setOnClickListener(new OnAClickListenerQN()
	    {
		@Override
		public void onClickQN(View v)
		{

		    // Confirm does not clear curImgFileName, unlike close and the backdrop, so the photo
		    // name survives to the next show.
		    if (mOnClickRightBtnListener != null)
		    {
			mOnClickRightBtnListener.onRightClick();
		    }
		    if (view.getHeight() < MaxViewH)
		    {
			Helper.hideKeyboardForced(activity);
		    }
		    dismiss();
		}
	    });

	    btn_cancle = (RelativeLayout) findViewById(R.id.jiyibi_beizhu_btn_close);
	    btn_cancle.setOnClickListener(new OnAClickListenerQN()
	    {
		@Override
		public void onClickQN(View v)
		{
		    if (mOnClickCancleBtnListener != null)
		    {
			mOnClickCancleBtnListener.onCancleClick();
		    }
		    if (view.getHeight() < MaxViewH)
		    {
			Helper.hideKeyboardForced(activity);
		    }

		    curImgFileName = "";
		    dismiss();
		}
	    });
	    // The keyboard opens each time the dialog is shown.
	    setOnShowListener(new DialogInterface.OnShowListener()
	    {
		@Override
		public void onShow(DialogInterface dialogInterface)
		{
		    showKeyBoard();
		}
	    });

	    setOnDismissListener(new DialogInterface.OnDismissListener()
	    {
		public void onDismiss(DialogInterface dialogInterface)
		{
		    // Removes the same listener object that setHeightListener added, so a dismissed dialog
		    // stops updating the heights.
		    view.getViewTreeObserver().removeOnGlobalLayoutListener(
			    listener);
		}
	    });

	    paizhaoCon.setOnClickListener(new OnAClickListenerQN()
	    {
		@Override
		public void onClickQN(View view)
		{
		    // Taking a photo is left to the owner's handler; without one, the tap does nothing.
		    if (mCallBack != null)
		    {
			mCallBack.onBtnPhotoClick();
		    }
		}
	    });
	    UpdateThemeUI();
	}
    }

    public void hideKeyboard()
    {
	// Same keyboard test as the button handlers, exposed for the owner to call.
	if (view.getHeight() < MaxViewH)
	{
	    Helper.hideKeyboardForced(aty);
	}
    }

    /**
     * clear photo.
     */
    public void deteltePhoto()
    {
	// Before init the views do not exist, so this does nothing; in either case curImgFileName is
	// left unchanged.
	if (isInit)
	{
	    imgPzC.setVisibility(View.INVISIBLE);
	    imgpz.setVisibility(View.VISIBLE);
	}

    }

    /**
     * set photo and set visibility.
     * 
     * @param imgFileName
     *            photo file name.
     */
    public void setPhoto(String imgFileName)
    {
	curImgFileName = imgFileName;
	// An empty name, or a call before init, only stores the name without touching the views.
	if (isInit && !curImgFileName.equals(""))
	{

	    BitmapDisplayConfig config = new BitmapDisplayConfig();

	    config.setBitmapMaxSize(new BitmapSize(Helper.dip2px(35), Helper.dip2px(35)));
	    // Loads the file into the circular view, then swaps it in for the text button.
	    BitmapHelperQN.display_photo(imgPzC, imgFileName, aty, null, null);
	    imgPzC.setVisibility(View.VISIBLE);
	    imgpz.setVisibility(View.INVISIBLE);
	}

    }

    public void setOnBtnPhotoClick(OnBtnPhotoClickHandler handler)
    {
	mCallBack = handler;
    }

    public void setOnclickRightBtnListener(OnClickRightBtnListener onclickRightBtnListener)
    {
	mOnClickRightBtnListener = onclickRightBtnListener;
    }

    public void setOnclickCancleBtnListener(OnClickCancleBtnListener onclickCancleBtnListener)
    {
	mOnClickCancleBtnListener = onclickCancleBtnListener;
    }

    interface OnClickRightBtnListener
    {
	public void onRightClick();
    }

    interface OnClickCancleBtnListener
    {
	public void onCancleClick();
    }

    public interface OnBtnPhotoClickHandler
    {
	public void onBtnPhotoClick();

    }

    public void UpdateThemeUI()
    {
	// Colors come from ThemeUtil keys. The views cast to GradientDrawable need shape drawables as
	// backgrounds, or the cast throws ClassCastException.
	findViewById(R.id.jyb_bz_tools_bg2).setBackgroundColor(ThemeUtil
		.findIntAlphaWithColorByKey("jyb_beizhu_tools_bg2"));

	{
	    ((TextView) (findViewById(R.id.jiyibi_beizhu_btn_close_bg)))
		    .setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jyb_beizhu_tools_btn_bg_biankuang"));

	    ((TextView) (findViewById(R.id.jiyibi_beizhu_btn_right_bg)))
		    .setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jyb_beizhu_tools_btn_bg_biankuang"));
	    ((TextView) (findViewById(R.id.jiyibi_beizhu_btn_close_symbol)))
		    .setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jyb_beizhu_tools_btn_symbol"));
	    ((TextView) (findViewById(R.id.jiyibi_beizhu_btn_right_symbol)))
		    .setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jyb_beizhu_tools_btn_symbol"));
	    GradientDrawable bg = (GradientDrawable) (findViewById(R.id.jiyibi_beizhu_btn_close_bg)).getBackground();

	    bg.setColor(ThemeUtil.findIntAlphaWithColorByKey("jyb_beizhu_tools_btn_bg"));
	    bg = (GradientDrawable) (findViewById(R.id.jiyibi_beizhu_btn_right_bg)).getBackground();
	    bg.setColor(ThemeUtil.findIntAlphaWithColorByKey("jyb_beizhu_tools_btn_bg"));

	}
	(findViewById(R.id.jyb_bz_tools_line)).setBackgroundColor(ThemeUtil
		.findIntAlphaWithColorByKey("jyb_beizhu_line"));

	((EditText) (findViewById(R.id.add_new_record_beizhu_txt))).setTextColor(ThemeUtil
		.findIntColorByKey("jyb_beizhu_input"));
	((EditText) (findViewById(R.id.add_new_record_beizhu_txt))).setHintTextColor(ThemeUtil
		.findIntAlphaWithColorByKey("jyb_beizhu_input"));
	((TextView) (findViewById(R.id.add_new_record_beizhu_btn_paizhao))).setTextColor(ThemeUtil
		.findIntAlphaWithColorByKey("jyb_beizhu_paizhao"));
	GradientDrawable bg = ((GradientDrawable) (findViewById(R.id.add_new_record_beizhu_btn_paizhao)).getBackground());
	// A 1 px stroke with 1.5 px dashes and 1.5 px gaps gives the photo button a dashed border.
	bg.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("jyb_beizhu_paizhao_biankuang"), 1.5f, 1.5f);
    }

    private void setHeightListener()
    {
	// Does nothing before init has found view.
	if (view != null)
	{
	    
	    
	    view.getViewTreeObserver()
		    .addOnGlobalLayoutListener(listener);

	}
    }

    private void showKeyBoard()
    {
	// Opens the soft keyboard for the remark text field.
	Helper.showKeyboardImmediate(findViewById(R.id.add_new_record_beizhu_txt), getContext());
    }
}
