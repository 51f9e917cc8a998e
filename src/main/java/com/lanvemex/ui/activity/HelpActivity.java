/*
 * Help screen made of fourteen collapsible entries plus a link to feedback. Each entry N is a row
 * rl_contentN holding an icon iv_contentN and a text tv_contentN. A tap on the row calls
 * toggleContent with that pair, which switches the text between shown and gone and swaps the icon
 * to match. Views are looked up in initData before initViews attaches the listeners, since
 * initViews uses every row field. Whether an entry is open is held only in view visibility,
 * starting from whatever the layout sets, and the title's right text opens FeedBackActivity.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;

/**
 * 帮助Activity
 */
public class HelpActivity extends TitleBaseActivity implements View.OnClickListener{

    /**
     * Clickable row for each entry. Its number suffix matches the rl_contentN id it is bound to
     * and the contentIconN and contentTextN it controls, so entry 5 is rl_content5, iv_content5
     * and tv_content5.
     */
    private RelativeLayout contentLayout1;
    private RelativeLayout contentLayout2;
    private RelativeLayout contentLayout3;
    private RelativeLayout contentLayout4;
    private RelativeLayout contentLayout5;
    private RelativeLayout contentLayout6;
    private RelativeLayout contentLayout7;
    private RelativeLayout contentLayout8;
    private RelativeLayout contentLayout9;
    private RelativeLayout contentLayout10;
    private RelativeLayout contentLayout11;
    private RelativeLayout contentLayout12;
    private RelativeLayout contentLayout13;
    private RelativeLayout contentLayout14;

    /**
     * Arrow icon for each entry, swapped by toggleContent between icon_help_up while its text is
     * hidden and icon_help_down while it is shown.
     */
    private ImageView contentIcon1;
    private ImageView contentIcon2;
    private ImageView contentIcon3;
    private ImageView contentIcon4;
    private ImageView contentIcon5;
    private ImageView contentIcon6;
    private ImageView contentIcon7;
    private ImageView contentIcon8;
    private ImageView contentIcon9;
    private ImageView contentIcon10;
    private ImageView contentIcon11;
    private ImageView contentIcon12;
    private ImageView contentIcon13;
    private ImageView contentIcon14;

    /**
     * Answer text for each entry; its visibility is the only record of whether that entry is open.
     */
    private TextView contentText1;
    private TextView contentText2;
    private TextView contentText3;
    private TextView contentText4;
    private TextView contentText5;
    private TextView contentText6;
    private TextView contentText7;
    private TextView contentText8;
    private TextView contentText9;
    private TextView contentText10;
    private TextView contentText11;
    private TextView contentText12;
    private TextView contentText13;
    private TextView contentText14;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {
        // The right title text serves as the feedback link; onClick picks it out by its
        // tv_title_right id.
        titleText.setText(getString(R.string.help));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.feedback);
        rightText.setOnClickListener(this);

        leftButton.setVisibility(View.VISIBLE);

        // All fourteen rows, icons and texts must be found here before initViews runs, or setting
        // listeners and toggling would hit null fields; a layout without one of these ids would do
        // the same.
        contentLayout1 = (RelativeLayout) findViewById(R.id.rl_content1);
        contentLayout2 = (RelativeLayout) findViewById(R.id.rl_content2);
        contentLayout3 = (RelativeLayout) findViewById(R.id.rl_content3);
        contentLayout4 = (RelativeLayout) findViewById(R.id.rl_content4);
        contentLayout5 = (RelativeLayout) findViewById(R.id.rl_content5);
        contentLayout6 = (RelativeLayout) findViewById(R.id.rl_content6);
        contentLayout7 = (RelativeLayout) findViewById(R.id.rl_content7);
        contentLayout8 = (RelativeLayout) findViewById(R.id.rl_content8);
        contentLayout9 = (RelativeLayout) findViewById(R.id.rl_content9);
        contentLayout10 = (RelativeLayout) findViewById(R.id.rl_content10);
        contentLayout11 = (RelativeLayout) findViewById(R.id.rl_content11);
        contentLayout12 = (RelativeLayout) findViewById(R.id.rl_content12);
        contentLayout13 = (RelativeLayout) findViewById(R.id.rl_content13);
        contentLayout14 = (RelativeLayout) findViewById(R.id.rl_content14);

        contentIcon1 = (ImageView) findViewById(R.id.iv_content1);
        contentIcon2 = (ImageView) findViewById(R.id.iv_content2);
        contentIcon3 = (ImageView) findViewById(R.id.iv_content3);
        contentIcon4 = (ImageView) findViewById(R.id.iv_content4);
        contentIcon5 = (ImageView) findViewById(R.id.iv_content5);
        contentIcon6 = (ImageView) findViewById(R.id.iv_content6);
        contentIcon7 = (ImageView) findViewById(R.id.iv_content7);
        contentIcon8 = (ImageView) findViewById(R.id.iv_content8);
        contentIcon9 = (ImageView) findViewById(R.id.iv_content9);
        contentIcon10 = (ImageView) findViewById(R.id.iv_content10);
        contentIcon11 = (ImageView) findViewById(R.id.iv_content11);
        contentIcon12 = (ImageView) findViewById(R.id.iv_content12);
        contentIcon13 = (ImageView) findViewById(R.id.iv_content13);
        contentIcon14 = (ImageView) findViewById(R.id.iv_content14);

