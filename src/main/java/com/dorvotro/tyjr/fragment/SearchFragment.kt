/*
 * Provides a search-filter panel whose inputs each publish a SearchEvent on the default EventBus.
 * Four cascading spinners (firm, store, sub-store, broker) are filled from presenter results
 * delivered to onDataLoadSucc, and each selection resets the deeper spinners before loading the
 * next level. Four text fields, a voice-input dialog and a self checkbox offer the other kinds of
 * filter. clearSearch keeps these kinds mutually exclusive by wiping the other inputs whenever one
 * is used, and a ClearSearchEvent can trigger the same wipe from outside. The m*Pos fields are
 * shared between the spinner listeners and postSearchEvent, which turns those positions into ids.
 */
package com.dorvotro.tyjr.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.BaseApplication
import com.dorvotro.tyjr.base.MvpFragment
import com.dorvotro.tyjr.bean.FindFirmBean
import com.dorvotro.tyjr.bean.FindStoreBean
import com.dorvotro.tyjr.bean.FindUserBean
import com.dorvotro.tyjr.bean.Firm
import com.dorvotro.tyjr.bean.LoginBean
import com.dorvotro.tyjr.bean.Broker
import com.dorvotro.tyjr.bean.Row
import com.dorvotro.tyjr.bean.Store
import com.dorvotro.tyjr.bean.event.ClearSearchEvent
import com.dorvotro.tyjr.bean.event.SearchEvent

import com.dorvotro.tyjr.mvp.contract.AddTZContract
import com.dorvotro.tyjr.mvp.presenter.AddTZPresenter
import com.wujia.lib_common.data.network.exception.ApiException

import kotlinx.android.synthetic.main.fragment_search.*

