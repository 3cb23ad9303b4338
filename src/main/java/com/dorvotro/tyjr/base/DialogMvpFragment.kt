/*
 * Base dialog fragment for presenter-backed dialogs: interruptInject creates the progress handler
 * and attaches the presenter, and onDestroy undoes both. It also disposes collected RxJava
 * subscriptions and unregisters from EventBus, to which it subscribes in onAttach. A registered
 * SwipeRefreshLayout is turned on in setSwipeRefreshLayout and turned off by
 * hideRefreshLoadingDialog. setUserVisibleHint records visibility and triggers prepareFetchData
 * each time the fragment becomes visible.
 */
package com.dorvotro.tyjr.base

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvotro.tyjr.bean.CustHouseChartBean
import com.dorvotro.tyjr.progress.ProgressDialogHandler
import com.wujia.lib_common.base.BasePresenter
import com.wujia.lib_common.base.BaseView
import com.wujia.lib_common.utils.AppContext
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class DialogMvpFragment<T : BasePresenter<out BaseView>> : BaseDialogFragment(), BaseView {


    protected var mBaseSwipeRefreshLayout: SwipeRefreshLayout? = null

    protected var isVisibleToUser = false

    protected var mCompositeDisposable : CompositeDisposable?=null

    //请求返回参数登录信息失效状态码
    override fun onLoginStatusError() {
        if (isHidden || isDetached || isRemoving || isAdded) {
            return
        }
    }


    override fun interruptInject() {
        // Uses the fragment's current context.
        mProgressDialogHandler = ProgressDialogHandler(context, null, true, "正在加载中...")

        mPresenter = createPresenter()
        mPresenter?.attachView(this)
    }

    fun log(str: String) {
        Log.e("test", str)

    }

    protected abstract fun createPresenter(): T?

    protected var mPresenter: T ?=null

    override fun onDestroy() {
        // Unlike the activity base, super.onDestroy runs first and the cleanup follows.
        super.onDestroy()
        mProgressDialogHandler?.obtainMessage(2)?.sendToTarget()

        mPresenter?.detachView()
        unSubscribe()
        // Pairs with the register call in onAttach.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CustHouseChartBean) {
    }

    protected open fun prepareFetchData() {}

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        this.mBaseSwipeRefreshLayout = swipeRefreshLayout
        // Starts the spinner immediately; it stays on until hideRefreshLoadingDialog clears it.
        swipeRefreshLayout.isRefreshing = true
    }

    /**
     * 显示消息提示
     */
    override fun showErrorMsg(msg: String) {
        // Uses the application context, so the toast can be shown without a fragment context.
        Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show()

    }


    private var mProgressDialogHandler: ProgressDialogHandler? = null

    override fun showLoadingDialog(text: String) {
        val msg = mProgressDialogHandler?.obtainMessage(1)
        msg?.sendToTarget()
    }

    override fun hideLoadingDialog() {
        val msg = mProgressDialogHandler?.obtainMessage(2)
        msg?.sendToTarget()
    }

    override fun hideRefreshLoadingDialog() {
        mBaseSwipeRefreshLayout?.isRefreshing=false
    }

    protected fun addSubscribe(subscription: Disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(subscription)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            // Runs on every change to visible, not only the first, so subclasses overriding
            // prepareFetchData may fetch repeatedly.
            prepareFetchData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    /**
     * RXjava取消订阅
     */
    protected fun unSubscribe() {
        if (mCompositeDisposable != null) {

            mCompositeDisposable?.dispose()
            // Set to null so addSubscribe creates a new container instead of adding to a disposed
            // one.
            mCompositeDisposable=null

        }
    }
}
