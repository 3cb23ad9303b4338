/*
 * Drives four cascading NiceSpinner pickers (firm, store, child store and broker) and publishes
 * the chosen combination as a SearchFirmEvent on the default EventBus. Loading starts in initView,
 * which asks the presenter for firms. Each successful response in onDataLoadSucc fills one spinner
 * and requests the next level for the current selection, so request code 2 leads to 3, which leads
 * to 4. The position fields and the three lists are shared by the listeners, the restore logic and
 * postSearchEvent. In update mode the Row from the arguments preselects each level by id or name.
 */
package com.dorvotro.tyjr.fragment

import android.os.Bundle
import android.view.View
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.MvpFragment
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
import org.angmarch.views.NiceSpinner
import org.greenrobot.eventbus.EventBus

/**
 * Acts as AddTZContract.View: the request code passed to onDataLoadSucc decides which list the
 * payload fills.
 */
class SearchFirmFragment : MvpFragment<AddTZPresenter>(), AddTZContract.View {

    /**
     * Set from the "mIsUpdate" argument; when true, each loaded level is matched against mRow
     * before the next request is made.
     */
    var mIsUpdate: Boolean = false
    private var mRow: Row? = null
    /**
     * Indexes into mFirmList, mStoreList and mUserList. mStorePos2 indexes the children of
     * mStoreList[mStorePos], so it only has meaning together with mStorePos.
     */
    var mFirmPos: Int = 0
    var mStorePos: Int = 0
    var mStorePos2: Int = 0
    var mUserPos: Int = 0
    /**
     * These lists are cleared and refilled in place, so the spinner listeners that read them see
     * the latest contents.
     */
    val mFirmList: MutableList<Firm> = mutableListOf()
    val mStoreList: MutableList<Store> = mutableListOf()
    val mUserList: MutableList<Broker> = mutableListOf()
    /**
     * Holds the most recently posted event; each post replaces it rather than modifying it.
     */
    var mSearch = SearchFirmEvent()
    /**
     * Reads the current firm, store and user positions; each field falls back to "" when its list
     * is empty (the store when the chosen store has no child store).
     */
    private fun postSearchEvent(type: Int) {
        // Because each post uses a new object, an event a subscriber already received is not
        // changed afterwards. Any type other than 0 posts the event with none of its fields set
        // here.
        mSearch = SearchFirmEvent()
        if (type == 0) {
            if (mFirmList.isNotEmpty()) {
                mSearch.companyId = mFirmList[mFirmPos].id.toString()
                mSearch.company = mFirmList[mFirmPos].name.toString()
            } else {
                mSearch.companyId = ""
                mSearch.company = ""
            }
            // Both the store and its child must exist. With store id 5 and child id 12 the id
            // becomes "5.12", the same form the update path splits apart.
            if (mStoreList.getOrNull(mStorePos)?.children?.getOrNull(mStorePos2) != null) {
                mSearch.storeId =
                    mStoreList[mStorePos].id.toString() + "." + mStoreList[mStorePos].children[mStorePos2].id.toString()
                mSearch.storeName =
                    mStoreList[mStorePos].children[mStorePos2].name.toString()
            } else {
                mSearch.storeId = ""
                mSearch.storeName = ""
            }
            if (mUserList.isNotEmpty()) {
                mSearch.masterBroker = mUserList[mUserPos].name
            } else {
                mSearch.masterBroker = ""
            }
        }
        EventBus.getDefault().post(mSearch)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(view: View) {
        // initData runs first. It attaches empty lists so every spinner starts empty, then starts
        // the firm request, and it calls requireView, so the view must already exist.
        initData()
        arguments?.let {
            mIsUpdate = it.getBoolean("mIsUpdate", false)
            mRow = it.getParcelable("mRow")
        }
    }

    fun initData() {
        var list: MutableList<String> = mutableListOf()
        requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_firm)
            .attachDataSource(list)
        requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store)
            .attachDataSource(list)
        requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store_1)
            .attachDataSource(list)
        requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_user)
            .attachDataSource(list)
        // Starts the firm, store and broker chain; the firm result is handled by the FindFirmBean
        // branch of onDataLoadSucc.
        mPresenter?.findFirm(10000)
    }

    override fun createPresenter(): AddTZPresenter? {
        return AddTZPresenter()
    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            2 -> {
                // Request code 2 carries the firm list.
                var bean = obj as FindFirmBean
                mFirmList.clear()
                mFirmList.addAll(bean.body)
                var list: MutableList<String> = mutableListOf()
                mFirmList.map { list.add(it.name) }
                requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_firm)
                    .attachDataSource(list)
                // Selecting a firm requests its stores; the store response then resets both store
                // positions.
                requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_firm)
                    .setOnSpinnerItemSelectedListener { adapterView, view, i, l ->
                        mPresenter?.findStore(mFirmList[i].id)
                        mFirmPos = i
                    }
                if (mIsUpdate) {
                    var index = 0
                    // In update mode a missing mRow or companyId throws here, because the !! fails
                    // on null.
                    val companyId = mRow?.companyId!!
                    for (item in mFirmList) {
                        if (item.id == companyId) {
                            requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_firm)
                                .selectedIndex = index
                            mFirmPos = index
                            break
                        }
                        index++
                    }
                }
                // Stores are requested for the firm at mFirmPos whether or not a match was found,
                // 0 by default. With no firms nothing further loads and the lower spinners keep
                // what they had.
                var firm = mFirmList.getOrNull(mFirmPos)
                if (firm != null) {
                    mPresenter?.findStore(firm.id)
                }
            }
            3 -> {
                // Request code 3 carries the stores of one firm.
                var bean = obj as FindStoreBean
                mStoreList.clear()
                // The positions are reset together with the list, so they cannot point into the
                // previous store list.
                mStorePos = 0
                mStorePos2 = 0
                mStoreList.addAll(bean.body)
                var list: MutableList<String> = mutableListOf()
                mStoreList.map { list.add(it.name) }
                requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store)
                    .attachDataSource(list)
                // With no stores, no broker request follows, so only the broker spinner's text is
                // blanked and mUserList keeps its previous entries.
                if (list.size == 0) {
                    requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_user).text =
                        ""
                }
                requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store)
                    .setOnSpinnerItemSelectedListener { adapterView, view, i, l ->
                        mStorePos = i
                        log("点击" + mStoreList[i].name)
                        var list1: MutableList<String> = mutableListOf()
                        var store = mStoreList[i]
                        // Rebuilds the child spinner from the chosen store and, if that store has
                        // at least one child, requests the brokers of its first child.
                        for (stores in store.children) {
                            list1.add(stores.name)
                        }
                        requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store_1)
                            .attachDataSource(list1)
                        // the reloaded child list starts at its first entry
                        mStorePos2 = 0
                        var store2 = mStoreList[mStorePos]
                        if (store2.children.getOrNull(mStorePos2) != null) {
                            mPresenter?.findUser(
                                store2.children[mStorePos2].id

                            )
                        }
                    }
                if (mIsUpdate) {
                    var index = 0
                    // the row's store id has the form "<store id>.<child store id>"
                    val parentStoreId = mRow?.storeId?.split(".")!![0].toInt()
                    for (item in mStoreList) {
                        if (item.id == parentStoreId) {
                            requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store)
                                .selectedIndex = index
                            mStorePos = index
                            break
                        }
                        index++
                    }

                }
                // Fills the child spinner for the store at mStorePos, which is 0 unless the update
                // match moved it; orEmpty leaves the spinner empty when there are no stores.
                var list1: MutableList<String> = mutableListOf()
                var store = mStoreList.getOrNull(mStorePos)
                for (stores in store?.children.orEmpty()) {
                    list1.add(stores.name)
                }
                requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store_1)
                    .attachDataSource(list1)
                if (list1.size == 0) {
                    requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_user).text =
                        ""
                }
                requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store_1)
                    .setOnSpinnerItemSelectedListener { adapterView, view, i, l ->
                        mStorePos2 = i
                        mUserPos = 0
                        var store2 = mStoreList[mStorePos]
                        if (store2.children[mStorePos2] != null) {
                            mPresenter?.findUser(
                                store2.children[mStorePos2].id

                            )
                        }
                    }
                if (mIsUpdate) {
                    var index = 0
                    // With "5.12" this yields 12; a storeId without a dot throws
                    // IndexOutOfBoundsException.
                    val childStoreId = mRow?.storeId?.split(".")!![1].toInt()
                    // Only the children of the store chosen above are searched; if no parent
                    // matched, these are the first store's children.
                    for (item in mStoreList.getOrNull(mStorePos)?.children.orEmpty()) {
                        if (item.id == childStoreId) {
                            requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_store_1)
                                .selectedIndex = index
                            mStorePos2 = index
                            break
                        }
                        index++
                    }
                }

                // Brokers are requested for the selected child, if there is one. With no child, no
                // request is made and the broker list stays as it was.
                val child = mStoreList.getOrNull(mStorePos)?.children?.getOrNull(mStorePos2)
                if (child != null) {
                    mPresenter?.findUser(
                        child.id
                        )
                }
            }
            4 -> {
                // Request code 4 carries the brokers of one child store.
                var bean = obj as FindUserBean
                // The old position refers to the replaced list, so it is reset with it.
                mUserPos = 0
                mUserList.clear()
                // Brokers in notLeave come first and those in leave follow, so the two groups take
                // consecutive spinner indexes in that order.
                for (leave in bean.body.notLeave) {
                    mUserList.add(leave)
                }
                for (leave in bean.body.leave) {
                    mUserList.add(leave)
                }
                var list: MutableList<String> = mutableListOf()
                mUserList.map { list.add(it.name) }
                requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_user)
                    .attachDataSource(list)
                if (list.size == 0) {
                    requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_user).text =
                        ""
                }
                requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_user)
                    .setOnSpinnerItemSelectedListener { adapterView, view, i, l ->
                        mUserPos = i
                        postSearchEvent(0)
                    }
                if (mIsUpdate) {
                    var index = 0
                    // If mRow or its masterBroker is null, toString yields "null", so normally no
                    // broker matches and mUserPos stays 0. Names are compared, so among duplicates
                    // the first one wins.
                    var userName = mRow?.masterBroker.toString()
                    for (item in mUserList) {
                        if (item.name == userName) {
                            requireView().findViewById<NiceSpinner>(R.id.search_firm_fragment_spinner_user)
                                .selectedIndex = index
                            mUserPos = index
                            break
                        }
                        index++
                    }

                }
                // Posting as soon as the user list arrives lets subscribers get the default
                // selection, or in update mode the restored one, without waiting for a tap.
                postSearchEvent(0)
            }
        }

    }

    /**
     * Failures are ignored: lists, positions and spinners keep their previous state and no event
     * is posted.
     */
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    override val layout: Int
        get() = R.layout.fragment_firm_search

    companion object {
        /**
         * The bundle should carry "mIsUpdate" and "mRow", which initView reads.
         */
        fun newInstance(bundle: Bundle): SearchFirmFragment {
            val fragment = SearchFirmFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showErrorMsg(msg: String) {

    }

}
