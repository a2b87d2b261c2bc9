/*
 * Shows a bottom dialog that lists the currencies in the current book's rate list, with the book's
 * used currency first, and lets the user pick one. The constructor orders the codes in datas and
 * sizes the window. init builds one row per known currency on its first run; later runs only move
 * the check mark. A row tap stores the choice in CurrencySelectName and nameSelect, then cancels
 * the dialog, leaving the choice in those public fields.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 选择货币对话框
 *
 */
public class SelectCurrencyDialog extends BaseDialog {

    private Activity ctx;
    private List<TextView> imgsGou;
    /**
     * Row height in dp until the constructor converts it to pixels.
     */
    private int unitHeight = 56;
    /**
     * Set once the rows exist. Later init calls only toggle check marks, until UpdateThemeUI
     * clears the flag.
     */
    private boolean isInit = false;
    private List<String> datas;
    public ListBook book;
    /**
     * Receives the English name text of the chosen row, while CurrencySelectName receives the
     * row's code tag.
     */
    public String nameSelect = "";
    public String CurrencySelectName = "";

    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SelectCurrencyDialog").getUnit();

    /**
     * Preselects the CNY currency code by default.
     */
    public SelectCurrencyDialog(Activity context) {
        this(context, "CNY");
    }

    public SelectCurrencyDialog(Activity context, String eName) {
        super(context, R.style.dialog);
        ctx = context;
        setContentView(R.layout.account_select_dialog);

        ((TextView) findViewById(R.id.textView12)).setText("选择货币");
        getWindow().setGravity(Gravity.BOTTOM);

        unitHeight = Controller.dip2px(ctx, unitHeight);
        imgsGou = new ArrayList<TextView>();
        book = DataCenter.getCurListbook();
        datas = new ArrayList<String>();
        datas.addAll(book.getRateArrayList());

        // Moves the used currency to the front, or inserts it there if the rate list lacks it.
        // Example: rates USD, CNY, JPY with CNY in use become CNY, USD, JPY.
        if (book.getUsedCurrency().equals("") || datas.contains(book.getUsedCurrency())) {
            datas.remove(book.getUsedCurrency());
            datas.add(0, book.getUsedCurrency());
        } else {
            datas.add(0, book.getUsedCurrency());
        }
        // An empty used currency was put at the front above; List.remove drops one empty entry.
        if (datas.contains("")) {
            datas.remove("");
        }

        // The window height is one row per currency plus one extra row, capped at the display
        // height less 150 dp. Example: three currencies at 56 dp give 224 dp.
        int displayH = Controller.getDisplayHeight(ctx)
                - Controller.dip2px(ctx, 150.0f);
        int unitHei = datas.size() * unitHeight;
        unitHei += unitHeight;
        if (unitHei > displayH) {
            unitHei = displayH;
        }
        getWindow().setLayout(Controller.getDisplayWidth(ctx), unitHei);

        init(eName);
        UpdateThemeUI();
    }


    private void init() {
        init("CNY");
    }

