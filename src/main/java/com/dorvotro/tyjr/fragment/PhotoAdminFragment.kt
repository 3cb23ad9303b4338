/*
 * Shows and manages the photos of one room chosen elsewhere in the app. A SelectAddressImgEvent
 * supplies five location ids, and requestPhotos posts them as JSON through Model.findFamilyInfo.
 * The houseChart list of the first returned row then fills a banner, a three-column grid and a
 * description text. The add-picture, add-video and edit buttons open other activities with request
 * code 1000, and the view is refetched when one returns result 1001, on resume once a room is
 * chosen, or on an UpdateRoomDataEvent. The ids, the last response and mListSave are shared by all
 * of these paths, and mListSave backs both the grid and the banner.
 */
package com.dorvotro.tyjr.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cc.shinichi.library.ImagePreview
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.adapter.BuildingFindAdapter
import com.dorvotro.tyjr.adapter.ListStringAdapter
import com.dorvotro.tyjr.base.BaseFragment
import com.dorvotro.tyjr.bean.CustHouseChartBean
import com.dorvotro.tyjr.bean.FindFamilyBean
import com.dorvotro.tyjr.bean.event.SelectAddressImgEvent
import com.dorvotro.tyjr.bean.event.UpdateRoomDataEvent
import com.dorvotro.tyjr.http.model.Model
import com.dorvotro.tyjr.net.ApiErrors
import com.dorvotro.tyjr.net.ResponseCallback
import com.dorvotro.tyjr.ui.activity.LoginActivity
import com.dorvotro.tyjr.ui.activity.SelectPicActivity
import com.dorvotro.tyjr.ui.activity.SelectVideoActivity
import kotlinx.android.synthetic.main.fragment_select_photo.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

/**
 * The fragment listens to its own three buttons and is an EventBus subscriber, which is registered
 * in initView and onResume and unregistered in onStop.
 */
class PhotoAdminFragment : BaseFragment(), View.OnClickListener {
    var buildingId: String? = null
    /**
     * Each int id stays -1 until onMessageEvent sets it. familyId == -1 is the "nothing chosen"
     * test used by onClick and onResume.
     */
    var edificeId: Int = -1
    var unitId: Int = -1
    var flowerId: Int = -1
    var familyId: Int = -1
    var adapter: BuildingFindAdapter? = null
    var custRefresh: SmartRefreshLayout? = null
    var model: Model<*>? = null
    /**
     * This one list instance is handed to ListStringAdapter and to the banner, and it is cleared
     * and refilled in place. Item positions in the grid, the banner and the preview URL list
     * therefore line up.
     */
    var mListSave: MutableList<CustHouseChartBean> = ArrayList()
    var mListStringAdapter: ListStringAdapter? = null
    override val layout: Int get() {
        return R.layout.fragment_select_photo
    }

