/*
 * Sets up a two-page pager of grid fragments, page 0 for income and page 1 for non-income, and
 * picks the starting page from the edited record or the activity's start mode. Each page change
 * notifies OnIncomeChangeListener, resets that page's icon selection to index 0, and is tracked
 * except the first. Dragging the pager locks the outer rebound scroll view. init must run before
 * setSelection, since it builds the fragment list.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.support.v4.view.ViewPager;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ViewPagerQN;
import com.altarix.mobile.kdjz.mainui.MainPagerAdapter;
import com.altarix.mobile.kdjz.modules.ReboundScrollView;

import java.util.ArrayList;

public class ANR_RecordType_Controller {

    public JiyibiGridviewFragment JybGdFragment0;
    public JiyibiGridviewFragment JybGdFragment1;
    /**
     * Fragment of the last selected page; set by onPageSelected and, for start mode 1, directly in
     * init.
     */
    public JiyibiGridviewFragment OnselectPager;
    public ViewPagerQN viewPager;
    public ReboundScrollView rbScrollview;
    public MainPagerAdapter mPagerAdapter;
    /**
     * Same order as the adapter pages, so a page position indexes it directly: index 0 is the
     * fragment built with true, the income page.
     */
    public ArrayList<JiyibiGridviewFragment> fragments;
    public RecordType rtData;
    public Record rData;

    public final BaseFragmentActivity mAty;
    public ANR_RecordType_Controller(BaseFragmentActivity aAty) {
        mAty = aAty;
    }

    /**
     * Lets the first onPageSelected pass without a tracking event; every later selection logs one.
     */
    private boolean isFrist = true;

    public void init(Record aRdata, RecordType aRtData) {
        rData = aRdata;
        rtData = aRtData;
        JybGdFragment0 = new JiyibiGridviewFragment(this, false);
        JybGdFragment1 = new JiyibiGridviewFragment(this, true);

        viewPager = (ViewPagerQN) mAty.findViewById(R.id.jyb_gridview_viewpager);
        rbScrollview = (ReboundScrollView) mAty.findViewById(R.id.jyb_gridview_scrollview);

        fragments = new ArrayList<>();
        fragments.add(JybGdFragment1);
        fragments.add(JybGdFragment0);

        mPagerAdapter = new MainPagerAdapter(mAty.getSupportFragmentManager());
        mPagerAdapter.addView(JybGdFragment1);
        mPagerAdapter.addView(JybGdFragment0);

        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                OnselectPager = fragments.get(position);

                if (null != mOnIncomeLsner) {
                    mOnIncomeLsner.onChange(position == 0);
                }
                // Any exception from resetting the icon selection is printed and swallowed, so
                // tracking below still runs.
                try {
                    OnselectPager.selectIcon(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isFrist) {
                    isFrist = false;
                } else {
                    if (position == 0) {
                        UserOperationTrackUtil.onEvent(mAty, "jiyibi_yemian_shouru");
                    } else {
                        UserOperationTrackUtil.onEvent(mAty, "jiyibi_yemian_zhichu");
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Locked only while a finger drags the pager; idle or settling unlocks the outer
                // scroll view again.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        rbScrollview.setIsAllowMove(false);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                    case ViewPager.SCROLL_STATE_SETTLING:
                        rbScrollview.setIsAllowMove(true);
                        break;
                }
            }
        });

        // An edited record opens page 0 when its type has getIsIncoming() == 1 and page 1
        // otherwise, including a null type; a new record follows appStartMode, where 1 opens page
        // 0 and 2 or any other value opens page 1.
        if (null != aRdata) {
            if (null != aRtData && aRtData.getIsIncoming() == 1) {
                viewPager.setCurrentItem(0);
            }else{
                viewPager.setCurrentItem(1);
            }
        } else if (aRdata == null) {
            switch (AddNewRecordActivity.appStartMode) {
                case 1:
                    viewPager.setCurrentItem(0);
                    // Only this branch assigns OnselectPager directly; elsewhere it is left to
                    // onPageSelected.
                    OnselectPager = fragments.get(0);
                    break;
                case 2:
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }else {
            viewPager.setCurrentItem(1);
        }
        AddNewRecordActivity.logTimeCost("ANR_RecordType init end");
    }


    public void setSelection(int aIndex) {
        // Always targets index 1, the page built with false, whichever page is showing.
        fragments.get(1).selectIcon(aIndex);
    }

    /**
     * Public so holders of this controller, such as the fragments built with it, can invoke it;
     * this class itself never does.
     */
    public OnIconSelectListener mIconSelectListener;

    public void setOnIconSelectListener(OnIconSelectListener aLsner) {
        mIconSelectListener = aLsner;
    }

    public interface OnIconSelectListener {
        void onSelect(RecordType rType);
    }

    public OnKeyboardChangeListener mKeyboardChangeListener;

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener aLsner) {
        mKeyboardChangeListener = aLsner;
    }

    public interface OnKeyboardChangeListener {
        void onChange(boolean Ishow);
    }

    /**
     * Null until set; onPageSelected skips the notification while it is null.
     */
    private OnIncomeChangeListener mOnIncomeLsner;

    public void setOnIncomeChangeListener(OnIncomeChangeListener aLsner) {
        mOnIncomeLsner = aLsner;
    }

    public interface OnIncomeChangeListener {
        void onChange(boolean isIncome);
    }
}
