/*
 * Shows a dialog of cascading spinners for picking a firm, then a store, then a child store, then
 * a user. Each level's list is fetched through AddTZPresenter, and the results come back in
 * onDataLoadSucc under request codes 2, 3 and 4. Each choice is kept as an index into the matching
 * list, one less than the spinner position because every spinner starts with a "所有项" entry.
 * Choosing at one level starts the request for the next level and resets the levels below it.
 * Pressing OK copies the chosen names and ids into one SearchFirmEvent, posts it on EventBus and
 * closes the dialog.
 */
package com.dorvotro.tyjr.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.DialogMvpFragment
import com.dorvotro.tyjr.bean.FindFirmBean
import com.dorvotro.tyjr.bean.FindStoreBean
import com.dorvotro.tyjr.bean.FindUserBean
import com.dorvotro.tyjr.bean.Firm
import com.dorvotro.tyjr.bean.Broker
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.Store
import com.dorvotro.tyjr.bean.event.SearchFirmEvent
import com.dorvotro.tyjr.mvp.contract.AddTZContract
import com.dorvotro.tyjr.mvp.presenter.AddTZPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.dialog_fragment_firm_search.*
import org.greenrobot.eventbus.EventBus

class DialogSelectFirmFragment : DialogMvpFragment<AddTZPresenter>(), AddTZContract.View {

    /**
     * Holds the same firms the firm spinner shows after its leading entry, so mFirmPos, which is
     * the spinner position minus one, indexes it directly.
     */
    val mFirmList: MutableList<Firm> = ArrayList()
    var mFirmPos = -1
    val mStoreList: MutableList<Store> = ArrayList()
    var mStorePos = -1
    /**
     * Indexes the children of mStoreList[mStorePos], not mStoreList itself.
     */
    var mStorePos2 = -1
    val mUserList: MutableList<Broker> = ArrayList()
    var mUserPos = -1


    /**
     * initData runs first, so every spinner holds the "所有项" entry and the firm request has started
     * before any click listener exists.
     */
    override fun initView(view: View) {
        initData()
        if (arguments != null) {
            // The "str" argument is the label shown in the dialog, and it is reused in the toast
            // when OK is pressed with no user chosen.
            dialog_fragment_select_user_tv.text = arguments!!.getString("str")
        } else {
            dialog_fragment_select_user_tv.text = "工人"
        }

        dialog_fragment_select_user_ok.setOnClickListener {
            // Only a user choice lets OK proceed; the firm and store fields are then filled from
            // their lists whenever those lists hold data.
            if (mUserPos != -1) {
                if (mFirmList.isNotEmpty()) {
                    mSearch.companyId = mFirmList[mFirmPos].id.toString()
                    mSearch.company = mFirmList[mFirmPos].name.toString()
                } else {
                    mSearch.companyId = ""
                    mSearch.company = ""
                }
                if (mStoreList.isNotEmpty()) {
                    // Joins the parent and child store ids with a dot, so parent 12 and child 34
                    // give "12.34"; the update branch for code 3 splits mRow.storeId on the same
                    // dot.
                    mSearch.storeId = (mStoreList[mStorePos].id.toString() + "." + mStoreList[mStorePos].children[mStorePos2].id.toString())
                    mSearch.storeName = mStoreList[mStorePos].children[mStorePos2].name.toString()
                } else {
                    mSearch.storeId = ""
                    mSearch.storeName = ""
                }
                if (mUserList.isNotEmpty()) {
                    mSearch.masterBroker = mUserList[mUserPos].name
                    mSearch.userId = mUserList[mUserPos].id
                } else {
                    mSearch.masterBroker = ""
                }
                // Subscribers receive the fragment's own mSearch object, which later OK presses
                // overwrite field by field.
                EventBus.getDefault().post(mSearch)
                dismiss()
            } else {
                showToast("请选择" + dialog_fragment_select_user_tv.text)
            }
        }

        dialog_fragment_select_user_cancel.setOnClickListener {
            dismiss()
        }
        dialog_fragment_select_user_cancel_img.setOnClickListener {
            dismiss()
        }


    }

