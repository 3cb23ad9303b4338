/*
 * The form either starts empty or is filled from the AddUserRequest parcel in the extras. On
 * submit it checks name, gender and phone, copies every field back into the same request, and
 * calls updateUser or addUser on the presenter. A successful reply shows the server message and
 * closes the screen.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.BaseMvpActivity
import com.dorvotro.tyjr.bean.request.AddUserRequest
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import com.wujia.lib_common.network.BaseResponse2
import kotlinx.android.synthetic.main.activity_add_user.*

/**
 * Adds a customer, or edits the one passed as "data" with its memberId as "id".
 */
class AddUserActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View {

    // When editing, this is replaced by the parcel, so any values the form does not show are sent
    // back unchanged.
    private var request: AddUserRequest = AddUserRequest()
    private var isUpdate = false

    override val layout: Int
        get() = R.layout.activity_add_user

    override fun initData(savedInstanceState: Bundle?) {
        // Any extras at all switch the screen into edit mode.
        if (intent.extras != null) {
            request = intent.getParcelableExtra<Parcelable>("data") as AddUserRequest
            // The "id" extra, when present, sets memberId. Otherwise the parcel's own memberId is
            // kept.
            request.memberId = intent.getIntExtra("id", request.memberId)
            isUpdate = true
            setTitleBar("修改客户")
            add_user_name.setText(request.name)
            // Only gender 0 selects sex0, and every other value selects sex1.
            add_user_sex_RadioGroup.check(if (request.gender == 0) R.id.add_user_sex0 else R.id.add_user_sex1)
            add_user_nation.setText(request.nation)
            add_user_identity.setText(request.identity)
            add_user_phone.setText(request.phoneNo)
            add_user_phone2.setText(request.phoneNo2)
            add_user_bank_name.setText(request.bankName)
            add_user_bank_number.setText(request.bankCardNo)
            add_user_address.setText(request.address)
            add_user_wxNumber.setText(request.weChatAccount)
            add_user_zfbNumber.setText(request.aliPayAccount)
        } else {
            setTitleBar("添加客户")
        }
        add_user_cancel.setOnClickListener { finish() }
        add_user_submit.setOnClickListener {
            if (TextUtils.isEmpty(add_user_name.text)) {
                showToast("请输入姓名")
                return@setOnClickListener
            }
            if (add_user_sex_RadioGroup.checkedRadioButtonId == -1) {
                showToast("请选择性别")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(add_user_phone.text)) {
                showToast("请输入电话")
                return@setOnClickListener
            }
            // The remaining fields are optional and are sent as empty strings when left blank.
            request.name = add_user_name.text.toString()
            // 0 is 女 and 1 is 男, as SearchUserListAdapter shows them.
            request.gender = if (add_user_sex_RadioGroup.checkedRadioButtonId == R.id.add_user_sex0) 0 else 1
            request.nation = add_user_nation.text.toString()
            request.identity = add_user_identity.text.toString()
            request.phoneNo = add_user_phone.text.toString()
            request.phoneNo2 = add_user_phone2.text.toString()
            request.bankName = add_user_bank_name.text.toString()
            request.bankCardNo = add_user_bank_number.text.toString()
            request.address = add_user_address.text.toString()
            request.weChatAccount = add_user_wxNumber.text.toString()
            request.aliPayAccount = add_user_zfbNumber.text.toString()
            if (isUpdate) {
                mPresenter?.updateUser(request)
            } else {
                mPresenter?.addUser(request)
            }
        }
    }

    override fun onDataLoadSucc(requestCode: Int, obj: Any) {
        when (requestCode) {
            // SearchUserActivity reloads in onRestart.
            22, 23 -> {
                (obj as BaseResponse2).msg?.let {
                    showToast(it)
                }
                finish()
            }
        }
    }

    // A failed save leaves the form open with its input, ready to submit again.
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }
}
