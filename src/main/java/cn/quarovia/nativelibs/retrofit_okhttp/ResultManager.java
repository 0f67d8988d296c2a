/*
 * Turns Retrofit results for NewBaseObtain calls into HttpResponseListener calls. A 2xx response
 * with a body goes to onResponseSuccess with the body's own code. A 2xx response without a body
 * goes to onResponseError, and so does any failure or non-2xx response whose JSON error code is
 * not one of the six token codes. Those six token codes are all reported as
 * onResponseSuccess(TOKEN_INVALID, null), so listeners must accept a null object.
 */
package cn.quarovia.nativelibs.retrofit_okhttp;

import android.util.Log;

import cn.quarovia.nativelibs.bean.BaseBean.NewBaseObtain;
import cn.quarovia.nativelibs.constant.HttpCode;
import cn.quarovia.nativelibs.retrofit_okhttp.interfaces.HttpResponseListener;
import cn.quarovia.nativelibs.utils.LogUtil;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ResultManager {
    private static ResultManager resultManager;
    private final String TAG = "ResultManager";

    public static ResultManager getInstance() {
        if (resultManager == null) {
            synchronized (ResultManager.class) {
                if (resultManager == null) {
                    resultManager = new ResultManager();
                }
            }
        }
        return resultManager;
    }
    /**
     * Package-private, and each call makes a new callback bound to the given listener.
     */
    Callback<NewBaseObtain> createSubscriber(final HttpResponseListener listener) {
        Callback<NewBaseObtain> callback = new Callback<NewBaseObtain>() {
            @Override
            public void onResponse(Call<NewBaseObtain> call, Response<NewBaseObtain> response) {
                // isSuccessful means an HTTP status from 200 to 299.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        int code = response.body().code;
                        Log.i(TAG, "onNext------>" + code);
                        LogUtil.i("response:" + response.body().message);
                        // The server's code is passed on even when it is not CODE_SUCCESS. Callers
                        // check it with HttpCode.isSuccess.
                        listener.onResponseSuccess(code, response.body());

                    } else {
                        listener.onResponseError(new Exception("network error"));
                    }
                } else {
                    // Non-2xx responses are routed through onFailure, so error-body parsing
                    // happens in one place.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<NewBaseObtain> call, Throwable e) {
                Log.i(TAG, "onError------>" + e.getMessage());
                Log.i(TAG, "onError------>" + e.toString());
                int code = 0;
                if (e instanceof HttpException) {
                    // For example, HTTP 401 with body {"code":401002} gives 401002, which matches
                    // TOKEN_EXPIRED, and the listener gets (401001, null).
                    code = getErrorCode(((HttpException) e).response().errorBody());
                    switch (code) {
                        case HttpCode.TOKEN_INVALID:// 无效
                        case HttpCode.TOKEN_EXPIRED:// 过期
                        case HttpCode.TOKEN_UNSUPPORTED:// 不支持
                        case HttpCode.TOKEN_MALFORMED:// 畸形token
                        case HttpCode.TOKEN_SIGNATURE:// 签名无效
                        case HttpCode.TOKEN_ILLEGAL:// 非法类型token
                            listener.onResponseSuccess(HttpCode.TOKEN_INVALID, null);
                            break;
                        default:
                            // An unparsable or missing error body yields 0 and ends up here.
                            listener.onResponseError(e);
                            break;
                    }
                } else {
                    listener.onResponseError(e);
                }
            }
        };
        return callback;
    }

    private int getErrorCode(ResponseBody error) {
        int code = 0;
        if (error != null) {
            try {
                // string() reads the whole body, which can be read only once.
                JSONObject jsonObject = new JSONObject(error.string());
                // A missing or non-integer "code" throws a JSONException. It is caught, and 0 is
                // returned.
                code = jsonObject.getInt("code");
            } catch (Exception e) {
                // 无法解析时返回 0
            }
        }
        return code;
    }

    public void onDestroy(){
        // Only the cached instance is dropped, and callbacks already created keep working.
        resultManager = null;
    }
}
