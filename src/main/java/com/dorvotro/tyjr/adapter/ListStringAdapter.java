package com.dorvotro.tyjr.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.b;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.CustHouseChartBean;

import java.util.List;

/**
 * Shows picture rows from CustHouseChartBean items.
 */
public class ListStringAdapter extends BaseQuickAdapter<CustHouseChartBean,BaseViewHolder> {

    com.bumptech.glide.s.h_2 requestOptions;
    public ListStringAdapter(int layoutResId, @Nullable List<CustHouseChartBean> data) {
        super(layoutResId, data);
        // Built once and shared by every row's load.
        requestOptions=new com.bumptech.glide.s.h_2().e(R.color.picture_color_white).a(com.bumptech.glide.load.p.j_2.b).b();
    }

    @Override
    protected void convert(final BaseViewHolder helper, CustHouseChartBean item) {
       // Any exception while binding is printed and swallowed, so a bad item leaves its row partly
       // bound instead of crashing the list.
       try{
           ImageView imageView=helper.c(R.id.iv_pic);
           b.e(mContext).a(item.getUrl()).a(requestOptions).a(imageView);

      helper.b(R.id.edit,false);
        helper.a(R.id.iv_pic);
           }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
