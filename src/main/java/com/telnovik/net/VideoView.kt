/*
 * Shows live video from a remote camera in a RelativeLayout and exposes device controls to the
 * host, all through the DevHelper singleton and the shared DevConfig fields. The usual path is
 * doOnConnect, which starts newLogin to fill DevConfig and posts the serial code to a lookup
 * endpoint. The POST response drives P2P init, optional activation, initView and initPlayer, then
 * initVideoStatus and doOnGetSDVideoData, whose callback draws each bitmap frame onto the
 * SurfaceView. mSession, mHandler, rectF and surfaceHolder are shared by these callbacks, and
 * results reach the host through the util instance mutil. onDestroy or stopVideo tears the session
 * down.
 */
package com.telnovik.net

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.RectF
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import cn.quarovia.nativelibs.bean.BaseBean.NewBaseObtain
import cn.quarovia.nativelibs.bean.Device.DeviceConfig
import cn.quarovia.nativelibs.bean.NewDeviceBean
import cn.quarovia.nativelibs.command.ConnectCallBack
import cn.quarovia.nativelibs.command.DevCallBack
import cn.quarovia.nativelibs.command.DevHelper
import cn.quarovia.nativelibs.common.VoiceHelper
import cn.quarovia.nativelibs.retrofit_okhttp.NewRequestManager
import cn.quarovia.nativelibs.retrofit_okhttp.interfaces.HttpResponseListener
import cn.quarovia.nativelibs.utils.DevHelperCode
import com.facebook.react.bridge.UiThreadUtil

import com.application.Native
import com.github.kittinunf.fuel.httpPost
import com.telnovik.net.utils.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.player_view.view.*

import org.json.JSONObject

class VideoView(context: Context) : RelativeLayout(context) {
    private val TAG = javaClass.simpleName
    private var startWidth: Int = 0                       //控件的初始宽度，动态设置；
    private var startHeight: Int = 0                      //控件的初始高度；
    /**
     * Session number from the connect callback or devReconnect; initVideoStatus treats values of 0
     * or below as failure, and stopVideo resets it to -1.
     */
    private var mSession = 0                              //准备播放的session
    /**
     * Destination of every drawn frame, rebuilt from startWidth/startHeight each time a stream
     * starts and set to null on teardown.
     */
    private var rectF: RectF? = null                      //控件的大小
    private var surfaceHolder: SurfaceHolder? = null      //视频播放控件的holder
    private var voiceHelper: VoiceHelper? = null
    /**
     * One-shot flag: Screenshots() sets it, and the first valid frame that sees it clears it in
     * doOnScreenshots.
     */
    private var screenshots: Boolean = false
    /**
     * First 16 characters of the code given to doOnConnect; snCode keeps the full code.
     */
    private var deviceSN: String = ""
    private var snCode: String = ""
    /**
     * Joined "###" string built in newLogin and forwarded by getCpuVersion; stays empty until a
     * login succeeds.
     */
    private var videoResult: String = ""
    /**
     * Set when doOnGetVideoData starts a stream, so the next doOnConnect calls onDestroy before
     * reconnecting.
     */
    private var hadconnect: Boolean = false
    private val mutil = util()
    /**
     * Request code given to requestPermissions; the grant result comes back to the activity's
     * onRequestPermissionsResult with this value.
     */
    private val GET_RECORD_STORAGE = 1
    /**
     * Codec handle from Native.InitCodec; -1 means none, and a negative result means no stream is
     * started.
     */
    var mHandler = -1L
    private val PERMISSION_STORAGE = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE")
    private var compositeDisposable: CompositeDisposable? = null //管理RxJava中的订阅者生命周期，用于释放内存；

    init {

        // Inflating with this as root attaches the children, so the synthetic properties sfv_play,
        // pb_video, tv_status and iv_restore_play resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.player_view, this)
    }

