/*
 * Renders bookkeeping records as rows in a search result list. setDataRefresh copies a new record
 * list and redraws, while getView reuses rows through a ViewHolder and decides each row's icon,
 * label, signed amount, colors, description, date and optional converted amount. Each record's
 * type comes from the _types map set by setTypesData, then from the database by uuid, then from a
 * placeholder. Special type ids (credit, installment or interest, account change, transfer)
 * override the default label, sign and color. Row clicks pass the bound record to the
 * RecordClickListener.
 */
package com.altarix.mobile.kdjz.modules.Search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Null until the first setDataRefresh; getCount and getItem treat null as an empty list.
     */
    private List datas;
    private Activity _activity;
    private RecordClickListener _listener;

    /**
     * Resolved once in the constructor; stays null when the current book has no currency name, and
     * then the converted-amount line is hidden on every row.
     */
    private Currency benweibi;  //本位币，根据账本信息

    /**
     * Keyed by type uuid; getView calls get on it without a null check, so setTypesData must run
     * before the list draws any row.
     */
    public HashMap<Long,RecordType> _types;
    public void setTypesData(HashMap aMap){
        _types=aMap;
    }

    private ThemeUtil.ViewThemeUnit unit;
    public SearchResultAdapter(Activity activity,RecordClickListener lis,ThemeUtil.ViewThemeUnit aunit)
    {
        _activity=activity;
        _listener=lis;
        unit=aunit;

        InitBenweibi();
    }

    /**
     * A null or empty currency name skips the lookup and leaves benweibi null.
     */
    private void InitBenweibi(){
        String benweibiEName= DataCenter.getCurListbook().getUsedCurrency();
        if(benweibiEName!=null && !benweibiEName.equals("")){
            benweibi= DataCenter.findCurrencyByEName(benweibiEName);
        }

    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show until the next refresh; null is treated as an empty list.
     */
    public void setDataRefresh(List alist){
        if(alist==null)
            alist=new ArrayList();
        if(datas==null)
            datas=new ArrayList();

        datas.clear();
        datas.addAll(alist);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null==datas ? 0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null==datas ? null:datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
        // holder.
        if(convertView==null){
            convertView=View.inflate(_activity, R.layout.search_result_item, null);
            holder=new ViewHolder();
            holder.moneyTxt=(TextView)convertView.findViewById(R.id.search_result_money);
            holder.typeName=(TextView)convertView.findViewById(R.id.search_result_typename);
            holder.timeTxt=(TextView)convertView.findViewById(R.id.search_result_time);
            holder.desc=(TextView)convertView.findViewById(R.id.search_result_desc);
            holder.TypeIconTxt  =(TextView)convertView.findViewById(R.id.search_result_icontxt);
            holder.TypeIconImg  =(ImageView)convertView.findViewById(R.id.search_result_iconimg);

            holder.rateMoneyTxt=(TextView) convertView.findViewById(R.id.search_result_ratemoney);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Colors are reapplied on every bind because a recycled row may carry another record's
        // state.
        holder.typeName.setTextColor(unit.findIntAlphaWithColorByKey("search_item_type_name"));
        holder.desc.setTextColor(unit.findIntAlphaWithColorByKey("search_item_desc"));
        holder.timeTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_time"));

        final Record record=(Record)datas.get(position);
        // Lookup order is the cached map, then the database by uuid, then a placeholder type.
        RecordType type=_types.get(record.getTypeId());
        if(type==null)
        {
            type=(RecordType)DataCenter.findFirstByUuid_db(RecordType.class,record.getTypeId());
        }

        if(type==null)
        {
            // The placeholder has isIncoming 0, so such a record shows as an expense with a "-"
            // sign and the label "一般".
            type=new RecordType();
            type.setIsIncoming(0);
            type.setUuid(10001);
            type.setImgSrcId(1);
            type.setTypeDesc("一般");
        }
        // Both strings start unsigned; each matching branch below prepends its own sign and sets a
        // color, and later branches override the color set by earlier ones.
        String money=Helper.formatNumber(record.getMoney());
        String ratemoney=Helper.formatNumber(record.getRateMoney());
        String content="";
        // Only the values 1 and 0 add a sign here; any other value leaves the amount unsigned at
        // this step.
        if(type.getIsIncoming()==1)
        {
            money="+"+money;
            ratemoney="+"+ratemoney;
            holder.moneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_money_income"));
        }

        if(type.getIsIncoming()==0)
        {
            money="-"+money;
            ratemoney="-"+ratemoney;
            holder.moneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_money_expend"));
        }

        // Credit records take icon and label from the credit helpers; a positive amount adds "+"
        // and the income color, zero or negative keeps the expense color and adds no sign.
        if(DataMocker.isCreditType(record.getTypeId()))
        {
            holder.TypeIconImg.setImageResource(
                    ResManager.getCreditIcon(record).drawableId
            );
            holder.typeName.setText(Credit.getCreditRecordType(record));

            if(record.getMoney()>0) {
                money = "+" + money;
                ratemoney = "+" + ratemoney;
                holder.moneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_money_income"));
            }else{
                holder.moneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_money_expend"));
            }

        }else if(DataMocker.isInstallmentCredit(record.getTypeId())||DataMocker.isInterest(record.getTypeId())){
            //信用账户的一种类型
            Credit credit=(Credit) DataCenter.findFirstByUuid_db(Credit.class,record.getCreditID());
            // Installment and interest records show the type description, plus "-" and the credit
            // account's name when that credit row is found.
            holder.TypeIconImg.setImageResource(ResManager.getPayTypeIconResId(type.getImgSrcId()).drawableId);
            if(credit!=null) {
                holder.typeName.setText(type.getTypeDesc() + "-" + credit.getName());
            }else {
                holder.typeName.setText(type.getTypeDesc());
            }

            // Only installment records pick sign and color from rateMoney; interest records keep
            // what the isIncoming check set.
            if(DataMocker.isInstallmentCredit(record.getTypeId())) {
                if (record.getRateMoney() > 0) {
                    money = "+" + money;
                    ratemoney = "+" + ratemoney;
                    holder.moneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_money_income"));
                } else {
                    holder.moneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_money_expend"));
                }
            }
        }else
        {
            holder.TypeIconImg.setImageResource(ResManager.getPayTypeIconResId(type.getImgSrcId()).drawableId);
            holder.typeName.setText(type.getTypeDesc());
        }

        //平账
        if(record.getTypeId()==DataMocker.recordType_accountChange)
        {
            //收入
            if(record.getMoney()>=0) {
                // Zero counts as income here, unlike the credit branch where only amounts above
                // zero get "+".
                money = "+" + money;
                ratemoney = "+" + ratemoney;
                holder.moneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_money_income"));
            }else{
                holder.moneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_money_expend"));
            }
        }

        // The other side of a transfer is the record with the same type and action_id but a
        // different uuid; its account gives the name shown.
        if(record.getTypeId()==DataMocker.recordType_accountTransfer)
        {
            Account transferAccount = null;
            Record transferRecord= (Record) DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("typeId", "=", DataMocker.recordType_accountTransfer)
                            .and("action_id", "=", record.getActionId())
                            .and("uuid", "!=", record.getUuid())
            );

            if(null != transferRecord)
                transferAccount = (Account)DataCenter.findFirstByUuid_db(Account.class,transferRecord.getAccountId());

            // Positive amounts read as incoming, e.g. "[name转入]" plus the note. When no paired
            // record or account is found, getName throws and the catch sets the text to "转账".
            if(record.getMoney()>0)
            {
                try {
                    content += "[" + transferAccount.getName() + "转入]" + record.getContent();
                }catch(Exception e){
                    content="转账";
                }
            }else{
                try {
                    content += "[转出到" + transferAccount.getName() + "]" + record.getContent();
                }catch(Exception e){
                    content="转账";
                }
            }
        }else if(record.getTypeId()==DataMocker.recordType_accountChange){
            // Account-change rows show fixed text chosen by sign, with zero as income, and ignore
            // the record's own note.
            if(record.getMoney()>=0)
                content+="平账收入";
            else
                content+="平账支出";
        }else{
            content = record.getContent();
        }

        holder.moneyTxt.setText(money);

        // Shown only when the base currency is known, the record's rate currency is non-empty,
        // differs from the base and can be found; e.g. symbol "$" with ratemoney "-12" gives
        // "($-12)".
        if(benweibi!=null && record.getRateName()!=null && !record.getRateName().equals("") && !benweibi.getEnglishName().equals(record.getRateName())) {
            Currency c = DataCenter.findCurrencyByEName(record.getRateName());
            if (c != null) {
                holder.rateMoneyTxt.setVisibility(View.VISIBLE);
                holder.rateMoneyTxt.setTextColor(unit.findIntAlphaWithColorByKey("search_item_ratemoney"));
                holder.rateMoneyTxt.setText("(" + c.getSymbol() + ratemoney + ")");
            }else{
                holder.rateMoneyTxt.setVisibility(View.GONE);
            }
        }else{
            holder.rateMoneyTxt.setVisibility(View.GONE);
        }

        holder.desc.setText(content);
        // rtime is passed to Date as epoch milliseconds and shown in "y-M-d" form.
        holder.timeTxt.setText(NoticeUtil.getTime(new Date(record.getRtime()),"y-M-d"));

        // A new listener per bind captures this position's record, so a recycled row reports the
        // record it now shows; a null listener makes the click do nothing.
        convertView.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                if(_listener!=null)
                    _listener.onRecordClick(record);
            }
        });
        return convertView;
    }

    class ViewHolder{
        public TextView moneyTxt;
        public TextView rateMoneyTxt;
        public TextView typeName;
        public TextView timeTxt;
        public TextView desc;

        public TextView TypeIconTxt;
        public ImageView TypeIconImg;

    }

    /**
     * Receives the record of the clicked row.
     */
    public interface RecordClickListener{
        public void onRecordClick(Record record);
    }
}
