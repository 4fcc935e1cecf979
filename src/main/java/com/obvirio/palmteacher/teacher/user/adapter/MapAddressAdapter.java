/*
 * Lists AMap POI search results, one row per PoiItem showing its title and snippet.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import com.amap.api.services.core.PoiItem;
import com.obvirio.palmteacher.teacher.user.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MapAddressAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
    public MapAddressAdapter(List<PoiItem> data) {
        super(R.layout.user_item_map_addr, data);
    }

    protected void bindPoi(BaseViewHolder helper, PoiItem item) {
        // getTitle is used as the main line and getSnippet as the detail line under it.
        String desc = item.getTitle();
        String detail = item.getSnippet();
        helper.setText(R.id.tv_item_map_address_desc, desc);
        helper.setText(R.id.tv_item_map_address_detail, detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        bindPoi(helper, item);
    }
}
