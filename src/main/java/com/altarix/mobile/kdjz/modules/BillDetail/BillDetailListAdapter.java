/*
 * Binds a date-grouped bill list with pinned date headers, where each entry in the data list is an
 * Integer: positive values are row ids and zero or negative values are negated packed dates that
 * render as date rows. getView picks one of three renderers for content rows. When CreditCounts is
 * set it draws a credit summary row, when the context is ImpulseDetailsActivity it draws a record
 * with an impulse toggle, and otherwise it draws an ordinary record. Credit and investment lookups
 * are cached per data set, and setData clears both caches. Scrolling passes the first visible
 * position to the container, which in turn uses configurePinnedHeader to set the header's date
 * text.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Report.ImpulseReport.ImpulseDetailsActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * BillDetail列表显示的Adapter
 */
public class BillDetailListAdapter extends PinnedHeadListAdapter {
    /**
     * Entries are cast to Integer by getView and isCreatMenu, so every element must be an Integer.
     * A positive entry is a record id, or a credit id in credit mode; any other entry is a negated
     * date.
     */
    private List mDatas;//当前列表显示的数据
    private Context mCtx;
    /**
     * Only onScroll uses this container; while it is null, scrolling does not update the pinned
     * header.
     */
    private PinnedHeadListContainer mContainer;//悬浮头的控制器
    /**
     * Base currency; when it is null, every renderer hides the foreign-amount text.
     */
    private Currency benweibi;//本位币
    /**
     * Searched linearly by getRt, matching each type's uuid.
     */
    private List<RecordType> listRts;//记录类型列表
    /**
     * A non-null map switches the adapter into credit mode: positive ids are matched against the
     * map's Credit keys, rows show totals over the mapped records, and dates include the year.
     */
    private Map<Credit, List<Record>> CreditCounts;
    /**
     * Without a listener, tapping the impulse icon does nothing at all, and the record's flag is
     * not changed.
     */
    private onImpulseSelectedListener listener;
    /**
     * In credit mode this flag chooses the settled test's threshold direction and the icon glyph.
     */
    private boolean isBorrowIn = false;// 是否是借入账列表事件
    /**
     * Keyed by a record's action id or credit id. It is recreated or cleared in the constructor
     * and in setData, so lookups are reused only within one data set.
     */
    private Map<Long, Credit> CreditCache;//债务ID的缓存用来加速运行
    /**
     * Filled only with investments that were actually found, keyed by the record's action id.
     */
    private Map<Long, Investment> InvestmentCache;//投资ID的缓存用来加速运行
    private ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("BillDetailListAdapter").getUnit();
    /**
     * Maps a record uuid to an Integer divisor that updateView applies to the record's money; a
     * missing or zero value counts as 1.
     */
    private Map TagCounts = null;
    /**
     * Supplies the header-view count that isCreatMenu subtracts from ListView positions.
     */
    private ListView aListview = null;

    public void setIsBorrowIn(boolean isBorrowIn) {
        // This setter does not refresh the list, so rows already drawn keep their state until they
        // are bound again.
        this.isBorrowIn = isBorrowIn;
    }

    public void setListview(ListView aListview) {
        // Without this ListView, isCreatMenu treats positions as adapter indexes with no header
        // offset.
        this.aListview = aListview;
    }

    /**
     * @param ctx      当前Context
     * @param data     传入的数据
     * @param rts      传入的类型
     * @param sections 悬浮头的数据
     * @param pos      悬浮头在列表中的对应index
     */
    public BillDetailListAdapter(Context ctx, List data,
                                 List<RecordType> rts, List sections, List pos, Currency aBenWeiBi, Map TagCounts, Map CreditCounts) {
        // The base class receives the section values and positions; setData later replaces them
        // through mSections and mPositions.
        super(sections, pos);
        // The caller's list is kept by reference, so later changes to it show up at the next bind.
        this.mDatas = data;
        this.mCtx = ctx;
        benweibi = aBenWeiBi;
        listRts = rts;
        this.CreditCounts = CreditCounts;
        this.TagCounts = TagCounts;
        // On a new instance both caches are still null here, so this creates empty maps.
        if (CreditCache == null) {
            CreditCache = new HashMap<Long, Credit>();
        } else {
            CreditCache.clear();
        }
        if (InvestmentCache == null) {
            InvestmentCache = new HashMap<Long, Investment>();
        } else {
            InvestmentCache.clear();
        }
    }

