/*
 * Shows, in the hosting Activity's list view, the undeleted notice messages whose content contains
 * a fixed marker phrase, with theme colours on every view. The constructor looks up the title bar
 * views, creates the adapter and its backing list, colours the static views, then loads and
 * filters the data. setData depends on InitListview having run, because it clears mMessageListUse
 * and notifies mMessageAdapter. It also depends on setUI having run, because wuxiaoxi uses the wu
 * view that setUI looks up. MessageAdapter and getNotice_id both index mMessageListUse, so a row
 * position maps to the same message in each.
 */
package com.altarix.mobile.kdjz.modules.Information.UI;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.MessageContent;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class InformationZhouqizhangUILayer {

    /**
     * Full undeleted message list taken from NoticeData; it is replaced on every setData call.
     */
    public ArrayList<Message> mMessageList;
    /**
     * Filtered subset that the adapter renders. InitListview creates it, and setData clears and
     * refills it.
     */
    public ArrayList<Message> mMessageListUse;
    public Notice mNoticeItem;
    public View wu;
    public View edit;
    public View back;
    public HashSet<Message> messageHashSet ;
    public MessageAdapter mMessageAdapter;
    public ListView listView;
    public TextViewTypeFaceXh detailsTitle;
    private Activity mContext;
    public String toMoney="";
    /**
     * The only to* field written in the shown code; getView overwrites it for each row bound, so
     * it holds the title of the last row rendered, with the marker removed.
     */
    public String toName="";
    public String toBook="";
    public String toTime="";
    public String toZhanghu="";
    public String toChengyuan="";
    public String toOut="";
    public String toIn="";

    private TitleLayoutQN titleLayoutQN;
    /**
     * Theme unit keyed by this class's name; every colour below is looked up from it by a string
     * key.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("InformationZhouqizhangUILayer").getUnit();

    public InformationZhouqizhangUILayer(Activity context) {
        this.mContext = context;
         InitGetView();
         InitListview();
         // Must run before setData, since the wuxiaoxi call at the end of setData reads wu, which
         // is assigned here.
         setUI();
         setData();
        wuxiaoxi();
    }

    /**
     * With no matching message, the empty-state view shows and the edit button is hidden.
     * Otherwise the empty-state view is hidden and the edit button shown.
     */
    private void wuxiaoxi() {
        if(  (mMessageListUse.size()!=0)&&(mMessageListUse!=null)){
            wu.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
        }else{
            wu.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the views, a new adapter and a new list, then reloads.
     */
    public void update(){
        InitGetView();
        InitListview();
        setUI();
        setData();
    }

    public void setUI(){
        wu = mContext.findViewById(R.id.notice_wuxiaoxi);
        TextView wu_tv = (TextView) mContext.findViewById(R.id.notice_wuxiaoxi_text);
        wu_tv.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_title_text"));

        // These lookups go through titleLayoutQN, so InitGetView must already have assigned it.
        TextView tvTitleText = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        tvTitleText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_title_text"));
        TextView tvTitleBianji = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        tvTitleBianji.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_title_bianji"));
        View xian = mContext.findViewById(R.id.notice_details_xian);
        xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_title_xian"));
    }

    private void InitGetView(){
        titleLayoutQN = (TitleLayoutQN) mContext.findViewById(R.id.titlelayout_qn);
        detailsTitle = (TextViewTypeFaceXh) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        // The title bar's confirm view serves as the edit button that wuxiaoxi hides when there
        // are no rows.
        edit = titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
    }

    public void setData(){
        // A failure to set the context is only printed, and the list is still fetched below.
        try {
            NoticeData.setContext(GlobalContext.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast needs the returned list to be an ArrayList; any other List type throws
        // ClassCastException.
        mMessageList = (ArrayList<Message>) NoticeData.getInstance().getMessageListUndeleted();
        mMessageListUse.clear();
        detailsTitle.setText("周期账");
        // Keeps matching messages in their original order; for example, 5 messages of which 2
        // contain the marker give 2 rows.
        for(int i=0;i<mMessageList.size();i++) {
            if (mMessageList.get(i).getContent().contains("已自动入账")) {
                mMessageListUse.add(mMessageList.get(i));
            }
        }
        Log.i("DeletesetData","   listnum:"+mMessageListUse.size());
        // Makes the ListView drop its current rows and rebuild them from the refilled list.
        mMessageAdapter.notifyDataSetInvalidated();
        wuxiaoxi();
    }

    private void InitListview(){

        listView = (ListView) mContext.findViewById(R.id.notice_details_listview);
        mMessageAdapter = new MessageAdapter();
        mMessageListUse = new ArrayList<>();
        listView.setAdapter(mMessageAdapter);

    }
    /**
     * Builds a blank view of width 0 and height 20 dp, with AbsListView layout params so it can
     * sit in a list as a spacer.
     */
    private View PandingView() {
        View view = new View(mContext);
        view.setLayoutParams(new AbsListView.LayoutParams(0, Helper.dip2px(20)));
        return view;
    }


    /**
     * Position indexes the same list the adapter renders; a position outside it throws
     * IndexOutOfBoundsException.
     */
    public long getNotice_id(int position) {

        return mMessageListUse.get(position).getNotice_id();
    }

    /**
     * Renders mMessageListUse. getItem returns null and getItemId returns 0, so row identity comes
     * from getNotice_id rather than from the adapter.
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessageListUse == null ? 0 : mMessageListUse.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Message message = mMessageListUse.get(position);
            // The message JSON is parsed again each time a row is bound.
            MessageContent content = NoticeData.getContentFromJson(message);//从json解析

            ViewHolder holder;
            // Inflates a row only when none is recycled, caching its children in the tag so that
            // reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the layout params of the row's root are not
                // applied from the XML.
                convertView = mContext.getLayoutInflater().inflate(R.layout.notice_details_message,null);
                holder.name = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_details_name);
                holder.time = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_details_time);
                holder.contect = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_details_contect);
                holder.timetitle = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_details_timetitle);
                holder.itemView = convertView.findViewById(R.id.notice_details_neirong);
                holder.itemxian = convertView.findViewById(R.id.notice_details_listview_xian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(content.title);

            // If removing the marker leaves nothing (the title was only the marker), a fixed
            // prefix is shown before the title. A null title throws here, the exception is
            // swallowed, and the plain title set above stays.
            try {
                toName = content.title.replaceAll("已自动入账", "");
                if(toName.equals("")){
                    toName = "转账";
                    holder.name.setText("转账" + content.title);
                }
            } catch (Exception e) {
            }

            holder.name.setTextColor( viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_text") );

            holder.time.setText(content.sub_title);// 显示sub_title
            holder.time.setTextColor( viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_text") );

/*【补零】074.56  1.2  -1.2  xx 0.56  xx -0.02*/
            String[] strings = content.content.split("\n");
            // Only the first line is padded. The text after the first full-width colon gets a
            // trailing "0" when its fraction has one digit, so "X：1.2" becomes "X：1.20" while
            // "X：0.56" is unchanged. For "X：12" the split has no index 1, the exception is caught,
            // and the line stays as it was.
            if(strings[0].indexOf("：")!=-1){
                String[] arr1 = strings[0].split("：");
                String money = strings[0];
                try {
                    if(arr1[1].split("\\.")[1].length()==1){
                        money = (strings[0]+"0");
                    }else{
                        money = (strings[0]);
                    }
                }catch (Exception e){ }
                strings[0] = money;
            }
            // Rejoins the lines with "\n" and no trailing newline. Because split drops trailing
            // empty strings, trailing newlines in the content are lost.
            String last_contect = "";
            for(int i=0;i<strings.length;i++){
                if(i==strings.length-1){
                    last_contect+=strings[i];
                }else{
                    last_contect+=(strings[i]+"\n");
                }
            }
            holder.contect.setText(last_contect);

            holder.contect.setTextColor( viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_neirong") );
            holder.itemxian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_xian"));

            holder.timetitle.setText(NoticeUtil.getDate(message.getCtime()));
            holder.timetitle.setTextColor( viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_timetitle_text"));


            // Both backgrounds must be GradientDrawable or the cast throws; the stroke width is 1
            // pixel.
            View notice_view = convertView.findViewById(R.id.notice_details_neirong);
            GradientDrawable myGradaa = (GradientDrawable) notice_view.getBackground();
            myGradaa.setStroke(1,viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_bian"));
            myGradaa.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_bg"));

            View notice_view2 = convertView.findViewById(R.id.notice_details_timetitle);
            GradientDrawable myGradaa2 = (GradientDrawable) notice_view2.getBackground();
            myGradaa2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_timetitle"));


            return convertView;
        }
        /**
         * Per-row cache of child views, stored in the row's tag.
         */
        class ViewHolder {
            TextViewTypeFaceXh name, time, contect,timetitle;
            View itemView;
            View itemxian;
        }
    }
}
