/*
 * Popup window that lists RecordTag members through JiyibiChoiceMembersAdapter under a titled
 * header whose back button dismisses it. The constructor stores the root view, the context, the
 * current default and the list, sets a slide animation, and runs init, which finds the views,
 * attaches the adapter and wires the back button. On dismiss it reads the saved default-member
 * setting again, resolves it to a non-deleted RecordTag, and posts SetDefaultMemberCloseEvent with
 * that tag, which JiyibiSelectMembersDialog.getDefaultMember receives.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.SetDefaultMemberCloseEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;

/**
 * Description：成员管理弹框
 *
 */
public class JiyibiSetDefaultMemberPopupWindow extends PopupWindow {

    private RecordTag default_tag;
    private View rootView;
    private Context context;
    private ArrayList<RecordTag> recordTagList;
    private ListView listView;
    private JiyibiChoiceMembersAdapter adapter;
    private TitleLayoutQN titleLayoutQN;
    private PagerTitleLayout back;

    public JiyibiSetDefaultMemberPopupWindow(View rootView, int width, int height,Context context,RecordTag default_tag,ArrayList<RecordTag> recordTagList) {
        super(rootView,width,height);
        this.rootView = rootView;
        this.context=context;
        this.default_tag=default_tag;
        this.recordTagList=recordTagList;
        setAnimationStyle(R.style.dialogWindowAnimLeftAndRight);
        // init runs last because initData passes the fields assigned above to the adapter.
        init();
    }

    protected void init() {
        findUI();
        initData();
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                dismiss();
            }
        });
    }


    private void initData() {
        adapter=new JiyibiChoiceMembersAdapter(context,recordTagList,default_tag);
        listView.setAdapter(adapter);
    }

    private void findUI() {
        listView= (ListView) rootView.findViewById(R.id.jiyibi_set_dafaultmember_list);
        titleLayoutQN= (TitleLayoutQN) rootView.findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("成员管理");
        back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
    }

    @Override
    public void dismiss() {
        // 读取当前的默认成员并通知关闭
        AppConfig appConfig= DataCenter.findDefaultMembers();
        // The default becomes null when no setting is stored or its tag is deleted; the event then
        // carries null.
        if (appConfig!=null) {
            default_tag = (RecordTag) DataCenter.findFirst_db(
                    Selector.from(RecordTag.class)
                            .where("uuid", "=", appConfig.getConf_val()).and("is_deleted","=",0));
        }
        else{
            default_tag=null;
        }

        // The event is posted before super.dismiss, so subscribers learn the current default while
        // the popup is still closing.
        EventCenter.post(new SetDefaultMemberCloseEvent(default_tag));
        super.dismiss();
    }
}
