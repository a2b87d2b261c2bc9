/*
 * Runs the remark dialog of the add-record screen. A tap on the host's remark button calls open(),
 * which fills the text field from strBz or, when that is empty, from a draft cached under
 * "jiyibiBz". It then attaches the dialog listeners and shows the dialog. The photo button offers
 * camera or gallery while imgFileName is empty, and otherwise hands the tap to the registered
 * listener. Confirm keeps the text in strBz and drops the draft, while cancel saves the typed text
 * as the draft. Both recolour the remark button from strBz and imgFileName. txtBeizhu is only
 * assigned inside open(), so deleteImage and setCameraPicByFilePath rely on open() having run
 * first.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.MultiplePopupWindow;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class ANR_Remark_Controller {

    /**
     * Called from the photo button when a photo is already attached, that is, when imgFileName is
     * not empty; registered through setOnPhotoSelect.
     */
    public interface OnPhotoSelectListener{
        void onSelect();
    }

    public Activity mAty;
    public JiyibiBeizhuDialog dlgBz;

    private TextView btnBeizhu;


    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("ANR_Remark_Controller").getUnit();

    public CacheUtil cacheUtil;                 // 缓存备注内容
    public MultiplePopupWindow popupWindow;     // 选择添加照片，关闭或选择图片

    private OnPhotoSelectListener mLsner;
    private EditText txtBeizhu;
    /**
     * Set to 1 only by the Activity constructor; the BaseFragmentActivity constructor leaves it at
     * 0, and open() tests it.
     */
    public int i = 0;
    /**
     * An empty string means no photo is attached; this test picks the photo button's branch and
     * helps decide the remark button colour.
     */
    public String imgFileName = "";             // 图片名称
    /**
     * Last confirmed remark text; open() prefers it over the cached draft.
     */
    public String strBz = "";                   // 备注内容

    /**
     * Wires the dialog's photo button and the host's remark button, and records usage statistics
     * for both taps. The host layout must contain jiyibi_btn_beizhu.
     */
    public ANR_Remark_Controller(Activity aAty) {
        mAty = aAty;
        i = 1;
        //================ 初始化备注dialog ====================
        dlgBz = new JiyibiBeizhuDialog(mAty, R.style.beizhudialog);
        dlgBz.setOnBtnPhotoClick(new JiyibiBeizhuDialog.OnBtnPhotoClickHandler() {
            @Override
            public void onBtnPhotoClick() {
                dlgBz.hideKeyboard();
                // Example: with imgFileName "" the take-or-pick popup appears; with "a.jpg"
                // mLsner.onSelect() runs, and if no listener is set the tap only records
                // statistics.
                if(imgFileName.equals("")) {
                    popupWindow = new MultiplePopupWindow(mAty, "提示", "拍照", "从相册中选择", new MultiplePopupWindow.MultipleOnclickItemListener() {

                        @Override
                        public void onPreferencesClick() {
                            PhotoSelect.doTakePhoto(mAty, PhotoSelect.RECORD_PHOTO);
                            // Marks that a camera screen is being opened; the activity's
                            // onActivityResult resets the flag to false when it returns.
                            GlobalContext.setIsOpenCameraNow(true);
                        }

                        @Override
                        public void onSecondoptionClick() {
                            PhotoSelect.doPickPhotoFromGallery(mAty, PhotoSelect.RECORD_PHOTO);
                            GlobalContext.setIsOpenCameraNow(true);
                        }

                        @Override
                        public void onThirdoptionClick() {
                        }

                        @Override
                        public void onCancelClick() {
                            // Cancelling opens no external screen, so the flag is cleared.
                            GlobalContext.setIsOpenCameraNow(false);
                        }
                    });
                    // Anchors the popup at the bottom of the dialog's input parent view, with zero
                    // offsets.
                    popupWindow.showAtLocation((View) dlgBz.findViewById(R.id.jyb_bz_inputview_parent), Gravity.BOTTOM, 0, 0);
                }else{
                    if(mLsner != null){
                        mLsner.onSelect();
                    }
                }
                DataCenter.saveFunctionUsed("记一笔点击照片");
            }
        });

        //开启备注浮窗
        btnBeizhu = (TextView) mAty.findViewById(R.id.jiyibi_btn_beizhu);
        btnBeizhu.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                open();
                DataCenter.saveFunctionUsed("记一笔点击备注");
            }
        } );
    }

    /**
     * Java picks this overload for an argument whose static type is BaseFragmentActivity. It does
     * the same wiring but records no statistics and leaves i at 0.
     */
    public ANR_Remark_Controller(BaseFragmentActivity aAty) {
        mAty = aAty;
        //================ 初始化备注dialog ====================
        dlgBz = new JiyibiBeizhuDialog(mAty, R.style.beizhudialog);
        dlgBz.setOnBtnPhotoClick(new JiyibiBeizhuDialog.OnBtnPhotoClickHandler() {
            @Override
            public void onBtnPhotoClick() {
                dlgBz.hideKeyboard();
                if(imgFileName.equals("")) {
                    popupWindow = new MultiplePopupWindow(mAty, "提示", "拍照", "从相册中选择", new MultiplePopupWindow.MultipleOnclickItemListener() {

                        @Override
                        public void onPreferencesClick() {
                            PhotoSelect.doTakePhoto(mAty, PhotoSelect.RECORD_PHOTO);
                            GlobalContext.setIsOpenCameraNow(true);
                        }

                        @Override
                        public void onSecondoptionClick() {
                            PhotoSelect.doPickPhotoFromGallery(mAty, PhotoSelect.RECORD_PHOTO);
                            GlobalContext.setIsOpenCameraNow(true);
                        }

                        @Override
                        public void onThirdoptionClick() {

                        }

                        @Override
                        public void onCancelClick() {
                            GlobalContext.setIsOpenCameraNow(false);
                        }
                    });
                    popupWindow.showAtLocation((View) dlgBz.findViewById(R.id.jyb_bz_inputview_parent), Gravity.BOTTOM, 0, 0);
                }else{
                    if(mLsner != null){
                        mLsner.onSelect();
                    }
                }
            }
        });

        //开启备注浮窗
        btnBeizhu = (TextView) mAty.findViewById(R.id.jiyibi_btn_beizhu);
        btnBeizhu.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                open();
            }
        } );
    }

    /**
     * Replaces any earlier listener; null is allowed, because the photo handler checks for it
     * before the call.
     */
    public void setOnPhotoSelect(OnPhotoSelectListener aHandler){
        mLsner = aHandler;
    }

    /**
     * Each call re-initialises the dialog, creates the cache once if needed, refills the text and
     * replaces every listener set by the previous call before showing the dialog.
     */
    public void open() {
        dlgBz.init(mAty);
        if (i == 1) {
            if (cacheUtil == null)
                cacheUtil = new CacheUtil(mAty, "JiyibiActivity");
        } else {
            if (cacheUtil == null)
                cacheUtil = new CacheUtil(mAty, "JiyibiActivity");
        }

        // Example: with strBz "" and a cached draft "lunch", the field shows "lunch" with all of
        // it selected. With strBz "taxi", the cache is not read.
        String bzCache = strBz;
        if (bzCache.equals("")) {
            bzCache = cacheUtil.readStringCache("jiyibiBz");
        }

        //初始给备注内容赋值
        txtBeizhu = (EditText) dlgBz.findViewById(R.id.add_new_record_beizhu_txt);
        txtBeizhu.setText(bzCache);
        // Selecting all lets the first keystroke replace the prefilled text.
        txtBeizhu.selectAll();

        txtBeizhu.setOnEditorActionListener(new TextView.OnEditorActionListener() {          //控制备注图标颜色
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The button shows as selected when either the text or the photo name is
                // non-empty.
                if (txtBeizhu.getText().toString().equals("") && imgFileName.equals("")) {
                    btnBeizhu.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_toolsview_beizhu_unselected_icon"));
                } else {
                    btnBeizhu.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_toolsview_beizhu_selected_icon"));
                }

                strBz = txtBeizhu.getText().toString();
                // && binds tighter than ||, so the dialog closes on SEND, on UNSPECIFIED, or on an
                // Enter key event that is not null.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    dlgBz.dismiss();
                    //隐藏软键盘
                    Helper.hideKeyboardForced(mAty);
                    return true;
                }
                // Returning false leaves the action to the default editor handling.
                return false;
            }
        });
        //监听dialog关闭事件
        dlgBz.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //隐藏软键盘
                Helper.hideKeyboardForcedByview(mAty, txtBeizhu);
            }
        });

        //dialog消失事件
        dlgBz.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        //按完成备注
        dlgBz.setOnclickRightBtnListener(new JiyibiBeizhuDialog.OnClickRightBtnListener() {
            @Override
            public void onRightClick() {
                // Confirming moves the text into strBz and removes the draft, since strBz now
                // holds the text for the next open().
                strBz = txtBeizhu.getText().toString();
                if (strBz.equals("") && imgFileName.equals("")) {
                    btnBeizhu.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_toolsview_beizhu_unselected_icon"));
                } else {
                    btnBeizhu.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_toolsview_beizhu_selected_icon"));
                }
                cacheUtil.removeCache("jiyibiBz");
            }
        });
        //备注取消点击
        dlgBz.setOnclickCancleBtnListener(new JiyibiBeizhuDialog.OnClickCancleBtnListener() {

            @Override
            public void onCancleClick() {
                // The typed text is kept only as a draft. strBz is not updated, so the colour
                // still reflects the last confirmed text.
                cacheUtil.saveCache("jiyibiBz", txtBeizhu.getText().toString());
                if (strBz.equals("") && imgFileName.equals("")) {
                    btnBeizhu.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_toolsview_beizhu_unselected_icon"));
                } else {
                    btnBeizhu.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_toolsview_beizhu_selected_icon"));
                }
            }
        });
        dlgBz.show();
    }

    /**
     * true gives the selected colour and false the unselected one.
     */
    public void setBtnBeizhu(boolean aBol){
        if (aBol)
            btnBeizhu.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_toolsview_beizhu_selected_icon"));
        else
            btnBeizhu.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_toolsview_beizhu_unselected_icon"));
    }

    /**
     * Clears the photo name and removes the photo from the dialog, then reopens the keyboard after
     * 200 ms on a Handler of the calling thread's looper.
     */
    public void deleteImage(String aPath){
        imgFileName = "";
        dlgBz.deteltePhoto();
        //延迟执行弹出键盘方法
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Helper.showKeyboardImmediate(txtBeizhu, mAty);
            }
        }, 200);
    }

    /**
     * The stored name comes from Helper.getPhotoNameInFilePath. The keyboard is reopened only when
     * the dialog is visible.
     */
    public void setCameraPicByFilePath(String aFilePath){
        //照片选择返回
        imgFileName = Helper.getPhotoNameInFilePath(aFilePath);
        dlgBz.setPhoto(imgFileName);
        if (dlgBz.isShowing()) {
            //延迟执行弹出键盘方法
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Helper.showKeyboardImmediate(txtBeizhu, mAty);
                }
            }, 200);
        }
    }
}
