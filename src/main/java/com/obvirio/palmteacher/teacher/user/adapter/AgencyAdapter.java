/*
 * Binds agency entities to single-line rows, each showing only the agency name.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.AgencyEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AgencyAdapter extends BaseQuickAdapter<AgencyEntity, BaseViewHolder> {
    public AgencyAdapter(List<AgencyEntity> data) {
        super(R.layout.user_item_agency, data);
    }

    /**
     * A null name shows as empty text, because TextView.setText treats null as an empty string.
     */
    protected void bindAgency(BaseViewHolder helper, AgencyEntity item) {
        helper.setText(R.id.tv_agency_item_name, item.name);
    }


    @Override
    protected void convert(BaseViewHolder helper, AgencyEntity item) {
        // bindAgency is protected, so a subclass can replace the row binding without overriding
        // convert.
        bindAgency(helper, item);
    }


}
