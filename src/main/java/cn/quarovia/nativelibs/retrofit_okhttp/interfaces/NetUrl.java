/*
 * Retrofit login call: a POST to a URL chosen by the caller, with the NewLogin object as the
 * request body.
 */
package cn.quarovia.nativelibs.retrofit_okhttp.interfaces;

import cn.quarovia.nativelibs.bean.BaseBean.NewBaseObtain;
import cn.quarovia.nativelibs.bean.Device.NewLogin;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface NetUrl {
    // 登陆
    @POST
    Call<NewBaseObtain> NewLogin(@Url String url, @Body NewLogin newLogin);
}