import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchFragment : MvpFragment<AddTZPresenter>(), AddTZContract.View {
    /**
     * When true, the store-result handler preselects the sub-store spinner from the second part of
     * mRow's storeId.
     */
    var mIsUpdate = false
    private var mRow: Row? = null
    val mFirmList = mutableListOf<Firm>()
    /**
     * Index into mFirmList, or -1 when the placeholder is selected. Spinner position 0 is always
     * the placeholder, so listeners store position - 1. For example, position 3 gives index 2.
     */
    var mFirmPos = -1
    val mStoreList = mutableListOf<Store>()
    /**
     * mStorePos indexes mStoreList. mStorePos2 indexes the children of mStoreList[mStorePos], so
     * it is only meaningful while mStorePos is not -1.
     */
    var mStorePos = -1
    var mStorePos2 = -1
    val mUserList = mutableListOf<Broker>()
    var mUserPos = -1
    /**
     * Replaced by a fresh object on every postSearchEvent, so it only holds the last posted
     * filter.
     */
    var mSearch = SearchEvent()
    /**
     * Read from the fragment arguments in initView. A false value hides the matching input layout.
     */
    var mIsShowUser = true
    var mIsShowCommunityLayout = true
    var mIsShowTZNumber = true
    var mIsShowStoreNumber = true
    override fun showErrorMsg(msg: String) {
    }

    /**
     * Builds a SearchEvent for one kind of filter and posts it. Type 0 uses the spinner positions,
     * 1 uses the community and room text, 2 the TZ number, 3 the store number, and 4 the logged-in
     * user's name. Fields of the other kinds stay at whatever the new SearchEvent sets by default.
     */
    private fun postSearchEvent(type: Int) {
        mSearch = SearchEvent()
        when (type) {
            0 -> {
                if (mFirmPos != -1) {
                    mSearch.companyId = mFirmList[mFirmPos].id.toString()
                } else {
                    mSearch.companyId = ""
                }
                if (mStorePos != -1) {
                    // With only a first-level store chosen, storeId is that store's id. With a
                    // sub-store as well, it becomes "parent.child". For example, store id 7 with
                    // child id 12 gives "7.12".
                    mSearch.storeId = mStoreList[mStorePos].id.toString()
                    if (mStorePos2 != -1) {
                        mSearch.storeId = mStoreList[mStorePos].id.toString() +
                                "." + mStoreList[mStorePos].children[mStorePos2].id.toString()
                    }
                } else {
                    mSearch.storeId = ""
                }
                if (mUserPos != -1) {
                    mSearch.masterBroker = mUserList[mUserPos].name
                } else {
                    mSearch.masterBroker = ""
                }
                // Wipes the text fields and the checkbox but keeps the spinners. The resulting
                // setText("") and unchecking fire their listeners, but the length > 0 and
                // isChecked guards turn those calls into no-ops, so nothing recurses.
                clearSearch(0)
            }
            1 -> {
                mSearch.buildingName = search_fragment_communityNumber.text.toString()
                mSearch.address = search_fragment_roomNumber.text.toString()
            }
            2 -> {
                mSearch.accountNo = search_fragment_searchTZNumber.text.toString()
            }
            3 -> {
                mSearch.storeNo = search_fragment_searchStoreNumber.text.toString()
            }
            4 -> {
                // Parses the login JSON saved in shared preferences under "login" and uses
                // body.name as the broker filter.
                val loginBean = Gson().fromJson(
                    BaseApplication.sharedPreferencesHelper.get("login", "") as String,
                    LoginBean::class.java
                )
                mSearch.masterBroker = loginBean.body.name
            }
        }

        EventBus.getDefault().post(mSearch)
    }

    /**
     * Returns every spinner to "no selection". The firm spinner keeps its loaded list and only
     * moves to index 0. The lower spinners get a placeholder-only list, because their contents
     * depend on the level above.
     */
    private fun resetSpinners() {
        mFirmPos = -1
        mStorePos = -1
        mStorePos2 = -1
        mUserPos = -1
        val dataset = mutableListOf<String>("所有项")
        search_fragment_spinner_firm.setSelectedIndex(0)
        search_fragment_spinner_store.attachDataSource(dataset)
        search_fragment_spinner_store_1.attachDataSource(dataset)
        search_fragment_spinner_user.attachDataSource(dataset)
    }

    /**
     * Applies the visibility flags from the arguments before wiring the voice button and the other
     * listeners.
     */
    override fun initView(view: View) {
        arguments?.let {
            mIsShowUser = it.getBoolean("user", true)
            mIsShowCommunityLayout = it.getBoolean("CommunityLayout", true)
            mIsShowTZNumber = it.getBoolean("mIsShowTZNumber", true)
            mIsShowStoreNumber = it.getBoolean("mIsShowStoreNumber", true)
            if (!mIsShowUser) {
                search_fragment_user_layout.visibility = View.GONE
            }
            if (!mIsShowCommunityLayout) {
                search_fragment_communityNumber_layout.visibility = View.GONE
            }
            if (!mIsShowTZNumber) {
                search_fragment_TZNumber_layout.visibility = View.GONE
            }
            if (!mIsShowStoreNumber) {
                search_fragment_StoreNumber_layout.visibility = View.GONE
            }
        }
        search_fragment_record.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val dialog = RecordAudioDialogFragment.newInstance()
                dialog.show(childFragmentManager, RecordAudioDialogFragment::class.java.simpleName)
                dialog.setCallback(object : RecordAudioDialogFragment.RecordCallback {
                    override fun onResult(audioText: String) {
                        // A non-empty result is written into the community field. That fires its
                        // TextWatcher, which runs clearSearch(1) before the type-1 event is
                        // posted.
                        if (!TextUtils.isEmpty(audioText)) {
                            search_fragment_communityNumber.setText(audioText)
                            postSearchEvent(1)
                        } else {
                            Toast.makeText(activity, "没有内容", Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onCancel() {
                        dialog.dismiss()
                    }
                })
            }
        })
        initListeners()
    }

    /**
     * Runs on the main thread because clearSearch touches views. The clearType is passed straight
     * through, so -1 clears every input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(clearSearchEvent: ClearSearchEvent) {
        clearSearch(clearSearchEvent.clearType)
    }

    /**
     * Gives each spinner a placeholder-only list until data arrive, then requests the firm list.
     * It also attaches listeners that clear the other filter kinds while the user types and post a
     * search when the keyboard's search action is pressed.
     */
    fun initListeners() {
        val dataset = mutableListOf<String>("所有项")
        search_fragment_spinner_firm.attachDataSource(dataset)
        search_fragment_spinner_store.attachDataSource(dataset)
        search_fragment_spinner_store_1.attachDataSource(dataset)
        search_fragment_spinner_user.attachDataSource(dataset)

        mPresenter?.findFirm(10000)
        search_fragment_communityNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only non-empty text clears the other filters. This lets clearSearch empty this
                // field without triggering a cascade back into clearSearch.
                if (s?.length!! > 0) {
                    clearSearch(1)
                }
            }

        })
        search_fragment_communityNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A search action on an empty field is consumed without posting anything. Any
                // other action returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v!!.text.toString())) {
                        return true
                    }
                    postSearchEvent(1)
                    return true
                }
                return false
            }

        })
        search_fragment_roomNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    clearSearch(1)
                }
            }

        })
        search_fragment_roomNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v!!.text.toString())) {
                        return true
                    }
                    postSearchEvent(1)
                    return true
                }
                return false
            }

        })
        search_fragment_searchTZNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing a TZ number clears the community, room and store-number fields, the
                // checkbox and the spinners.
                if (s?.length!! > 0) {
                    clearSearch(2)
                }
            }

        })
        search_fragment_searchTZNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v!!.text.toString())) {
                        return true
                    }
                    postSearchEvent(2)
                    return true
                }
                return false
            }

        })
        search_fragment_searchStoreNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing a store number clears the community, room and TZ fields, the checkbox and
                // the spinners.
                if (s?.length!! > 0) {
                    clearSearch(3)
                }
            }

        })
        search_fragment_searchStoreNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(v!!.text.toString())) {
                        return true
                    }
                    postSearchEvent(3)
                    return true
                }
                return false
            }

        })

        search_fragment_SelfCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                // Only checking posts a search. Unchecking, including when clearSearch does it,
                // changes nothing else.
                if (isChecked) {
                    clearSearch(4)
                    postSearchEvent(4)
                }
            }
        })
        search_fragment_SelfCheckBoxLin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Tapping the surrounding layout toggles the checkbox, which goes through the
                // checked-change listener above.
                search_fragment_SelfCheckBox.isChecked = !search_fragment_SelfCheckBox.isChecked
            }
        })
    }

    /**
     * Wipes every input except those of the given kind. -1 clears everything, 0 keeps the
     * spinners, 1 keeps community and room, 2 keeps the TZ field, 3 keeps the store-number field,
     * and 4 keeps the checkbox. Other values do nothing.
     */
    private fun clearSearch(type: Int) {
        when (type) {
            -1 -> {
                search_fragment_communityNumber.setText("")
                search_fragment_roomNumber.setText("")
                search_fragment_searchTZNumber.setText("")
                search_fragment_searchStoreNumber.setText("")
                search_fragment_SelfCheckBox.isChecked = false
                resetSpinners()
            }
            0 -> {
                search_fragment_communityNumber.setText("")
                search_fragment_roomNumber.setText("")
                search_fragment_searchTZNumber.setText("")
                search_fragment_searchStoreNumber.setText("")
                search_fragment_SelfCheckBox.isChecked = false
            }
            1 -> {
                search_fragment_searchTZNumber.setText("")
                search_fragment_searchStoreNumber.setText("")
                search_fragment_SelfCheckBox.isChecked = false
                resetSpinners()
            }
            2 -> {
                search_fragment_communityNumber.setText("")
                search_fragment_roomNumber.setText("")
                search_fragment_searchStoreNumber.setText("")
                search_fragment_SelfCheckBox.isChecked = false
                resetSpinners()
            }
            3 -> {
                search_fragment_communityNumber.setText("")
                search_fragment_roomNumber.setText("")
                search_fragment_searchTZNumber.setText("")
                search_fragment_SelfCheckBox.isChecked = false
                resetSpinners()
            }
            4 -> {
                search_fragment_communityNumber.setText("")
                search_fragment_roomNumber.setText("")
                search_fragment_searchTZNumber.setText("")
                search_fragment_searchStoreNumber.setText("")
                resetSpinners()
            }
        }
    }

    override val layout: Int
        get() = R.layout.fragment_search

    override fun createPresenter(): AddTZPresenter? {
        return AddTZPresenter()
    }

    /**
     * Handles presenter results by request code: 2 fills the firm spinner, 3 the store spinners
     * and 4 the broker spinner. Each handler also installs the selection listener for its level.
     */
    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            // 公司
            2 -> {
                // The list is replaced on each result, so the spinner indices (position - 1) line
                // up with mFirmList.
                mFirmList.clear()
                mFirmList.addAll((obj as FindFirmBean).body)
                val dataset = mutableListOf<String>("所有项")
                mFirmList.forEach {
                    dataset.add(it.name)
                }
                search_fragment_spinner_firm.attachDataSource(dataset)
                search_fragment_spinner_firm.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
                    override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                        // Choosing a firm requests its stores. Choosing the placeholder requests
                        // nothing. In both cases every lower level is reset and a type-0 search is
                        // posted, which includes the placeholder case so clearing the firm also
                        // broadcasts.
                        mFirmPos = position - 1
                        if (mFirmPos != -1) {
                            mPresenter?.findStore(mFirmList[mFirmPos].id)
                        }
                        val dataset = mutableListOf<String>("所有项")
                        search_fragment_spinner_store.attachDataSource(dataset)
                        search_fragment_spinner_store_1.attachDataSource(dataset)
                        search_fragment_spinner_user.attachDataSource(dataset)
                        mStorePos = -1
                        mStorePos2 = -1
                        mUserPos = -1
                        postSearchEvent(0)
                    }
                })
            }
            // 店铺
            3 -> {
                mStoreList.clear()
                mStoreList.addAll((obj as FindStoreBean).body)
                val dataset = mutableListOf<String>("所有项")
                mStoreList.forEach {
                    dataset.add(it.name)
                }
                search_fragment_spinner_store.attachDataSource(dataset)
                if (dataset.size == 0) {
                    search_fragment_spinner_user.text = ""
                }
                // 店铺 第一级
                search_fragment_spinner_store.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
                    override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                        // A first-level store only fills the sub-store spinner from its children
                        // and does not post a search. Choosing the placeholder instead posts type
                        // 0 with the store filter cleared.
                        mStorePos = position - 1
                        val dataset2 = mutableListOf<String>("所有项")
                        val dataset3 = mutableListOf<String>("所有项")
                        search_fragment_spinner_user.attachDataSource(dataset3)
                        if (mStorePos != -1) {
                            mStoreList[mStorePos].children.forEach {
                                dataset2.add(it.name)
                            }
                        } else {
                            mUserPos = -1
                            postSearchEvent(0)
                        }
                        search_fragment_spinner_store_1.attachDataSource(dataset2)
                        mUserPos = -1
                    }
                })

                // 店铺 第二级
                search_fragment_spinner_store_1.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
                    override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                        // Relies on mStorePos set by the first-level listener. The children of
                        // that store are indexed by position - 1, and choosing one requests its
                        // brokers.
                        mStorePos2 = position - 1
                        if (mStorePos2 != -1) {
                            mPresenter?.findUser(mStoreList[mStorePos].children[mStorePos2].id)
                        }
                        val dataset3 = mutableListOf<String>("所有项")
                        search_fragment_spinner_user.attachDataSource(dataset3)
                        mUserPos = -1
                        postSearchEvent(0)
                    }
                })
                if (mIsUpdate) {
                    // storeId has the form "<store id>.<child store id>"
                    val id = mRow?.storeId?.split(".")!![1]?.toInt()
                    id?.let {
                        var pos = 0
                        mStoreList[mStorePos].children.forEach {
                            if (it.id.equals(id)) {
                                search_fragment_spinner_store_1.setSelectedIndex(pos)
                                mStorePos2 = pos
                                // Leaves the let block at the first matching child, so pos stays
                                // at that child's index.
                                return@let
                            }
                            pos++
                        }
                    }
                }
            }
            // 员工
            4 -> {
                // Brokers who have not left come first, then those who have. With 3 and 2
                // respectively, spinner positions 1–3 are current brokers and 4–5 are departed
                // ones.
                mUserList.clear()
                val findUserBean = (obj as FindUserBean)
                findUserBean.body.notLeave.forEach {
                    mUserList.add(it)
                }
                findUserBean.body.leave.forEach {
                    mUserList.add(it)
                }
                val dataset = mutableListOf<String>("所有项")
                mUserList.forEach {
                    dataset.add(it.name)
                }
                search_fragment_spinner_user.attachDataSource(dataset)
                if (dataset.size == 0) {
                    search_fragment_spinner_user.text = ""
                }
                search_fragment_spinner_user.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
                    override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                        // Position 0 gives -1, which posts the search with an empty masterBroker.
                        mUserPos = position - 1
                        postSearchEvent(0)
                    }
                })
            }
        }
    }

    override fun onDataLoadFailed(requestCode: Int, e: ApiException) {
    }

    companion object {
        /**
         * The bundle supplies the "user", "CommunityLayout", "mIsShowTZNumber" and
         * "mIsShowStoreNumber" flags read in initView. Any missing key defaults to showing its
         * layout.
         */
        fun newInstance(bundle: Bundle): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
