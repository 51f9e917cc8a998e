package com.lanvemex.ui.fragment;

/**
 * Told by BaseFragment.showTitle once the fragment's title bar is shown or hidden.
 */
public interface TitleVisibileChanged {
    public void onShowed();

    public void onHided();
}
