/*
 * View contract for bill import: listing mails, starting login or import, signalling completion,
 * and opening the record or month filter screens with data.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.View;

import java.util.List;
import java.util.Map;

public interface BillImportView extends BaseBillView {
    public void showMails();

    public void JumpToRecordFilter(String OrgAwakeid, List ds);
    public void JumpToMonthFilter(Map ds);
    public void startLogin(String email);
    public void ImportComplete();
    public void startImport();
}
