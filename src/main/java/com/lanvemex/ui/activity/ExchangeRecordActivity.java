/*
 * Shows the user's exchange history in a list. initData sets up the list with an adapter that has
 * no data yet, and loadRecords, called from onCreate, fetches the records under requestTag, which
 * onDestroy cancels. On success the adapter takes the returned list and redraws. On failure the
 * response text is shown as a toast.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.ui.adapter.ExchangeRecordAdapter;

import java.util.List;

/**
 * @category 兑换记录
 * 
 */
public class ExchangeRecordActivity extends TitleBaseActivity {
    
    ExchangeRecordAdapter recordAdapter;
    private ListView recordList;
    private final String requestTag = "req_tag_exchange_record";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        loadRecords();
    }
    
    @Override
    protected void onDestroy() {
        ApiClient.cancel(requestTag);
        super.onDestroy();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting_exchange_recode;
    }
    
    @Override
    protected void initData() {
        titleText.setText(R.string.more_exchangerecord_title);
        leftButton.setVisibility(View.VISIBLE);
        
        recordList = (ListView)findViewById(R.id.lv_more_exchange_recode);
        // Starts with null data. Rows appear only after loadRecords succeeds and calls setData.
        recordAdapter = new ExchangeRecordAdapter(null, this);
        recordList.setAdapter(recordAdapter);
    }
    
    @Override
    public void handleUIEvent(Object msgObj, int action, Object obj) {
    
    }
    
    @Override
    public void registerEvents() {
    
    }
    
    @Override
    public void unregisterEvents() {
    
    }
    
    private void loadRecords() {
        // Both callbacks below dismiss this indicator, so it is hidden whether the request
        // succeeds or fails.
        showLoadingById(R.string.more_exchangecode_record_loading, true);
        ApiClient.getExchangeRecords(new HttpCallback<List<?>>() {
            
            @Override
            public void onSuccess(List<?> response, Object tag) {
                dismissLoading();
                // The response list is passed to the adapter exactly as received, with no null
                // check here.
                recordAdapter.setData(response);
                recordAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFailure(int statusCode, String response, Throwable t, Object tag) {
                dismissLoading();
                CommonUtil.showToast(response);
            }
        }, requestTag);
    }
}
