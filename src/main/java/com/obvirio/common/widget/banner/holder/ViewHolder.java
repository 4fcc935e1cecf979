/*
 * Creates one banner page view, which the adapter caches and rebinds.
 */
package com.obvirio.common.widget.banner.holder;

import android.content.Context;
import android.view.View;

public interface ViewHolder {
    /**
     * 创建View
     */
    View createView(Context context);
}
