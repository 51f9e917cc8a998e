/*
 * A store screen that lists wares in a grid and passes the chosen one to PaymentActivity. The
 * isFeeStore extra, true by default, sets the title and which list is loaded: ware type "d" for
 * the fee store and "c" for the yingbi store. The network loads and the UCore events 603 and 604
 * all put their list into the shared adapter and call refreshWareList. That method switches
 * between the empty view and the data layout and selects the first ware. selectedWare links item
 * clicks, the detail panel and the buy button.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.data.entity.BaseWare;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.ui.adapter.FeeStoreAdapter;
import com.lanvemex.ui.view.ScrollGridview;

import java.util.ArrayList;
import java.util.List;

public class FeeOrYingbiStoreActivity extends TitleBaseActivity implements View.OnClickListener {
    
    /**
     * Stays false when there is no intent, which opens the yingbi store. When an intent lacks the
     * extra, the default true opens the fee store.
     */
    private boolean isFeeStore;
    
    FeeStoreAdapter wareAdapter;
    
    private TextView wareNameView;
    private TextView wareDescView;
    private TextView priceView;
    private TextView realizeWayView;
    private TextView primeCostView;
    private LinearLayout primeCostLayout;
    private TextView noDataView;
    private RelativeLayout dataLayout;
    
    private ScrollGridview packageGrid;
    
    /**
     * Each successful load or event replaces these lists entirely. Until then they are empty.
     */
    List<BaseWare> feeWares = new ArrayList<BaseWare>();
    List<BaseWare> yingbiWares = new ArrayList<BaseWare>();
    
    /**
     * Null until a list loads or an item is tapped. While it is null, the buy button does nothing.
     */
    BaseWare selectedWare;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (null != getIntent()) {
            isFeeStore = getIntent().getBooleanExtra("isFeeStore", true);
        }
        if (isFeeStore) {
            titleText.setText(getString(R.string.fee_store));
            loadFeeWares();
        } else {
            titleText.setText(getString(R.string.yingbi_store));
            loadYingbiWares();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Both tags are cancelled whichever store was opened, because only one of the two loads
        // ever ran.
        ApiClient.cancel("req_tag_fee_ware");
        ApiClient.cancel("req_tag_yingbi_ware");
        super.onDestroy();
    }
    
    private void loadFeeWares() {
        // With no network, no request is sent and no loading indicator appears.
        if (!Settings2.checkNetwork(this)) {
            return;
        }
        showLoadingById(R.string.more_geting, true);
        ApiClient.getWareList("d", new HttpCallback<List<BaseWare>>() {
            
            @Override
            public void onSuccess(List<BaseWare> wares, Object tag) {
                dismissLoading();
                // A null list leaves the adapter and the current selection as they were.
                if (null != wares) {
                    feeWares = wares;
                    wareAdapter.setData(wares);
                    refreshWareList();
                }
            }
            
            @Override
            public void onFailure(int statusCode, String content, Throwable error, Object tag) {
                // A failed load only hides the indicator. No message is shown.
                dismissLoading();
            }
        }, "req_tag_fee_ware");
    }
    
    private void loadYingbiWares() {
        if (!Settings2.checkNetwork(this)) {
            return;
        }
        showLoadingById(R.string.more_geting, true);
        ApiClient.getWareList("c", new HttpCallback<List<BaseWare>>() {
            
            @Override
            public void onSuccess(List<BaseWare> wares, Object tag) {
                dismissLoading();
                if (null != wares) {
                    yingbiWares = wares;
                    wareAdapter.setData(wares);
                    refreshWareList();
                }
            }
            
            @Override
            public void onFailure(int statusCode, String content, Throwable error, Object tag) {
                dismissLoading();
            }
        }, "req_tag_yingbi_ware");
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fee_or_yingbi_store;
    }
    
    @Override
    protected void initData() {
        leftButton.setVisibility(View.VISIBLE);
        wareNameView = (TextView)findViewById(R.id.tv_uware_name);
        wareDescView = (TextView)findViewById(R.id.tv_uware_dec);
        realizeWayView = (TextView)findViewById(R.id.tv_realize_way);
        priceView = (TextView)findViewById(R.id.tv_current_price);
        primeCostView = (TextView)findViewById(R.id.tv_prime_cost);
        primeCostLayout = (LinearLayout)findViewById(R.id.ll_prime_cost);
        
        noDataView = (TextView)findViewById(R.id.tv_nodata);
        dataLayout = (RelativeLayout)findViewById(R.id.rl_have_data);
        
        packageGrid = (ScrollGridview)findViewById(R.id.gv_packages);
        // The grid's own press highlight is turned off. The adapter's selected position marks the
        // chosen item instead.
        packageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        packageGrid.setOnItemClickListener(itemClickListener);
        
        wareAdapter = new FeeStoreAdapter(this);
        packageGrid.setAdapter(wareAdapter);
        
        findViewById(R.id.btn_buy).setOnClickListener(this);
    }
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter keeps the highlighted position, and notifyDataSetChanged redraws the
            // grid so the mark moves to the tapped item.
            wareAdapter.setSelectedPosition(position);
            wareAdapter.notifyDataSetChanged();
            
            selectedWare = (BaseWare)wareAdapter.getItem(position);
            showSelectedWare();
        }
    };
    
    /**
     * An empty name, description or price clears the matching text, so no value from an earlier
     * ware remains.
     */
    final void showSelectedWare() {
        if (null != selectedWare) {
            String name = selectedWare.getWareName();
            String desc = selectedWare.getDesc();
            String price = selectedWare.getFee();
            String nowPrice = selectedWare.getOriginalPrice();
            
            if (!TextUtils.isEmpty(name)) {
                wareNameView.setText(name);
            } else {
                wareNameView.setText("");
            }
            
            if (!TextUtils.isEmpty(desc)) {
                wareDescView.setText(desc);
            } else {
                wareDescView.setText("");
            }
            
            if (!TextUtils.isEmpty(price)) {
                priceView.setText("\uffe5" + price);
            } else {
                priceView.setText("");
            }
            
            // The prime-cost row is hidden when the original price is empty or exactly "0.0" or
            // "0". A value such as "0.00" would still be shown.
            if (TextUtils.isEmpty(nowPrice) || nowPrice.equals("0.0") || nowPrice.equals("0")) {
                primeCostLayout.setVisibility(View.GONE);
            } else {
                primeCostLayout.setVisibility(View.VISIBLE);
                primeCostView.setText("\uffe5" + nowPrice);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 购买
            case R.id.btn_buy:
                if (null != selectedWare) {
                    Intent intent = new Intent(FeeOrYingbiStoreActivity.this, PaymentActivity.class);
                    Bundle bundle = new Bundle();
                    // The ware goes to PaymentActivity as a Serializable under "uware", and the
                    // store type goes along under the same extra name this activity reads.
                    bundle.putSerializable("uware", selectedWare);
                    intent.putExtra("isFeeStore", isFeeStore);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }
    
    @Override
    public void handleUIEvent(Object msgObj, int action, Object obj) {
        // The loading indicator is dismissed for every action, including ones this switch ignores.
        dismissLoading();
        switch (action) {
            // 603 carries fee wares and 604 carries yingbi wares. Each case replaces the adapter
            // contents whichever store is showing, and obj must be a List<BaseWare> or the cast
            // fails.
            case 603:
                if (null != obj) {
                    feeWares = (List<BaseWare>)obj;
                    wareAdapter.setData(feeWares);
                    refreshWareList();
                }
                break;
            
            case 604:
                if (null != obj) {
                    yingbiWares = (List<BaseWare>)obj;
                    wareAdapter.setData(yingbiWares);
                    refreshWareList();
                }
                break;
        }
    }
    
    @Override
    public void registerEvents() {
        // Registers with UCore so that handleUIEvent receives the ware-list events.
        // unregisterEvents removes it again.
        UCore.getInstance().register(this);
    }
    
    @Override
    public void unregisterEvents() {
        UCore.getInstance().unregister(this);
    }
    
    /**
     * A null adapter or an empty list shows the no-data view. Otherwise the data layout is shown
     * and the first ware fills the detail panel, although the adapter's highlighted position is
     * not changed here.
     */
    final void refreshWareList() {
        if (null != wareAdapter && wareAdapter.getCount() > 0) {
            noDataView.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            selectedWare = (BaseWare)wareAdapter.getItem(0);
            showSelectedWare();
        } else {
            noDataView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }
    
}
