/*
 * Receives history and Awake income and statement lists, then a success flag and tips text when
 * bill data saving ends.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.View;

import java.util.List;

public interface BillRecordFilterView extends BaseBillView {
    public void onListUpdate(List HistoryIncome, List HistoryStatemment, List AwakeIncome, List AwakeStatemment);

    public void onBillDataSaceEnd(boolean isOK, String reslutTips);
}
