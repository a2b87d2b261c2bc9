package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

/**
 * The month picker of the account details: year and month wheels only. The date handed to the
 * listener is the first of the month chosen.
 */
public class AccountDetailsTimeSelecter extends TimePopupWindow {

    public AccountDetailsTimeSelecter(Context context) {
        super(context, Type.YEAR_MONTH_DAY);
    }

    @Override
    protected void setPicker(Calendar calendar) {
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        wheelTime.get_ri().setVisibility(View.GONE);
    }
}
