/*
 * Activity for adding or editing a record. onCreate builds a JiyibiController, reads the intent
 * extras "id", "time", "class" and "mode", and either starts a new record or loads a stored one by
 * uuid. 500 ms later it posts OpenAddNewRecordAnimateEndEvent. It subscribes on the main thread to
 * pay-type and close events. onActivityResult routes photo editing, photo deletion, QR scans and
 * other photo results to the controller or to PhotoSelect. Back presses unwind in layers, and the
 * final layer posts CloseAddNewRecordEvent, which leads to close() and finish().
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.AddPayTypeEvent;
import com.altarix.mobile.kdjz.common.Events.CloseAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordAnimateEndEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 记一笔activity
 */
public class AddNewRecordActivity extends BaseFragmentActivity {

    ///////////////////////////////////////handle static property////////////////////////////////
    public static final float RATIO_PHOTO = 1.56F;
    /**
     * SIZE_PHOTO and RATIO_PHOTO are passed to PhotoSelect.HandleQNPhoto in the default result
     * branch.
     */
    public static final int SIZE_PHOTO = 800;
    /**
     * Static, so it is shared by all instances; it is reset in each onCreate and read by
     * logTimeCost and by the back-press guard.
     */
    public static long appStartTime = 0;
    //记一笔启动模式，3时打开备注并拍照
    public static int appStartMode = 0;
    ///////////////////////////////////////handle public property///////////////////////////////
    //记一笔controller
    private JiyibiController maincon;
    //从哪一个页面跳转来的记一笔
    public String className = "";
    //是否从外部打开记一笔
    public boolean isOpenJiyibiFromOut = false;

    //bugTest
    int logCounter = 0;

    public boolean isAddNewRecordShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The restored bundle is only logged; no state is read back from it.
        if(savedInstanceState != null)
        {
            Log.d("addNewRecord", "恢复模式");
        }
        super.onCreate(savedInstanceState);
        //计时
        appStartTime = System.currentTimeMillis();
        Log.d("ss", String.valueOf(logCounter));
        logTimeCost("onCreate");
        // Unregistered in onDestroy, together with maincon.
        EventCenter.register(this);//注册事件订阅
        logTimeCost("EventCenter.register end");


        setContentView(R.layout.add_new_record);
        logTimeCost("setContentView end");

        // init() must run before the intent is handled, because mode 3 and onOpenAddNewRecord both
        // use maincon.
        init();

         //统计
        DataCenter.saveFunctionUsed("开启记一笔");
        logTimeCost("init end");

        //新建记录窗口事件
        Intent itn = getIntent();
        // A missing "id" extra becomes -1. isOpenJiyibiFromOut is copied only when the event
        // reports true.
        OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent(itn.getLongExtra("id", -1));
        evt.time = itn.getStringExtra("time");
        if(evt.openJiyibiFromOut)
        {
            isOpenJiyibiFromOut = evt.openJiyibiFromOut;
        }
        className = itn.getStringExtra("class"); //不管请求码是多少都获取activity名称
        appStartMode = itn.getIntExtra("mode", 0);
        // Mode 3 opens the remark dialog and launches the camera at once; the photo comes back
        // through onActivityResult.
        if(appStartMode == 3)
        {
            maincon.remark_controller.open();
            PhotoSelect.doTakePhoto(this,PhotoSelect.RECORD_PHOTO);
        }


        onOpenAddNewRecord(evt);
        logTimeCost("onCreate end");
        final Handler handler2 = new Handler();
        // Posted 500 ms after onCreate, on a Handler of the main looper.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {

