/*
 * Lazily created singleton that sends the device login request through the Retrofit interface from
 * RetrofitManager. The result goes to a listener through a callback from ResultManager. onDestroy
 * clears the singleton and calls RetrofitManager's onDestory, so the next getInstance builds a new
 * manager that fetches the interface again.
 */
package cn.quarovia.nativelibs.retrofit_okhttp;

import cn.quarovia.nativelibs.NetWork.UrlManganger;
import cn.quarovia.nativelibs.bean.BaseBean.NewBaseObtain;
import cn.quarovia.nativelibs.bean.Device.NewLogin;
import cn.quarovia.nativelibs.retrofit_okhttp.interfaces.HttpResponseListener;
import cn.quarovia.nativelibs.retrofit_okhttp.interfaces.NetUrl;

import retrofit2.Call;

public class NewRequestManager {
    private NetUrl netUrl;
    private static NewRequestManager requestManager;

    private NewRequestManager() {
        // The interface is fetched once here and reused for every request.
        netUrl = RetrofitManager.getInstance().getNetUrl();
    }

    public static NewRequestManager getInstance() {
        if (requestManager == null) {
            synchronized (NewRequestManager.class) {
                if (requestManager == null) {
                    requestManager = new NewRequestManager();
                }
            }
        }
        return requestManager;
    }
    public void newLogin(String deviceId,HttpResponseListener listener){
        Call<NewBaseObtain> call = netUrl.NewLogin(UrlManganger.newlogin, new NewLogin(deviceId));
        // enqueue returns at once, and the listener is called when the call completes or fails.
        call.enqueue(ResultManager.getInstance().createSubscriber(listener));
    }
    public void onDestroy() {
        // Don't call newLogin on a reference kept from before onDestroy, because its netUrl is
        // null.
        netUrl = null;
        requestManager = null;
        RetrofitManager.getInstance().onDestory();
    }
}
