package com.dorvotro.tyjr.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.Unbinder
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.bean.ComplaintDetailBean
import com.dorvotro.tyjr.bean.CustHouseChartBean
import com.dorvotro.tyjr.ui.activity.ComplaintReplyActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity(){

    protected var mContext: Activity? = null
    protected var mUnBinder: Unbinder? = null
    private var currentName: String? = null

    open fun setStatusBarLightMode(activity: Activity, isLightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val decorView = window.decorView
            var vis = decorView.systemUiVisibility
            vis = if (isLightMode) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            decorView.systemUiVisibility = vis
        }
    }



    open fun fitTitleBar(activity: Activity, titleBar: View) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        makeStatusBarTransparent(activity)
        // Grow the title bar by the status bar height so its content sits below the status bar
        val layoutParams = titleBar.layoutParams!!
        val height = layoutParams.height
        if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = height + BarUtils.getStatusBarHeight()
            titleBar.setPadding(titleBar.paddingLeft, titleBar.paddingTop + BarUtils.getStatusBarHeight(),
                    titleBar.paddingRight, titleBar.paddingBottom)
        } else {
            titleBar.post {
                layoutParams.height = titleBar.height + BarUtils.getStatusBarHeight()
                titleBar.setPadding(titleBar.paddingLeft, titleBar.paddingTop + BarUtils.getStatusBarHeight(),
                        titleBar.paddingRight, titleBar.paddingBottom)
            }
        }
    }

    val isScreenOff: Boolean
        get() {
            val mPowerManager = mContext?.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isScreenOn = mPowerManager.isScreenOn
            return !isScreenOn
        }

    open fun makeStatusBarTransparent(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = decorView.systemUiVisibility or option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CustHouseChartBean) {
    }

    protected abstract fun initData(savedInstanceState: Bundle?)

    protected abstract val layout: Int

    protected open fun onViewCreated() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarLightMode(this, true)
        currentName = this.javaClass.simpleName
        setContentView()
        EventBus.getDefault().register(this);
        mUnBinder = ButterKnife.bind(this)
        mContext = this
        onViewCreated()
        initData(savedInstanceState)
    }

    protected fun onPreDestroy() {}

    override fun onDestroy() {
        super.onDestroy()
        if (mUnBinder != null) {
            mUnBinder!!.unbind()
        }
        EventBus.getDefault().unregister(this)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (this.isFinishing) {
            onPreDestroy()
        }
    }

    fun toActivity(targetActivity: Class<*>, bundle: Bundle? = null) {
        val mIntent = Intent(this, targetActivity)
        if (bundle != null) {
            mIntent.putExtras(bundle)
        }
        toActivity(mIntent)
    }

    fun toActivity(intent: Intent) {
        startActivity(intent)
    }

    fun toActivityForResult(targetActivity: Class<*>, bundle: Bundle? = null, requestCode: Int) {
        val mIntent = Intent(this, targetActivity)
        if (bundle != null) {
            mIntent.putExtras(bundle)
        }
        startActivityForResult(mIntent, requestCode)
    }

    open fun setContentView() {
        setContentView(layout)
    }

    fun setTitleBar(title: String) {
        findViewById<TitleBar>(R.id.titleBar).setTitle(title)
        findViewById<TitleBar>(R.id.titleBar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })
    }

    fun setTitleBar(title: String, rightText: String, data: ComplaintDetailBean.BodyBean) {
        findViewById<TitleBar>(R.id.titleBar).setTitle(title)
        findViewById<TitleBar>(R.id.titleBar).setRightTitle(rightText)
        findViewById<TitleBar>(R.id.titleBar).setRightColor(resources.getColor(R.color.ac_bg))
        findViewById<TitleBar>(R.id.titleBar).setRightSize(TypedValue.COMPLEX_UNIT_DIP, SizeUtils.dp2px(10F).toFloat())

        findViewById<TitleBar>(R.id.titleBar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
                val bundle = Bundle()
                bundle.putParcelable("data",data)
                toActivity(ComplaintReplyActivity::class.java, bundle)
            }

        })
    }

    fun showToast(msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun toActivityResultNormal(toClsActivity: Class<*>, bundle: Bundle?, requestCode: Int) {

        val intent = Intent(this, toClsActivity)

        if (null != bundle) {
            intent.putExtras(bundle)
        }

        startActivityForResult(intent, requestCode)

    }

    protected fun <T : View> `$`(resId: Int): T {
        return super.findViewById<View>(resId) as T
    }
}
