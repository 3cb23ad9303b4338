/*
 * Shows remembered phone numbers, one per row, in each row's title view; the base class handles
 * the list and the layout it is given.
 */
package com.dorvotro.tyjr.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.RemenberNum;

import java.util.List;

public class LoginAdapter extends BaseQuickAdapter<RemenberNum, BaseViewHolder> {

    public LoginAdapter(int layoutResId, @Nullable List<RemenberNum> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemenberNum item) {
        helper.setText(R.id.tv_title, item.getPhone());
    }
}
