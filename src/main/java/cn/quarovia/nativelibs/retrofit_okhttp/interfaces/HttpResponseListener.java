/*
 * Receives request results. The object may be null, as for token errors.
 */
package cn.quarovia.nativelibs.retrofit_okhttp.interfaces;

public interface HttpResponseListener {
    /**
     * 请求成功
     */
    void onResponseSuccess(int code, Object object);
    /**
     * 请求出错
     */
    void onResponseError(Throwable throwable);
}
