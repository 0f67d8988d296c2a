/*
 * Keeps one lazily created instance that holds the application Context and shuts down the
 * networking singletons. getAppContext returns null until init has run, and onDestroy hands
 * whatever context was stored on to HttpCode.
 */
package cn.quarovia.nativelibs.utils;

import android.content.Context;

import cn.quarovia.nativelibs.constant.HttpCode;
import cn.quarovia.nativelibs.retrofit_okhttp.NewRequestManager;
import cn.quarovia.nativelibs.retrofit_okhttp.ResultManager;

public class NetLibApplication {
    private static NetLibApplication netLibApplication;
    private Context appContext;
    public static NetLibApplication getInstance() {
        if(netLibApplication == null) {
            synchronized (NetLibApplication.class) {
                if(netLibApplication == null) {
                    netLibApplication = new NetLibApplication();
                }
            }
        }
        return netLibApplication;
    }

    public  void init(Context context){
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held beyond its own lifetime.
        this.appContext=context.getApplicationContext();
    }

    public Context getAppContext(){
        return this.appContext;
    }

    public void onDestroy(){
        ResultManager.getInstance().onDestroy();
        NewRequestManager.getInstance().onDestroy();
        HttpCode.getInstance(appContext).onDestory();
    }
}
