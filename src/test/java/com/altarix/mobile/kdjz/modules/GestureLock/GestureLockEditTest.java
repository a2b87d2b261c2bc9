package com.altarix.mobile.kdjz.modules.GestureLock;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.UserCenter.ConfigActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.draw;
import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.gesturePad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 设置's gesture-lock switch: on opens 密码锁, where a pattern is set by drawing it twice (too short or
 * different drawings are refused); off clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockEditTest {

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(null);
    }

    private static void tap(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        StartStepsRunner.idle(800);
    }

    @Test
    public void theSwitchSetsAPatternDrawnTwiceAndClearsIt() throws Exception {
        ConfigActivity config = HomeHost.open(UserCenterTestSupport.myPage(), R.id.my_info_setting);
        View lockSwitch = config.findViewById(R.id.config_btn_shoushimima);
        tap(lockSwitch);
        GestureLockEditActivity aty = HomeHost.follow(config);
        TextView tip = (TextView) aty.findViewById(R.id.text_tip);
        View pad = gesturePad((ViewGroup) aty.findViewById(R.id.gesture_container));
        draw(pad, "123");
        assertEquals("手势密码至少要有4位,请重新输入", tip.getText().toString());
        StartStepsRunner.idle(100);
        draw(pad, "1235");
        assertEquals("再次绘制解锁图案", tip.getText().toString());
        StartStepsRunner.idle(100);
        draw(pad, "1478");
        assertEquals("与上一次绘制不一致，请重新绘制", tip.getText().toString());
        StartStepsRunner.idle(1500);
        draw(pad, "1235");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(aty.isFinishing());
        assertEquals("1235", DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId).getGesturecode());

        tap(lockSwitch);
        assertEquals("手势密码已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("", DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId).getGesturecode());
    }
}
