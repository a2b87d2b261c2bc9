/*
 * Receives the mail list or an error signal, plus page loading progress.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.View;

import java.util.List;

public interface BillMailsView extends BaseBillView {
    public void onMailsDataUpdata(List mailsList);

    public void onMailsDataError();

    public void onWebViewLoading(int progress);
}
