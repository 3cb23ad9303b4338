/*
 * Shows an about screen: initData sets the title from the app name, attaches a no-op listener to
 * the introduction row and shows the app's version name. Data-load callbacks do nothing, so only
 * error messages reach the user, as toasts.
 */
package com.dorvotro.tyjr.ui.activity

import android.os.Bundle

import com.blankj.utilcode.util.AppUtils
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.BaseMvpActivity

import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.wujia.lib_common.data.network.exception.ApiException
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseMvpActivity<ContractPresenter>(), ContractContract.View{
    override fun initData(bundle: Bundle?) {
        setTitleBar("关于" + this.getString(R.string.app_name))

        // The row takes taps but does nothing with them.
        rl_introduction.setOnClickListener(EmptyClickListener)

        // For a version name of 1.2.0 the text reads 版本号：V1.2.0.
        tv_version.text = "版本号：V" + AppUtils.getAppVersionName()
    }

    override val layout: Int
        get() = R.layout.activity_about

    override fun onDataLoadSucc(requestCode: Int, `object`: Any) {
    }

    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {
    }

    override fun showErrorMsg(msg: String) {
        showToast(msg)
    }

    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

}
