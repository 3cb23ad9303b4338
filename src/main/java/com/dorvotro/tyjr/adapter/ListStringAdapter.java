/*
 * Shows a list of uploaded pictures: each row loads its bean's URL into the picture view with a
 * placeholder, center crop and automatic disk caching. It hides the name field and routes picture
 * taps to the adapter's child-click listener.
 */
package com.dorvotro.tyjr.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.CustHouseChartBean;

import java.util.List;

public class ListStringAdapter extends BaseQuickAdapter<CustHouseChartBean,BaseViewHolder> {

    RequestOptions requestOptions;
    public ListStringAdapter(int layoutResId, @Nullable List<CustHouseChartBean> data) {
        super(layoutResId, data);
        requestOptions=new RequestOptions().placeholder(R.color.picture_color_white).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop();
    }

    @Override
    protected void convert(final BaseViewHolder helper, CustHouseChartBean item) {
       try{
           ImageView imageView=helper.getView(R.id.iv_pic);
           Glide.with(mContext).load(item.getUrl()).apply(requestOptions).into(imageView);

      // setGone with false hides the name field, so this list shows pictures only.
      helper.setGone(R.id.edit,false);
        helper.addOnClickListener(R.id.iv_pic);
           }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
