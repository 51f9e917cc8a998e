/*
 * Wraps an inflated search layout that holds a text input, a clear button and a hint label, and
 * exposes them as one view. Construction inflates the layout, makes it the only child and hooks up
 * a text watcher and a clear-click listener. Both of these are handed this view, so they can reach
 * the input, the hint and the search callback stored here.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;

public class AutoSearchView extends RelativeLayout {

    private RelativeLayout layout;

    EditText searchEditText;

    ImageView clearButton;

    private TextView hintView;

    private boolean searchEnabled = true;

    public AutoSearchView(Context context) {
        super(context);
        initView(context);
    }

    public AutoSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and is attached by the addView call below.
        layout = (RelativeLayout) View.inflate(context, R.layout.layout_auto_search_view, null);
        clearButton = (ImageView) layout.findViewById(R.id.ibtn_search_clear);
        searchEditText = (EditText) layout.findViewById(R.id.et_search_input_keyword);
        hintView = (TextView) layout.findViewById(R.id.tv_search);
        // Any existing children are removed first, so the inflated layout ends up as the only
        // child.
        this.removeAllViews();
        addView(layout);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnClickListener(new AutoSearchClearListener(this));
    }

    public void clearSearch() {
        if (searchEditText != null) {
            // Emptying the text also fires the attached text watcher, and the keyboard for the
            // input is then hidden.
            searchEditText.setText("");
            CommonUtil.hideKeyboard(this.getContext(), searchEditText);
        }
    }

    @Override
    public void clearFocus() {
        // Focus is cleared on the container first and then on each child that exists, so neither
        // the input nor the clear button keeps it.
        super.clearFocus();
        if (searchEditText != null) {
            searchEditText.clearFocus();
        }

        if (clearButton != null) {
            clearButton.clearFocus();
        }
    }

    public String getHint() {
        String hint = null;
        if (searchEditText != null) {
            hint = searchEditText.getHint().toString();
        }
        return hint;
    }

    public SearchCallback getOnSearchListener() {
        return onSearchListener;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    /**
     * Leading and trailing whitespace is trimmed, so input made only of spaces gives an empty key.
     */
    public String getSearchKey() {
        return searchEditText.getText().toString().trim();
    }

    /**
     * The same hint goes to both the input and the label, so it matches whichever one
     * setSearchEnable shows.
     */
    public void setHint(String hint) {
        if (searchEditText != null) {
            searchEditText.setHint(hint);
        }
        if (hintView != null) {
            hintView.setHint(hint);
        }
    }

    /**
     * This field is package-private, so classes in the same package can read it directly as well
     * as through the getter.
     */
    SearchCallback onSearchListener;

    public void setOnSearchListener(SearchCallback onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * Exactly one of the two is shown: enabled shows the editable input and hides the label, while
     * disabled makes the input GONE (taking no space) and shows the label.
     */
    public void setSearchEnable(boolean enabled) {
        if (searchEditText != null) {
            searchEditText.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (hintView != null) {
            hintView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Setting text in code also triggers the text watcher, just as typing does.
     */
    public void setSearchKey(String key) {
        if (searchEditText != null) {
            searchEditText.setText(key);
        }
    }
}
