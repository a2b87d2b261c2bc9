/*
 * Callback for getBillDataFromWeb: the grouped card-year-month map, or an error message.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Models;

import java.util.Map;

public interface getBillDataListener {

    void onGetBillDataSuccess(Map map);
    void onGetBillDataError(String errorMessage);

}
