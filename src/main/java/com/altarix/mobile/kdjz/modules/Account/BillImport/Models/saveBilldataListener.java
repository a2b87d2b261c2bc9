/*
 * Reports saveBillDataToLocal's database success, or the failure's exception message.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Models;

public interface saveBilldataListener {

    void onsaveBilldataSuccess();
    void onsaveBilldataError(String errorMsg);

}
