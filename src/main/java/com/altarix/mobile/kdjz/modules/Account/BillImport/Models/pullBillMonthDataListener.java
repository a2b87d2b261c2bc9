/*
 * Receives pullBillMonthData's index list, sorted groups, year keys and header positions.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Models;

import java.util.List;

public interface pullBillMonthDataListener {
    void onGetBillMonthData(List content,List mGroupList,List mMonsList,List mPosAtMonList);
}
