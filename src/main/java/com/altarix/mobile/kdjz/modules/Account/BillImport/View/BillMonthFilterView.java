/*
 * Receives four lists at once: income and statement lists for month selection and for year-month.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.View;

import java.util.List;

public interface BillMonthFilterView extends BaseBillView {
    public void onListUpdate(List monthSelectIncome, List monthSelectStatement, List yearMonthIncome, List yearMonthStatemment);
}