    /**
     * The dialog window exists by this point, so its background is made transparent and its width
     * is set to 345dp converted to pixels.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window
        dialog!!.setCanceledOnTouchOutside(true)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window.attributes
        layoutParams.width = SizeUtils.dp2px(345f)
        window.attributes = layoutParams
    }


    /**
     * Fills all four spinners with only the "所有项" entry until real data arrives.
     */
    fun initData() {
        val dataset: MutableList<String> = ArrayList()

        dataset.add("所有项")
        dialog_fragment_select_user_spinner_firm.attachDataSource(dataset)
        dialog_fragment_select_user_spinner_store.attachDataSource(dataset)
        dialog_fragment_select_user_spinner_store_1.attachDataSource(dataset)
        dialog_fragment_select_user_spinner_user.attachDataSource(dataset)

        // The firm list comes back through onDataLoadSucc with request code 2.
        mPresenter?.findFirm(10000)
    }

    private fun postSearchEvent(type: Int) {
    }

    var mIsUpdate = false
    private var mRow: Row? = null
    /**
     * One event object is kept for the dialog's life and refilled on each OK press.
     */
    var mSearch = SearchFirmEvent()
    override fun createPresenter(): AddTZPresenter? {
        return AddTZPresenter()
    }

    /**
     * Handles all results by request code: 2 fills firms, 3 fills stores and 4 fills users. Each
     * selection listener starts the request for the next code down.
     */
    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        var index = 0;
        when (requestCode) {
            2 -> { /// 公司信息

                obj as FindFirmBean
                mFirmList.clear()
                mFirmList.addAll(obj.body)
                val list: MutableList<String> = ArrayList()
                list.add("所有项")
                for (firm in obj.body) {
                    list.add(firm.name)
                }
                dialog_fragment_select_user_spinner_firm.attachDataSource(list)
                // Picking position 0 gives mFirmPos -1 and sends no store request. Any other
                // position fetches that firm's stores. In both cases the three lower spinners go
                // back to the single entry and their indices go back to -1, so no index from an
                // earlier firm is kept.
                dialog_fragment_select_user_spinner_firm.setOnSpinnerItemSelectedListener { _, _, position, _ ->
                    mFirmPos = position - 1
                    if (mFirmPos != -1) {
                        mPresenter?.findStore(mFirmList[mFirmPos].id)
                    }
                    val stringList = ArrayList<String>()
                    stringList.add("所有项")
                    dialog_fragment_select_user_spinner_store.attachDataSource(stringList)
                    dialog_fragment_select_user_spinner_store_1.attachDataSource(stringList)
                    dialog_fragment_select_user_spinner_user.attachDataSource(stringList)
                    mStorePos = -1
                    mStorePos2 = -1
                    mUserPos = -1
                    postSearchEvent(0)

                }
            }

            3 -> { /// 店铺信息
                obj as FindStoreBean
                mStoreList.clear()
                mStoreList.addAll(obj.body)
                val list: MutableList<String> = ArrayList()
                list.add("所有项")
                for (store in obj.body) {
                    list.add(store.name)
                }
                dialog_fragment_select_user_spinner_store.attachDataSource(list)
                if (list.size == 0) {
                    dialog_fragment_select_user_spinner_user.setText("")
                }
                // A store choice rebuilds the child store spinner from that store's children, or
                // leaves only the leading entry when position 0 is picked.
                dialog_fragment_select_user_spinner_store.setOnSpinnerItemSelectedListener() { _, _, position, _ ->
                    mStorePos = position - 1
                    if (mStorePos != -1) {
                        val list: MutableList<String> = ArrayList()
                        list.add("所有项")
                        for (store in mStoreList[mStorePos].children) {
                            list.add(store.name)
                        }
                        dialog_fragment_select_user_spinner_store_1.attachDataSource(list)
                    } else {
                        dialog_fragment_select_user_spinner_store_1.attachDataSource(arrayListOf("所有项"))
                    }
                    // 门店变更后重置用户选择
                    val stringList = ArrayList<String>()
                    stringList.add("所有项")
                    // The user spinner and mUserPos are cleared because any users shown belonged
                    // to the previous store.
                    dialog_fragment_select_user_spinner_user.attachDataSource(stringList)
                    dialog_fragment_select_user_spinner_user.selectedIndex = 0
                    mUserPos = -1

                }
                val stringList: MutableList<String> = ArrayList()
                stringList.add("所有项")
                // A child store choice requests that child's users, which arrive under code 4. The
                // user spinner is reset in the meantime.
                dialog_fragment_select_user_spinner_store_1.setOnSpinnerItemSelectedListener() { _, _, position, _ ->
                    mStorePos2 = position - 1
                    if (mStorePos2 != -1) {
                        mPresenter?.findUser(mStoreList[mStorePos].children[mStorePos2].id)

                        postSearchEvent(0)
                    }
                    val stringList: MutableList<String> = ArrayList()
                    stringList.add("所有项")
                    dialog_fragment_select_user_spinner_user.attachDataSource(stringList)

                    dialog_fragment_select_user_spinner_user.selectedIndex = 0
                    mUserPos = -1
                }

                // In update mode, the child store is restored by matching the id after the dot in
                // mRow.storeId against the current store's children. index counts children from 0
                // and stops at the first match.
                if (mIsUpdate) {
                    val storeStr = mRow?.storeId?.split(".")!!
                    val store1 = storeStr[1].toInt()
                    for (store in mStoreList[mStorePos].children) {
                        if (store.id == store1) {
                            dialog_fragment_select_user_spinner_store_1.selectedIndex = index
                            mStorePos2 = index
                            break
                        }
                        index++
                    }
                }
            }
            4 -> {//用户信息
                obj as FindUserBean
                mUserList.clear()
                // Users who have not left are listed before those who have, and the spinner shows
                // the same order after its leading entry, so mUserPos = position - 1 points at the
                // right Broker.
                for (user in obj.body.notLeave) {
                    mUserList.add(user)
                }
                for (user in obj.body.leave) {
                    mUserList.add(user)
                }
                val list: MutableList<String> = ArrayList()
                list.add("所有项")
                for (user in mUserList) {
                    list.add(user.name)
                }
                dialog_fragment_select_user_spinner_user.attachDataSource(list)
                if (list.size == 0) {
                    dialog_fragment_select_user_spinner_user.setText("")
                }
                dialog_fragment_select_user_spinner_user.setOnSpinnerItemSelectedListener() { _, _, position, _ ->
                    mUserPos = position - 1
                    postSearchEvent(0)
                }
                // In update mode, the user is restored by comparing names with mRow.masterBroker;
                // the first equal name wins.
                if (mIsUpdate) {
                    var index = 0
                    val userName = mRow?.masterBroker.toString()
                    for (user in mUserList) {
                        if (user.name == userName) {
                            dialog_fragment_select_user_spinner_user.selectedIndex = index
                            mUserPos = index
                            break
                        }
                        index++
                    }

                }
            }
        }

    }

    /**
     * Failed loads and error messages are ignored, so the spinners keep whatever they last showed.
     */
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {

    }

    override fun showErrorMsg(msg: String) {

    }

    /**
     * The layout whose synthetic view ids are used throughout this class.
     */
    override val layout: Int
        get() = R.layout.dialog_fragment_firm_search

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and initView reads its "str" key.
         */
        fun newInstance(bundle: Bundle): DialogSelectFirmFragment {
            val fragment = DialogSelectFirmFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
