/*
 * Binds income records to statement rows showing a type label, a yyyy-MM-dd date, the amount and
 * the balance after that entry. Type labels come from a fixed code map built once per adapter, and
 * any code without an entry gets a generic fallback label.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.IncomeEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AccountStatementAdapter extends BaseQuickAdapter<IncomeEntity, BaseViewHolder> {
    /**
     * Maps each income type code to its display label; filled once in the constructor and only
     * read after that.
     */
    private ArrayMap<Integer, String> typeNames;

    public AccountStatementAdapter(List<IncomeEntity> data) {
        super(R.layout.user_item_account_statement, data);
        typeNames = buildTypeNames();
    }

    /**
     * Codes 1 to 4 and 6 have labels; code 5 and any other code get no entry, so bindIncome shows
     * the fallback label for them.
     */
    private ArrayMap<Integer, String> buildTypeNames(){
        ArrayMap<Integer, String> names = new ArrayMap<>();
        names.put(1, "课程报名费");
        names.put(2, "赛事报名费");
        names.put(3, "活动报名费");
        names.put(4, "视频收费");
        names.put(6, "预约收费");
        return names;
    }

    protected void bindIncome(BaseViewHolder helper, IncomeEntity item) {
        String desc = typeNames.get(item.type);
        // ArrayMap.get returns null for an unmapped code, and isEmpty treats null and an empty
        // label alike, so both show the fallback text.
        if(TextUtils.isEmpty(desc)){
            desc = "其他收益";
        }
        helper.setText(R.id.tv_account_income_item_desc, desc);
        // Only positive createDate values are formatted; otherwise the date view is cleared on
        // this bind.
        if(item.createDate > 0){
            String date = DateUtils.formatDate(item.createDate, "yyyy-MM-dd");
            helper.setText(R.id.tv_account_income_item_date, date);
        } else {
            helper.setText(R.id.tv_account_income_item_date, "");
        }
        // The amount is formatted to two decimals first, then placed into the user_price_format
        // string resource.
        helper.setText(R.id.tv_account_income_item_amount, mContext.getString(R.string.user_price_format, MathUtils.formatTwoDecimals(item.money)));
        // totleMoney is the balance field; it is formatted the same way as the amount, into the
        // balance format string.
        helper.setText(R.id.tv_account_income_item_balance, mContext.getString(R.string.user_income_balance_format, MathUtils.formatTwoDecimals(item.totleMoney)));
    }

    @Override
    protected void convert(BaseViewHolder helper, IncomeEntity item) {
        bindIncome(helper, item);
    }
}
