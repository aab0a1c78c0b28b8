/*
 * Contract for a list footer view with loading, no-more and error states.
 */
package com.github.jdsjlzx.view;

import android.view.View;

public interface LoadMoreFooter {

    View getFootView();

    void showLoading();

    void showNoMore();

    void showError();
}