    override fun initView(view: View) {
        // onResume checks isRegistered before registering again, so this first registration does
        // not cause a duplicate.
        EventBus.getDefault().register(this)
        val bundle = Bundle()
        bundle.putInt("type", 2)
        val homePagerFragment = HomePagerFragment.newInstance(bundle)
        replaceFragment(homePagerFragment, R.id.top_fragment)
        // With a single picture the banner shows no page indicator.
        banner_guide_content.setIsNeedShowIndicatorOnOnlyOnePage(false)
        mListStringAdapter = ListStringAdapter(R.layout.commnu_item_dynamic_pic, mListSave)
        rl_list.layoutManager = GridLayoutManager(
            activity, 3
        )
        rl_list.adapter = mListStringAdapter
        rl_list.isNestedScrollingEnabled = false
        // Tapping a thumbnail builds the URL list in mListSave order, so the grid position is also
        // the index of the picture opened in the full-screen preview.
        mListStringAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_pic) {
                val list: MutableList<String> = ArrayList()
                for (head in mListSave) {
                    list.add(head.url)
                }
                ImagePreview.getInstance()
                    .setContext(mContext!!)
                    .setIndex(position)
                    .setFolderName("TY")
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    .setImageList(list)
                    .start()
            }
        }
        // requestPhotos and the click paths call model!!, so initView must run before any event or
        // resume triggers a fetch.
        model = Model<Any>()
        //添加图片
        view.findViewById<Button>(R.id.tv_add)?.setOnClickListener(this)
        //添加视频
        view.findViewById<Button>(R.id.tv_add_video)?.setOnClickListener(this)
        //编辑
        view.findViewById<Button>(R.id.tv_edit)?.setOnClickListener(this)
        // The photo sections stay hidden until showHouseCharts finds at least one picture.
        select_photo_tv1.visibility = View.GONE
        banner_guide_content_layout.visibility = View.GONE
        select_photo_tv2.visibility = View.GONE
        rl_list.visibility = View.GONE
    }

    /**
     * 查询房源数据
     */
    private fun requestPhotos() {
        // Gson turns this map into the request body, so every value is sent as a JSON number. For
        // example, buildingId "12" is sent as 12.
        val houseRequestBean = HashMap<String, Any>()
        // buildingId must hold a numeric string set by SelectAddressImgEvent. A null value or a
        // non-number throws here.
        houseRequestBean["buildingId"] = Integer.valueOf(buildingId!!)
        houseRequestBean["edificeId"] = edificeId
        houseRequestBean["unitId"] = unitId
        houseRequestBean["flowerId"] = flowerId
        houseRequestBean["familyId"] = familyId
        // Only page 1 is ever requested, and only the first row of that page is used.
        houseRequestBean["page"] = 1
        val requestBody = createBody(houseRequestBean)
        model!!.findFamilyInfo(activity, requestBody, true, false, null,
            object : ResponseCallback<Any?>() {
                override fun onNext(h: Any?) {
                    // The callback is typed Any?, so a result that is not a FindFamilyBean throws
                    // ClassCastException here. The bean is kept in the response field for the
                    // button handlers.
                    response = h as FindFamilyBean
                    Log.e("getpro", h.toString())
                    // Only code "1000" leads to the gallery. Every other code shows the server msg
                    // as a toast.
                    if (response!!.code == "1000") {
                        // Only the first row is read. It and its houseChart must be there and
                        // non-empty to reach the gallery.
                        if (response!!.body.rows.size != 0 && response!!.body.rows[0].houseChart != null && response!!.body.rows[0].houseChart.size != 0) {
                            // Each non-empty field adds one line. trimIndent drops the leading and
                            // trailing blank lines and the four-space indent, so name "A" and user
                            // "B" give "图片名称：A\n上传人：B\n".
                            var move = ""
                            try {
                                if (!TextUtils.isEmpty(response!!.body.rows[0].houseChart[0].name)) {
                                    move =
                                        move + ("\n" + "    图片名称：" + response!!.body.rows[0].houseChart[0]
                                            .name + "\n\n    ").trimIndent()
                                }
                                if (!TextUtils.isEmpty(response!!.body.rows[0].houseChart[0].createUser)) {
                                    move =
                                        move + ("\n" + "    上传人：" + response!!.body.rows[0].houseChart[0]
                                            .createUser + "\n\n    ").trimIndent()
                                }
                                if (!TextUtils.isEmpty(response!!.body.rows[0].houseChart[0].createTime)) {
                                    move =
                                        move + ("\n" + "    日期：" + response!!.body.rows[0].houseChart[0]
                                            .createTime + "\n\n    ").trimIndent()
                                }
                                // requireView throws if the view is already gone, and the catch
                                // below swallows that. In that case the gallery is left as it was.
                                requireView().findViewById<TextView>(R.id.tv_desc).text = move
                                showHouseCharts(response!!.body.rows[0].houseChart)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // With no rows or no pictures, the saved list is emptied and only the
                            // photo_no_data panel is shown.
                            mListSave.clear()
                            requireView().findViewById<TextView>(R.id.select_photo_tv1).visibility = View.GONE
                            requireView().findViewById<FrameLayout>(R.id.banner_guide_content_layout).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.select_photo_tv2).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rl_list).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.photo_no_data).visibility = View.VISIBLE
                        }
                    } else {
                        // Code "1003" opens LoginActivity, and the toast with msg is still shown
                        // afterwards.
                        if (response!!.code == "1003") {
                            run {
                                startActivity(Intent(activity, LoginActivity::class.java))
                            }
                        }
                        Toast.makeText(activity, response!!.msg, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onError(e: ApiErrors.ApiError) {
                    Toast.makeText(activity, ApiErrors.resolve(e).message, Toast.LENGTH_LONG).show()
                    custRefresh?.finishLoadMore()
                }
            })
    }

    /**
     * A result is acted on only when it matches request code 1000 and result code 1001. Any other
     * pair, including a cancel, leaves the view as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == 1001) {
            //处理完返回需要刷新
            requestPhotos()
        }
    }

    /**
     * All three buttons refuse to open anything until a family is chosen. Add-picture and
     * add-video also require a fetched response with at least one row.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tv_add_video) {
            if (familyId == -1) {
                Toast.makeText(activity, "请选择全部内容", Toast.LENGTH_LONG).show()
                return
            }
            // response is set only by a finished fetch; without one this shows the failure toast.
            // rows[0] is needed for the location ids passed below.
            if (response?.body != null && response!!.body.rows != null && response!!.body.rows.size != 0) {
                // The picture or video screen receives the family id, the location ids and the
                // serialized first row. It also gets the current picture count and the list, so it
                // starts from the pictures already shown.
                val intent = Intent( activity, SelectVideoActivity::class.java)
                intent.putExtra("id", familyId)
                // If one of these puts throws, the rest of this block is skipped. The intent is
                // still started with the extras added after the catch.
                try {
                    intent.putExtra("flowerId", response!!.body.rows[0].flowerId)
                    intent.putExtra("unitId", response!!.body.rows[0].unitId)
                    intent.putExtra("edificeId", response!!.body.rows[0].edificeId)
                    intent.putExtra("buildingId", response!!.body.rows[0].buildingId)
                    intent.putExtra("response", response!!.body.rows[0] as Serializable)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // type 2 is sent by both add buttons, and the edit button sends 1.
                intent.putExtra("type", 2)
                intent.putExtra("size", mListSave.size)
                //同步实时数据
                intent.putExtra("list", mListSave as Serializable)
                // Request code 1000 is the one onActivityResult checks before refetching.
                startActivityForResult(intent, 1000)
            } else {
                Toast.makeText(activity, "获取数据失败请退出重试", Toast.LENGTH_LONG).show()
            }
        } else if (v.id == R.id.tv_add) {
            if (familyId == -1) {
                Toast.makeText(activity, "请选择全部内容", Toast.LENGTH_LONG).show()
                return
            }
            if (response?.body != null && response!!.body.rows != null && response!!.body.rows.size != 0) {
                val intent = Intent( activity, SelectPicActivity::class.java)
                intent.putExtra("id", familyId)
                try {
                    intent.putExtra("flowerId", response!!.body.rows[0].flowerId)
                    intent.putExtra("unitId", response!!.body.rows[0].unitId)
                    intent.putExtra("edificeId", response!!.body.rows[0].edificeId)
                    intent.putExtra("buildingId", response!!.body.rows[0].buildingId)
                    intent.putExtra("response", response!!.body.rows[0] as Serializable)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                intent.putExtra("type", 2)
                intent.putExtra("size", mListSave.size)
                //同步实时数据
                intent.putExtra("list", mListSave as Serializable)
                startActivityForResult(intent, 1000)
            } else {
                Toast.makeText(activity, "获取数据失败请退出重试", Toast.LENGTH_LONG).show()
            }
        } else if (v.id == R.id.tv_edit) {
            if (familyId == -1) {
                Toast.makeText(activity, "请选择全部内容", Toast.LENGTH_LONG).show()
                return
            }
            // Unlike the add buttons, edit has no response check. If no fetch has finished,
            // response!! throws inside the try. SelectPicActivity then opens with only id, type,
            // size and list.
            val intent = Intent(activity, SelectPicActivity::class.java)
            intent.putExtra("id", familyId)
            try {
                intent.putExtra("flowerId", response!!.body.rows[0].flowerId)
                intent.putExtra("unitId", response!!.body.rows[0].unitId)
                intent.putExtra("edificeId", response!!.body.rows[0].edificeId)
                intent.putExtra("buildingId", response!!.body.rows[0].buildingId)
                intent.putExtra("response", response!!.body.rows[0] as Serializable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            intent.putExtra("type", 1)
            intent.putExtra("size", mListSave.size)
            //同步实时数据
            intent.putExtra("list", mListSave as Serializable)
            startActivityForResult(intent, 1000)
        }
    }

    /**
     * This field is written only by the onNext callback in requestPhotos and read by onClick. It
     * keeps the last successful or failed bean until the next fetch replaces it.
     */
    var response: FindFamilyBean? = null // 查询的房间信息
    /**
     * 地址回传后加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SelectAddressImgEvent) {
        buildingId = event.id_1
        edificeId = event.id_2!!.toInt()
        unitId = event.id_3!!.toInt()
        flowerId = event.id_4!!.toInt()
        familyId = event.id_5!!.toInt()
        requestPhotos()
    }

    /**
     * onStop unregisters, so the subscriber is registered again here. A chosen room is refetched
     * each time the fragment resumes, for example after returning from another activity.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (familyId != -1) {
            requestPhotos()
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Being sticky, the last UpdateRoomDataEvent is delivered again on each register call while it
     * stays in the bus. Each delivery triggers another fetch.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateRoomDataEvent(event: UpdateRoomDataEvent) {
        Log.e("test", "更新视频数据")
        requestPhotos()
    }

    /**
     * This only calls the superclass. EventBus cleanup happens in onStop, not here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Replaces the shown pictures with v. A null list shows a "no pictures" toast and is treated
     * as empty.
     */
    private fun showHouseCharts(v: List<FindFamilyBean.BodyBean.RowsBean.HouseChartBean>?) {
        var v = v
        if (v == null) {
            Toast.makeText(activity, "暂无图片信息", Toast.LENGTH_LONG).show()
            v = ArrayList()
        }
        mListSave.clear()
        mListSave.addAll(v)
        // An empty list shows only the no-data panel. Otherwise the four photo sections are shown
        // and the banner gets mListSave as its data.
        if (mListSave.isEmpty()) {
            requireView().findViewById<TextView>(R.id.select_photo_tv1).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.banner_guide_content_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.select_photo_tv2).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rl_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.photo_no_data).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.select_photo_tv1).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.banner_guide_content_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.select_photo_tv2).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rl_list).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.photo_no_data).visibility = View.GONE
            requireView().findViewById<BGABanner>(R.id.banner_guide_content).setData(mListSave, null)
        }
        // The adapter, page listener and delegate are set again on every call, whether or not the
        // list is empty. Each banner page loads its picture URL with Glide, and a missing context
        // or view is caught and only logged.
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setAdapter(object :
            BGABanner.Adapter<ImageView?, FindFamilyBean.BodyBean.RowsBean.HouseChartBean?> {
            override fun fillBannerItem(
                banner: BGABanner?,
                itemView: ImageView?,
                model: FindFamilyBean.BodyBean.RowsBean.HouseChartBean?,
                position: Int
            ) {
                try {
                    Glide.with(this@PhotoAdminFragment.context!!).load(model?.url).into(itemView!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        requireView().findViewById<BGABanner>(R.id.banner_guide_content)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // When the banner moves to a page, tv_desc is rebuilt from that picture. It uses
                // the same line format as requestPhotos, so the text follows the page shown.
                override fun onPageSelected(position: Int) {
                    try {
                        var move = ""
                        if (!TextUtils.isEmpty(
                                mListSave[position].name
                            )
                        ) {
                            move =
                                move + ("\n" + "    图片名称：" + mListSave[position].name + "\n\n    ").trimIndent()
                        }
                        if (!TextUtils.isEmpty(
                                mListSave[position].createUser
                            )
                        ) {
                            move =
                                move + ("\n" + "    上传人：" + mListSave[position].createUser + "\n\n    ").trimIndent()
                        }
                        if (!TextUtils.isEmpty(
                                mListSave[position].createTime
                            )
                        ) {
                            move =
                                move + ("\n" + "    日期：" + mListSave[position].createTime + "\n\n    ").trimIndent()
                        }
                        requireView().findViewById<TextView>(R.id.tv_desc).text = move
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        requireView().findViewById<BGABanner>(R.id.banner_guide_content)
            .setDelegate(object :
                BGABanner.Delegate<View?, Any?> {
                // Here the preview URLs come from v, the list passed in, rather than mListSave.
                // After the null check above, v holds the same items in the same order.
                override fun onBannerItemClick(
                    banner: BGABanner?,
                    itemView: View?,
                    model: Any?,
                    position: Int
                ) {
                    val list: MutableList<String> = ArrayList()
                    for (head in v!!) {
                        list.add(head.url)
                    }
                    ImagePreview.getInstance()
                        .setContext(mContext!!)
                        .setIndex(position)
                        .setFolderName("TY")
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setImageList(list)
                        .start()
                }
            })
        //数据显示
        mListStringAdapter!!.setNewData(mListSave)
        mListStringAdapter!!.notifyDataSetChanged()
    }

    /**
     * Serializes any bean with Gson into a JSON request body. The location map becomes an object
     * such as {"page":1,"familyId":7,...}.
     */
    protected fun createBody(bean: Any?): RequestBody {
        val json = Gson().toJson(bean)
        return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)
    }
}