    /**
     * 重新设置传入的数据
     *
     * @param data     重新设置传入的数据
     * @param rts      传入的类型
     * @param sections 悬浮头的数据
     * @param pos      悬浮头在列表中的对应index
     */
    public void setData(List data, List<RecordType> rts, List sections,
                        List pos, Map TagCounts, Map CreditCounts) {
        // Every reference is replaced together, so data, sections and positions must describe the
        // same list.
        this.mDatas = data;
        listRts = rts;
        this.mSections = sections;
        this.mPositions = pos;
        this.TagCounts = TagCounts;
        this.CreditCounts = CreditCounts;
        // Clearing both caches makes credits and investments load fresh for the new data instead
        // of reusing objects from the previous set.
        if (CreditCache == null) {
            CreditCache = new HashMap<Long, Credit>();
        } else {
            CreditCache.clear();
        }
        if (InvestmentCache == null) {
            InvestmentCache = new HashMap<Long, Investment>();
        } else {
            InvestmentCache.clear();
        }
        // Redraws the visible rows with the new data and headers.
        notifyDataSetChanged();
    }

    /**
     * 设置悬浮头控制容器
     *
     * @param container 悬浮头控制容器
     */
    public void setMainContainer(PinnedHeadListContainer container) {
        mContainer = container;
    }

    /**
     * 使用id去找类型，找不到时返回uuid为1的新类型
     */
    public RecordType getRt(long id) {
        // Returns the first type whose uuid equals id.
        for (int i = 0; i < listRts.size(); i++) {
            RecordType rt = listRts.get(i);
            if (rt.getUuid() == id)
                return rt;
        }
        // When nothing matches, the method returns a fresh type with uuid 1 and default fields
        // instead of null, so callers always get an object.
        RecordType rt = new RecordType();
        rt.setUuid(1);
        return rt;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw Integer entry, which is an id or a negated date.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because entries hold no stable key of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        if (null == convertview) {//判断convertview是否为空，如果不为空则从缓存里面取出，而不是每一个条目都要重新装载
            // createUnit attaches a UnitHolder as the tag, so the getTag cast below holds for
            // every view this adapter creates.
            convertview = createUnit();
            Log.d("debug", "\ncreateUnit" + position + "---" + convertview.getTag().toString());
        }
        UnitHolder unitholder = (UnitHolder) convertview.getTag();
        // The entry must be an Integer; any other type makes this cast throw.
        int dataId = (Integer) mDatas.get(position);
        Log.d("debug", "getview:" + position + " dataId:" + dataId + " ---" + unitholder.toString());
        // Positive ids are content rows; zero and negative ids are date rows, and each branch
        // toggles the two containers, because recycled views may arrive in either state.
        if (dataId > 0) {
            unitholder.conRiqi.setVisibility(View.GONE);
            unitholder.conContent.setVisibility(View.VISIBLE);
            Logger.i("TestTang_Bill", "record #####");
            if (null != CreditCounts) {
                // If no credit key has this id, the row is left untouched, so a recycled view
                // keeps its previous contents.
                Credit credit = getCredit(CreditCounts, dataId);
                if (credit != null)
                    updateView(position, credit, unitholder);
            } else {
                // Each bind issues one database query by record id.
                Record record = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", dataId));
                // The hosting context's type, not a flag, selects the impulse layout.
                if (mCtx instanceof ImpulseDetailsActivity) {
                    updateImpuseView(record, unitholder);
                } else {
                    updateView(record, unitholder);
                }
            }
        } else {
            unitholder.conRiqi.setVisibility(View.VISIBLE);
            unitholder.conContent.setVisibility(View.GONE);
            Logger.i("TestTang_Bill", "date #####");
            // The date entry is stored negated, so negating it restores the packed value; for
            // example, an entry of -N is decoded with IntegerToStruct(N).
            DaySimpleStruct aRiQi = DaySimpleStruct.IntegerToStruct(-dataId);
            if (null == CreditCounts) {
                // The year is shown only in credit mode, and configurePinnedHeader uses the same
                // two formats so the header matches the rows.
                unitholder.txtDay.setText((aRiQi.getMonth() + 1) + "月" + (aRiQi.getDate()) + "日");
            } else {
                unitholder.txtDay.setText((aRiQi.getYear()) + "年" + (aRiQi.getMonth() + 1) + "月" + (aRiQi.getDate()) + "日");
            }
        }
        return convertview;
    }