    /**
     * An empty selectName falls back to the first entry, which is the used currency. An empty
     * datas leaves the dialog unchanged.
     */
    public void init(String selectName) {


        CurrencySelectName = selectName;
        if (datas == null || datas.size() == 0) {

        } else {
            if (CurrencySelectName.equals("")) {
                CurrencySelectName = datas.get(0);
                nameSelect = datas.get(0);
            }
            if (isInit) {
                for (int i = 0; i < datas.size(); i++) {
                    // imgsGou can be shorter than datas, because empty codes and unknown
                    // currencies get no row, so the loop checks the index against imgsGou's size.
                    if (i < imgsGou.size()) {
                        TextView imgGou = imgsGou.get(i);
                        imgGou.setVisibility(View.INVISIBLE);
                        if (CurrencySelectName.equals(imgGou.getTag())) {
                            imgGou.setVisibility(View.VISIBLE);
                            nameSelect = (String) imgGou.getTag();
                        }
                    }
                }
            } else {
                isInit = true;
                LinearLayout conMainAccount = (LinearLayout) findViewById(R.id.zhifufangshi_lyt);
                conMainAccount.removeAllViews();
                imgsGou = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    if (!datas.get(i).equals("")) {
                        LinearLayout linBlockUnitParent = (LinearLayout) ctx
                                .getLayoutInflater().inflate(
                                        R.layout.rate_item_layout, null);

                        TextView textChinese = (TextView) linBlockUnitParent.findViewById(R.id.currency_item_chinese);
                        textChinese.setTextColor(viewThemeUnit.findIntColorByKey("rate_select_unit_name"));

                        TextView textEnglish = (TextView) linBlockUnitParent.findViewById(R.id.currency_item_english);
                        textEnglish.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("rate_select_unit_ename"));

                        TextView textSymbol = (TextView) linBlockUnitParent.findViewById(R.id.currency_item_symbol);
                        textSymbol.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("rate_select_unit_symbol"));

                        TextView textRate = (TextView) linBlockUnitParent.findViewById(R.id.currency_item_rate);
                        textRate.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("rate_select_unit_rate"));

                        TextView gou = (TextView) linBlockUnitParent.findViewById(R.id.currency_item_gou);
                        gou.setTextColor(viewThemeUnit.findIntColorByKey("rate_select_unit_gou"));
                        gou.setVisibility(View.GONE);

                        View unit_product_bg = linBlockUnitParent.findViewById(R.id.rate_unit_bg);
                        unit_product_bg.setBackgroundColor(0x00FFFFFF);


                        // Codes with no matching Currency get no row and no check mark.
                        Currency mCurrency = DataCenter.findCurrencyByEName(datas.get(i));
                        if (mCurrency != null) {
                            // Shows the net rate from the used currency to this one; the used
                            // currency's own row is labelled 本位币 (base currency) instead.
                            final ExchangeRate exchangeRate = DataCenter.findExchangeRateByName(book.getUsedCurrency(), mCurrency.getEnglishName());
                            textChinese.setText(mCurrency.getChineseName());
                            textEnglish.setText(mCurrency.getEnglishName());
                            textSymbol.setText(mCurrency.getSymbol());
                            if (exchangeRate != null) {
                                textRate.setText(String.valueOf(exchangeRate.getNetRate()));
                            }
                            if (mCurrency.getEnglishName().equals(book.getUsedCurrency()))
                                textRate.setText("本位币");

                            linBlockUnitParent.setTag(datas.get(i));
                            linBlockUnitParent.setOnClickListener(new OnAClickListenerQN() {
                                @Override
                                public void onClickQN(View v) {
                                    // The row tag is the currency code. The tapped row's check
                                    // mark is shown before cancel closes the dialog.
                                    CurrencySelectName = (String) v.getTag();// 选择完成的货币名
                                    ((TextView) v.findViewById(R.id.currency_item_gou)).setVisibility(View.VISIBLE);
                                    TextView txtname = (TextView) v.findViewById(R.id.currency_item_english);
                                    nameSelect = txtname.getText().toString();
                                    cancel();
                                }
                            });


                            if (datas.get(i).equals(CurrencySelectName))
                                gou.setVisibility(View.VISIBLE);
                            gou.setTag(datas.get(i));
                            imgsGou.add(gou);
                            conMainAccount.addView(linBlockUnitParent);
                        }
                    }
                }
            }

        }
    }

    /**
     * Applies theme colours to the background, the title and the divider line.
     */
    public void UpdateThemeUI() {
        findViewById(R.id.account_select_bg).setBackgroundColor(viewThemeUnit.findIntColorByKey("rate_select_bg"));
        ((TextView) findViewById(R.id.textView12)).setTextColor(viewThemeUnit.findIntColorByKey("rate_select_title"));
        findViewById(R.id.imageView35).setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("rate_select_line"));
        if (!isInit)
            return;
        // rebuild the list so the new theme colours are applied
        isInit = false;
        init(CurrencySelectName);
    }


}
