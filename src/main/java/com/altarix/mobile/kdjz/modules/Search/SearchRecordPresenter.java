/*
 * Connects the search screen to SearchRecordModel. startSearchContent stores the query, sets a
 * busy flag and posts a search to a main-thread Handler; the model's callback clears the flag and
 * calls updateListView or onNoSearchResult. EventCenter events about changed records or credit
 * details rerun the last query. onRecordClick picks the detail screen from the record's type, and
 * onDestroy unregisters and drops the view.
 */
package com.altarix.mobile.kdjz.modules.Search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.common.Events.UpdateSearchResultEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditDetailsEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForIn;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForOut;
import com.altarix.mobile.kdjz.modules.BillDetail.CreditRecordDetailsActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccount;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccountInvestment;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccountTransfer;

import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.List;

public class SearchRecordPresenter implements SearchRecordModel.searchRecordDataListener,SearchRecordModel.modelDataInitListener{
    private SearchRecordView _view;
    private Handler _handler;
    private SearchRecordModel _model;
    /**
     * True from the moment a search is posted until the model calls back; new queries are ignored
     * while it is set.
     */
    private boolean searchingFlag = false;
    /**
     * Query of the most recently accepted search; the view compares it with the bar text to catch
     * up on skipped input.
     */
    private String _content;

    public SearchRecordPresenter(SearchRecordView view){
        EventCenter.register(this);
        _view = view;
        _handler = new Handler(Looper.getMainLooper());
        // Created last; its constructor starts the type load that later calls onDataInitComplete.
        _model = new SearchRecordModel(this);

    }

    /**
     * After this, callbacks still in flight find _view null and do nothing.
     */
    public void onDestroy(){
        _view = null;
        _model = null;
        _handler = null;
        _content = null;
        EventCenter.unRegister(this);
    }

    /**
     * Requests made while a search is in flight are dropped, not queued. An accepted request
     * removes any pending run and posts a new one with no delay, so the model is called on a later
     * pass of the main thread.
     */
    public void startSearchContent(String content){
        if(!searchingFlag){
            _content = content;
            searchingFlag = true;
            //加上这个防止打字快
            _handler.removeCallbacks(searchData);
            _handler.postDelayed(searchData, 0);
        }
    }

    Runnable searchData = new Runnable() {
        @Override
        public void run() {
            // The model is null after onDestroy, so a run posted earlier does nothing.
            if(_model!=null)
                _model.searchRecordDataByContent(_content, SearchRecordPresenter.this);
        }
    };

    public void onRecordClick(Activity activity,Record mRecord) {
        // Account-change records open nothing.
        if (mRecord != null && mRecord.getTypeId() != DataMocker.recordType_accountChange) {

            Intent intent = null;
            if(DataMocker.isBorrowIn(mRecord.getTypeId())){
                // Borrow records pass the Credit found by the record's creditID; credit-type
                // records pass actionId as creditid instead, and the remaining types pass the
                // record id.
                Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getCreditID());
                if(credit!=null){
                    intent = new Intent(activity, BorrowForIn.class);
                    intent.putExtra("credit",credit);
                }
            }else if(DataMocker.isBorrowOut(mRecord.getTypeId())){
                Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getCreditID());
                if(credit!=null){
                    intent = new Intent(activity, BorrowForOut.class);
                    intent.putExtra("credit",credit);
                }
            }else if(DataMocker.isCreditType(mRecord.getTypeId())){
                intent = new Intent(activity, CreditRecordDetailsActivity.class);
                Bundle bundle= new Bundle();
                bundle.putLong("creditid", mRecord.getActionId());
                intent.putExtras(bundle);
            }else if(mRecord.getTypeId() == DataMocker.recordType_accountTransfer){
                intent = new Intent(activity, RecordDetaForAccountTransfer.class);
                intent.putExtra("id", mRecord.getId());
            }else if(DataMocker.isInvestmentRecordType(mRecord.getTypeId())){
                intent = new Intent(activity, RecordDetaForAccountInvestment.class);
                intent.putExtra("id", mRecord.getId());
            }else{
                intent = new Intent(activity, RecordDetaForAccount.class);
                intent.putExtra("id", mRecord.getId());
            }
            _view.HideKeyBoard();
            _view.JumpToDetails(intent);
        }
    }

    @Override
    public void onSearchComplete(List records) {
        // The flag is cleared before the view is called, so the view's catch-up startSearchContent
        // is accepted.
        searchingFlag = false;
        if(_view!=null)
            if(records == null || records.size()==0)
                _view.onNoSearchResult();
            else
                _view.updateListView(records);
    }

    @Override
    public void onError(String errMsg) {
        searchingFlag = false;
        if(_view!=null)
            _view.onNoSearchResult();
    }

    public String getLastSearchContent(){
        return _content;
    }

    @Override
    public void onDataInitComplete(HashMap map) {
        if(_view!=null)
            _view.onRecordTypeInit(map);
    }

    /**
     * A record change reruns the stored query directly and leaves searchingFlag as it is.
     */
    @Subscribe
    public void onRecordChanged(UpdateSearchResultEvent event){
        _handler.removeCallbacks(searchData);
        _handler.post(searchData);
    }
    /**
     * A change to credit details refreshes the results the same way.
     */
    @Subscribe
    public void onRecordChanged(updateCreditDetailsEvent event){
        _handler.removeCallbacks(searchData);
        _handler.post(searchData);
    }


}
