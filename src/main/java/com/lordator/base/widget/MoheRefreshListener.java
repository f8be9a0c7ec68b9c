/*
 * Callback contract with two hooks, one for refreshing content and one for loading more.
 */
package com.lordator.base.widget;

public interface MoheRefreshListener {
    void onRefresh();

    void onLoadMore();
}
