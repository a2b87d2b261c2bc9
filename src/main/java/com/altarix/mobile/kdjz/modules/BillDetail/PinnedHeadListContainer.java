/*
 * Hosts a ListView and paints two floating date headers over it: a pinned section header and a
 * second header that slides in beneath it while the section is being pushed off. setHeader stores
 * and colours the headers and setListview adds the list and stores the adapter; both must run
 * before layout, since onLayout reads listView and configureHeaderView reads mAdapter. The headers
 * are never added as children: onMeasure measures them, onLayout and configureHeaderView place
 * them from the adapter's state for the first visible row, and dispatchDraw paints whichever are
 * flagged visible after the list, so they sit on top of the rows.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class PinnedHeadListContainer extends RelativeLayout {
    View mHeader1;
    View mHeader2;
    /**
     * Measured heights from onMeasure; configureHeaderView uses them to size and offset both
     * headers.
     */
    int mHeaderHeight1;
    int mHeaderHeight2;
    /**
     * Set by whichever header is measured last, so the second header's width wins when both are
     * present.
     */
    int mHeaderWidth;
    /**
     * Read only by dispatchDraw to decide which headers to paint.
     */
    boolean mHeaderVisible1;
    boolean mHeaderVisible2;

    private PinnedHeaderListAdapter mAdapter;

    private int state;
    /**
     * Starts at PINNED_HEADER_GONE, so an initial GONE state causes no work in
     * configureHeaderView.
     */
    private int lastState = PinnedHeaderListAdapter.PINNED_HEADER_GONE;

    TextView tv1;
    TextView tv2;

    ListView listView;

    ThemeUtil.ViewThemeUnit viewThemeUnit;

    public PinnedHeadListContainer(Context context) {
        super(context);
    }

    public PinnedHeadListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeadListContainer(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeader(View aHeader1, View aHeader2){
        mHeader1 = aHeader1;
        mHeader2 = aHeader2;
        //设置皮肤
        this.viewThemeUnit = new ThemeUtil("PinnedHeadListContainer").getUnit();

        // All three colours come from one theme unit and are applied to both headers, so each
        // header must contain views with the three ids used below.
        int bg = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_date_bg");
        int txt = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_date");
        int div = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_division");

        mHeader1.findViewById(R.id.bill_detail_head).setBackgroundColor(bg);
        ((TextView)mHeader1.findViewById(R.id.bill_detail_unit_txt_riqi)).setTextColor(txt);
        mHeader1.findViewById(R.id.bill_detail_list_unit_date_division).setBackgroundColor(div);

        mHeader2.findViewById(R.id.bill_detail_head).setBackgroundColor(bg);
        ((TextView)mHeader2.findViewById(R.id.bill_detail_unit_txt_riqi)).setTextColor(txt);
        mHeader2.findViewById(R.id.bill_detail_list_unit_date_division).setBackgroundColor(div);
    }

    public void setListview(ListView aListview, PinnedHeaderListAdapter adapter){
        listView = aListview;
        // Any exception from addView, such as when the list already has a parent, is ignored and
        // the list and adapter are still stored.
        try {
            addView(listView);
        }catch (Exception e){
            ;
        }

        mAdapter = adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(mHeader1 != null){
            // The headers are not children, so they must be measured here explicitly or their
            // measured sizes would stay zero.
            measureChild(mHeader1, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeader1.getMeasuredWidth();
            mHeaderHeight1 = mHeader1.getMeasuredHeight();
        }

        if(mHeader2 != null){
            measureChild(mHeader2, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeader2.getMeasuredWidth();
            mHeaderHeight2 = mHeader2.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if(mHeader1 != null && mHeader2 != null) {
            // Header 1 is placed at the top first; configureHeaderView may move or hide it
            // straight after.
            mHeader1.layout(0, 0, mHeaderWidth, mHeaderHeight1);
            configureHeaderView(listView.getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        // A missing header clears only its own flag and stops, so nothing is configured until both
        // headers exist.
        if(mHeader1 == null) {
            mHeaderVisible1 = false;
            return;
        }

        if(mHeader2 == null) {
            mHeaderVisible2 = false;
            return;
        }

        state = mAdapter.getPinnedHeaderState(position);
        // Work is redone only when the state changes, except PUSHED_UP, which is recomputed on
        // every call because the offsets follow the scroll.
        if((state == PinnedHeaderListAdapter.PINNED_HEADER_PUSHED_UP) || (lastState != state)) {
            lastState = state;
            // The header shows the row before the given position, clamped at 0: position 5
            // configures it for 4, and position 0 for 0.
            int pos = position - 1;
            if(pos < 0) pos = 0;
            int h1 = 0;
            switch (state) {

                case PinnedHeaderListAdapter.PINNED_HEADER_GONE: {
                    mHeaderVisible1 = false;
                    mHeaderVisible2 = false;
                    Log.d("RecordListViewPinnedHeader ", "PINNED_HEADER_GONE");
                    invalidate();
                    // Returns before the shared header-2 step below, so GONE hides both headers
                    // without touching their layout.
                    return;
                }

                case PinnedHeaderListAdapter.PINNED_HEADER_OVER: {
                    mAdapter.configurePinnedHeader(mHeader1, pos, PinnedHeaderListAdapter.PINNED_HEADER_VISIBLE);
                    h1 = mHeaderHeight1;
                    mHeader1.layout(0, 0, mHeaderWidth, h1);
                    mHeaderVisible1 = true;
                    mHeaderVisible2 = false;

                    Log.d("RecordListViewPinnedHeader ", "PINNED_HEADER_OVER");
                    break;
                }

                case PinnedHeaderListAdapter.PINNED_HEADER_VISIBLE: {
                    mAdapter.configurePinnedHeader(mHeader1, pos, PinnedHeaderListAdapter.PINNED_HEADER_VISIBLE);
                    h1 = mHeaderHeight1;
                    mHeader1.layout(0, 0, mHeaderWidth, h1);
                    mHeaderVisible1 = true;
                    mHeaderVisible2 = false;

                    Log.d("RecordListViewPinnedHeader ", "PINNED_HEADER_VISIBLE");
                    break;
                }

                case PinnedHeaderListAdapter.PINNED_HEADER_PUSHED_UP: {

                    if (pos == 0) {
                        mAdapter.configurePinnedHeader(mHeader1, pos, PinnedHeaderListAdapter.PINNED_HEADER_VISIBLE);
                        h1 = mHeaderHeight1;
                        mHeader1.layout(0, 0, mHeaderWidth, h1);
                        mHeaderVisible1 = true;
                        mHeaderVisible2 = false;
                    } else {
                        // The top of the first visible row, negative once it is partly scrolled
                        // off, gives how far header 1 has been pushed up.
                        View firstView = listView.getChildAt(0);
                        int y = (int) firstView.getY();

                        boolean headerout = false;
                        // Header 1 is dropped once the row has moved up further than its height:
                        // with height 40, y = -50 hides it and y = -15 keeps it.
                        if (Math.abs(y) > mHeaderHeight1) {
                            headerout = true;
                        }

                        mAdapter.configurePinnedHeader(mHeader1, pos, PinnedHeaderListAdapter.PINNED_HEADER_VISIBLE);

                        if (!headerout) {
                            // Header 1 is moved up by the row's offset: with height 40 and y = -15
                            // it spans -15 to 25, leaving 25 visible pixels in h1.
                            mHeader1.layout(0, y, mHeaderWidth, mHeaderHeight1 + y);
                            h1 = mHeaderHeight1 + y;
                            mHeaderVisible1 = true;
                        } else {
                            mHeaderVisible1 = false;
                            h1 = 0;
                        }

                        // Header 2 takes its date text from the row now at the top.
                        setHeader2UI(firstView);
                    }

                    Log.d("RecordListViewPinnedHeader ", "PINNED_HEADER_PUSHED_UP");
                    break;
                }
            }

            // Header 2 is shown only when header 1 is not fully visible: with both heights 40 and
            // h1 = 25, header 2 gets height 15 and is moved to y = 25; with h1 = 0 it fills 0 to
            // 40.
            if (h1 != mHeaderHeight1) {
                mHeader2.layout(0, 0, mHeaderWidth, mHeaderHeight2 - h1);

                mHeader2.setY(h1);

                mHeaderVisible2 = true;
            } else {
                mHeaderVisible2 = false;

            }
            invalidate();
        }
    }

    public void setHeader2UI(View aView){
        TextView mHeaderTextRq = (TextView)mHeader2.findViewById(R.id.bill_detail_unit_txt_riqi);
        TextView curHeaderTxtRq = (TextView)aView.findViewById(R.id.bill_detail_unit_txt_riqi);

        // When the row has no date view, header 2 keeps the text it already has.
        if(curHeaderTxtRq != null)
            mHeaderTextRq.setText(curHeaderTxtRq.getText().toString());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The list is drawn first so the headers paint over its rows.
        super.dispatchDraw(canvas);
        if(mHeaderVisible1)
            drawChild(canvas, mHeader1, getDrawingTime());

        if(mHeaderVisible2)
            drawChild(canvas, mHeader2, getDrawingTime());
    }

    /**
     * getPinnedHeaderState maps a list position to one of the four states above, and
     * configurePinnedHeader fills a header for a position; this container always passes
     * PINNED_HEADER_VISIBLE as the third argument.
     */
    public interface PinnedHeaderListAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;
        int PINNED_HEADER_OVER = 3;

        int getPinnedHeaderState(int position);
        void configurePinnedHeader(View header, int position, int alpha);
    }
}
