/*
 * Entry screen of the saving plan: it shows an introduction or goes straight on to the plan.
 * onCreate loads the Saving record with id 1 from DataCenter. If its name is empty, it inflates
 * four advertising images and a button that opens SetSavingTarget. Otherwise it logs a tracking
 * event, opens SavingTargetActivity and finishes itself. While the introduction is shown, the
 * activity is registered on EventCenter and closes when a DeleteSaveMoney event arrives; onDestroy
 * unregisters it.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.DeleteSaveMoney;
import com.altarix.mobile.kdjz.common.UIWithLayout.FitHeightImageview;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.ToEndListenerScrollView;

import de.greenrobot.event.Subscribe;

public class FirstUse extends BaseActivity {
    private TextView btn;
    private GradientDrawable gradientDrawable;
    private TitleLayoutQN titleLayoutQN;
    private View back;
    private FitHeightImageview imageView;
    private FitHeightImageview imageView2;
    private FitHeightImageview imageView3;
    private FitHeightImageview imageView4;
    private ToEndListenerScrollView scroll;
    @Override
    public void onResumeCall() {
    }

    @Override
    public String curPagerTag() {
        return "存钱计划";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record fetched by id 1 decides the branch: an empty name leads to the introduction
        // layout, and any other name skips it.
        Saving saving = (Saving) DataCenter.findFirst_db(Saving.class, 1);
        if (saving.getName().equals("")) {
            Logger.i("saveMoney","firstUse");
            // The tracking event name is built from the simple class name, giving
            // resume_FirstUse_showAd here and resume_FirstUse_noAd in the other branch.
            UserOperationTrackUtil.onEvent(this,"resume_"+this.getClass().getSimpleName()+"_showAd");
            this.setContentView(R.layout.activity_first_use);
            titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
            back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);


            imageView = (FitHeightImageview) findViewById(R.id.first_use_iv1);
            imageView.setImageBitmap(getAdImage(R.drawable.guanggao_01));
            imageView2 = (FitHeightImageview) findViewById(R.id.first_use_iv2);
            imageView2.setImageBitmap(getAdImage(R.drawable.guanggao_02));
            imageView3 = (FitHeightImageview) findViewById(R.id.first_use_iv3);
            imageView3.setImageBitmap(getAdImage(R.drawable.guanggao_03));
            imageView4 = (FitHeightImageview) findViewById(R.id.first_use_iv4);
            imageView4.setImageBitmap(getAdImage(R.drawable.guanggao_04));

            btn = (TextView) findViewById(R.id.check_impulse_btn);
            // The button background is cast to GradientDrawable so its fill color can be changed
            // in code while keeping the drawable's shape; the cast throws if the layout gives the
            // button another background type.
            gradientDrawable = (GradientDrawable)((TextView)findViewById(R.id.check_impulse_btn)).getBackground();
            gradientDrawable.setColor(-13651224);

            btn.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    Intent in = new Intent(FirstUse.this, SetSavingTarget.class);
                    // The comefrom extra tells the launched screen that this introduction opened
                    // it.
                    in.putExtra("comefrom", "firstUse");
                    startActivity(in);
                }
            });
            back.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    finish();
                }
            });
            // Registration happens only on the introduction branch, so only that path can be
            // closed by a DeleteSaveMoney event.
            EventCenter.register(FirstUse.this);
        } else {
            UserOperationTrackUtil.onEvent(this,"resume_"+this.getClass().getSimpleName()+"_noAd");
            Intent intent = new Intent(this, SavingTargetActivity.class);
            startActivity(intent);
            // Finishing right after the forward removes this screen from the back stack, so
            // pressing back from SavingTargetActivity does not return here.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(FirstUse.this);
    }

    /**
     * EventCenter calls this subscriber for each DeleteSaveMoney event it delivers, which closes
     * the introduction.
     */
    @Subscribe
    public void delete(DeleteSaveMoney event) {
        finish();
    }
    /**
     * Decodes a drawable resource through BitmapHelperQN. Any exception is logged and null is
     * returned, which leaves that image view without a bitmap instead of crashing onCreate.
     */
    private Bitmap getAdImage(int resPicId) {
        Bitmap bm = null;
        try {
            bm = BitmapHelperQN.DecodeResource(resPicId,this, false);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return bm;
    }
}
