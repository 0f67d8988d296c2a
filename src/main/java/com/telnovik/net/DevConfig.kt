/*
 * Holds device configuration in companion fields shared across the process, fills them from a
 * login request keyed by the device serial, and exposes part of them as one "###"-joined string.
 * setConfig stores the serial and starts the login. On success the parsed device bean overwrites
 * the shared fields, and the same string goes to util.sendCpuVersion. On failure a toast appears
 * on the UI thread. doOnSetWifi picks a TMS address from the serial prefix, asks DevHelper to set
 * up Wi-Fi and reports the boolean result through util.sendtowifi.
 */
package com.telnovik.net

import cn.quarovia.nativelibs.bean.BaseBean.NewBaseObtain
import cn.quarovia.nativelibs.bean.NewDeviceBean
import cn.quarovia.nativelibs.command.DevHelper
import cn.quarovia.nativelibs.retrofit_okhttp.NewRequestManager
import cn.quarovia.nativelibs.retrofit_okhttp.interfaces.HttpResponseListener

import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.UiThreadUtil
import com.telnovik.net.utils.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DevConfig{
    /**
     * Last configuration string built from a login response, in the same format getConfig returns.
     */
    private var videoResult: String = ""
    private var compositeDisposable: CompositeDisposable? = null
    private val mutil: util = util()

    /**
     * These values belong to the class, not to an instance, so a login on any instance overwrites
     * what every instance reads.
     */
    companion object {

        /**
         * 设备sn
         */
        var deviceSn = ""

        /**
         * 设备类型
         */
        var deviceAppType = "ybell"

        /**
         * 设备初始化字符串
         */
        var deviceInitString = ""

        /**
         * 设备TMS地址
         */
        var deviceTMSAddress = ""
        /**
         * 设备DID
         */
        var deviceDid = ""

        var cpuVersion = "01"

        var currentVersion = ""

        var newVersion = ""

        var type = ""

        /**
         * 服务器地址
         */
        var serviceIp = "203.0.113.10"
    }


    /**
     * Copies every bean value except the TMS address, which only doOnSetWifi sets.
     */
    private fun initView(deviceBean: NewDeviceBean) {
        deviceSn = deviceBean.sn
        deviceInitString = deviceBean.initString
        deviceDid = deviceBean.did
        cpuVersion = deviceBean.cpuVersion
        currentVersion = deviceBean.currentVersion
        newVersion = deviceBean.newVersion
        deviceAppType = deviceBean.appType
        serviceIp = deviceBean.serverIp
        type = deviceBean.type
    }



    /**
     *         获取配置项
     * */
    fun getConfig(): String {
       return  "cpuVersion=$cpuVersion###appType=$deviceAppType###serverIp=$serviceIp"
    }

    fun setConfig(deviceSn: String) {
        // The Companion qualifier is required because the parameter shadows the shared field of
        // the same name.
        Companion.deviceSn = deviceSn
        newLogin(Companion.deviceSn)
    }


    /**
     *  需要设备的sn 进行查询动作
     * */
    private fun newLogin(deviceSn: String) {
        // An empty serial sends no request, so neither callback runs and no field changes.
        if (deviceSn.isNotEmpty()) {
            NewRequestManager.getInstance().newLogin(deviceSn, object : HttpResponseListener {
                override fun onResponseSuccess(statusCode: Int, obj: Any?) {
                    val mNewBaseObtain = obj as NewBaseObtain
                    // Converts the untyped data to NewDeviceBean by serializing it to JSON and
                    // parsing it back.
                    val deviceBean = JSON.parseObject(JSON.toJSONString(mNewBaseObtain.data), NewDeviceBean::class.java)
                    if (deviceBean != null) {
                        initView(deviceBean)
                        videoResult = "cpuVersion=" + deviceBean.cpuVersion + "###appType=" + deviceBean.appType + "###serverIp=" + deviceBean.serverIp
                        mutil.sendCpuVersion(videoResult)
                    }
                }

                override fun onResponseError(e: Throwable) {
                    // Toasts must be shown on the UI thread, so the message is posted there.
                    UiThreadUtil.runOnUiThread { Toast.makeText(MainApplication.getContext(), "网络异常或没有权限:" + e.message, Toast.LENGTH_SHORT).show() }
                }
            })
        }
    }

    /**
     * 根据SN前缀选择TMS地址 然后配网并上报结果
     * */
    fun doOnSetWifi(wifiid: String, wifipassword: String, cateSN: String) {
        if (cateSN.isNotEmpty()) {
            // The first four characters of cateSN choose the TMS address.
            val prefix = cateSN.take(4)
            // Any other prefix leaves deviceTMSAddress at its previous value.
            if (prefix == "HCEX") {
                deviceTMSAddress = "203.0.113.20"    //海外 tms
            } else if (prefix == "HCYB") {
                deviceTMSAddress = "203.0.113.10"     //国内 tms
            }
            val util = util()
            getSNTest()
            if (DevHelper.getDevHelper().settingWifiUpForHi3861L(wifiid, wifipassword, deviceAppType, deviceTMSAddress)) {
                util.sendtowifi(true)
            } else {
                util.sendtowifi(false)
            }
        }
    }

    private fun getSNTest() {
        val sn = DevHelper.getDevHelper().devGetSN()
        if (sn != null){
            if (sn.isEmpty()){
                return
            }
        }
    }


    fun addSubscription(disposable: Disposable?) {

        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one
        // replaces it.
        if (compositeDisposable == null || compositeDisposable!!.isDisposed()) {

            compositeDisposable = CompositeDisposable()

        }

        // Null or already disposed subscriptions are not tracked.
        if (disposable != null&&!disposable.isDisposed) compositeDisposable?.add(disposable)

    }

}
