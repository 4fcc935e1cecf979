/*
 * Callback for a tap on the banner, given the shown data index.
 */
package com.obvirio.common.widget.banner.listener;

public interface OnItemClickListener {

    /**
     * ViewPager的单击事件，position表示当前position指向的子View
     */
    void onItemClick(int position);
}
