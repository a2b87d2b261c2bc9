/*
 * Shows one record photo full screen with the record's date, amount and note, all read from the
 * launching intent's extras. The back button, a tap on the photo and the delete button all end in
 * onBackPressed, which closes through an IntentController with result code 400. Only the delete
 * button fills bdEnd with the image path, so the caller can tell a delete from a plain close by
 * the returned extras. When opened from RecordDetailMainActivity, the head image, a layout section
 * and the delete button are hidden.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetailMainActivity;

import java.util.Calendar;
import java.util.Date;

public class SinglePhotoActivity extends BaseActivity{

    private ImageView btnBack, btnDelete, imgHead;

    /**
     * Stays empty if the intent has no extras.
     */
    private String imgPath = "";
    private User userOne;
    private boolean isShowDelete;
    private String money,time,beizhu;
    /**
     * Defaults to empty so the class-name comparison below works when the extra is absent.
     */
    private String className= "";
    /**
     * Stays null unless delete was tapped; onBackPressed attaches it to the result only when set.
     */
    private Bundle bdEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_photo);
        Intent itn = getIntent();
        Bundle bd = itn.getExtras();
        if (bd != null) {
            imgPath = bd.getString("imgPath");
            money = bd.getString("money");
            time = bd.getString("time");
            beizhu = bd.getString("beizhu");
            // getBoolean yields false when the extra is missing, so delete is hidden by default.
            isShowDelete = bd.getBoolean("delete");
            className = bd.getString("class","");
        }

        //back
        btnBack = (ImageView) findViewById(R.id.zhaopian_btn_fanhui);
        btnBack.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onBackPressed();
            }
        });
        //delete
        btnDelete = (ImageView) findViewById(R.id.zhaopian_btn_shanchu);
        if(!isShowDelete){
            btnDelete.setVisibility(View.GONE);
        }
        btnDelete.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                bdEnd = new Bundle();
                bdEnd.putString("imgPath",imgPath);
                onBackPressed();
            }
        });
        findViewById(R.id.zhaopian_img_bg).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                onBackPressed();
            }
        });

        //日期
        Calendar cld = Calendar.getInstance();
        Date dt = new Date();
        // "time" must be epoch milliseconds as a decimal string; Long.valueOf throws on null or
        // non-numeric text.
        dt.setTime(Long.valueOf(time));
        cld.setTime(dt);
        // Calendar months are zero-based, so month value 0 is shown as 1. Month and day are not
        // zero-padded: day 5 shows as "5".
        String timeBack = cld.get(Calendar.YEAR)+"/"+String.valueOf(cld.get(Calendar.MONTH) + 1)+"/"+cld.get(Calendar.DATE);
        ((TextView)findViewById(R.id.zhaopian_txt_shijian)).setText(timeBack);
        //显示金额、备注
        if (money.equals("")){
            money="0.00";
        }
        ((TextView)findViewById(R.id.zhaopian_txt_jinqian)).setText(Helper.formatNumber(money));
        ((TextView)findViewById(R.id.zhaopian_txt_beizhu)).setText(beizhu);
        BitmapDisplayConfig config= new BitmapDisplayConfig();
        // Limits the decoded bitmap to the screen size.
        config.setBitmapMaxSize(new BitmapSize(Controller.getDisplayWidth(this),Controller.getDisplayHeight(this)));
        // The loader gets only the file name taken from imgPath. On success the bitmap is set on
        // the image view; a failure leaves the view unchanged.
        BitmapHelperQN.display_photo(((ImageView) findViewById(R.id.zhaopian_img_bg)), Helper.getPhotoNameInFilePath(imgPath), this, config, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                ((ImageView)findViewById(R.id.zhaopian_img_bg)).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

            }
        });
        //head
        imgHead = (ImageView) findViewById(R.id.zhaopian_img_head);
        // If the user lookup throws, the error is printed, userOne stays null and no head photo is
        // loaded.
        try {
            userOne = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (userOne != null) {
            if (userOne.isUserLogin()) {
                imgHead = (ImageView) findViewById(R.id.zhaopian_img_head);
                BitmapDisplayConfig conf = new BitmapDisplayConfig();
                conf.setBitmapMaxSize(new BitmapSize(Helper.dip2px(50), Helper.dip2px(50)));
                // Loads the logged-in user's head image as a 50dp square.
                BitmapHelperQN.display_head_photo(imgHead, userOne.getImgHead(), this, Helper.dip2px(50), Helper.dip2px(50), null);
            }
        }
        // Compares with the class name the caller passed in the "class" extra.
        if(className.equals(RecordDetailMainActivity.class.getName())){
            findViewById(R.id.zhaopian_img_head).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            findViewById(R.id.zhaopian_btn_shanchu).setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // The closing steps run in the IntentController's CanDO callback, so IntentController
        // decides when they happen.
        new IntentController(this){

            @Override
            public void CanDO() {
                Intent itn = new Intent();
                if(bdEnd!=null){
                    itn.putExtras(bdEnd);
                }
                // Returns result code 400, with the image path attached only after a delete.
                setResult(400,itn);
                SinglePhotoActivity.this.onBackPressed();
                finish();
            }
        };
    }
}
