/*
 * Holds one Retrofit proxy for NetUrl behind a lazily created singleton; callers go through
 * getInstance().getNetUrl() to reach the cloud endpoints.
 */
package cn.quarovia.nativelibs.retrofit_okhttp;

import cn.quarovia.nativelibs.NetWork.UrlManganger;
import cn.quarovia.nativelibs.retrofit_okhttp.interfaces.NetUrl;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client on UrlManganger.baseUrl as it stands when first asked; onDestory
 * drops it so the next call reads baseUrl again.
 */
public class RetrofitManager {
    private static RetrofitManager retrofitManager;
    private NetUrl netUrl;

    /**
     * Double-checked creation: the lock is taken only while no instance exists.
     */
    public static RetrofitManager getInstance() {
        if (retrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (retrofitManager == null) {
                    retrofitManager = new RetrofitManager();
                }
            }
        }
        return retrofitManager;
    }

    public NetUrl getNetUrl() {
        // Built on first use; Retrofit rejects a baseUrl that does not end in "/", so SdkConfig
        // must have set a full base before this first call.
        if (netUrl == null) {
            netUrl = new Retrofit.Builder()
                    .baseUrl(UrlManganger.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(NetUrl.class);
        }
        return netUrl;
    }

    /**
     * Clears both references, so the next getInstance makes a new manager and its first getNetUrl
     * reads baseUrl again.
     */
    public void onDestory() {
        netUrl = null;
        retrofitManager = null;
    }
}
