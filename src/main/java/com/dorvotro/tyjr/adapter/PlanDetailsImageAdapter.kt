/*
 * Binds each RoomPhoto to an image loaded by Glide and two check boxes. The boxes only display
 * isFirst and isShow, and changes come back through the child-click listener.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.RoomPhoto

/**
 * Photos of a plan, each with its cover and show flags. Taps on the cover row and the show box go
 * to the child-click listener, which changes the flags and refreshes the list.
 */
class PlanDetailsImageAdapter(context: Context, datas: MutableList<RoomPhoto>) :
        BaseQuickAdapter<RoomPhoto, BaseViewHolder>(R.layout.item_plan_img, datas) {

    override fun convert(holder: BaseViewHolder, item: RoomPhoto) {
        Glide.with(mContext!!)
                .load(item.url)
                .into(holder.getView<ImageView>(R.id.item_plan_img))
        // Both flags are set on every bind, so a recycled row shows this photo's flags and not the
        // previous photo's.
        holder.getView<CheckBox>(R.id.item_plan_img_isFirst).isChecked = item.isFirst
        holder.getView<CheckBox>(R.id.item_plan_img_isShow).isChecked = item.isShow
        // For the cover flag, the click target is the surrounding row. For the show flag, it is
        // the box itself.
        holder.addOnClickListener(R.id.item_plan_img_isFirstLin)
        holder.addOnClickListener(R.id.item_plan_img_isShow)
    }
}
