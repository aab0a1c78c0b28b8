package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that keeps the load-more state of a paged list.
 */
public class LRecyclerView extends RecyclerView {
    /**
     * Load-more starts enabled and not exhausted. refreshComplete always clears noMore.
     */
    private boolean loadMoreEnabled = true;
    private boolean noMore;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * Ends a load that brought pageSize items; more may follow.
     */
    public void refreshComplete(int pageSize) {
        this.noMore = false;
    }
}
