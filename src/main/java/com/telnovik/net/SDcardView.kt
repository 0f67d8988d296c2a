/*
 * Plays video recordings stored on a device's SD card inside an inflated layout with a surface and
 * a seek bar. doOnConnect connects once over P2P, checks the card, lists the recordings for a date
 * and reports their names through util.Sendrecords. The first non-empty listing starts a worker
 * that sets up the native codec and then launches one audio thread and one video thread. Both
 * threads read native buffers for the current session and sessionId while doOnVideoPlayThread is
 * true, and they skip work while isClickPlayStop is set. doOnChoseVideo opens a file and sizes the
 * seek bar, and onDestroy stops both loops.
 */
package com.telnovik.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.RectF
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import cn.quarovia.nativelibs.bean.Device.DeviceRecord
import cn.quarovia.nativelibs.command.DevCallBack
import cn.quarovia.nativelibs.command.DevHelper
import cn.quarovia.nativelibs.utils.LogUtil

import com.application.Native
import com.facebook.react.bridge.UiThreadUtil
import com.telnovik.net.utils.SystemUtils
import com.telnovik.net.utils.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_video_record.view.*

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class SDcardView(context: Context) : RelativeLayout(context) {

    private val TAG = javaClass.simpleName

    init {
        LayoutInflater.from(context).inflate(R.layout.activity_video_record, this)
    }


    /**
     * Seek position counter. The audio thread adds one per played chunk, doOnChoseVideo resets it
     * to 0, and releasing the seek bar sets it to the dropped position.
     */
    var index = 0

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view. Only what 9999 has an effect: it copies index into the seek bar. Cases 1, 2 and 3
     * do nothing.
     */
    val UiThreadhandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1 -> {

                }
                2 -> {

                }
                3 -> {

                }
                9999 -> try {
                    seekBar.progress = index
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    private val mutil = util()
    private var isinit = false
    private var compositeDisposable: CompositeDisposable? = null
    private var deviceSN: String? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var rectF: RectF? = null
    /**
     * Volatile so that both worker threads see onDestroy clear it and leave their loops.
     */
    @Volatile private var doOnVideoPlayThread = false
    private var startWidth = 0

    /**
     * Frame rectangles use this width in pixels, so it must be set before frames are drawn.
     */
    fun setWidth(vwidth: Int) {
        startWidth = vwidth
    }

    private var startHeight = 0

    fun setHeight(vheight: Int) {
        startHeight = vheight
    }

    /**
     * Created in doOnConnect. The video thread calls lock!! for every frame, so doOnConnect must
     * run before playback starts.
     */
    private var lock: Lock? = null
    /**
     * Runs only once until onDestroy resets isinit. The lock is created before initPlayer because
     * initPlayer can go on to start the playback threads.
     */
    fun doOnConnect(today: String) {
        if (isinit) {
            return
        }
        isinit = true
        deviceSN = DevConfig.deviceSn
        date = today
        lock = ReentrantLock()
        initView()
        initPlayer()
    }

    /**
     * Stays -1 until a connection succeeds. Only a positive value lets listing and file selection
     * go ahead.
     */
    private var session = -1


    private fun initView() {
        recordList = ArrayList()
        // Puts the surface above the window, and the transparent pixel format lets the rest of the
        // layout show through where nothing is drawn.
        device_record_sv.setZOrderOnTop(true)
        device_record_sv.setZOrderMediaOverlay(true)
        surfaceHolder = device_record_sv.getHolder()
        surfaceHolder?.setFormat(PixelFormat.TRANSPARENT)


        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // nextInt(0xff) gives 0..254, so the new sessionId is in 1..255. The native side gets
            // the new id before the seek, and the worker threads read that id on their next pass.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val rnd = Random()
                sessionId = rnd.nextInt(0xff) + 1

                Native.SetSessionId(sessionId, session)
                Native.SeekToPos(seekBar.progress, session)

                seekBar.progress = seekBar.progress

                // Keeps index on the dropped position so the audio thread counts on from there.
                index = seekBar.progress

            }
        })
    }

    /**
     * 初始化连接状态
     */
    private fun initPlayer() {
        // If P2P init fails, only a toast is shown and session keeps its previous value.
        if (DevHelper.getDevHelper().devInitP2P(DevConfig.deviceInitString)) {
            session = DevHelper.getDevHelper().devActivateAndConnect(DevConfig.serviceIp, deviceSN + "", DevConfig.deviceAppType, DevConfig.deviceDid)
            initVideoStatus(session)
        } else {
            Toast.makeText(MainApplication.getContext(), "连接失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A session of zero or below stops the flow here without any message.
     */
    private fun initVideoStatus(session: Int) {
        this.session = session
        if (session > 0) {
            doOnCheckSdcard()
        }
    }

    /**
     * 检测SD卡是否存在
     */
    private fun doOnCheckSdcard() {
        if (DevHelper.getDevHelper().devCheckSdcardStatus(session)) {

            doOnGetSdcardRecord()
        } else {
            Toast.makeText(MainApplication.getContext(), "SD卡不存在!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 获取video文件列表
     */
    private lateinit var recordList: List<DeviceRecord?>
    /**
     * Each name is followed by a slash, so the records a and b give "a/b/". An empty or null
     * listing sends an empty string.
     */
    private var msglist = ""

    /**
     * Reconnects only when session is negative. The listing is attempted even if that reconnect
     * fails.
     */
    fun getlist(d: String) {
        date = d
        if (session < 0) {
            initPlayer()
        }

        doOnGetSdcardRecord()
    }

    private fun doOnGetSdcardRecord() {

        // Reset so names from an earlier listing do not pile up.
        msglist = ""

        // Listing pauses playback, so the play icon is shown.
        deviceRecordPlayIv.visibility = VISIBLE

        // Pauses both worker loops until a file is chosen or the pause is toggled off.
        isClickPlayStop = true
        // This local shadows the field. The field is replaced only by a non-empty result, so an
        // empty or null listing leaves the earlier list in place for doOnChoseVideo.
        val recordList: List<DeviceRecord?>? = DevHelper.getDevHelper().devGetSdcardRecord(date, session)
        if (recordList != null && recordList.size > 0) {
            this.recordList = recordList
            // The playback threads start at most once until onDestroy stops them and clears
            // isThread.
            if (!isThread) {
                doOnStartPlayThread()
                isThread = true
            }
            if (recordList.isNotEmpty()) {
                for (deviceRecord in recordList) {
                    // A null entry in the list throws here.
                    msglist += deviceRecord!!.videoName + "/"
                }
            }
        }
        // Called on every listing, including the empty-string case.
        mutil.Sendrecords(msglist)
    }

    private var isThread = false
    /**
     * The worker frees any codec with -1 before creating one. A cpuVersion of "02" uses
     * InitCodec(0), and any other value uses InitCodec(1).
     */
    private fun doOnStartPlayThread() {
        Thread(Runnable {
            Native.FreeCodec(-1)
            Log.e("cpuVersion", "cpuVersion:" + DevConfig.cpuVersion)
            val mHandler = if ("02" == DevConfig.cpuVersion) {
                Native.InitCodec(0)
            } else {
                Native.InitCodec(1)
            }
            LogUtil.i(TAG, "初始化InitCodec :$mHandler")
            Log.e("初始化InitCodec", "初始化InitCodec mHandler :$mHandler")

            // A negative handle starts no threads. isThread is still set by the caller, so later
            // listings do not start the worker again until onDestroy clears it.
            if (mHandler >= 0) {
                Native.StartVeoRecv()
                // Set before the threads start so that their while loops do not exit at once.
                doOnVideoPlayThread = true
                playVoiceThread().start()
                playVideoThread(mHandler).start()
            } else {
                LogUtil.i(TAG, "初始化InitCodec失败～")
            }
        }).start()

    }


    /**
     * Shared with both worker threads, which read it on every loop pass.
     */
    @Volatile private var isClickPlayStop = false

    /**
     * Toggles the pause. When it was paused, the play icon is hidden and playback resumes;
     * otherwise the icon is shown and the threads pause.
     */
    fun ClickPlayStop() {


        if (isClickPlayStop) {
            deviceRecordPlayIv.visibility = GONE
        } else {
            deviceRecordPlayIv.visibility = VISIBLE
        }
        isClickPlayStop =!isClickPlayStop
    }

    /**
     * recordList is lateinit and set in initView, so calling this before doOnConnect throws. An
     * empty list returns at once.
     */
    fun doOnChoseVideo(position: Int) {

        val recordList = recordList
        if (recordList == null || recordList.size <= 0) {
            return
        }
        if (isClickPlayStop) {
            deviceRecordPlayIv.visibility = GONE
        }
        // Unpauses the worker threads even when the open below fails.
        isClickPlayStop = false
        // position must be a valid index into recordList. The path is date/videoName.
        val selectPath = date + "/" + recordList[position]!!.videoName

        val rnd = Random()
        // Each selection gets a fresh id in 1..255, which the threads then use for reads.
        sessionId = rnd.nextInt(0xff) + 1
        if (session > 0) {

            // For "02" the id is registered natively before opening by file descriptor. Otherwise
            // the id is passed to the read call itself. A positive result becomes the seek bar
            // maximum.
            val retVal = if ("02" == DevConfig.cpuVersion) {
                Native.SetSessionId(sessionId, session);
                DevHelper.getDevHelper().devGetBytesForFD(selectPath, session)
            } else {
                DevHelper.getDevHelper().devGetBytesFromSdcard(selectPath, session, sessionId)
            }
            if (retVal > 0) {
                seekBar.max = retVal
                seekBar.progress = 0
                index = 0
            } else {
                Toast.makeText(MainApplication.getContext(), "设备处于离线状态,请重试~~", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun doOnPlayVideo(byteSize: Int) {
        if (byteSize > 0) {
            rectF = RectF()
            // Height is 0.5625 of the width, so a width of 1080 gives a 1080 by 607.5 rectangle.
            rectF!!.set(0F, 0F, startWidth.toFloat(), (0.5625 * startWidth).toFloat())
            Log.e("devGetSdcardRecord", "进入获取 :   $session  --  $sessionId")
            DevHelper.getDevHelper().devGetVideoFrameSdcard(session, sessionId, object : DevCallBack {
                override fun devGetVideo(bitmap: Bitmap?) {
                    LogUtil.i(TAG, "-->>>>")
                    Log.e("devGetSdcardRecord", "bitmap_video:$bitmap")
                    if (surfaceHolder!!.surface == null) {
                        throw NullPointerException()
                    }
                    if (surfaceHolder!!.surface.isValid) {
                        val canvas: Canvas = surfaceHolder!!.lockCanvas() ?: return
                        canvas.drawBitmap(bitmap!!, null, rectF, null)
                        surfaceHolder!!.unlockCanvasAndPost(canvas)
                    }
                }

                override fun devVideoFail() {
                    Toast.makeText(MainApplication.getContext(), "获取视频失败!", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Stays -1 until a file is chosen or the seek bar is released.
     */
    private var sessionId = -1

    inner class playVoiceThread() : Thread() {
        override fun run() {
            // 16-bit mono at 8000 Hz means each 320-byte chunk is 160 samples, or 20 ms of sound,
            // so each step of index is 20 ms.
            val minBufferSize: Int = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val track = AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
            val buffer = ByteBuffer.allocateDirect(320)
            track.play();
            while (doOnVideoPlayThread) {
                // While paused, the loop keeps running but reads nothing.
                if (isClickPlayStop) {
                    continue
                }
                // A result of 0 plays the chunk and advances index, and -20 retries. Any other
                // value ends the loop and releases the track, which stops audio until the threads
                // are started again.
                val recvLen: Int = Native.AoutBufRecvSD(buffer, 320, session, sessionId)
                if (recvLen == 0) {
                    // Writing through a duplicate leaves the buffer's own position at 0 for the
                    // next read.
                    track.write(buffer.duplicate(), 320, AudioTrack.WRITE_BLOCKING)
                    index += 1
                    UiThreadUtil.runOnUiThread(object : Runnable {
                        override fun run() {
                            seekBar.progress = index
                        }
                    })
                } else if (recvLen == -20) {
                    continue
                } else {
                    break
                }
            }
            track.stop()
            track.release()
        }
    }

    private inner class playVideoThread(handler: Long?) : Thread() {
        private val mHandler: Long?
        override fun run() {
            var bm: Bitmap? = null
            // Sized for 1920 by 1080 at 2 bytes per RGB_565 pixel, which is 4,147,200 bytes and
            // fits the largest bitmap below.
            val byteBuffer = ByteBuffer.allocateDirect(1920 * 1080 * 2)
            val rectF = RectF()
            while (doOnVideoPlayThread) {
                if (isClickPlayStop) {
                    continue
                }
                val start = System.currentTimeMillis()
                if (mHandler == null) {
                    throw NullPointerException()
                }
                // -20 retries, any other negative value ends the loop, and 4 skips the frame.
                // Codes 0 to 3 pick the bitmap size, and any other code gets 1280 by 720.
                val getVideoFrameResultCode = Native.GetVideoFrameSD(byteBuffer, mHandler, session, sessionId)
                if (getVideoFrameResultCode == -20) {
                    continue
                }
                if (getVideoFrameResultCode < 0) {
                    Log.e(TAG, "接收处理视频播放--->>线程(error)$getVideoFrameResultCode")
                    break
                }
                // The bitmap is sized once from the first usable frame and then reused, so later
                // frames are copied into that same size.
                if (bm == null) {
                    if (0 == getVideoFrameResultCode) {
                        bm = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565)
                    } else if (1 == getVideoFrameResultCode) {
                        bm = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565)
                    } else if (2 == getVideoFrameResultCode) {
                        bm = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565)
                    } else if (3 == getVideoFrameResultCode) {
                        bm = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565)
                    } else if (4 == getVideoFrameResultCode) {
                        continue
                    } else {
                        bm = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565)
                    }
                }
                if (4 == getVideoFrameResultCode) {
                    continue
                }
                bm.copyPixelsFromBuffer(byteBuffer)
                // copyPixelsFromBuffer moves the position forward, so it is reset here for the
                // next native read.
                byteBuffer.position(0)
                Log.i(TAG, "getVideoFrameResultCode:$getVideoFrameResultCode")
                lock!!.lock()
                // The target is startWidth wide and 220 dp tall, converted to pixels, and the lock
                // keeps the rectangle updates in order.
                rectF.set(0F, 0F, startWidth.toFloat(), SystemUtils.dip2px(MainApplication.getContext(), 220F).toFloat())
                lock!!.unlock()
                // Locking on the holder keeps this draw from running at the same time as other
                // code that locks the same holder.
                if (surfaceHolder != null) synchronized(surfaceHolder!!) {
                    try {
                        if (surfaceHolder!!.surface.isValid) {
                            val canvas = surfaceHolder!!.lockCanvas()
                            if (null != canvas) {
                                canvas.drawBitmap(bm, null, rectF, null)
                                surfaceHolder!!.unlockCanvasAndPost(canvas)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "接收处理视频播放--->>线程(Exception)")
                        e.printStackTrace()
                    }
                }
                // 控制帧率最大为 1000/15fps ==> 66 15帧
                val elapse = System.currentTimeMillis() - start
                // Pads each frame to 66 ms. For example, 20 ms of work sleeps 46 ms, while 0 ms or
                // 66 ms or more sleeps not at all.
                if (elapse > 0 && elapse < 66) {
                    try {
                        sleep(66 - elapse)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
            // After the loop the bitmap is recycled and the codec handle passed in at start is
            // freed.
            if (bm != null) {
                bm.recycle()
            }
            try {
                Log.e(TAG, "接收处理视频播放--->>FreeCodec(FreeCodec)")
                if (mHandler == null) {
                    throw NullPointerException()
                }
                Native.FreeCodec(mHandler)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        init {
            mHandler = handler
        }
    }


    /**
     * A disposed CompositeDisposable disposes anything added to it, so a new one is created first.
     * Null or already disposed subscriptions are ignored.
     */
    fun addSubscription(subscription: Disposable?) {
        if (compositeDisposable == null || compositeDisposable!!.isDisposed) {
            compositeDisposable = CompositeDisposable()
        }
        if (subscription != null && !subscription.isDisposed) {
            compositeDisposable!!.add(subscription)
        }
    }

    /**
     * clear disposes the held subscriptions but leaves the container usable for later additions.
     */
    fun unDisposable() {
        if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
            compositeDisposable!!.clear()
        }
    }

    /**
     * Clearing the flags ends both worker loops at their next check, and lets a later doOnConnect
     * and listing start everything again. session itself is left unchanged.
     */
    fun onDestroy() {
        unDisposable()
        isinit = false
        doOnVideoPlayThread = false
        isThread = false
        DevHelper.getDevHelper().devDeVideoPlay(session)
    }

    /**
     * Replaced by doOnConnect and getlist, and used as the folder prefix in selected paths.
     */
    private var date = "20211120"

    /**
     * Releases the P2P and native connections, then sets session back to -1 so that getlist
     * connects again.
     */
    private fun doOnRecycle() {
        rectF = null
        DevHelper.getDevHelper().devDeInitP2P()
        DevHelper.getDevHelper().devDisconnect(session)
        // 停止拉流
        Native.PauseSD(session)
        // 停止接收视频流
        Native.StopVeoRecv()
        // 断开连接
        Native.Disconnect(session)
        session = -1;
        DevHelper.getDevHelper().close()
    }
}
