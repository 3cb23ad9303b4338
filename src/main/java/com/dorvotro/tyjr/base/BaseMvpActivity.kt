/*
 * Base activity for screens that use a presenter: it attaches the presenter in onViewCreated and
 * detaches it in onDestroy. It drives a shared progress handler by sending it numbered messages.
 * It collects RxJava subscriptions into one container that onDestroy disposes. It also builds JSON
 * request bodies, hides the soft keyboard on touches outside the focused EditText, and swaps
 * fragments into a container.
 */
package com.dorvotro.tyjr.base

import android.os.Build
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.dorvotro.tyjr.progress.ProgressDialogHandler
import com.wujia.lib_common.base.BasePresenter
import com.wujia.lib_common.base.BaseView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * BaseMvpActivity + 泛型方式
 */
abstract class BaseMvpActivity<T : BasePresenter<out BaseView>> : BaseActivity(), BaseView {

    // 进度条
    private var mProgressDialogHandler: ProgressDialogHandler? = null

    /**
     * Created lazily by addSubscribe and reset to null by unSubscribe, so it is null until the
     * first subscription is added.
     */
    protected var mCompositeDisposable : CompositeDisposable?=null
    //请求返回参数登录信息失效状态码
    override fun onLoginStatusError() {
        // Returns early once the activity is destroyed or finishing; isDestroyed is only checked
        // on API levels that provide it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed) {
            return
        } else {
            if (isFinishing) {
                return
            }
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        mProgressDialogHandler = ProgressDialogHandler(this, null, true, "正在加载中...")

        // The presenter stays null until this runs, so earlier mPresenter?. calls do nothing.
        mPresenter = createPresenter()
        mPresenter?.attachView(this)
    }

    fun log(str: String) {
        Log.e("test", str)

    }

    protected abstract fun createPresenter(): T?

    protected var mPresenter: T ?=null

    override fun onDestroy() {
        mPresenter?.detachView()
        // Sends the same message code as hideLoadingDialog before teardown finishes.
        mProgressDialogHandler?.obtainMessage(2)?.sendToTarget()
        unSubscribe()
        super.onDestroy()
    }
    /**
     * RXjava取消订阅
     */
    protected fun unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable?.dispose()
            // Nulling the disposed container makes the next addSubscribe build a fresh one, since
            // a disposed CompositeDisposable would immediately dispose anything added to it.
            mCompositeDisposable=null
        }
    }

    fun showLoadingDialog() {
        val msg = mProgressDialogHandler?.obtainMessage(1)
        msg?.sendToTarget()
    }

    override fun showLoadingDialog(text: String) {
        val msg = mProgressDialogHandler?.obtainMessage(1)
        msg?.sendToTarget()
    }

    override fun hideLoadingDialog() {
        val msg = mProgressDialogHandler?.obtainMessage(2)
        msg?.sendToTarget()
    }

    override fun hideRefreshLoadingDialog() {
    }

    protected fun addSubscribe(subscription: Disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(subscription)
    }



    protected fun createBody(bean: Any?): RequestBody {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // Gson turns a null bean into the JSON literal null rather than failing.
        val json = Gson().toJson(bean)
        return RequestBody.create(mediaType, json)
    }

    /**
     * 点击屏幕空白区域隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only a finger going down is checked, and the event is always passed on, so the touched
        // view still receives it.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v != null && isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // Checks against the EditText's window bounds with strict comparisons, so a touch
            // exactly on an edge counts as outside; e.g. a field at (100,200) sized 300x50 spans x
            // 100–400, y 200–250, and a touch at (50,220) returns true.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        // Returns false for a focused view that is not an EditText, so the keyboard is left alone.
        return false
    }

    /**
     * 替换fragment
     */
    open fun replaceFragment(fragment : Fragment,id:Int){
        val fm: FragmentManager =supportFragmentManager
        val transaction: FragmentTransaction = fm.beginTransaction()
        fragment.let{
            transaction.replace(id , fragment)
        }
        // commit() schedules the transaction rather than applying it at once.
        transaction.commit()
    }
}
