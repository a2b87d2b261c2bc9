/*
 * Base for a full-screen dialog that edits a record category through a name field, a preview image
 * and a grid of selectable icons. onCreate runs init, which inflates the layout, finds the views,
 * wires the listeners and calls the abstract hooks, then applies theme colors to those views.
 * Subclasses supply the content, the starting icon, the confirm action and a name check. Closing
 * through the back handler, onEnd or onEditEnd dismisses the dialog, and onEnd and onEditEnd also
 * post an AddPayTypeEvent. Scroll-view heights are tracked so the keyboard is hidden only when the
 * layout looks shrunk by it.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.AddPayTypeEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.ObservableScrollView;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class PayTypeManagerDialog extends Dialog {
    public TextView btnok;
    public TitleLayoutQN titleLayoutQN;
    private RelativeLayout btnClose;
    private LinearLayout btnX;
    public TextView title;
    public EditText txtName;
    /**
     * Category being edited; only the four-argument constructor sets it, otherwise it stays null.
     */
    public RecordType typesCur;
    /**
     * Replaced on every grid tap with the tapped cell's tag, which is an icon imgId.
     */
    public Integer idResIcon;
    public ImageView imgCur;
    public Boolean mIsIncome;
    private Context ctx;
    private GestureDetector detector;

    public PayTypeManagerDialog(Context context, int theme, boolean isIncome) {
        super(context, theme);
        mIsIncome = isIncome;
        this.ctx = context;
    }

    public PayTypeManagerDialog(Context context, int theme, boolean isIncome,
                                RecordType rt) {
        super(context, theme);
        this.ctx = context;
        mIsIncome = isIncome;
        typesCur = rt;
    }

    /**
     * Latest measured scroll-view height, compared with svMaxH to judge whether the soft keyboard
     * has shrunk the window.
     */
    private int svH;
    /**
     * Largest scroll-view height seen so far, starting at 0; with ADJUST_RESIZE the keyboard
     * shrinks the view, so svH < svMaxH is read as keyboard open.
     */
    private int svMaxH;
    private int lastScolly;
    private ObservableScrollView scrollView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewThemeUnit = new ThemeUtil("PayTypeManagerDialog").getUnit();
        // UpdateThemeUI must follow init because it dereferences titleLayoutQN, which init
        // assigns.
        this.init();
        UpdateThemeUI();

    }

    ThemeUtil.ViewThemeUnit viewThemeUnit;
    protected void init() {
        setContentView(R.layout.paytype_add);
        // Resize instead of pan when the keyboard appears; this makes the scroll-view height drop
        // and drives the svH/svMaxH check.
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The dialog fills the screen in both directions.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("编辑分类");
        title = (TextView) titleLayoutQN
                .findViewById(R.id.titlelayout_qn_text);
        btnX = (LinearLayout) titleLayoutQN
                .findViewById(R.id.titlelayout_qn_back);
        btnok = (TextView) findViewById(R.id.titlelayout_qn_confirm);
        btnClose = (RelativeLayout) findViewById(R.id.jiyibi_paytype_add_btn_close);
        GridView mGv = (GridView) findViewById(R.id.jiyibi_gv_paytypeadd);
        imgCur = (ImageView) findViewById(R.id.jiyibi_icon_select_paytypeadd);
        txtName = (EditText) findViewById(R.id.jiyibi_paytypeadd_txt_tianjialeibie);
        // Focus is requested 600 ms later, once the dialog is laid out; the null check covers a
        // close handler having cleared txtName in the meantime.
        txtName.postDelayed(new Runnable() {
            public void run() {
                if (txtName != null) {
                    txtName.requestFocus();
                }
            }
        }, 600);

        scrollView = (ObservableScrollView) findViewById(R.id.scrollView4);

        initUIContent();
        // The keyboard is opened 500 ms after the dialog is shown.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Helper.showKeyboardImmediate(txtName, getContext());
                    }
                }, 500);
            }
        });


        Log.d("debug", "showKeyBoard");

        // Runs on every layout pass; e.g. heights 1200 then 700 when the keyboard opens leave
        // svMaxH at 1200 and svH at 700, so the close handlers treat the keyboard as open.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
           public void onGlobalLayout() {
               // 缓存最大高度
               svH = scrollView.getHeight();
               if (svH > svMaxH) {
                   svMaxH = svH;
               }
               Log.d("debug", "Listener " + scrollView.getHeight());
           }
       });
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Any reported position past 100 hides the keyboard and logs a tracking event,
                // again on each further scroll callback past that point.
                if (y > 100) {
                    //收起键盘
                    Helper.HideKeyboard(scrollView);
                    UserOperationTrackUtil.onEvent(getContext(),"jiyibi_tianjialeibie_swap_up");
                }
            }
        });

        IconPayTypeNoNameAdapter imgAd = new IconPayTypeNoNameAdapter(ctx);

        // Icons come from ResManager.iconPayTypeResId_down, sorted ascending by orderIndex; the
        // subtraction gives e.g. 3 - 7 = -4, so order 3 comes before order 7.
        infoIds = new ArrayList<Map.Entry<Integer,ResManager.iconPayTypeRes>>(ResManager.iconPayTypeResId_down.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<Integer,ResManager.iconPayTypeRes>>() {
            //排序定义方法
            public int compare(Map.Entry<Integer,ResManager.iconPayTypeRes> o1, Map.Entry<Integer,ResManager.iconPayTypeRes> o2) {
                return o1.getValue().orderIndex-o2.getValue().orderIndex;
            }
        });

        // addData drops entries whose drawableId is already present, so each drawable appears
        // once, in sorted order.
        for (int i = 0; i < infoIds.size(); i++) {
                imgAd.addData(infoIds.get(i).getValue());
        }

        // Called after infoIds is filled and sorted, so the subclass can look icons up in it.
        setIdResIcon();
        mGv.setAdapter(imgAd);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // The tag holds the imgId the adapter set, not the grid position, so it stays
                // right for recycled cells.
                idResIcon = (Integer) view.getTag();
                imgCur.setImageBitmap(ResManager.getIconPaytypeBitmap(idResIcon));

            }
        });
        // The title back button and the close button share one handler.
        btnX.setOnClickListener(lsnerBackClick);
        btnClose.setOnClickListener(lsnerBackClick);
        okSetOnClickListerner();
        // An empty handler makes the toolbar background clickable, so taps on it are consumed
        // instead of passing to views behind.
        findViewById(R.id.addtype_tools_bg1).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {

            }
        });

    }
    /**
     * Colors come from ThemeUtil keys; the two round button backgrounds are cast to
     * GradientDrawable, so those views need a shape drawable background in the layout.
     */
    public void UpdateThemeUI()
    {
        ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_title"));
        ((TextView) findViewById(R.id.jiyibi_paytypeadd_txt_tianjialeibie)).setHintTextColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_typename_hint"));
        ((TextView) findViewById(R.id.jiyibi_paytypeadd_txt_tianjialeibie)).setTextColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_typename"));
        findViewById(R.id.scrollView4).setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_scrollview_cover"));
        findViewById(R.id.imageView4).setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_line"));
        findViewById(R.id.imageView5).setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_line"));
        findViewById(R.id.addtype_tools_bg1).setBackgroundColor(ThemeUtil.findIntColorByKey("addtype_tools_bg1"));
        findViewById(R.id.addtype_tools_bg2).setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_tools_bg2"));
        ((TextView) findViewById(R.id.jiyibi_paytype_add_btn_close_bg)).setTextColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_tools_btn_bg_biankuang"));
        ((TextView) findViewById(R.id.jiyibi_paytype_add_btn_right_bg)).setTextColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_tools_btn_bg_biankuang")  );
        ((TextView) findViewById(R.id.jiyibi_paytype_add_btn_close_symbol)).setTextColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_tools_btn_symbol")  );
        ((TextView) findViewById(R.id.jiyibi_paytype_add_btn_right_symbol)).setTextColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_tools_btn_symbol")  );
        GradientDrawable gradientDrawable2 = (GradientDrawable) findViewById(R.id.jiyibi_paytype_add_btn_close_bg).getBackground();
        gradientDrawable2.setColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_tools_btn_bg"));
        GradientDrawable gradientDrawable1 = (GradientDrawable) findViewById(R.id.jiyibi_paytype_add_btn_right_bg).getBackground();
        gradientDrawable1.setColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_tools_btn_bg"));


        findViewById(R.id.addtype_tools_line).setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("addtype_line"));
    }
    /**
     * Shared close action, run in CanDO of an IntentController built with ctx. It hides the
     * keyboard only when svH < svMaxH, clears and drops txtName, dismisses, then asks the
     * record-type fragment of JiyibiActivity.JYB to rebuild; any exception from that chain is
     * printed and ignored.
     */
    OnAClickListenerQN lsnerBackClick = new OnAClickListenerQN() {

        @Override
        public void onClickQN(View v) {
            new IntentController(ctx) {
                @Override
                public void CanDO() {
                    Log.d("debug", "back");
                    if (svH < svMaxH) {
                        Helper.HideKeyboard(txtName);
                        Log.d("debug", "closeKeyBoard");
                    }

                    txtName.setText(null);
                    txtName = null;
                    dismiss();
                    try {
                        JiyibiActivity.JYB.getController()
                                .getRecordTypeFragment()
                                .InitView(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    };

    /**
     * Subclass wires the confirm button; init calls it last among the hooks, after the close
     * handlers are set.
     */
    public abstract void okSetOnClickListerner();

    /**
     * Called from init after the views are found, before the icon grid is filled.
     */
    public abstract void initUIContent();

    /**
     * Icon entries sorted by orderIndex in init; null until init runs.
     */
    public List<Map.Entry<Integer,ResManager.iconPayTypeRes>> infoIds;

    public abstract void setIdResIcon();

    public abstract boolean hasSameName(String newName);

    /**
     * Hides the keyboard at once, then 100 ms later posts AddPayTypeEvent and dismisses, so
     * listeners hear of the change just after the keyboard closes.
     */
    public void onEditEnd() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EventCenter.post(new AddPayTypeEvent());
                PayTypeManagerDialog.this.dismiss();
            }
        }, 100);
        Helper.HideKeyboard(txtName);
    }
    /**
     * Grid adapter over distinct icons; each cell is an ImageView tagged with its icon's imgId.
     */
    class IconPayTypeNoNameAdapter extends BaseAdapter {
        private Context mContext;
        public ArrayList<ResManager.iconPayTypeRes> mData;

        public IconPayTypeNoNameAdapter(Context c) {
            mContext = c;
            mData = new ArrayList<ResManager.iconPayTypeRes>();
        }

        /**
         * Linear scan on each add, so filling n icons takes up to n(n-1)/2 comparisons.
         */
        public void addData(ResManager.iconPayTypeRes iconRes) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).drawableId == iconRes.drawableId) {
                    return;
                }
            }
            mData.add(iconRes);
        }

        public ImageView createUnit(ResManager.iconPayTypeRes iconRes) {
            ImageView img;
            // Each cell is 72x73 dp with 18 dp side and 20 dp top padding, leaving 36x53 dp for
            // the icon.
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                    Helper.dip2px(72), Helper.dip2px(73));

            img = new ImageView(mContext);
            img.setImageResource(iconRes.drawableId);
            img.setPadding(Helper.dip2px(18), Helper.dip2px(20),
                    Helper.dip2px(18), 0);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setTag(iconRes.imgId);
            img.setLayoutParams(params);
            return img;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both just the position; clicks read the view tag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View cv, ViewGroup vg) {
            View v;
            if (cv == null) {
                v = createUnit(mData.get(pos));
            } else {
                v = cv;
                // A recycled view gets the new icon and tag here; item clicks read the tag.
                ((ImageView) v).setImageResource(mData.get(pos).drawableId);
                v.setTag(mData.get(pos).imgId);
            }

            return v;
        }

    }
    /**
     * When the keyboard looks open, a second hide is scheduled 500 ms later besides the immediate
     * one; exceptions while clearing txtName are logged, then the event is posted and the dialog
     * dismissed and cancelled.
     */
    public void onEnd() {
        if (svH < svMaxH) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Helper.HideKeyboard(txtName);
                }
            }, 500);
            Log.d("debug", "closeKeyBoard");
        }
        try {
            Helper.HideKeyboard(txtName);
            txtName.setText("");
            txtName = null;

        } catch (Exception e) {
            Logger.e(e);
        }
        EventCenter.post(new AddPayTypeEvent());
        dismiss();
        cancel();

    }
}
