/*
 * Lets the user choose, for one plan passed in the intent, which house pictures are shown and
 * which single picture is first, using a three-column grid. fillListData sets each picture's flags
 * from the plan's ossIds and firstPicture before the adapter is created. Taps then toggle those
 * flags in mData in place. onDestroy posts the whole list on the default EventBus, so a subscriber
 * receives the final choices.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.PlanDetailsImageAdapter
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.Plan
import com.dorvotro.tyjr.bean.PlanListBean
import com.dorvotro.tyjr.bean.RoomPhoto
import com.dorvotro.tyjr.mvp.contract.PlanContract
import com.dorvotro.tyjr.mvp.presenter.PlanPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_plan_select_img.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择一下图片
 *
 */
class PlanSelectPhotoActivity : BaseMvpActivity<PlanPresenter>() , PlanContract.View {

    /**
     * Holds the plan's houseChart items. Their isShow and isFirst flags are the selection state.
     */
    private var mData: MutableList<RoomPhoto> = arrayListOf()
    private var mPlan: Plan? = null
    private var mAdapter: PlanDetailsImageAdapter? = null
    private var mLastUpdatePos: Int = 0
    private var mLastIsShow: Int = -1

    override val layout: Int
        get() = R.layout.activity_plan_select_img


    private fun initAdapter() {
        mAdapter = PlanDetailsImageAdapter(this, mData)

        //布局管理器
        val layoutManager = GridLayoutManager(this,3)
        //RV
        plan_select_photo_recyclerView.layoutManager = layoutManager
        plan_select_photo_recyclerView.adapter = mAdapter
        mAdapter!!.setNewData(mData)

        //绑定适配器
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.item_plan_img_isFirstLin ->{

                    // The clearing also covers the tapped item, so the toggle below always ends
                    // true. A tap therefore leaves exactly one first picture, even when the tapped
                    // picture was already first.
                    mData.forEach {
                        if (it.isFirst){
                            it.isFirst = false
                        }
                    }
                    mData[position].isFirst = !mData[position].isFirst

                    mAdapter!!.notifyDataSetChanged()
                }
                R.id.item_plan_img_isShow ->{
                    // Each picture's isShow is independent, so any number of pictures may be
                    // shown.
                    mData[position].isShow = !mData[position].isShow
                    mAdapter?.notifyDataSetChanged()
                    log("${mData[position].isShow}")
                }
            }
        }
    }


    override fun initData(savedInstanceState: Bundle?) {

        setTitleBar("选择图片")

        //初始化数据
        if (intent.extras != null) {
            mPlan = intent.getParcelableExtra("data") as Plan
            mPlan?.run {
                fillListData(this)
            }
        }
        //初始化adapter
        initAdapter()
    }

    private fun fillListData(plan: Plan) {
        val firstIsEmpty = TextUtils.isEmpty(plan.firstPicture)
        val isEmpty = TextUtils.isEmpty(plan.ossIds)
        // Only an ossIds containing a comma is split. For example, "3,7" gives ["3","7"], and
        // pictures with id 3 or 7 are marked shown. A single id such as "5" gives an empty list
        // and is matched whole in the second branch.
        val ossList = if (!isEmpty&&plan.ossIds.contains(","))plan.ossIds.split(",") else listOf()
        repeat(plan.houseChart.size){
            plan.houseChart[it].run {
                val value = this

                when {
                    !isEmpty && ossList.isNotEmpty() -> ossList.run {
                        repeat(ossList.size){
                            if (value.id.toString() == ossList[it]){
                                value.isShow = true
                            }
                        }
                    }
                    // This branch is reached only when ossIds is non-empty and has no comma.
                    !isEmpty && value.id.toString() == plan.ossIds -> {
                        value.isShow = true
                        //只有一个id且匹配时，不再判断首图
                        return@repeat
                    }
                }
                // Compares the id as text with firstPicture. With a comma list, this check runs
                // for every picture.
                if (!firstIsEmpty && value.id.toString() == plan.firstPicture) value.isFirst = true
            }
        }

        // The same objects are added, so the flags set above are the ones the adapter shows and
        // the taps change.
        mData.addAll(plan.houseChart)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts mData as the screen is destroyed, so it carries the user's final flags.
        EventBus.getDefault().post(mData)
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): PlanPresenter? {
        return PlanPresenter()
    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        if (requestCode == 0) {
            val bean = obj as PlanListBean
        }
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

}
