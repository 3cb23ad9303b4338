/*
 * Binds name rows into a list that shows each row's name and can highlight one row. After the base
 * class fills the title through convert, onBindViewHolder colors it blue if the position equals
 * selectedPosition and dark grey otherwise. The default of -1 matches no row.
 */
package com.dorvotro.tyjr.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.FindFlowerBean;

import java.util.List;

public class FindFlowerAdapter extends BaseQuickAdapter<FindFlowerBean.BodyBean.RowsBean, BaseViewHolder> {

    int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        // The list is not refreshed here, so the caller must rebind the rows before the new color
        // shows.
        this.selectedPosition = selectedPosition;
    }

    public FindFlowerAdapter(int layoutResId, @Nullable List<FindFlowerBean.BodyBean.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindFlowerBean.BodyBean.RowsBean item) {
        helper.setText(R.id.tv_title, item.getName());
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == selectedPosition){
            holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.color_158CF4));

        }else {
            holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.color_333333));

        }
    }
}
