/*
 * Lists the payment account types stored in the local database and lets the user pick one to add
 * an account of that type. onCreate injects the views, registers on the event bus, builds the
 * adapter and applies the theme colours, then starts the database query whose result reaches the
 * adapter through setDatas. Tapping a row opens AccountAddActivity with the chosen type's uuid. An
 * OnAccountCreatEvent finishes this screen, and an UpdateThemeUIEvent re-applies the colours to
 * the title, the dividers and the visible rows.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.OnAccountCreatEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.account_type_select_activity)
public class AccountTypeSelectActivity extends BaseActivity
{
    @ViewInject(R.id.account_type_pager_listview)
    public ListView listView;
    @ViewInject(R.id.titlelayout_qn_back)
    public View pager_back;
    @ViewInject(R.id.titlelayout_qn)
    private TitleLayoutQN titleLayoutQN;
    @ViewInject(R.id.titlelayout_qn_text)
    public TextView title_text;
    public AccountTypeListAdApter typeListAdApter;
    public ThemeUtil.ViewThemeUnit themeUnit;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must come first because listView, pager_back and title_text stay null until it
        // runs, and initView and UpdateThemeUI read them.
        ViewUtils.inject(this);
        EventCenter.register(this);
        initView();
        // Called directly with a null event to apply the first colours; the event is never read.
        // It also creates themeUnit, which ViewHolder dereferences, so it must run before
        // initDatas can deliver rows.
        UpdateThemeUI(null);
        initDatas();
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering before super stops theme or close events from reaching an activity that is
        // being torn down.
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    @Override
    public String curPagerTag()
    {
        return "返回";
    }
    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event)
    {
        // The unit is built once and reused by every later theme event and by each ViewHolder.
        if(themeUnit==null)
        {
            themeUnit=new ThemeUtil("AccountTypeSelectActivity").getUnit();
        }
        if(listView!=null)
        {
            listView.setDivider(new ColorDrawable(themeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_leixin_title_xian")));
            // setDivider adopts the drawable's intrinsic height, which a ColorDrawable does not
            // have, so the one-pixel height is set after it.
            listView.setDividerHeight(1);
        }
        if(title_text!=null)
            title_text.setTextColor(themeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_leixin_title"));
        // Rebinding the visible rows makes each setData re-read the row colours from themeUnit.
        if(typeListAdApter!=null)
            typeListAdApter.notifyDataSetChanged();
    }
    /**
     * 从添加支付帐号关闭当前页面
     * @param event
     */
    @Subscribe
    public void close(OnAccountCreatEvent event)
    {
        finish();
    }

    public void initView()
    {
        typeListAdApter=new AccountTypeListAdApter();
        if(listView!=null)
        {
            // The empty header and footer give dividers above the first row and below the last.
            // Rows are clicked through their own listeners, so the extra positions do not shift
            // the index used in getView.
            listView.addFooterView(new View(this));
            listView.addHeaderView(new View(this));
            listView.setAdapter(typeListAdApter);
            pager_back.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    onBackPressed();
                }
            });

        }
    }

    public void initDatas()
    {
        // Results arrive in onSuccess and replace the adapter's list. On failure nothing changes,
        // and getCount stays 0 if no data has been set.
        DataCenter.findAll_db(AccountType.class, new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List list) {
                if(typeListAdApter!=null)
                {
                    typeListAdApter.setDatas(list);
                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });


    }


    /**
     * listview适配器
     */
    class AccountTypeListAdApter extends BaseAdapter
    {
        /**
         * Stays null until the first setDatas, which getCount reports as 0 rows.
         */
        List<AccountType> typeList;
        /**
         * The entries are copied into the adapter's own list, so a null argument clears the rows,
         * e.g. null gives an empty list and a count of 0.
         */
        public void setDatas(List<AccountType> list)
        {
            if(typeList == null)
            {
                typeList=new ArrayList<AccountType>();
            }
            if (list==null)
                list=new ArrayList<>();
            typeList.clear();
            typeList.addAll(list);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return typeList==null?0:typeList.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh row gets its ViewHolder stored in the tag; a recycled row reuses the holder
            // from that tag instead of looking up its views again.
            if(view==null)
            {
                view=getLayoutInflater().inflate(R.layout.account_type_select_item,viewGroup,false);
                holder=new ViewHolder(view);
                view.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)view.getTag();
            }
            holder.setData(typeList.get(i));
            // A new listener is set on every bind so that it captures the row's current index i.
            // The type is read from typeList when the row is clicked.
            view.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {

                    UserOperationTrackUtil.onEvent(AccountTypeSelectActivity.this, "选择账户类型：" + typeList.get(i).getName());
                    Intent intent=new Intent(AccountTypeSelectActivity.this,AccountAddActivity.class);
                    // The selected type's uuid is passed under the key "accounttypeuuid".
                    intent.putExtra("accounttypeuuid",typeList.get(i).getUuid());
                    startActivity(intent);
                }
            });
            return view;
        }
        class ViewHolder
        {
            TextView icon;
            ImageView icon_bg;
            TextView name;
            TextView desc;

            public ViewHolder(View view)
            {
                icon=(TextView)view.findViewById(R.id.account_type_item_icon);
                icon_bg=(ImageView)view.findViewById(R.id.account_type_item_icon_bg);
                name=(TextView)view.findViewById(R.id.account_type_item_name);
                desc=(TextView)view.findViewById(R.id.account_type_item_desc);
                // Text colours are applied when a holder is created and again on every bind, so
                // recycled rows pick up the current theme.
                name.setTextColor(themeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_leixin_list_title"));
                desc.setTextColor(themeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_leixin_list_desc"));
            }
            public void setData(AccountType type)
            {
                name.setTextColor(themeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_leixin_list_title"));
                desc.setTextColor(themeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_leixin_list_desc"));
                if(type!=null)
                {
                    name.setText(type.getName());
                    // The cast requires the icon background set by the item layout to be a
                    // GradientDrawable, whose fill colour is then replaced per type.
                    GradientDrawable background=(GradientDrawable)icon_bg.getBackground();
                    // The uuid, narrowed to int, is the key ResManager uses for both the icon
                    // colour and the icon markup.
                    background.setColor(ResManager.getPayAccountTypeIconColor((int)type.getUuid()));
                    // The returned string is parsed as HTML, so entity-encoded glyphs in it render
                    // as characters.
                    icon.setText(Html.fromHtml(ResManager.getPayAccountTypeIconPath((int)type.getUuid())));

                    // A null or empty description is cleared explicitly so that a recycled row
                    // does not keep the previous type's text. Otherwise it is wrapped in
                    // full-width brackets, e.g. "x" becomes "（x）".
                    if(type.getDesc()==null||type.getDesc().equals(""))
                    {
                        desc.setText("");
                    }
                    else
                    {
                        desc.setText("（"+type.getDesc()+"）");
                    }
                }
            }
        }
    }


}
