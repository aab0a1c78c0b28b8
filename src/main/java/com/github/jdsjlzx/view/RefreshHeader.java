/*
 * Contract for a pull-to-refresh header that reports pull progress and its refreshing state.
 */
package com.github.jdsjlzx.view;

import android.view.View;

public interface RefreshHeader {

    View getHeaderView();

    boolean canRefresh();

    void onPull(float fraction, float maxHeight);

    void onRefreshing();

    int getType();

}
