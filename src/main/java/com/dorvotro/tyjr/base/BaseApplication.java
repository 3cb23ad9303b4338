/*
 * Application subclass that publishes process-wide static state: context references, the main
 * thread's identity and a Handler for it, a SharedPreferencesHelper, default location strings, and
 * a static list of activities. attachBaseContext installs MultiDex and then runs a reflection step
 * aimed at the finalizer watchdog daemon. onCreate fills the static references, so they stay null
 * until it has run. Activities are tracked only through addActivity and removeActivity, and the
 * count and finish helpers act on whatever that list holds at the time they are called.
 */
package com.dorvotro.tyjr.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.wujia.lib_common.utils.AppContext;

import lib.common.core.utils.SharedPreferencesHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {

    private static Context context;
    private static BaseApplication mInstance;
    public static Context mContext;
    public static SharedPreferencesHelper sharedPreferencesHelper;
    public static boolean isDeBug = false;
    /**
     * 经度
     */
    public static String longitude = "121.48";
    /**
     * 纬度
     */
    public static String latitude = "31.22";
    /**
     * Plain ArrayList with no synchronization. It allows duplicates, so adding one activity twice
     * leaves two entries, and removeActivity then drops only the first of them.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activity != null) {
            activityList.remove(activity);
        }
    }

    public static int getList() {
        return activityList.size();
    }

    /**
     * Calls finish on every non-null entry but does not clear the list; entries leave it only
     * through removeActivity or finishActivityCount.
     */
    public static void destoryActivity() {
        for (int i = 0; i < activityList.size(); i++) {
            if (activityList.get(i) != null) {
                activityList.get(i).finish();
            }
        }
    }

    private static int mMainThreadId = -1;
    private static Handler mMainThreadHandler;
    private static Thread mMainThread;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The secondary dex files go in first, before any of the app's other classes are needed.
        MultiDex.install(this);
        // Runs once per process during attach, before onCreate and before any of the static fields
        // below are set.
        fix();
    }

    /**版本名*/
    public static String version = "";
    /**版本号*/
    public static int versioncode = 1;
    /**设备信息*/
    public static String device = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.INSTANCE.init(this);
        mInstance=this;
        mContext = this;
        context = this;
        // The thread id and Thread object are taken here because onCreate runs on the main thread.
        mMainThreadId = android.os.Process.myTid();//获取主线程id
        mMainThread = Thread.currentThread();//获取主线程
        // A no-argument Handler binds to the current thread's Looper, which here is the main one,
        // so anything posted to it runs on the UI thread.
        mMainThreadHandler = new Handler();

        sharedPreferencesHelper = new SharedPreferencesHelper(this, "key_value_storage_suman");
    }

    // 修复 java.lang.Daemons$FinalizerWatchdogDaemon
    private void fix() {
        // Loads the daemon class by name, takes the stop method declared on its superclass and the
        // static INSTANCE field, and invokes stop on that instance. Any Throwable, for example on
        // a runtime where the class or members are absent, is only printed, so startup continues.
        try {
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object o = field.get(null);
            method.invoke(o);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the running app processes and returns the processName of the entry whose pid equals
     * pID; if no entry matches, the result is null.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        // Null until onCreate has run.
        return context;
    }

    public static BaseApplication getInstance() {
        // Before onCreate sets mInstance, this constructs a new BaseApplication that has no base
        // context. Afterwards it returns the running application object.
        if (mInstance == null) {
            mInstance = new BaseApplication();
        }
        return mInstance;
    }

    /**
     * 关闭Activity列表末尾的count个Activity
     */
    public void finishActivityCount(int count) {

        // Works from the tail: with [A, B, C] and count 2 it finishes and removes C, then B,
        // leaving [A]. A count of zero or less does nothing, and a count above the list size
        // throws IndexOutOfBoundsException once the list is empty.
        for (int i = 0; i < count; i++) {
            activityList.get(activityList.size() - 1).finish();
            activityList.remove(activityList.size() - 1);
        }

    }
}