        contentText1 = (TextView) findViewById(R.id.tv_content1);
        contentText2 = (TextView) findViewById(R.id.tv_content2);
        contentText3 = (TextView) findViewById(R.id.tv_content3);
        contentText4 = (TextView) findViewById(R.id.tv_content4);
        contentText5 = (TextView) findViewById(R.id.tv_content5);
        contentText6 = (TextView) findViewById(R.id.tv_content6);
        contentText7 = (TextView) findViewById(R.id.tv_content7);
        contentText8 = (TextView) findViewById(R.id.tv_content8);
        contentText9 = (TextView) findViewById(R.id.tv_content9);
        contentText10 = (TextView) findViewById(R.id.tv_content10);
        contentText11 = (TextView) findViewById(R.id.tv_content11);
        contentText12 = (TextView) findViewById(R.id.tv_content12);
        contentText13 = (TextView) findViewById(R.id.tv_content13);
        contentText14 = (TextView) findViewById(R.id.tv_content14);

        // Called last, after every lookup above.
        initViews();
    }

    /**
     * Sets this activity as the listener on every row, and onClick tells rows apart by view id. A
     * row added to the layout therefore also needs a field, a lookup in initData, a line here and
     * a case in onClick.
     */
    private void initViews(){
        contentLayout1.setOnClickListener(this);
        contentLayout2.setOnClickListener(this);
        contentLayout3.setOnClickListener(this);
        contentLayout4.setOnClickListener(this);
        contentLayout5.setOnClickListener(this);
        contentLayout6.setOnClickListener(this);
        contentLayout7.setOnClickListener(this);
        contentLayout8.setOnClickListener(this);
        contentLayout9.setOnClickListener(this);
        contentLayout10.setOnClickListener(this);
        contentLayout11.setOnClickListener(this);
        contentLayout12.setOnClickListener(this);
        contentLayout13.setOnClickListener(this);
        contentLayout14.setOnClickListener(this);
    }

    /**
     * 显示或者隐藏内容
     */
    private void toggleContent(TextView textView, ImageView imageView){
        // The open state is read from the text's visibility, not from a separate flag. VISIBLE
        // becomes GONE with the up icon, and anything else (GONE or INVISIBLE) becomes VISIBLE
        // with the down icon. Example: a tv_content3 that starts GONE in the layout opens on the
        // first tap and closes on the second.
        if(textView.getVisibility() == View.VISIBLE){
            imageView.setImageResource(R.drawable.icon_help_up);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(R.drawable.icon_help_down);
            textView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Each row id maps to its own text and icon pair; a mismatched pair would open one entry's
        // text while flipping another entry's icon. Clicks from views with no case here fall
        // through with no effect.
        switch (v.getId()){
            case R.id.rl_content1:
                toggleContent(contentText1,contentIcon1);
                break;
            case R.id.rl_content2:
                toggleContent(contentText2,contentIcon2);
                break;
            case R.id.rl_content3:
                toggleContent(contentText3,contentIcon3);
                break;
            case R.id.rl_content4:
                toggleContent(contentText4,contentIcon4);
                break;
            case R.id.rl_content5:
                toggleContent(contentText5,contentIcon5);
                break;
            case R.id.rl_content6:
                toggleContent(contentText6,contentIcon6);
                break;
            case R.id.rl_content7:
                toggleContent(contentText7,contentIcon7);
                break;
            case R.id.rl_content8:
                toggleContent(contentText8,contentIcon8);
                break;
            case R.id.rl_content9:
                toggleContent(contentText9,contentIcon9);
                break;
            case R.id.rl_content10:
                toggleContent(contentText10,contentIcon10);
                break;
            case R.id.rl_content11:
                toggleContent(contentText11,contentIcon11);
                break;
            case R.id.rl_content12:
                toggleContent(contentText12,contentIcon12);
                break;
            case R.id.rl_content13:
                toggleContent(contentText13,contentIcon13);
                break;
            case R.id.rl_content14:
                toggleContent(contentText14,contentIcon14);
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent(this,FeedBackActivity.class);
                // The receiving screen must use this extra key with exactly the same spelling.
                intent.putExtra("feedback_stytle",true);
                startActivity(intent);
                break;
        }

    }

    /**
     * This screen takes no UCore events: all three event hooks are empty and nothing is
     * registered.
     */
    @Override
    public void handleUIEvent(Object sender, int eventType, Object data) {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void unregisterEvents() {

    }
}
