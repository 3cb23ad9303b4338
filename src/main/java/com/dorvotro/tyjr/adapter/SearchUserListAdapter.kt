/*
 * Binds AddUserRequest records to item_search_user rows. Member details are shown as text, and
 * both identity photos are loaded with Glide. Six child views (add, update, delete, change
 * password and two phone icons) are registered for item-child clicks, which the host's listener
 * distinguishes by view id.
 */
package com.dorvotro.tyjr.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.request.AddUserRequest

class SearchUserListAdapter(context: Context, datas: MutableList<AddUserRequest>) :
        BaseQuickAdapter<AddUserRequest, BaseViewHolder>(R.layout.item_search_user, datas) {
    override fun convert(holder: BaseViewHolder, item: AddUserRequest) {
        holder.setText(R.id.item_search_name, item.name)
        // Only gender 0 maps to the first label; any other value, including unexpected codes, gets
        // the second.
        holder.setText(R.id.item_search_sex, if (item.gender == 0) {
            "女"
        } else {
            "男"
        })
        // Comparing with == true means anything other than true, including null if the type allows
        // it, shows the second label.
        holder.setText(R.id.item_search_authentication, if (item.isAuthentication == true) {
            "已认证"
        } else {
            "未认证"
        })
        holder.setText(R.id.item_search_nation, item.nation)
        holder.setText(R.id.item_search_identity, item.identity)
        holder.setText(R.id.item_search_phone1, item.phoneNo)
        holder.setText(R.id.item_search_phone2, item.phoneNo2)
        // Numeric fields go through toString because a plain Int passed to setText would be read
        // as a string resource id.
        holder.setText(R.id.item_search_number, item.memberId.toString())
        holder.setText(R.id.item_search_valid_lease_number, item.activeLeaseCount.toString())
        holder.setText(R.id.item_search_valid_lease_invalid, item.inactiveLeaseCount.toString())
        holder.setText(R.id.item_search_agency_valid, item.activeAgencyCount.toString())
        holder.setText(R.id.item_search_agency_invalid, item.inactiveAgencyCount.toString())
        holder.setText(R.id.item_search_bank_name, item.bankName)
        holder.setText(R.id.item_search_bank_number, item.bankCardNo)
        holder.setText(R.id.item_search_address, item.address)
        holder.setText(R.id.item_search_time, item.createTime)
        holder.setText(R.id.item_search_wxNumber, item.weChatAccount)
        holder.setText(R.id.item_search_zfbNumber, item.aliPayAccount)

        // Glide ties each load to its ImageView, so calling into on a recycled row replaces that
        // view's earlier request instead of letting an old photo arrive late.
        Glide.with(mContext!!)
                .load(item.identityFrontPhoto)
                .into(holder.getView<ImageView>(R.id.item_search_positive_img))
        Glide.with(mContext!!)
                .load(item.identityBackPhoto)
                .into(holder.getView<ImageView>(R.id.item_search_reverse_img))

        holder.addOnClickListener(R.id.item_search_add_btn)//添加
        holder.addOnClickListener(R.id.item_search_update_btn)//修改
        holder.addOnClickListener(R.id.item_search_delete_btn)//删除
        holder.addOnClickListener(R.id.item_search_updatePwd_btn)//修改密码
        holder.addOnClickListener(R.id.item_search_phone1_img)//电话1
        holder.addOnClickListener(R.id.item_search_phone2_img)//电话2
    }
}