    /**
     * 更新Table的View
     *
     * @param rData      Table的数据模型
     * @param unitholder Table的控件更新器
     */
    public void updateImpuseView(final Record rData, final UnitHolder unitholder) {
        // getRt falls back to a placeholder type, so the type description always has a value.
        RecordType tmpDataType = getRt(rData.getTypeId());
        if (tmpDataType == null) {
            tmpDataType = new RecordType();
            tmpDataType.setIsIncoming(0);
            tmpDataType.setUuid(10001);
            tmpDataType.setImgSrcId(1);//此处为ImageSrc的Index
            tmpDataType.setTypeDesc("一般");
        }
        UnitHolder unitholder1 = unitholder;
        // Impulse rows show the icon-font toggle in place of the type image.
        unitholder.icon_txt.setVisibility(View.VISIBLE);
        unitholder.img.setVisibility(View.GONE);
        unitholder.txtName.setText(tmpDataType.getTypeDesc());
        // The foreign amount is shown only when the base currency is known, the record has a
        // non-empty rate name, and that name differs from the base currency's English name; it
        // shows the currency symbol and the absolute rate money.
        if (null != benweibi) {
            if (null != rData.getRateName() && !rData.getRateName().equals("")) {
                if (!benweibi.getEnglishName().equals(rData.getRateName())) {
                    unitholder.textRateMoney.setVisibility(View.VISIBLE);
                    Currency aCurrency = DataCenter.findCurrencyByEName(rData.getRateName());
                    unitholder.textRateMoney.setText("(" + aCurrency.getSymbol() + Helper.formatNumber(Math.abs(rData.getRateMoney())) + ")");
                } else {
                    unitholder.textRateMoney.setVisibility(View.GONE);
                }
            } else {
                unitholder.textRateMoney.setVisibility(View.GONE);
            }
        } else {
            unitholder.textRateMoney.setVisibility(View.GONE);
        }

        // The absolute value is shown without a sign, so income and expense look the same in this
        // view.
        unitholder.txtMoney.setText(Helper.formatNumber(Math.abs(rData.getMoney())));
        if (rData.getContent().equals("")) {
            unitholder.txtContent.setVisibility(View.GONE);
        } else {
            unitholder.txtContent.setVisibility(View.VISIBLE);
            unitholder.txtContent.setText(rData.getContent());
        }
        // Sets the glyph and colour from the record's current impulse flag, so recycled views
        // reflect the bound record.
        if (rData.IsImpulse()) {
            unitholder1.icon_txt.setText(Html.fromHtml("&#xe65b;"));
            unitholder1.icon_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("impulse_details_item_selected"));
        } else {
            unitholder.icon_txt.setText(Html.fromHtml("&#xe639;"));
            unitholder.icon_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("impulse_details_item_unselect"));
        }
        // Each bind installs a new click handler that captures this record and holder, replacing
        // the handler a recycled view held before.
        unitholder.icon_txt.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                if (listener != null) {
                    // Flips the flag between 0 and 1, so the view and the saved value stay in step
                    // on every tap.
                    rData.setIsImpulse(rData.getIsImpulse() == 0 ? 1 : 0);
                    if (rData.IsImpulse()) {
                        unitholder.icon_txt.setText(Html.fromHtml("&#xe65b;"));
                        unitholder.icon_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("impulse_details_item_selected"));
                    } else {
                        unitholder.icon_txt.setText(Html.fromHtml("&#xe639;"));
                        unitholder.icon_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("impulse_details_item_unselect"));
                    }
                    // The listener sees the record after the flag changes, and the database update
                    // follows it.
                    listener.onImpulseSelected(rData);
                    DataCenter.saveFunctionUsed("标记冲动消费");
                    DataCenter.update_db(rData);

                }
            }
        });

    }

    /**
     * 更新Table的View
     *
     * @param rData      Table的数据模型
     * @param unitholder Table的控件更新器
     */
    public void updateView(final Record rData, final UnitHolder unitholder) {
        // Divides the record's money in place by its tag count; for example, money 90 with a count
        // of 3 becomes 30. A null or zero count leaves the money unchanged.
        if (TagCounts != null) {
            Integer taginteger = (Integer) TagCounts.get(rData.getUuid());
            if (null != taginteger && taginteger != 0) {

            } else {
                taginteger = 1;
            }
            rData.setMoney(rData.getMoney() / taginteger);
        }
        RecordType tmpDataType = getRt(rData.getTypeId());
        boolean isIncome = false;
        String moneyStr = "";
        String content = "";
        if (tmpDataType == null) {
            tmpDataType = new RecordType();
            tmpDataType.setIsIncoming(0);
            tmpDataType.setUuid(10001);
            tmpDataType.setImgSrcId(1);//此处为ImageSrc的Index
            tmpDataType.setTypeDesc("一般");
        }
        // Ordinary rows show the image and hide the icon-font text that impulse and credit rows
        // use.
        unitholder.icon_txt.setVisibility(View.GONE);
        unitholder.img.setVisibility(View.VISIBLE);
        // For credit types the icon comes from the record, and the name is prefixed by type and
        // sign: borrow-in records read 借入 when positive and 还款 otherwise, and other credit types
        // read 收款 when positive and 借出 otherwise.
        if (DataMocker.isCreditType(rData.getTypeId())) {
            unitholder.img.setImageResource(ResManager.getCreditIcon(rData).drawableId);
            // The credit is found by the record's action id and goes into the cache after the
            // lookup.
            Credit tmp = CreditCache.get(rData.getActionId());
            if (tmp == null) {
                tmp = (Credit) DataCenter.findFirstByUuid_db(Credit.class, rData.getActionId());
                CreditCache.put(rData.getActionId(), tmp);
            }
            String creditName = "";
            // If no credit is found, the name part stays empty but the prefix and dash still show.
            if (tmp != null)
                creditName = tmp.getName();
            if (rData.getTypeId() == DataMocker.Borrow_In) {
                if (rData.getMoney() > 0)
                    unitholder.txtName.setText("借入—" + creditName);
                else
                    unitholder.txtName.setText("还款—" + creditName);
            } else {
                if (rData.getMoney() > 0)
                    unitholder.txtName.setText("收款—" + creditName);
                else
                    unitholder.txtName.setText("借出—" + creditName);
            }
        } else if (DataMocker.isInstallmentCredit(rData.getTypeId()) || DataMocker.isInterest(rData.getTypeId())) {
            unitholder.img.setImageResource(ResManager.getPayTypeIconResId(tmpDataType.getImgSrcId()).drawableId);
            Credit tmp = CreditCache.get(rData.getCreditID());
            if (tmp == null) {
                tmp = (Credit) DataCenter.findFirstByUuid_db(Credit.class, rData.getCreditID());
                CreditCache.put(rData.getCreditID(), tmp);
            }
            String creditName = "";
            if (tmp != null)
                creditName = tmp.getName();
            unitholder.txtName.setText(tmpDataType.getTypeDesc() + "—" + creditName);
        } else {
            unitholder.img.setImageResource(ResManager.getPayTypeIconResId(tmpDataType.getImgSrcId()).drawableId);
            unitholder.txtName.setText(tmpDataType.getTypeDesc());
        }
        // A transfer has a partner record with the same type and action id but a different uuid;
        // the partner's account supplies the name shown in the content.
        if (tmpDataType.getUuid() == DataMocker.recordType_accountTransfer) {
            Account mOtherTransferAccount = null;
            Record mOtherTransferRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class)
                    .where("typeId", "=", DataMocker.recordType_accountTransfer)
                    .and("action_id", "=", rData.getActionId())
                    .and("uuid", "!=", rData.getUuid())
            );
            if (mOtherTransferRecord != null)
                mOtherTransferAccount = (Account) DataCenter.findFirstByUuid_db(Account.class, mOtherTransferRecord.getAccountId());
            if (rData.getMoney() > 0) {
                try {
                    // If the partner record or its account is missing, the null dereference
                    // throws, and the catch replaces the content with 转账.
                    content = content + "[" + mOtherTransferAccount.getName() + "转入]" + rData.getContent();
                } catch (Exception e) {
                    content = "转账";
                }
                moneyStr = "+" + Helper.formatNumber((rData.getMoney()));
                isIncome = true;
            } else {
                try {
                    content = content + "[转出到" + mOtherTransferAccount.getName() + "]" + rData.getContent();
                } catch (Exception e) {
                    content = "转账";
                }
                // Negative money is negated so the number shows with one explicit minus sign; for
                // example, -50 displays as -50 and not --50.
                moneyStr = "-" + Helper.formatNumber((-rData.getMoney()));
            }
            unitholder.txtContent.setVisibility(View.VISIBLE);
            unitholder.txtContent.setText(content);
        } else if (tmpDataType.getUuid() == DataMocker.recordType_accountChange) {
            // Balance adjustments take their sign and label from the money's sign.
            if (rData.getMoney() > 0) {
                content = content + "平账收入";
                moneyStr = "+" + Helper.formatNumber((rData.getMoney()));
                isIncome = true;
            } else {
                content = content + "平账支出";
                moneyStr = "-" + Helper.formatNumber((-rData.getMoney()));
            }
            unitholder.txtContent.setVisibility(View.VISIBLE);
            unitholder.txtContent.setText(content);
        } else if (tmpDataType.getUuid() == DataMocker.Redeem
                || tmpDataType.getUuid() == DataMocker.Investment) {
            // Redeem and investment rows take their sign from the type's isIncoming flag rather
            // than from the money, and the money is formatted as stored.
            if (tmpDataType.getIsIncoming() == 0) {
                moneyStr = "-" + Helper.formatNumber((rData.getMoney()));
                isIncome = false;
            } else {
                moneyStr = "+" + Helper.formatNumber((rData.getMoney()));
                isIncome = true;
            }
            Investment investmentTmp = InvestmentCache.get(rData.getActionId());
            if (investmentTmp == null)
                investmentTmp = (Investment) DataCenter.findFirstByUuid_db(Investment.class, rData.getActionId());
            if (investmentTmp != null) {
                InvestmentCache.put(rData.getActionId(), investmentTmp);
                unitholder.txtContent.setVisibility(View.VISIBLE);
                // When an investment is found, the content line shows its platform and comment
                // separated by a space.
                unitholder.txtContent.setText(investmentTmp.getPlatform() + " " + investmentTmp.getComment());
            } else
                unitholder.txtContent.setVisibility(View.GONE);
        } else {
            if (rData.getContent().equals("")) {
                unitholder.txtContent.setVisibility(View.GONE);
            } else {
                unitholder.txtContent.setVisibility(View.VISIBLE);
                unitholder.txtContent.setText(rData.getContent());
            }
            // For other types, isIncoming 1 means income with a plus sign; credit and installment
            // types take their sign from the money; everything else gets a minus prefix on the
            // stored amount.
            if (tmpDataType.getIsIncoming() == 1) {
                moneyStr = "+" + Helper.formatNumber((rData.getMoney()));
                isIncome = true;
            } else if (DataMocker.isCreditType(tmpDataType.getUuid()) || DataMocker.isInstallmentCredit(tmpDataType.getUuid())) {
                moneyStr = Helper.formatNumber(rData.getMoney());
                if (rData.getMoney() > 0.0)
                    isIncome = true;
                else
                    isIncome = false;
                if (isIncome)
                    moneyStr = "+" + moneyStr;
            } else {
                moneyStr = "-" + Helper.formatNumber((rData.getMoney()));
            }
        }
        // The foreign amount takes its prefix from isIncoming: 1 gives plus, 0 gives minus, and
        // any other value gives no sign.
        if (null != benweibi) {
            if (null != rData.getRateName() && !rData.getRateName().equals("")) {
                if (!benweibi.getEnglishName().equals(rData.getRateName())) {
                    unitholder.textRateMoney.setVisibility(View.VISIBLE);
                    Currency aCurrency = DataCenter.findCurrencyByEName(rData.getRateName());
                    if (tmpDataType.getIsIncoming() == 1)
                        unitholder.textRateMoney.setText("(" + aCurrency.getSymbol() + "+" + Helper.formatNumber(rData.getRateMoney()) + ")");
                    else if (tmpDataType.getIsIncoming() == 0)
                        unitholder.textRateMoney.setText("(" + aCurrency.getSymbol() + "-" + Helper.formatNumber(rData.getRateMoney()) + ")");
                    else
                        unitholder.textRateMoney.setText("(" + aCurrency.getSymbol() + Helper.formatNumber(rData.getRateMoney()) + ")");
                } else {
                    unitholder.textRateMoney.setVisibility(View.GONE);
                }
            } else {
                unitholder.textRateMoney.setVisibility(View.GONE);
            }
        } else {
            unitholder.textRateMoney.setVisibility(View.GONE);
        }

        unitholder.txtMoney.setText(moneyStr);
        // Income uses a fixed colour; everything else uses the theme's type-text colour, which is
        // set again on every bind, because recycled views may hold either.
        unitholder.txtMoney.setTextColor(isIncome ? 0xFF2FB2E8 : viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_unit_type_text"));
    }

    /**
     * 创建UnitView
     *
     * @return Table的View
     */
    public View createUnit() {
        View convertview;
        // Inflates one layout that contains both the date row and the content row, so any recycled
        // view can serve either kind of entry.
        convertview = View.inflate(mCtx, R.layout.bill_detail_unit, null);
        UnitHolder unitholder = new UnitHolder();
        unitholder.txtDay = ((TextView) convertview.findViewById(R.id.bill_detail_unit_txt_riqi));//日期  日
        unitholder.txtName = ((TextView) convertview.findViewById(R.id.bill_detail_unit_txt_name));//名称
        unitholder.txtContent = ((TextView) convertview.findViewById(R.id.bill_detail_unit_txt_content));//内容
        unitholder.txtMoney = ((TextView) convertview.findViewById(R.id.bill_detail_unit_txt_money));//金额
        unitholder.textRateMoney = ((TextView) convertview.findViewById(R.id.bill_detail_unit_txt_ratemoney));//外币金额
        unitholder.img = ((ImageView) convertview.findViewById(R.id.bill_detail_unit_icon));//帐户或类型图片
        unitholder.conRiqi = (convertview.findViewById(R.id.bill_detail_unit_riqi_con));//日期
        unitholder.conContent = (convertview.findViewById(R.id.bill_detail_unit_content_con));//内容
        unitholder.head_bg = (LinearLayout) convertview.findViewById(R.id.bill_detail_head);
        unitholder.icon_txt = (TextView) convertview.findViewById(R.id.bill_detail_unit_txt);
        unitholder.jiantou = (TextView) convertview.findViewById(R.id.bill_jiantou);
        // Theme colours are applied once per inflated view; later binds change only the colours
        // that the update methods set themselves.
        initItemUI(unitholder);
        convertview.setTag(unitholder);
        return convertview;
    }

    private void initItemUI(UnitHolder unitholder) {
        // A failed theme lookup is caught and logged, so the view is still created with the
        // layout's own colours.
        try {
            unitholder.txtDay.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_date"));
            unitholder.head_bg.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_date_bg"));

            unitholder.txtName.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_unit_type_text"));
            unitholder.txtContent.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_unit_type_content"));
            unitholder.txtMoney.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_unit_type_text"));
            unitholder.textRateMoney.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_unit_type_content"));

        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("TestTang", "init error..");
        }

    }

    /**
     * 更新UnitView
     *
     * @param unitview Table的列控件
     */
    public void updateUnit(View unitview) {
        // Reads the holder from the tag and changes nothing else.
        UnitHolder unitHolder = (UnitHolder) unitview.getTag();
    }

    /**
     * ListView的Table控件
     */
    class UnitHolder {
        View conRiqi;
        View date_division_down;
        View date_division_up;
        View conContent;
        TextView txtDay;
        TextView txtName;
        TextView txtContent;
        TextView txtMoney;
        TextView textRateMoney;
        ImageView img;
        Record record;
        TextView icon_txt;
        LinearLayout head_bg;
        TextView jiantou;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every scroll event passes the first visible position to the container, which decides how
        // the pinned header is shown.
        if(mContainer != null)
        {
        	mContainer.configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // A section of -1 means the position has no section, and the header text is then left
        // unchanged.
        int section = getSectionForPosition(position);
        if (section != -1) {
            // Section values are positive packed dates, unlike list entries, which hold dates
            // negated.
            DaySimpleStruct aRiQi = DaySimpleStruct.IntegerToStruct((Integer) getSections()[section]);
            TextView txt = (TextView) header.findViewById(R.id.bill_detail_unit_txt_riqi);//日期   日
            if (null == CreditCounts) {
                txt.setText((aRiQi.getMonth() + 1) + "月" + (aRiQi.getDate()) + "日");
            } else {
                txt.setText((aRiQi.getYear()) + "年" + (aRiQi.getMonth() + 1) + "月" + (aRiQi.getDate()) + "日");
            }

        }
    }

    @Override
    public boolean isCreatMenu(int position) {
        // Converts a ListView position into an adapter index; for example, with one header view,
        // position 3 becomes index 2.
        if (null != aListview)
            position = position - aListview.getHeaderViewsCount();
        boolean test = false;
        // Only content rows (positive entries) get a menu; an index that is out of range or a
        // non-Integer entry throws, the catch swallows it, and the result is false.
        try {
            if ((Integer) mDatas.get(position) > 0) {
                test = true;
            } else {
                test = false;
            }
        } catch (Exception e) {

        }
        return test;
    }

    /**
     * Renders a credit-mode row by totalling the credit's records: it sums money and rate money,
     * and tracks the largest absolute money with the rate money of that same record.
     */
    private void updateView(int Index, Credit aCredit, UnitHolder holder) {
        Log.d("debug", Index + " ---" + holder.toString());
        boolean isPayBackOver = false;
        double SumMoney = 0;
        double MaxMoney = 0;
        double RateSumMoney = 0;
        double RateMaxMoney = 0;
        // The key is the Credit object that getCredit returned from this same map.
        List<Record> tList = CreditCounts.get(aCredit);
        for (Record aRecord : tList) {
            SumMoney += (aRecord.getMoney());
            RateSumMoney += (aRecord.getRateMoney());
            if (Math.abs(aRecord.getMoney()) > MaxMoney) {
                MaxMoney = Math.abs(aRecord.getMoney());
                RateMaxMoney = Math.abs(aRecord.getRateMoney());
            }
        }
        // The settled test uses the rate-money sum: borrow-in lists are settled above -0.01 and
        // other lists below 0.01. For example, a lent list with 1000 and -1000 sums to 0, is
        // settled, and shows the largest amount, 1000.
        if (isBorrowIn) {
            if (RateSumMoney > -0.01)
                isPayBackOver = true;
        } else {
            if (RateSumMoney < 0.01)
                isPayBackOver = true;
        }

        UnitHolder unitholder = holder;
        // Clears text and visibility left over from whatever row the recycled view showed before.
        unitholder.icon_txt.setText("");
        unitholder.txtMoney.setText("");
        unitholder.txtName.setText("");
        unitholder.img.setVisibility(View.GONE);
        unitholder.jiantou.setVisibility(View.VISIBLE);
        unitholder.icon_txt.setVisibility(View.VISIBLE);
        holder.txtName.setText(aCredit.getName());
        // A settled row shows the largest single amount, while an open row shows the absolute sum;
        // for example, an open list with only 1000 shows 1000.
        holder.txtMoney.setText(Helper.formatNumber(Math.abs(isPayBackOver ? MaxMoney : SumMoney)));
        if (aCredit.getContent() != null && !aCredit.getContent().equals("")) {
            holder.txtContent.setVisibility(View.VISIBLE);
            holder.txtContent.setText(aCredit.getContent());
            holder.txtContent.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_unit_type_content"));
        } else {
            holder.txtContent.setVisibility(View.GONE);
        }
        if (null != benweibi) {
            if (null != aCredit.getRateName() && !aCredit.getRateName().equals("")) {
                if (!benweibi.getEnglishName().equals(aCredit.getRateName())) {
                    holder.textRateMoney.setVisibility(View.VISIBLE);
                    Currency aCurrency = DataCenter.findCurrencyByEName(aCredit.getRateName());
                    // The foreign amount follows the same choice between the largest rate money
                    // and the summed rate money.
                    holder.textRateMoney.setText("(" + aCurrency.getSymbol() + Helper.formatNumber(Math.abs(isPayBackOver ? RateMaxMoney : RateSumMoney)) + ")");
                } else {
                    holder.textRateMoney.setVisibility(View.GONE);
                }
            } else {
                holder.textRateMoney.setVisibility(View.GONE);
            }
        } else {
            holder.textRateMoney.setVisibility(View.GONE);
        }
        if (isPayBackOver) {
            holder.icon_txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("credit_detail_icon_txt"));
            if (isBorrowIn) {
                holder.icon_txt.setText(Html.fromHtml("&#xe64c;"));
            } else {
                holder.icon_txt.setText(Html.fromHtml("&#xe66b;"));
            }
            holder.txtMoney.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("credit_detail_money_txt"));
            holder.textRateMoney.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("credit_detail_money_txt"));
        } else {
            if (isBorrowIn) {
                holder.icon_txt.setText(Html.fromHtml("&#xe649;"));
            } else {
                holder.icon_txt.setText(Html.fromHtml("&#xe647;"));
            }
            // Open rows take the icon colour from the context cast to CreditDetailsActivity, so
            // credit mode must be hosted by that activity.
            int titleColor = ((CreditDetailsActivity) mCtx).titleColor;
            holder.icon_txt.setTextColor(titleColor);
            holder.txtMoney.setTextColor(viewThemeUnit.findIntColorByKey("credit_detail_money_txt"));
            holder.textRateMoney.setTextColor(viewThemeUnit.findIntColorByKey("credit_detail_money_txt"));
        }
    }

    public void setOnImpulseSelectedListener(onImpulseSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The impulse view calls this after a record's impulse flag flips and before the record is
     * saved.
     */
    public interface onImpulseSelectedListener {
        void onImpulseSelected(Record rData);
    }

    public static Credit getCredit(Map<Credit, List<Record>> map, int i) {
        // A null map or a negative id returns null at once.
        if (map == null || i < 0) return null;
        // Scans the keys in the map's iteration order and returns the first credit whose id equals
        // i, or null if none matches.
        Iterator<Map.Entry<Credit, List<Record>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Credit, List<Record>> entry = iter.next();
            Credit key = entry.getKey();
            if (key.getId() == i) {
                return key;
            }
        }
        return null;
    }
}
