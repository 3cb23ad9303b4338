/*
 * Binds each url string to an ImageView through Glide, one picture per row. The items are plain
 * urls, not beans.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R

/**
 * A repair's pictures, loaded from their urls.
 */
class RepairDetailsImgAdapter(context: Context, datas: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_repair_img, datas) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Loading into the recycled view replaces any earlier Glide request on it.
        Glide.with(mContext!!).load(item).into(holder.getView<ImageView>(R.id.item_repair_img))
    }
}
