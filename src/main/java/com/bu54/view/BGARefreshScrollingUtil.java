package com.bu54.view;

import android.support.v7.widget.RecyclerView;

/** Scrolling helpers for the content of a {@link BGARefreshLayout}. */
public class BGARefreshScrollingUtil {

    /** Scrolls the list to its last item; does nothing without a list or items. */
    public static void scrollToBottom(final RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
        });
    }
}
