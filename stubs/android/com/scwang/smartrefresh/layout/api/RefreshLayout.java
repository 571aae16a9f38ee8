// Stand-in for SmartRefreshLayout 1.x's layout interface (com.scwang.smartrefresh.layout.api.RefreshLayout):
// the calls the app makes on its pull-to-refresh container.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Shows the refreshing indicator and calls the refresh listener, as a pull would. */
    boolean autoRefresh();

    /** Ends the refreshing state. */
    RefreshLayout finishRefresh();

    RefreshLayout setHeaderMaxDragRate(float rate);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
}
