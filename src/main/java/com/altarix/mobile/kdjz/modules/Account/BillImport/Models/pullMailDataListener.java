/*
 * Callback for pullMailDataFromService: a non-empty mail list, or onError.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Models;

import java.util.List;

public interface pullMailDataListener {

    void onSucess(List mails);
    void onError();

}
