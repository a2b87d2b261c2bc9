package com.altarix.mobile.kdjz.modules.GestureLock;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.draw;
import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.gesturePad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 密码锁: a pattern is set by drawing it twice; too short or different drawings are refused. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockEditTest {

    @Before
    public void setUp() throws Exception {
        StartStepsRunner.seed(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    @Test
    public void aPatternOfFourPointsDrawnTwiceIsStored() throws Exception {
        GestureLockEditActivity aty = Robolectric.buildActivity(GestureLockEditActivity.class).setup().get();
        TextView tip = (TextView) aty.findViewById(R.id.text_tip);
        android.view.View pad = gesturePad((ViewGroup) aty.findViewById(R.id.gesture_container));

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
    }
}
