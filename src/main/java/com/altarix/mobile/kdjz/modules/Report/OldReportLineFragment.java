/*
 * Hosts the report screen with two tabs, a single-book report and an all-books report. Each tab is
 * driven by its own controller, whose page is inflated lazily into one frame. btnState records the
 * selected tab. The header buttons set it, recolor the tabs and call updateUI, which initializes
 * or refreshes the selected controller, hides the other one, refreshes the user avatar and scrolls
 * both pages to the top. The fragment listens on the event bus for login, logout, data rebuild and
 * report update events. Leaving the fragment destroys the all-books controller, so it is rebuilt
 * on next use.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateReportEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.Report.BooksAll.ReportBooksAllController;
import com.altarix.mobile.kdjz.modules.Report.BooksSingle.ReportBookSingleController;

import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

public class OldReportLineFragment extends BaseLoadingFragment {

    private TextView btn1;
    private TextView btn2;
    /**
     * 1 selects the single-book tab; any other value selects the all-books tab.
     */
    private int btnState = 1;
    private FrameLayout pagesContainer;
    ReportBooksAllController viewManyBooks;
    ReportBookSingleController viewSingleBook;
    private boolean isUpdated = false;

    @Override
    public void init() {
        // Registered before the rest of init. The matching unRegister is in onDestroy.
        EventCenter.register(this);
        super.init();

        View viewRoot = getLayoutInflater(null).inflate(R.layout.report_layout, null, false);
        //有报表和明细标题
        mContainer.addView(viewRoot);
        btn1 = (TextView) mContainer.findViewById(R.id.report_header_btn_1);
        btn1.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                btnState = 1;
                updateIncomeState();
                updateUI();
            }
        });
        btn2 = (TextView) mContainer.findViewById(R.id.report_header_btn_2);
        btn2.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                btnState = 2;
                updateIncomeState();
                updateUI();
            }
        });

        mContainer.findViewById(R.id.report_btn_usercenter).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                new UserCenterIntent((HomeActivity) getActivityBase()).start();
            }
        });
        // Both controllers are created here, but their pages are inflated only the first time
        // updateUI shows them.
        viewSingleBook = new ReportBookSingleController(getActivityBase());
        viewSingleBook.curBook = DataCenter.getCurListbook();
        viewManyBooks = new ReportBooksAllController(getActivityBase());
        pagesContainer = (FrameLayout) mContainer.findViewById(R.id.report_all_contaner);
        // Colors the default tab before the first updateUI.
        updateIncomeState();

        updateUI();
    }

    @Override
    public void onFragmentSelect() {
        // The first selection runs the full init; later selections only refresh.
        if (isInit) {
            updateUI();
        } else {
            init();
        }

    }

    @Override
    public void onFragmentSelectCancel() {

        isUpdated = false;
        // Only the all-books controller is torn down. Its isInit goes false, so the next updateUI
        // on tab 2 inflates and adds a fresh page.
        if (isInit) {
            //执行销毁
            viewManyBooks.onDestory();
        }
    }

    public void updateIncomeState() {
        if (btnState == 1) {
            // The selected tab is drawn in blue and the other in grey.
            btn1.setTextColor(0xff2FB2E8);
            btn2.setTextColor(0xffaaaaaa);
        } else {
            btn1.setTextColor(0xffaaaaaa);
            btn2.setTextColor(0xff2FB2E8);
        }
    }

    @Subscribe
    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent evt) {
        if (isInit) {
            setLoginUI();
        }

    }

    @Subscribe
    public void onLoginOrRegisterEvent(LogoutClosEvent event) {
        if (isInit) {
            setLoginUI();
        }

    }

    @Subscribe
    public void onDataRebuild(DataRebuildEvent evt) {
        if (viewSingleBook != null) {
            // The current book is read again before the refresh, so the single-book page shows the
            // book chosen after the rebuild.
            viewSingleBook.curBook = DataCenter.getCurListbook();
        }
        updateUI();
    }

    @Subscribe
    public void OnUpdateEvent(UpdateReportEvent event) {
        updateUI();
    }

    public void updateUI() {
        if (btnState == 1) {
            //1.单本详细
            if (!viewSingleBook.isInit) {//还没有初始化
                View view = getLayoutInflater(null).inflate(R.layout.report_single_book, null, false);
                viewSingleBook.init(view);
                pagesContainer.addView(view);
            } else {
                viewSingleBook.updateUI();
            }

            //设置显示隐藏
            viewSingleBook.setVisibility(View.VISIBLE);
            // Both pages stay in the frame; only their visibility switches.
            viewManyBooks.setVisibility(View.GONE);
        } else {

            //2.多本汇总
            if (!viewManyBooks.isInit) {
                View view = getLayoutInflater(null).inflate(R.layout.report_many_books, null, false);
                viewManyBooks.init(view);
                pagesContainer.addView(view);
            } else {
                viewManyBooks.updateUI();
            }

            //设置显示隐藏
            viewSingleBook.setVisibility(View.GONE);
            viewManyBooks.setVisibility(View.VISIBLE);

        }
        //用户按钮
        setLoginUI();
        //到顶部
        ClickToTop();
    }

    public void setLoginUI() {

        CircleImageView imgBtnMenu = (CircleImageView) mContainer.findViewById(R.id.report_btn_usercenter_icon);
        User oneUser = DataCenter.getUser();
        // The avatar loads only for a logged-in user whose head image value is neither blank nor
        // the text null. Otherwise the border is removed and the default menu icon is shown.
        if (oneUser != null && oneUser.isUserLogin() && !oneUser.getImgHead().equals("") && !oneUser.getImgHead().equals("null")) {
            //用户头像
            String headUrl = oneUser.getImgHead();
            // Loads the head image at 24dp by 24dp and gives it a 1dp dark border.
            BitmapHelperQN.display_head_photo(imgBtnMenu, headUrl, getActivityBase(), Helper.dip2px(24), Helper
                    .dip2px(24), null);

            imgBtnMenu.setBorderColor(0xff655F5F);
            imgBtnMenu.setBorderWidth(Helper.dip2px(1));

        } else {
            imgBtnMenu.setBorderWidth(0);
            imgBtnMenu.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);

        if (viewSingleBook != null) {
            viewSingleBook.onDestroy();
        }

    }

    public void ClickToTop() {

        // Each page is scrolled only while its controller holds a view. The all-books view is null
        // before init and after onDestory.
        if (viewManyBooks != null && viewManyBooks.viewContent != null) {
            ScrollView scrollView = (ScrollView) viewManyBooks.viewContent.findViewById(R.id.scrollView);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }

        if (viewSingleBook != null && viewSingleBook.viewContent != null) {
            ScrollView scrollView = (ScrollView) viewSingleBook.viewContent.findViewById(R.id.scrollView);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }

    }
}
