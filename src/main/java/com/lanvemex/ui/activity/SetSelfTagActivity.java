/*
 * Lets the user edit a personal tag list. The top area shows the saved tags as three fixed slots,
 * padded with blank placeholders, and the bottom area lists all tags returned by the tag request.
 * The slot views and selectedTagsResult are kept in step by index: slot i shows entry i, and
 * resetSlots, refillSlot and fillTagSlot rewrite slot text from that list. The Done button reads
 * the slot texts back, drops placeholders, and returns the rest to the caller.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.http.ApiClient;
import com.lanvemex.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 优话卡片设置——标签
 *
 */
public class SetSelfTagActivity extends TitleBaseActivity implements View.OnClickListener {
	private FlowLayout selectedTagsLayout;      // 展示已选择标签layout
	private FlowLayout allTagsLayout;			// 展示所有标签layout
	/**
	 * Tags restored from Prefs at start, in saved order.
	 */
	private List<String> selectedTags = new ArrayList<String>();
	List<String> allTags = new ArrayList<String>();
    TextView tagCountView;
    /**
     * Texts of the filled selected slots, indexed like the children of selectedTagsLayout.
     */
    ArrayList<String> selectedTagsResult=new ArrayList<String>();
    ArrayList<String> allTagsResult=new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_selftags;
	}

	@Override
	protected void onDestroy() {
		// Cancels the tag request from requestTags, matched by the same tag string.
		ApiClient.cancelRequest("req_tag_tags");
		super.onDestroy();
	}

	// 初始化数据
	@Override
	protected void initData() {
		setTitleVisible(true);
		titleText.setText(R.string.personal_info_mark);//个人标签
		leftButton.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.done);
        rightText.setOnClickListener(this);
        selectedTagsLayout = (FlowLayout) findViewById(R.id.gv_self_tags);
        allTagsLayout = (FlowLayout) findViewById(R.id.gv_self_tags_all);
        tagCountView = (TextView) findViewById(R.id.tv_selftag_count);
		// Saved tags must be loaded before rendering, because renderSelectedTags draws from
		// selectedTags; the network request comes last.
		loadSavedTags();    // 加载保存的标签
		renderSelectedTags();	// 已选择的标签显示
		requestTags();  // 请求标签
	}

	/**
     * 加载保存的标签
	 */
	private void loadSavedTags() {
		String selfTags = Prefs.getSelfTags();
		if(selfTags != null && !TextUtils.isEmpty(selfTags)){       // 以"|"分隔
			// The bar is escaped because split takes a regex, in which a bare "|" matches the
			// empty string and would split between every character; for example "a|b|c" gives
			// three tags.
			String[] tags = selfTags.split("\\|");
			if(tags != null && tags.length > 0){
				for(int i=0; i<tags.length; i++){
					selectedTags.add(tags[i]);
				}
			}
		}
	}

    /**
     * 请求标签
     */
	private void requestTags() {
		ApiClient.get(new TagsLoadCallback(this), "req_tag_tags");
	}

	/**
	 * 渲染“选择标签”页面的已经选择的标签布局<br>
	 * 也就是页面显示“已选择的标签”时刷新页面
	 */
	private void renderSelectedTags() {
        selectedTagsLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < selectedTags.size(); i++) {
            View parent = inflater.inflate(R.layout.layout_selftag_item, selectedTagsLayout, false);
            TextView tagText = (TextView) parent.findViewById(R.id.tv_selftag_dec);
            ImageView deleteView = (ImageView) parent.findViewById(R.id.iv_selftag_delete);
            tagText.setText(selectedTags.get(i));
            deleteView.setVisibility(View.VISIBLE);
            tagText.setOnClickListener(new SelectedTagClickListener(this, tagText));
            selectedTagsResult.add(selectedTags.get(i));
            selectedTagsLayout.addView(parent);
        }
        String tagTip=getString(R.string.selftag_selected_count);
        // The "{0}" in the count text is replaced with the number of results; with two tags it
        // becomes "2".
        tagCountView.setText(tagTip.replace("{0}",""+selectedTagsResult.size()));
        addPlaceholders(selectedTagsResult.size());       // 添加占位符
    }

    /**
     * 渲染所有标签布局<br>
     * 也就是展示总共有的标签显示“标签”的时候显示所有标签
     */
	public void initViews() {
        // Does nothing while allTags is empty, so allTags has to be filled before this is called.
        // Tags here get no delete icon and use AllTagClickListener instead.
        if (allTags != null && allTags.size() > 0) {
            allTagsLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < allTags.size(); i++) {
                View parent = inflater.inflate(R.layout.layout_selftag_item, allTagsLayout, false);
                TextView tagText = (TextView) parent.findViewById(R.id.tv_selftag_dec);
                ImageView deleteView = (ImageView) parent.findViewById(R.id.iv_selftag_delete);
                tagText.setText(allTags.get(i));
                deleteView.setVisibility(View.GONE);
                tagText.setOnClickListener(new AllTagClickListener(this, tagText));
                allTagsResult.add(allTags.get(i));
                allTagsLayout.addView(parent);

            }
        }
	}

    /**
     * 重置占位符
     */
    final void resetSlots() {
        // Blanks every slot, then refills the first selectedTagsResult.size() slots in order. The
        // layout must hold at least that many children, because getChildAt returns null past the
        // end.
        int size = selectedTagsLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            View parent = selectedTagsLayout.getChildAt(i);
            clearTagView(parent);
        }
        for (int i = 0; i < selectedTagsResult.size(); i++) {
            fillTagSlot(i);
        }
    }

    /**
     * 清空标签view
     */
    private void clearTagView(View parent) {
        TextView view = (TextView) parent.findViewById(R.id.tv_selftag_dec);
        // 占位用的view，文字为空格
        ImageView deleteView = (ImageView) parent.findViewById(R.id.iv_selftag_delete);
        view.setText("           ");
        deleteView.setVisibility(View.GONE);
    }

    final void refillSlot() {
        // Fills only the slot of the last entry, index count-1, for counts 1 to 3; with two
        // results, slot 1 is filled. Other counts change nothing.
        int count = selectedTagsResult.size();
        switch (count) {
            case 1:
                fillTagSlot(0);
                break;
            case 2:
                fillTagSlot(1);
                break;
            case 3:
                fillTagSlot(2);
                break;
            default:
                break;
        }

    }
    private void fillTagSlot(int index) {

        // The index must be valid for both the layout children and selectedTagsResult.
        View parent = selectedTagsLayout.getChildAt(index);
        TextView view = (TextView) parent.findViewById(R.id.tv_selftag_dec);
        ImageView deleteView = (ImageView) parent.findViewById(R.id.iv_selftag_delete);
        view.setText(selectedTagsResult.get(index));

        deleteView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加占位符
     */
    private void addPlaceholders(int count) {
        // Pads the selected area up to three slots. With 0 tags it adds three placeholders, with 1
        // it adds two at indices 1 and 2, with 2 it adds one at index 2, and with 3 or more it
        // adds none.
        switch (count) {
            case 0: {
                for (int i = 0; i < 3; i++) {
                    View view = createPlaceholderView();
                    selectedTagsLayout.addView(view);
                }
                break;
            }
            case 1: {
                for (int j = 0; j < 2; j++) {
                    View view = createPlaceholderView();
                    selectedTagsLayout.addView(view, j + 1);
                }
                break;
            }
            case 2: {
                for (int k = 0; k < 1; k++) {
                    View view = createPlaceholderView();
                    selectedTagsLayout.addView(view, k + 2);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private View createPlaceholderView() {
        // allTagsLayout only supplies layout parameters, since attachToRoot is false; the view is
        // added to selectedTagsLayout by the caller.
        View parent = LayoutInflater.from(this).inflate(R.layout.layout_selftag_item, allTagsLayout, false);
        TextView view = (TextView) parent.findViewById(R.id.tv_selftag_dec);
        ImageView deleteView = (ImageView) parent.findViewById(R.id.iv_selftag_delete);
        deleteView.setVisibility(View.GONE);
        // This blank string marks a placeholder; onClick skips slots whose text equals it exactly,
        // so the two strings must stay identical.
        view.setText("           ");
        // 占位用的view，文字为空格
        view.setOnClickListener(new PlaceholderClickListener(this, view));
        return parent;
    }

	private boolean hasEnoughTags(List<String> tags) {
		// True for three or more entries.
		return tags.size() >= 3;
	}

	@Override
	public void handleUIEvent(Object sender, int type, Object data) {

	}

	@Override
	public void registerEvents() {

	}

	@Override
	public void unregisterEvents() {

	}

	@Override
	public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_right:
                // Done rebuilds the result from what the slots now show, skipping placeholder
                // text, and returns it under "listCD" with result code 8.
                selectedTagsResult.clear();
                Intent intent=new Intent();
                int count = selectedTagsLayout.getChildCount();

                for (int i = 0; i < count; i++) {
                    TextView tv=(TextView) selectedTagsLayout.getChildAt(i).findViewById(R.id.tv_selftag_dec);
                    String tagText = tv.getText().toString();
                    if(tagText.equals("           ")){
                        continue;
                    }
                    selectedTagsResult.add(tagText);
                }
                intent.putStringArrayListExtra("listCD",selectedTagsResult);
                setResult(8,intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller gets the default canceled result
        // and no tag list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
