/*
 * Lets the user create or edit a saving plan, always working on the one Saving object loaded by
 * findFirst_db(Saving.class, 1). The "comefrom" intent extra picks the mode. "isFirstUse" starts a
 * new plan with a preset picture, "isFreeFirstUse" starts one with the default picture, and any
 * other value edits the stored record through setData. Each row opens its own editor:
 * SetSavingTarget for the target (result comes back on request code 2), SimpleEditDialog for the
 * amount and note, TimePopupWindow for the date, and MultiplePopupWindow with PhotoSelect for the
 * picture. Results reach the row texts and the shared fields type_id, is_customized, isCustomized
 * and end_time. On confirm, the texts and fields are written into the same Saving object and saved
 * with DataCenter.update_db.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.DeleteSaveMoney;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.AddNewRecord.ANR_Remark_Controller;
import com.altarix.mobile.kdjz.modules.Dialogs.MultiplePopupWindow;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.TimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddOrEditActivity extends BaseActivity {

    private TitleLayoutQN titleLayoutQN;
    private View back;
    private TextView title;
    private TextView ok;
    private ImageView iv;
    private TextView target;
    private TextView targetText;
    private TextView targetJiantou;
    private TextView money;
    private TextView moneyText;
    private TextView moneyJiantou;
    private TextView time;
    private TextView timeText;
    private TextView timeJiantou;
    private TextView note;
    private TextView noteText;
    private TextView noteJiantou;
    private TextView bt;
    private ImageView black;
    private View mMoneyItem;
    private View mTargetItem;
    private long uuid = 0;
    private long user_id = 0;
    private String img;
    private String name;
    private double amount;
    private long start_time;
    /**
     * Stays 0 until a date is accepted in editTime; confirm only overwrites the stored end time
     * when this is nonzero.
     */
    private long end_time;
    /**
     * 1-based index into mpicArray for preset targets, or 0 for a free target. It is saved as the
     * type and, when isCustomized is false, also as the image string.
     */
    private int type_id = 1;
    /**
     * Taken from the "is" extra, which defaults to 0 for preset targets and 1 for free targets.
     */
    private int is_customized;
    private int has_popped_up;
    private View mNoteItem;
    private View mTimeItem;
    /**
     * True only when launched with a recognised "comefrom" extra. It locks the target row, stamps
     * ctime on save and opens SavingTargetActivity after a successful save.
     */
    private boolean isFirstSet = false;
    private boolean isNotSetPlan = true;
    /**
     * Cleared whenever a target is chosen and set after a photo is edited. When false, confirm
     * replaces the image with the type_id string.
     */
    private boolean isCustomized = true; //是否是自定义图片
    private ArrayList<Saving> mSavingList;
    private Saving saving;

    @Override
    public String curPagerTag() {
        return "存钱计划";
    }

    private ANR_Remark_Controller.OnPhotoSelectListener mLsner;

    /**
     * Six drawables looked up by type_id - 1, and by a stored single-digit image "1" to "6" in
     * initPic. For example, type_id 3 shows the third entry.
     */
    private int[] mpicArray = {R.drawable.lvyou, R.drawable.yanchanghui, R.drawable.bisai, R.drawable.fang, R.drawable.che, R.drawable.shiwan};
    /**
     * Passed with SIZE_PHOTO to PhotoSelect.HandleQNPhoto for picked or camera photos.
     */
    public final static float RATIO_PHOTO = 1.56f;
    public final static int SIZE_PHOTO = 800;
    private ImageView xian1;
    private ImageView xian2;
    private ImageView xian3;
    private ImageView xian4;
    private String rate_name;

    /**
     * Name of the last edited photo file, as stored into the saving image field.
     */
    public String imgFileName = "";
    /**
     * Theme lookup keyed by this screen; init reads every row colour from it by key.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("AddOrEditActivity").getUnit();
    /**
     * True in new-plan mode; it picks the back label of the note and amount dialogs ("返回" or
     * "管理").
     */
    public boolean titleName = true;

    /**
     * Photo source chooser, created anew on each picture-button click.
     */
    public MultiplePopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit);

        // All Saving rows are read here, but only the list size is logged.
        mSavingList = (ArrayList<Saving>) DataCenter.findAll_db(Saving.class);
        Log.i("SaveMoney", "    saving SQL`s number" + mSavingList.size());
        // The plan shown and saved is the row fetched with findFirst_db(Saving.class, 1). Confirm
        // mutates and saves this same object, so edits from either mode write back to it.
        saving = (Saving) DataCenter.findFirst_db(Saving.class, 1);
        Log.i("saveMoney", saving.getName());
        // Seeds type_id and is_customized from the stored record. Any exception is swallowed,
        // leaving the defaults 1 and 0.
        try {
            type_id = saving.getType_id();
            is_customized = saving.getIs_customized();
        } catch (Exception e) {
        }
        // init must run before the intent branches, which write to targetText and iv. onClick must
        // run before the new-plan branch, which then removes the target row listener it set.
        init();
        initUI();
        onClick();

        Intent data = getIntent();
        if (data.getStringExtra("comefrom") != null && data.getStringExtra("comefrom").equals("isFirstUse")) {
            // "num" is zero-based, so adding 1 gives a 1-based type_id. For example, num 2 gives
            // type_id 3, which shows mpicArray[2].
            type_id = data.getIntExtra("num", 1) + 1;
            name = data.getStringExtra("name");
            is_customized = data.getIntExtra("is", 0);
            targetText.setText(name);
            iv.setImageResource(mpicArray[Integer.valueOf(type_id) - 1]);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            isCustomized = false;
            isFirstSet = true;
        } else if (data.getStringExtra("comefrom") != null && data.getStringExtra("comefrom").equals("isFreeFirstUse")) {
            // type_id 0 marks a free target, which has no mpicArray entry and shows the default
            // image instead.
            type_id = 0;
            name = data.getStringExtra("name");
            is_customized = data.getIntExtra("is", 1);
            targetText.setText(name);
            isCustomized = false;
            isFirstSet = true;
            iv.setImageResource(R.drawable.moren);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // In new-plan mode the target is fixed: the arrow is hidden and the row listener removed.
        // Edit mode fills every row from the stored record.
        if (isFirstSet) {
            title.setText("新建存钱计划");
            targetJiantou.setVisibility(View.INVISIBLE);
            mTargetItem.setOnClickListener(null);
            titleName = true;
            titleLayoutQN.setPagerTitleBackName("存钱目标");
        } else {
            title.setText("管理存钱计划");
            setData(saving);
            titleName = false;
            titleLayoutQN.setPagerTitleBackName("存钱计划");
        }
    }

    /**
     * Fills the four rows from the record. The end date is written as yyyy年MM月dd日, the same
     * pattern editTime parses back from timeText.
     */
    public void setData(Saving saving) {
        initPic();
        targetText.setText(saving.getName());
        moneyText.setText(String.valueOf(Helper.formatNumber(saving.getAmount())));
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
        timeText.setText(df.format(new Date(saving.getEnd_time())));
        noteText.setText(saving.getComment());
    }

    /**
     * Chooses the picture from the image string. "0" shows the default image; a single digit from
     * 1 to 6 shows the matching preset (for example "4" gives mpicArray[3]); a longer string is
     * treated as a photo name and loaded by BitmapHelperQN; anything else shows the default image.
     */
    private void initPic() {
        if (saving.getImg().equals("0")) {
            iv.setImageResource(R.drawable.moren);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (saving.getImg().length() == 1 && Integer.valueOf(saving.getImg()) < 7 && Integer.valueOf(saving.getImg()) > 0) {
            iv.setImageResource(mpicArray[Integer.valueOf(saving.getImg()) - 1]);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (saving.getImg().length() > 1) {
            BitmapHelperQN.display_photo(iv, saving.getImg(), this, null, null);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            iv.setImageResource(R.drawable.moren);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Looks up every view and applies theme colours. The back, title and confirm views are
     * searched inside titleLayoutQN rather than the whole layout.
     */
    private void init() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        iv = (ImageView) findViewById(R.id.add_or_edit_iv);
        back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        ok = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        ok.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_icon"));
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_text"));
        bt = (TextView) findViewById(R.id.add_or_edit_btn_pic);
        bt.setTextColor(Color.WHITE);
        mTargetItem = findViewById(R.id.add_or_edit_target);
        mMoneyItem = findViewById(R.id.add_or_edit_money);
        mTimeItem = findViewById(R.id.add_or_edit_time);
        mNoteItem = findViewById(R.id.add_or_edit_note);
        target = (TextView) findViewById(R.id.add_or_edit_item_target);
        target.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_text"));
        targetText = (TextView) findViewById(R.id.add_or_edit_item_target_text);
        targetText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        targetJiantou = (TextView) findViewById(R.id.add_or_edit_item_target_jiantou);
        targetJiantou.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        money = (TextView) findViewById(R.id.add_or_edit_item_money);
        money.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_text"));
        moneyText = (TextView) findViewById(R.id.add_or_edit_item_money_text);
        moneyText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        moneyJiantou = (TextView) findViewById(R.id.add_or_edit_item_money_jiantou);
        moneyJiantou.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        time = (TextView) findViewById(R.id.add_or_edit_item_time);
        time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_text"));
        timeText = (TextView) findViewById(R.id.add_or_edit_item_time_text);
        timeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        timeJiantou = (TextView) findViewById(R.id.add_or_edit_item_time_jiantou);
        timeJiantou.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        note = (TextView) findViewById(R.id.add_or_edit_item_note);
        note.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_text"));
        noteText = (TextView) findViewById(R.id.add_or_edit_item_note_text);
        noteText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        noteJiantou = (TextView) findViewById(R.id.add_or_edit_item_note_jiantou);
        noteJiantou.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));

        xian1 = (ImageView) findViewById(R.id.add_or_edit_item_target_xian);
        xian2 = (ImageView) findViewById(R.id.add_or_edit_item_money_xian);
        xian3 = (ImageView) findViewById(R.id.add_or_edit_item_time_xian);
        xian4 = (ImageView) findViewById(R.id.add_or_edit_item_note_xian);
    }


    private void initUI() {
    }


    /**
     * Wires the title buttons, the four rows and the picture button; each row delegates to its own
     * editor method.
     */
    private void onClick() {
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                AddOrEditActivity.this.finish();
            }
        });
        ok.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // Checks run in this order: target, empty amount, amount "0.00", date. The first
                // failure shows a toast and nothing is saved. editMonet turns an empty or "-0.00"
                // result into "0.00", so the third check catches it.
                if (targetText.getText().toString().equals("")) {
                    Toast.makeText(AddOrEditActivity.this, "请选择存钱目标", Toast.LENGTH_SHORT).show();
                } else if (moneyText.getText().toString().equals("")) {

                    Toast.makeText(AddOrEditActivity.this, "请选择目标金额", Toast.LENGTH_SHORT).show();
                } else if (moneyText.getText().toString().equals("0.00")) {
                    Toast.makeText(AddOrEditActivity.this, "金额不能为0", Toast.LENGTH_SHORT).show();
                } else if (timeText.getText().toString().equals("")) {
                    Toast.makeText(AddOrEditActivity.this, "请选择计划完成时间", Toast.LENGTH_SHORT).show();
                } else {
                    saving.setName(targetText.getText().toString());
                    // The amount is read back from the row text, not from a field.
                    saving.setAmount(Double.valueOf(moneyText.getText().toString()));
                    // If no new date was picked, the stored end time is kept.
                    if (end_time != 0) {
                        saving.setEnd_time(end_time);
                    }
                    saving.setComment(noteText.getText().toString());
                    saving.setType_id(type_id);
                    saving.setUuid(1L);
                    saving.setUserId(String.valueOf(DataCenter.getUser().getUserId()));
                    saving.setIs_customized(is_customized);
                    // The start time is reset to the current time on every save, including edits.
                    saving.setStart_time(Calendar.getInstance().getTime().getTime());
                    saving.setHas_popped_up(0);
                    if (isFirstSet) {
                        saving.setCtime(Calendar.getInstance().getTime().getTime());
                    }
                    // For a preset or free target the image becomes type_id as a string. For
                    // example, 3 becomes "3", which initPic shows as mpicArray[2], and 0 becomes
                    // "0", which shows the default image.
                    if (!isCustomized) {
                        saving.setImg(String.valueOf(type_id));
                        EventCenter.post(new UploadPictureEvent());
                    }
                    saving.setRate_name("CNY");

                    // After a successful update, a new plan opens SavingTargetActivity and then
                    // this screen finishes. DeleteSaveMoney is posted once this call returns,
                    // whatever the outcome.
                    DataCenter.update_db(saving, new DataCenter.OnSqlExecutedHandler() {
                        @Override
                        public void onSuccess() {
                            if (isFirstSet) {
                                Intent intent = new Intent(AddOrEditActivity.this, SavingTargetActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                    EventCenter.post(new DeleteSaveMoney());
                }
            }
        });
        mTargetItem.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // Sends the current target text as "selete". Request code 2 is matched in
                // onActivityResult.
                Intent intent = new Intent(AddOrEditActivity.this, SetSavingTarget.class);
                intent.putExtra("selete", targetText.getText().toString());
                startActivityForResult(intent, 2);//此处为了返回到tag=2的地方( 选择存钱目标 )
            }
        });
        mMoneyItem.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                editMonet();
            }
        });
        mTimeItem.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                editTime();
            }
        });
        mNoteItem.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                editName();
            }
        });
        bt.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // Dims the background before showing the chooser; the dismiss listener below
                // undims it.
                setDialogDeep(true);
                popupWindow = new MultiplePopupWindow(AddOrEditActivity.this, "提示", "拍照", "从相册中选择", new MultiplePopupWindow.MultipleOnclickItemListener() {

                    @Override
                    public void onThirdoptionClick() {

                    }

                    @Override
                    public void onSecondoptionClick() {
                        // The gallery and camera options both set the camera-open flag in
                        // GlobalContext; cancel clears it.
                        PhotoSelect.doPickPhotoFromGallery(AddOrEditActivity.this, PhotoSelect.RECORD_PHOTO);
                        GlobalContext.setIsOpenCameraNow(true);
                    }

                    @Override
                    public void onPreferencesClick() {
                        PhotoSelect.doTakePhoto(AddOrEditActivity.this, PhotoSelect.RECORD_PHOTO);
                        GlobalContext.setIsOpenCameraNow(true);
                    }

                    @Override
                    public void onCancelClick() {
                        GlobalContext.setIsOpenCameraNow(false);
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setDialogDeep(false);
                    }
                });
                popupWindow.showAtLocation(AddOrEditActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            }
        });

    }

    /**
     * Fades the R.id.black view's alpha from 0 to 0.3 when showing, or from 0.3 to 0 when hiding,
     * over 300 ms.
     */
    public void setDialogDeep(boolean isShow) {
        ObjectAnimator aniloading;
        if (isShow) {
            aniloading = ObjectAnimator.ofFloat(findViewById(R.id.black), "alpha", new float[]{0f, 0.3f});
        } else {
            aniloading = ObjectAnimator.ofFloat(findViewById(R.id.black), "alpha", new float[]{0.3f, 0f});
        }
        aniloading.setDuration(300).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 comes from SetSavingTarget. RESULT_OK means a preset target and result 2 means
        // a free target, which mirror the two onCreate branches.
        switch (requestCode) {
            case 2:
                switch (resultCode) {
                    case RESULT_OK:
                        type_id = data.getIntExtra("num", 1) + 1;
                        name = data.getStringExtra("name");
                        is_customized = data.getIntExtra("is", 0);
                        targetText.setText(name);
                        iv.setImageResource(mpicArray[Integer.valueOf(type_id) - 1]);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        isCustomized = false;
                        break;
                    case 2:
                        type_id = 0;
                        name = data.getStringExtra("name");
                        is_customized = data.getIntExtra("is", 1);
                        targetText.setText(name);
                        iv.setImageResource(R.drawable.moren);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        isCustomized = false;
                        break;
                }
                break;

            // Copies the edited photo and stores its file name as the image. It resets synced1 to
            // 0 and marks the picture as custom, then returns early so the generic photo handling
            // below is skipped.
            case RequstCodeQN.PHOTO_EDITED:
                if (resultCode == RESULT_OK) {
                    try {
                        String opPath = PhotoSelect.copyPhotoFromCompanyFold(PhotoSelect.getCurPhotoFile().getPath(), this);
                        imgFileName = Helper.getPhotoNameInFilePath(opPath);
                        saving.setImg(imgFileName);
                        saving.setSynced1(0);
                        isCustomized = true;
                        BitmapHelperQN.display_photo(iv, imgFileName, this, null, null);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Helper.showToast("照片读取失败");
                    }
                }
                return;
        }

        // Other request codes, and request 2 after its switch case, reach here. Camera results are
        // handed to PhotoSelect even when not OK; all others only when OK. Either way the size 800
        // and ratio 1.56 are used.
        if (resultCode == RESULT_OK || requestCode == RequstCodeQN.CAMERA_WITH_DATA) {
            PhotoSelect.HandleQNPhoto(requestCode, resultCode, data, this,
                    AddOrEditActivity.SIZE_PHOTO,
                    AddOrEditActivity.RATIO_PHOTO);
            GlobalContext.setIsOpenCameraNow(true);
            Log.d("debug", "set true");
        }

    }

    /**
     * Edits the note text; the dialog opens on the current note and a confirmed result replaces
     * it.
     */
    public void editName() {
        SimpleEditDialog ediror = new SimpleEditDialog("备注", AddOrEditActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT, noteText.getText().toString(), "", new SimpleEditDialog.confirmCallBack() {

            @Override
            public void onConfirmCallBack(String result) {
                noteText.setText(result);
            }
        }, new SimpleEditDialog.backCallBack() {

            @Override
            public void onClickBackCallBack() {

            }
        });
        ediror.show();
        if (titleName){
            ediror.setBackName("返回");
        }else {
            ediror.setBackName("管理");
        }
    }

    /**
     * Opens a number dialog on the current amount text. A null, empty or "-0.00" result is shown
     * as "0.00".
     */
    public void editMonet() {
        final String money = moneyText.getText().toString();
        SimpleEditDialog ediror = new SimpleEditDialog("编辑金额", AddOrEditActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_NUMBER_BIG_ZERO, money, "", new SimpleEditDialog.confirmCallBack() {

            @Override
            public void onConfirmCallBack(String result) {
                String s = result;
                if (result == null || "".equals(result) || result.equals("-0.00")) {
                    s = "0.00";
                }
                moneyText.setText(String.valueOf(s));
            }
        }, new SimpleEditDialog.backCallBack() {

            @Override
            public void onClickBackCallBack() {
            }
        });
        ediror.show();
        if (titleName){
            ediror.setBackName("返回");
        }else {
            ediror.setBackName("管理");
        }
        //关联上次点击的结果...
        if(!money.equals("") && !money.equals("0.00") && money != null){
            NewKeyboard.initCalculator(money);
            NewKeyboard.isFromOutside = true;
        }
    }

    /**
     * Shows a day picker. A date before the start of today is rejected with a toast and the picker
     * reopens through a recursive call; an accepted date is shown and kept in end_time in
     * milliseconds.
     */
    public void editTime() {

        TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // The bound is getDayBegin minus 2 ms, i.e. today at 23:59:59.999 of the previous
                // day. A pick at today 00:00:00.000 is therefore accepted, while any earlier day
                // is rejected.
                if (date.getTime() < getDayBegin().getTime() - 2) {
                    Toast.makeText(AddOrEditActivity.this, "不能选择之前的时间哦", Toast.LENGTH_SHORT).show();
                    editTime();
                } else {
                    timeText.setText(NoticeUtil.getTime(date, "yyyy年MM月dd日"));
                    end_time = date.getTime();
                    Log.i("saveMoney", "   end_time" + end_time);
                }
            }
        });
        // Starts at the current time, or at the date parsed from timeText when it already holds
        // one.
        Date date = Calendar.getInstance().getTime();
        if (!timeText.getText().toString().isEmpty()) {
            date.setTime(NoticeUtil.getTime(timeText.getText().toString(), "yyyy年MM月dd日", true));
        }
        pwTime.showAtLocation(timeText, Gravity.BOTTOM, 0, 0, date);
    }

    /**
     * @return Date 获取当前开始时間
     */
    public Date getDayBegin() {
        // Today's date at 00:00:00.001 in the default time zone; editTime compares picked dates
        // against it.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 1);
        return cal.getTime();
    }


}
