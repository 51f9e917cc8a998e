/*
 * A screen for dialing a railway ticket hotline. The user picks a province from a list dialog. The
 * province's index and the area code at the same index in areaCodes are saved in Prefs, and the
 * name is shown in the selector. The dial row calls the saved area code followed by a fixed number
 * through CallActivity.tryStartCall. onCreate shows the saved province's name again on the next
 * visit.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.adapter.SingleChoiceAdapter;
import com.lanvemex.ui.view.CustomDialog;

/**
 * @category 免费订票电话
 * 
 */
public class FreeTicketsActivity extends TitleBaseActivity implements View.OnClickListener {
    
    /**
     * Indexed by position in R.array.provinces, so both arrays must stay in the same order. This
     * array has 27 entries, and picking a position past the end would throw.
     */
    String[] areaCodes = {
            "010", "0551", "010", "023", "0311", "024", "0571", "0591", "0531", "0731", "027", "028", "0871",
            "0931", "0771", "0951", "0351", "0431", "0551", "0551", "0791", "0551", "0731", "0898", "0851",
            "0971", "0471"
    };
    String[] provinceNames = null;
    
    TextView areaSelectView;
    
    private TextView onekeyLine1;
    private TextView onekeyLine2;
    
    private SingleChoiceAdapter provinceAdapter;
    private int selectedProvince;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must be loaded before initProvinces and the name lookup below, because both index this
        // array.
        provinceNames = getResources().getStringArray(R.array.provinces);
        
        initViews();
        
        initProvinces();
        
        // A negative saved index leaves the selector text as it is. Despite its name, areaCode
        // holds a province name here.
        if (selectedProvince >= 0) {
            String areaCode = provinceNames[selectedProvince];
            areaSelectView.setText(areaCode);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_tickets;
    }
    
    @Override
    protected void initData() {
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        
        titleText.setText(R.string.free_ticket_title);
        
        onekeyLine1 = (TextView)findViewById(R.id.tv_onekey_info_line1);
        onekeyLine2 = (TextView)findViewById(R.id.tv_onekey_info_line2);
        // The font tags colour the marked phrases red once Html.fromHtml turns them into spans.
        onekeyLine1.setText(Html.fromHtml("拨打铁路局订票热线<font color='red'>完全免费。</font>"));
        onekeyLine2.setText(Html.fromHtml("挂断后分享购票通话更有机会获得<font color='red'>2000元</font>过年基金。"));
        
        areaSelectView = (TextView)findViewById(R.id.tv_free_ticket_select_area);
    }
    
    public void initViews() {
        leftButton.setOnClickListener(this);
        
        findViewById(R.id.rl_free_ticket_dial).setOnClickListener(this);
        findViewById(R.id.tv_free_ticket_select_area).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        // 选择地区
            case R.id.tv_free_ticket_select_area:
                showAreaPicker();
                break;
            
            case R.id.rl_free_ticket_dial:
                // Dialing uses the area code stored in Prefs. When it is empty, a toast asks
                // for a region and no call starts.
                String areaCode = Prefs.getAreaCode();
                // The number dialed is the saved area code followed by the fixed digits. For
                // example, a saved "0551" dials "055195105105".
                if (TextUtils.isEmpty(areaCode)) {
                    CommonUtil.showToastRes(R.string.free_ticket_plz_select_zone);
                    return;
                }
                
                // 拨打电话
                CallActivity.tryStartCall(this, null, areaCode + "95105105");
                break;
            
            case R.id.btn_title_left:
                finish();
                break;
            
        }
    }
    
    /**
     * Loads the saved index and gives the adapter one text per province, in array order.
     */
    private void initProvinces() {
        selectedProvince = Prefs.getProvinceIndex();
        provinceAdapter = new SingleChoiceAdapter(this);
        
        for (int k = 0; k < provinceNames.length; k++) {
            provinceAdapter.setItemText(k, provinceNames[k]);
        }
    }
    
    /**
     * The clicked position indexes both provinceNames and areaCodes.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedProvince = position;
            
            // Persists the choice so the picker highlight and the next launch show this province,
            // and its area code for the dial.
            Prefs.setProvinceIndex(position);
            Prefs.setAreaCode(areaCodes[position]);
            
            String areaCode = provinceNames[position];
            areaSelectView.setText(areaCode);
        }
    };
    
    private void showAreaPicker() {
        // Highlights the index saved in Prefs. The dialog height is 250 dp, converted to pixels
        // for this screen's density.
        int selected = Prefs.getProvinceIndex();
        provinceAdapter.setSelectedIndex(selected);
        int dialogHeight = CommonUtil.dpToPx(this, 250);
        CustomDialog.showListDialog(this, provinceAdapter, itemClickListener, true, dialogHeight);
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
    
    @Override
    protected void onDestroy() {
        // Clears both arrays before the base class is torn down.
        areaCodes = null;
        provinceNames = null;
        super.onDestroy();
    }
}