                EventCenter.post(new OpenAddNewRecordAnimateEndEvent());

            }
        }, 500);
    }

    @Override
    public void onEnterAnimationComplete()
    {
        super.onEnterAnimationComplete();
        logTimeCost("onEnterAnimationComplete");

    }

    // 初始化记一笔controller
    public void init(){
        maincon = new JiyibiController(this);
        maincon.init();
        Logger.d("addnewrecord","init");
    }


    //bugTest
    public static void logTimeCost(String content)
    {
        // Logs the milliseconds since appStartTime before the label, for example "120 onCreate".
        Logger.d("addNewRecordTime", String.valueOf(System.currentTimeMillis() - appStartTime) + " " + content);
    }

    // 打开记一笔(高层统一处理入口)
    public void onOpenAddNewRecord(OpenAddNewRecordEvent evt) {

        // Chooses the new-record path or the stored-record path from the event.
        if (evt.isAddNew())
        {
            update(evt);
        }
        else
        {
            updateWithRecord(evt);
        }
    }

    // 新增付款方式
    @Subscribe(threadMode = ThreadMode.MainThread)//事件订阅---刷新付款方式
    public void onAddPayTypeEvent(AddPayTypeEvent evt)
    {
        // Rebuilds the record type fragment's view so that a newly added pay type appears.
        maincon.getRecordTypeFragment().InitView(true);
    }

    // 打开记一笔 (新增数据入口)
    public void update(OpenAddNewRecordEvent event) {
        // event.time is a String, so String.valueOf stores the text "null" when the "time" extra
        // is absent.
        maincon.CalenderSelectedDate = String.valueOf(event.time);
        // rData null marks a new record for updateUI.
        maincon.rData = null;
        maincon.updateUI();
    }

    // 打开记一笔 (编辑数据入口)
    public void updateWithRecord(OpenAddNewRecordEvent event) {
        maincon.CalenderSelectedDate = String.valueOf(event.time);

        // The date is set before this asynchronous lookup, so both callbacks see it.
        DataCenter.findFirstByUuid_db(Record.class, event.recordUuid, new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel){
                // Passed on only when the record is found. On failure the user is told and
                // the screen closes.
                maincon.isOpenJiyibiFromOut = isOpenJiyibiFromOut;
                maincon.rData = (Record)aModel;
                maincon.updateUI();
            }
            @Override
            public void onFailure(Exception e){
                // The UI is still refreshed with whatever rData holds before the toast and
                // close().
                maincon.updateUI();
                Log.e("addNewRecord", "findFirstByUuid_db failed", e);
                Toast.makeText(AddNewRecordActivity.this, "读取记录失败", Toast.LENGTH_SHORT).show();
                close();
            }
        });
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent aItn) {

        // Cleared on every return; the default branch sets it back to true after handing the
        // result to PhotoSelect.
        GlobalContext.setIsOpenCameraNow(false);
        switch (requestCode) {

            // The edited photo is copied, and its new path goes to the controller, which stores
            // the file name and shows it.
            case RequstCodeQN.PHOTO_EDITED:
                if (resultCode == RESULT_OK) {
                    // On a copy failure no photo is attached and the user is told.
                    try {
                        //获取照片路径
                        String opPath  = PhotoSelect.copyPhotoFromCompanyFold(PhotoSelect.getCurPhotoFile().getPath(), this);
                        if(getController()!=null)
                        {
                            getController().setCameraPicByFilePath(opPath);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Result of the photo delete screen. When the intent carries extras, the photo is
            // removed. The keyboard is reopened after 200 ms whenever an intent is returned.
            case 400:
                if (aItn != null) {
                    Bundle bd = aItn.getExtras();
                    if (bd != null) {
                        //删除图片点击
                        getController().deleteImage(bd.getString("imgPath"));
                    }
                    //延迟执行弹出键盘方法
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           Helper.showKeyboardImmediate(maincon.txtBeizhu,AddNewRecordActivity.this);
                        }
                    }, 200);
                }
                break;
            // Forwards the scanned text in a new Bundle to QrcodeResultActivity.
            case 2100:
                if (aItn != null && resultCode == RESULT_OK ){
                    Bundle bundle = aItn.getExtras();
                    // 显示扫描到的内容
                    String result = bundle.getString("result");

                    Intent resultIntent = new Intent(this, QrcodeResultActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("result", result);
                    resultIntent.putExtras(bundle1);
                    startActivity(resultIntent);
                }
                break;
            // Non-OK results are dropped, except for request 100. For request 100 with no
            // controller, back handling runs, and then every remaining case goes to HandleQNPhoto.
            default:
                if (resultCode != RESULT_OK) {
                    if (requestCode != 100) {
                        break;
                    }
                    if(maincon == null) {
                        onBackPressed();
                    }
                }
                PhotoSelect.HandleQNPhoto(requestCode, resultCode, aItn, this, SIZE_PHOTO, RATIO_PHOTO);

                GlobalContext.setIsOpenCameraNow(true);

                Log.d("debug", "set true");
                break;
        }

    }


    // 关闭记一笔
    public void close() {


        // On the first close, NOT_FIRST_TIME_OPEN_ANR is saved in the GlobalLocalConfig cache.
        if(JiyibiController.isFirstTimeOpenANR(this)){
            CacheUtil cache = new CacheUtil(this, "GlobalLocalConfig");
            cache.saveCache("NOT_FIRST_TIME_OPEN_ANR", true);
        }


        finish();
        // No enter animation is used; the closing screen slides out below.
        overridePendingTransition(0,R.anim.slide_below_out);
    }




    public JiyibiController getController() {
        return maincon;
    }

    //事件订阅---关闭记一笔动画效果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCloseAddNewRecordHandler(CloseAddNewRecordEvent evt) {
        close();
    }


    @Override
    public void onBackPressed() {
        // While isFirstTimeOpenANR returns true, the back key does nothing.
        if(!JiyibiController.isFirstTimeOpenANR(this)) {
            //非本地启动时，打开后3.5秒内不响应返回键
            if (appStartMode != 0 && System.currentTimeMillis() - appStartTime <= 3500) {
                Log.d("debug", "打开时间" + (System.currentTimeMillis() - appStartTime));
            } else {
                // The layered back handling is placed in CanDO of an IntentController subclass.
                new IntentController(this) {

                    @Override
                    public void CanDO() {
                        try{
                            // Exceptions here are printed and swallowed, so the later layers still
                            // run.
                            if (getController().getRecordTypeFragment().conGvIcons.isEditMode()) {//如果编辑模式则退出出编辑模式
                                getController().getRecordTypeFragment().stopEditMode();
                                return;
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Order: show the keypad if it is hidden, then close the photo popup, then
                        // close the remark dialog, and only then close the screen.
                        if (!getController().keyboard_controller.NowKeyBoard) {
                            getController().keyboard_controller.playKeyBoardAnim(
                                    true);
                        }
                        else if (getController().remark_controller.popupWindow != null && getController().remark_controller.popupWindow.isShowing()) {
                            getController().remark_controller.popupWindow.dismiss();
                        } else if (getController().remark_controller.dlgBz != null && getController().remark_controller.dlgBz.isShowing()) {
                            getController().remark_controller.dlgBz.hideKeyboard();
                            getController().remark_controller.dlgBz.dismiss();
                        } else {
                            EventCenter.post(new CloseAddNewRecordEvent());
                        }
                    }
                };
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing before the activity goes, then clears the
        // remark cache.
        if(getController().remark_controller.dlgBz!=null&&getController().remark_controller.dlgBz.isShowing()){
            getController().remark_controller.dlgBz.dismiss();
        }
        if(getController().remark_controller.cacheUtil!=null){
            getController().remark_controller.cacheUtil.clearCache();
        }

        Logger.d("addnewrecord", "onDestroy");
        EventCenter.unRegister(this);
        EventCenter.unRegister(maincon);
        super.onDestroy();
        System.gc();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("addNewRecord", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("debug", "onResume");
    }

}