    /**
     * Only the read permission is checked, but both read and write are requested; if read is
     * already granted, nothing is requested. The answer arrives asynchronously at the activity.
     */
    fun verifyAudioPermissions(activity: Activity) {
        // Check if we have read permission
        val readPermission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSION_STORAGE,
                    GET_RECORD_STORAGE
            )
        }
    }

    /**
     * Must be set before a stream starts; it is copied into rectF only at stream start, so later
     * changes apply from the next start.
     */
    fun setWidth(vwidth: Int) {
        startWidth = vwidth
    }

    fun setHeight(vheight: Int) {
        startHeight = vheight
    }


    /**
     * Stores the code and runs only the login lookup, without the HTTP device query or P2P setup
     * that doOnConnect adds.
     */
    fun setConfig(snCode: String) {
        this.snCode = snCode
        newLogin(this.snCode)
    }

    /**
     * Copies the login result into the global DevConfig; doOnConnect later reads cpuVersion,
     * initPlayer reads deviceDid, and doOnReconnect reads serviceIp, appType and did.
     */
    private fun initView(deviceBean: NewDeviceBean) {
        DevConfig.deviceSn = deviceBean.sn
        DevConfig.deviceInitString = deviceBean.initString
        DevConfig.deviceDid = deviceBean.did
        DevConfig.cpuVersion = deviceBean.cpuVersion
        DevConfig.currentVersion = deviceBean.currentVersion
        DevConfig.newVersion = deviceBean.newVersion
        DevConfig.deviceAppType = deviceBean.appType
        DevConfig.serviceIp = deviceBean.serverIp
        DevConfig.type = deviceBean.type
    }

    fun doOnConnect(sncode: String) {
        // take(16) returns the whole string when it is shorter, e.g. a 20-character code gives its
        // first 16 and a 10-character code gives all 10.
        deviceSN = sncode.take(16)
        if (deviceSN != "" && deviceSN.isNotEmpty()) {
            // An earlier connection is torn down first so its session, P2P state and voice helper
            // are released before new ones are created.
            if (hadconnect) {
                onDestroy()
            }
            this.snCode = sncode
            // The POST below does not wait for this login; its cpuVersion check relies on newLogin
            // having already filled DevConfig.cpuVersion.
            newLogin(snCode)
            // The four-character prefix picks the lookup endpoint and appType, e.g. "HCYB1234…"
            // takes the second branch; any other prefix returns after the login has already been
            // issued.
            val typeCode = sncode.take(4)

            val m_RequestData: String
            val m_RequestUrl: String
            when (typeCode) {
                "HCEX" -> {
                    m_RequestUrl = "http://203.0.113.10:8080/enxun/api/2.0/open/getDevice"
                    // The full code, not the truncated deviceSN, is sent as deviceId.
                    m_RequestData = "{ \"appType\": \"enxun\",\"deviceId\": \"$sncode\"}"
                }
                "HCYB" -> {
                    m_RequestUrl = "http://203.0.113.20:8080/ybell/api/2.0/open/getDevice"
                    m_RequestData = "{ \"appType\": \"ybell\",\"deviceId\": \"$sncode\"}"
                }
                else -> {
                    return
                }
            }

            val map: MutableMap<String, String> = mutableMapOf()
            map["Content-Type"] = "application/json;charset=UTF-8"
            // Fuel sends the request asynchronously; all device setup happens inside the
            // responseString callback.
            m_RequestUrl.httpPost()
                .body(m_RequestData)
                .header(map)
                .responseString { _, _, result ->
                    val (m_Result, m_Error) = result
                    if (m_Error == null) {
                        // getString throws JSONException if any of the four keys is missing from
                        // the response.
                        val json = JSONObject(m_Result)
                        // 设置设备SN码
                        DevConfig.deviceSn = deviceSN
                        // 设置设备初始化Url
                        DevConfig.deviceTMSAddress = json.getString("deviceAddress")
                        // 设置设备DID码
                        DevConfig.deviceDid = json.getString("deviceDID")
                        // 设置设备初始化字符串
                        DevConfig.deviceInitString = json.getString("deviceInitString")
                        // 设置设备appType
                        DevConfig.deviceAppType = json.getString("deviceType")
                        // 初始化P2P
                        val devInitStatus = DevHelper.getDevHelper()
                            .devInitP2P(DevConfig.deviceInitString)
                        // P2P must be initialised before connecting. Version "02" connects
                        // straight away, "01" must first be activated against the TMS address, and
                        // any other value starts nothing.
                        if (devInitStatus) {
                            // 激活设备
                            if ("02" == DevConfig.cpuVersion) {
                                // initView runs before initPlayer so surfaceHolder is set before
                                // the first frame callback can use it.
                                initView()
                                initPlayer()
                            } else if ("01" == DevConfig.cpuVersion) {
                                val devActivateStatus = DevHelper.getDevHelper()
                                    .devActivateDevice(
                                        DevConfig.deviceTMSAddress,
                                        deviceSN,
                                        DevConfig.deviceAppType
                                    )
                                if (devActivateStatus) {
                                    initView()
                                    initPlayer()
                                }
                            }
                        } else {
                            Toast.makeText(MainApplication.getContext(), "网络异常", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(MainApplication.getContext(), "网络异常或没有权限:" + m_Error.message, Toast.LENGTH_SHORT).show()
                    }
                }
        } else {
            return
        }
    }

    /**
     * Empty codes are ignored. On success the response data is serialised with fastjson and parsed
     * back into NewDeviceBean, then stored in DevConfig and reported, e.g. cpuVersion "02",
     * appType "a", serverIp "s" give "cpuVersion=02###appType=a###serverIp=s".
     */
    fun newLogin(snCode: String) {
        if (snCode.isNotEmpty()) {
            NewRequestManager.getInstance().newLogin(
                snCode, object : HttpResponseListener {
                    override fun onResponseSuccess(statusCode: Int, obj: Any?) {
                        // The cast throws ClassCastException if the success object is not a
                        // NewBaseObtain.
                        val deviceBean = com.alibaba.fastjson.JSON.parseObject(
                            com.alibaba.fastjson.JSON.toJSONString(
                                (obj as NewBaseObtain).data
                            ), NewDeviceBean::class.java
                        )
                        if (deviceBean != null) {
                            initView(deviceBean)
                            videoResult =
                                "cpuVersion=" + deviceBean.cpuVersion + "###appType=" + deviceBean.appType + "###serverIp=" + deviceBean.serverIp
                            getCpuVersion()
                        }
                    }

                    override fun onResponseError(e: Throwable) {
                        // The error toast is posted to the UI thread because this callback may run
                        // on another thread and Toast needs a Looper.
                        UiThreadUtil.runOnUiThread { Toast.makeText(MainApplication.getContext(), "网络异常或没有权限:" + e.message, Toast.LENGTH_SHORT).show() }
                    }

                })
        }

    }

    /**
     * Places the video surface above the window and makes it transparent, so areas not yet drawn
     * show what lies beneath.
     */
    private fun initView() {
        sfv_play.setZOrderOnTop(true)
        sfv_play.setZOrderMediaOverlay(true)
        surfaceHolder = sfv_play.holder
        surfaceHolder?.setFormat(PixelFormat.TRANSPARENT)
    }

    private fun initPlayer() {
        // The session arrives asynchronously in the callback and continues into initVideoStatus.
        DevHelper.getDevHelper().connect(DevConfig.deviceDid, object : ConnectCallBack {
            override fun devConnect(session: Int) {
                Log.d(TAG, " initPlayer session:01:" + session)
                mSession = session
                initVideoStatus(session)
            }
        })
    }

    /**
     * Failure state: hides the spinner, shows the status text and notifies mutil.
     */
    private fun initVideoFailed() {
        pb_video.visibility = View.GONE
        tv_status.visibility = View.VISIBLE
        mutil.initVideo()
    }

    /**
     * The parameter shadows the mHandler field. The frame path depends on DevConfig.cpuVersion
     * being "01" or "02"; any other value starts no playback, though the UI is still marked
     * loaded.
     */
    private fun doOnGetVideoData(mHandler: Long) {
        pb_video.visibility = View.GONE
        Log.d(TAG, "开始获取视频数据..")
        mutil.loadsuccess()
        hadconnect = true
        rectF = RectF()
        rectF!!.set(
            0F,
            0F,
            startWidth.toFloat(),
            startHeight.toFloat()
        )
        if (DevConfig.cpuVersion == "01") {
            DevHelper.getDevHelper().startVideoPlay(
                mSession,
                mHandler,
                object : DevCallBack {
                    override fun devGetVideo(bitmap: Bitmap?) {
                        // Each frame first goes to a pending screenshot, then is scaled whole into
                        // rectF; lockCanvas returns null while the surface is not ready, and
                        // unlockCanvasAndPost is called only for a canvas that was actually
                        // locked.
                        if (null != bitmap && !bitmap.isRecycled) {
                            if (screenshots) {
                                doOnScreenshots(bitmap)
                            }
                            if (surfaceHolder?.surface!!.isValid) {
                                val canvas = surfaceHolder?.lockCanvas()
                                canvas?.drawBitmap(
                                    bitmap,
                                    null,
                                    rectF,
                                    null
                                )
                                if (canvas != null) surfaceHolder?.unlockCanvasAndPost(canvas)
                            }
                        }
                    }

                    override fun devVideoFail() {
                        Toast.makeText(MainApplication.getContext(), "视频断开", Toast.LENGTH_SHORT).show()
                    }
                }
            )
        } else if (DevConfig.cpuVersion == "02") {
            DevHelper.getDevHelper().startVideoPlay(
                mSession,
                mHandler,
                object : DevCallBack {
                    override fun devGetVideo(bitmap: Bitmap?) {
                            if (null != bitmap && !bitmap.isRecycled) {
                            if (screenshots) {
                                doOnScreenshots(bitmap)
                            }
                            if (surfaceHolder?.surface!!.isValid) {
                                val canvas = surfaceHolder?.lockCanvas()
                                if (canvas != null) {
                                    canvas.drawBitmap(
                                            bitmap,
                                            null,
                                            rectF,
                                            null
                                    )
                                    surfaceHolder?.unlockCanvasAndPost(canvas)
                                }
                            }
                        }
                    }
                    override fun devVideoFail() {
                        Toast.makeText(MainApplication.getContext(), "视频断开", Toast.LENGTH_SHORT).show()
                    }
                }
            )
        }
    }

    /**
     * Stream start that initVideoStatus uses: requests frames through newGetSDVideoFrame and draws
     * them exactly as doOnGetVideoData does.
     */
    private fun doOnGetSDVideoData(mHandler: Long) {
        pb_video.visibility = View.GONE
        Log.d(TAG, "开始获取视频数据..")
        mutil.loadsuccess()
        rectF = RectF()
        rectF!!.set(
                0F,
                0F,
                startWidth.toFloat(),
                startHeight.toFloat()
        )
        DevHelper.getDevHelper().newGetSDVideoFrame(
                mSession,
                mHandler,
                true,
                object : DevCallBack {
                    override fun devGetVideo(bitmap: Bitmap?) {
                        if (null != bitmap && !bitmap.isRecycled) {
                            if (screenshots) {
                                doOnScreenshots(bitmap)
                            }
                            if (surfaceHolder?.surface!!.isValid) {
                                val canvas = surfaceHolder?.lockCanvas()
                                if (canvas != null) {
                                    canvas.drawBitmap(
                                            bitmap,
                                            null,
                                            rectF,
                                            null
                                    )
                                    surfaceHolder?.unlockCanvasAndPost(canvas)
                                }
                            }
                        }
                    }

                    override fun devVideoFail() {
                        Toast.makeText(MainApplication.getContext(), "视频断开", Toast.LENGTH_SHORT).show()
                    }
                }
        )
    }

    /**
     * Same as doOnGetSDVideoData but requests frames through newGetHDVideoFrame.
     */
    private fun doOnGetHDVideoData(mHandler: Long) {
        pb_video.visibility = View.GONE
        Log.d(TAG, "开始获取视频数据..")
        mutil.loadsuccess()
        rectF = RectF()
        rectF!!.set(
                0F,
                0F,
                startWidth.toFloat(),
                startHeight.toFloat()
        )
        DevHelper.getDevHelper().newGetHDVideoFrame(
                mSession,
                mHandler,
                true,
                object : DevCallBack {
                    override fun devGetVideo(bitmap: Bitmap?) {
                        if (null != bitmap && !bitmap.isRecycled) {
                            if (screenshots) {
                                doOnScreenshots(bitmap)
                            }
                            if (surfaceHolder?.surface!!.isValid) {
                                val canvas = surfaceHolder?.lockCanvas()
                                if (canvas != null) {
                                    canvas.drawBitmap(
                                            bitmap,
                                            null,
                                            rectF,
                                            null
                                    )
                                    surfaceHolder?.unlockCanvasAndPost(canvas)
                                }
                            }
                        }
                    }

                    override fun devVideoFail() {
                        Toast.makeText(MainApplication.getContext(), "视频断开", Toast.LENGTH_SHORT).show()
                    }
                }
        )
    }

    /**
     * Arms a capture of the next valid frame rather than the one on screen.
     */
    fun Screenshots() {

        screenshots = true
    }
    private fun doOnScreenshots(bitmap: Bitmap) {
        // The flag is cleared before sharing so only one frame is captured per Screenshots() call.
        screenshots = false
        if (!bitmap.isRecycled) {
            mutil.gotoshare(bitmap, context)
        }
    }

    /**
     * The player is initialised only for a positive session. The VoiceHelper is created once and
     * reused across reconnects, and is re-initialised with each new session.
     */
    private fun initVideoStatus(session: Int) {
        mSession = session
        if (mSession > 0) {
            val devInitStatus = DevHelper.getDevHelper().devInitPlayer(mSession)
            if (devInitStatus) {
                if (null == voiceHelper) {
                    voiceHelper = VoiceHelper()
                }
                if (voiceHelper != null) {
                    voiceHelper!!.init(mSession)
                }
                // A negative codec handle skips streaming without showing the failure UI, so the
                // spinner stays visible.
                mHandler = Native.InitCodec(1)
                if (mHandler >= 0) {
                    doOnGetSDVideoData(mHandler)
                }

            } else {
                initVideoFailed()
            }
        } else {
            initVideoFailed()
        }
    }

    /**
     * Native resources are released before the Rx subscriptions are cleared.
     */
    fun onDestroy() {
        doOnRecycle()
        unDisposable()
    }

    fun doOnRecycle() {
        // Frames still on their way are dropped, since they would be drawn into a null rectF.
        DevHelper.getDevHelper().close()
        rectF = null
        // P2P is shut down and the session disconnected after close(). The voice helper object is
        // kept, so initVideoStatus can reuse it later.
        DevHelper.getDevHelper().devDeInitP2P()
        DevHelper.getDevHelper().devDisconnect(mSession)
        if (voiceHelper != null) {
            voiceHelper!!.destroyVoice()
        }
    }

    fun unDisposable() {
        if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
            // clear() disposes the members but keeps the container usable, so addSubscription
            // keeps adding to it.
            compositeDisposable!!.clear()
        }
    }

    /**
     * The container is created lazily and replaced if disposed; null or already disposed
     * disposables are not added.
     */
    fun addSubscription(disposable: Disposable?) {
        if (compositeDisposable == null || compositeDisposable!!.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }

        if (disposable != null && !disposable.isDisposed) {
            compositeDisposable!!.add(disposable)
        }
    }

    /**
     * Switches to talk mode by stopping playback of device audio before sending phone audio; it
     * does nothing until initVideoStatus has created the helper.
     */
    fun startVoice() {
        if (voiceHelper != null) {
            voiceHelper!!.stopPhoneVoice()
            voiceHelper!!.startSendVoice()
        }
    }

    /**
     * Reverses startVoice and resumes playback on the current session.
     */
    fun stopVoice() {
        if (voiceHelper != null) {
            voiceHelper!!.stopSendVoice()
            voiceHelper!!.playPhoneVoice(mSession)
        }
    }
    /**
     * Resets the UI to loading, then reconnects with the DevConfig values from login; a session of
     * 0 or below lands in initVideoFailed through initVideoStatus.
     */
    fun doOnReconnect() {
        pb_video.visibility = View.VISIBLE
        tv_status.visibility = View.GONE
        iv_restore_play.visibility = View.GONE
        val session = DevHelper.getDevHelper().devReconnect(
                DevConfig.serviceIp, deviceSN, DevConfig.deviceAppType, DevConfig.deviceDid
        )
        initVideoStatus(session)
    }
    fun devRestorePlayVideo() {
        // Restores playback with mode "1"; the result is only logged.
        val bnormal = DevHelper.getDevHelper().devRestorePlayVideo(mSession,"1")
        iv_restore_play.visibility = View.GONE
        Log.d(TAG,"" +bnormal);
    }
    fun getMsg(){
        // A null config leads to a retry toast; otherwise the config is sent first, then the
        // battery level.
        val devGetConfigInfo = DevHelper.getDevHelper().devGetConfigInfo(mSession)
        if (devGetConfigInfo != null) {
            doOnShowConfigInfo(devGetConfigInfo)
            getBattery()
        } else {
            Toast.makeText(MainApplication.getContext(), "请退出重试!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Maps device codes to labels for mutil; an infrared or theft code that matches no branch is
     * sent as an empty string.
     */
    private fun doOnShowConfigInfo(devConfig: DeviceConfig) {
        //红外设置
        var infrareds = ""
        var theft = ""
        var sdcard = ""
        val rv: String
        if (devConfig.infrared == DevHelperCode.IR_CLOSE) {
            infrareds = "红外关闭"
        } else if (devConfig.infrared == DevHelperCode.IR_LOW_SENSE) {
            infrareds = "红外低灵敏度"
        } else if (devConfig.infrared == DevHelperCode.IR_MID_SENSE) {
            infrareds = "红外中灵敏度"
        } else if (devConfig.infrared == DevHelperCode.IR_HIGH_SENSE) {
            infrareds = "红外高灵敏度"
        }
        //防盗状态0:关闭1:开启
        if (devConfig.theft == DevHelperCode.THEFT_CLOSE) {
            theft = "防盗关闭"
        } else if (devConfig.theft == DevHelperCode.THEFT_OPEN) {
            theft = "防盗开启"
        }
        // SD卡内存总容量
        if (devConfig.sdcardFree == DevHelperCode.SDCARD_NO_FOUND || devConfig.sdcardTotal == DevHelperCode.SDCARD_NO_FOUND) {
            sdcard = "没有发现内存卡"
        } else {
            sdcard = devConfig.sdcardTotal + " " + devConfig.sdcardFree
        }
        var max = "0"
        var free = "0"
        if (sdcard != "没有发现内存卡") {
            max = sdcard.split(" ")[0]
            free = sdcard.split(" ")[1]
        }
        val version = devConfig.version.toString()
        // Drops the first 14 characters, e.g. a 20-character version yields its last 6; a version
        // shorter than 14 characters throws StringIndexOutOfBoundsException.
        rv = version.substring(14)
        mutil.sendMsg(infrareds, theft, max, free, rv)
    }

    fun getBattery() {
        val quantity = DevHelper.getDevHelper().devGetBattery(mSession)
        // The raw battery value from the device is forwarded unchanged.
        mutil.sendBattery(quantity)
    }

    fun getCpuVersion() {
        mutil.sendCpuVersion(videoResult)
    }

    fun formatSdcard() {
        val brFormat = DevHelper.getDevHelper().devFormatSdcard(mSession)
        if (brFormat) {
            Toast.makeText(MainApplication.getContext(), "格式化成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(MainApplication.getContext(), "格式化失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every recognised upgrade code notifies mutil and sets a message. A null or unrecognised code
     * still shows a toast, but with empty text.
     */
    fun upGrade() {
        val upgrade = DevHelper.getDevHelper().devUpgrade(mSession)
        var msg = ""
        if (upgrade == null) {
        } else when (upgrade) {
            DevHelperCode.UPDATE_SUCCESS -> {
                mutil.sendupgrade()
                msg = "升级成功"
            }
            DevHelperCode.UPDATE_FAIL -> {
                mutil.sendupgrade()
                msg = "网络原因升级失败"
            }
            DevHelperCode.UPDATE_NOT_ENOUGH_POWER -> {
                mutil.sendupgrade()
                msg = "电量不足"
            }
            DevHelperCode.UPDATE_ING -> {
                mutil.sendupgrade()
                msg = "正在升级"
            }
        }
        Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Recording writes test.avi at the root of external storage only when the storage is mounted;
     * stopping does not check it.
     */
    private fun doOnRecord(isRecord: Boolean) {
        if (isRecord) {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val sd = Environment.getExternalStorageDirectory()
                val path = sd!!.canonicalPath + "/test.avi"
                Log.i(TAG, path)
                DevHelper.getDevHelper().devStartAviRecord(path)
            }
        } else {
            DevHelper.getDevHelper().devStopAviRecord()
        }
    }

    /**
     * 1, 2 and 3 select low, medium and high sensitivity; any other value, including 0, turns
     * infrared off. The label and success flag go to mutil.
     */
    fun IRcontrol(type: Int) {
        val irType: String
        var irTxt = ""
        var irstatus = false
        if (type == 1) {
            irType = DevHelperCode.IR_LOW_SENSE
            irstatus = DevHelper.getDevHelper().devSetIRStatus(mSession, irType)
            irTxt = "红外低灵敏度"
        } else if (type == 2) {
            irType = DevHelperCode.IR_MID_SENSE
            irstatus = DevHelper.getDevHelper().devSetIRStatus(mSession, irType)
            irTxt = "红外中灵敏度"
        } else if (type == 3) {
            irType = DevHelperCode.IR_HIGH_SENSE
            irstatus = DevHelper.getDevHelper().devSetIRStatus(mSession, irType)
            irTxt = "红外高灵敏度"
        } else {
            irType = DevHelperCode.IR_CLOSE
            irstatus = DevHelper.getDevHelper().devSetIRStatus(mSession, irType)
            irTxt = "红外关闭"
        }
        mutil.IrResult(irTxt, irstatus)

    }

    /**
     * Performs the same teardown as doOnRecycle, then pauses SD playback, stops receiving and
     * disconnects through Native. The voice helper is not destroyed, and mSession becomes -1 for
     * any later session call.
     */
    fun stopVideo(){
        DevHelper.getDevHelper().close()
        rectF = null
        DevHelper.getDevHelper().devDeInitP2P()
        DevHelper.getDevHelper().devDisconnect(mSession)
        Native.PauseSD(mSession)
        Native.StopVeoRecv()

        Native.Disconnect(mSession)
        mSession = -1
    }
}
