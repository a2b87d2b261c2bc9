/*
 * Receives pullBillResultData's index list, sorted items, day keys and header positions.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Models;

import java.util.List;

public interface pullBillResultDataListener {
    void onGetBillResultData(List content,List mResults,List mMonsList,List mPosAtMonList);
}
