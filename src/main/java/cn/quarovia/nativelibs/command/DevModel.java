/*
 * Drives native video decoding for two kinds of stream. devVideoSdcard creates its own codec and
 * reads SD card frames. devVideoPlayFrame and devVideoFrame run identical loops on a codec handle
 * from the caller, and free that handle when they finish. Each public method builds an Observable
 * through RxSchedulerHelper.newThreadToMain and subscribes an Observer that forwards frames to
 * DevCallBack. Each subscription is registered in compositeDisposable so close can clear it. The
 * live loops share the volatile mStatus flag and the mByteBuf field; the SD card loop uses neither
 * and stops on disposal or a failed read.
 */
package cn.quarovia.nativelibs.command;

import android.graphics.Bitmap;
import android.util.Log;

import cn.quarovia.nativelibs.rx.RxSchedulerHelper;
import cn.quarovia.nativelibs.utils.LogUtil;

import com.application.Native;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;

/**
 * Runs native decode loops inside RxJava observables and hands each frame to a DevCallBack as a
 * copy of the loop's reused RGB_565 Bitmap.
 */
public class DevModel {
    /**
     * Read on every pass of both live loops, and written by setStatus and by each live-stream
     * builder, so one false stops all running live loops. volatile makes a write from another
     * thread visible to the loop.
     */
    private volatile boolean mStatus =true;
    private CompositeDisposable compositeDisposable;//RxJava的内存泄露处理，订阅双向管理类
    /**
     * Each live subscription replaces this with a new direct buffer. Both live loops read the
     * field on every pass, so starting one changes the buffer any running live loop copies from.
     */
    private ByteBuffer mByteBuf = null;

    public DevModel() {
    }

    //mStatus:控制视频播放状态
    public void setStatus(boolean status){
        // Takes effect at each running loop's next while check, after any frame read already in
        // progress.
        mStatus = status;
    }

    /**
     * Creates the container on first use, or anew once it has been disposed; null or
     * already-disposed subscriptions are not added.
     */
    public void addSubscription(Disposable d) {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        if (d != null && !d.isDisposed()) {
            compositeDisposable.add(d);
        }
    }

    /**
     * clear disposes every tracked subscription but leaves the container usable, so later
     * addSubscription calls need no new one.
     */
    private void unDisposable() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }

    private Observable<Bitmap> devGetVideoFrameSdcard(int session,int devSession) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                // Each SD card subscription creates its own codec, and the loop frees it on exit;
                // a result of -1 is treated as failure.
                long mHandler = Native.InitCodec(1);
                LogUtil.d("devGetVideoFrame", "mHandler-->>:" + mHandler);
                if (mHandler != -1) {
                    LogUtil.d("devGetVideoFrame", "获取视频数据..");
                    // A local buffer that shadows the field, so the SD card loop never touches the
                    // buffer the live loops share. Its 4276800 bytes exceed what a 1920x1080
                    // RGB_565 frame needs (1920*1080*2 = 4147200).
                    ByteBuffer mByteBuf = ByteBuffer.allocateDirect(4276800);
                    Bitmap bmp = null;
                    int mWidth = 0;
                    int mHeight = 0;
                    // 循环读取直到获取失败
                    while (true) {
                        long start = System.currentTimeMillis();
                        // Once disposed, the loop ends as on a failed read.
                        int ret = emitter.isDisposed() ? -1 : Native.GetVideoFrameSD(mByteBuf, mHandler, session,devSession);
                        // Any negative result completes the stream, including the -1 forced by
                        // disposal. The consumer therefore sees the end of an SD card read as
                        // completion, not as an error.
                        if (ret < 0) {
                            //返回值小于0表示获取失败
                            if (null != emitter && (!emitter.isDisposed())) {
                                emitter.onComplete();
                            }
                            LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + ret);
                            // Only the loop's own bitmap is recycled here; receivers got copies.
                            if (null != bmp && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                            // 释放解码器
                            try {
                                LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)04");
                                Native.FreeCodec(mHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }else{
                            // The bitmap is sized once, from the first usable result, and then
                            // kept: 0 gives 320x240, 1 gives 640x360, 2 gives 1280x720, 3 gives
                            // 1920x1080, and other values give 640x360. A later result of 2 after
                            // a first result of 1 still fills a 640x360 bitmap.
                            if(bmp == null){//根据分辨率初始化位图
                                if(0 == ret){
                                    mWidth = 320;
                                    mHeight = 240;
                                    bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                                }else if(1 == ret){
                                    mWidth = 640;
                                    mHeight = 360;
                                    bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                                }else if(2 == ret){
                                    mWidth = 1280;
                                    mHeight = 720;
                                    bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                                }else if(3 == ret){
                                    mWidth = 1920;
                                    mHeight = 1080;
                                    bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                                }else if(4 == ret){
                                    // Result 4 is skipped only before the bitmap exists; after
                                    // that, a 4 is copied like any other frame. This continue also
                                    // skips the pacing sleep below.
                                    continue;
                                }else{
                                    mWidth = 640;
                                    mHeight = 360;
                                    bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                                }
                            }
                            // Reads width*height*2 bytes from the buffer's current position and
                            // advances the position by that amount; at 640x360 that is 460800
                            // bytes.
                            bmp.copyPixelsFromBuffer(mByteBuf);
                            // Rewinds for the next frame. Without it the remaining space shrinks
                            // with each copy: at 640x360, nine copies use 4147200 bytes and leave
                            // 129600, so the tenth copy would throw.
                            mByteBuf.position(0);
                            // A copy is emitted, so the next frame does not overwrite one still
                            // being drawn.
                            emitter.onNext(bmp.copy(Bitmap.Config.RGB_565, false));
                        }
                        // Pacing: a pass that took 20 ms sleeps 46 ms, so each pass lasts about 66
                        // ms, roughly 15 frames per second. Passes measured at 0 ms, or at 66 ms
                        // or more, do not sleep.
                        long end = System.currentTimeMillis();
                        long gap = end - start;
                        if (gap > 0 && gap < 66) {
                            try {
                                //根据gap与66的差值进行休眠
                                Thread.sleep(66 - gap);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    // A codec that failed to start reaches the callback as devVideoFail, through
                    // onError.
                    if (null != emitter && (!emitter.isDisposed())) {
                        emitter.onError(new Throwable("InitCodec Error..-1"));
                    }
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * session and devSession go straight to the native reader; the subscription is tracked so
     * close can stop delivery.
     */
    public void devVideoSdcard(int session,int devSession,final DevCallBack callBack){
        // Nothing runs until this subscribe; the native reads start then, on the schedulers that
        // newThreadToMain applies.
        devGetVideoFrameSdcard(session,devSession)
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if(null != bitmap && (!bitmap.isRecycled())) {
                            callBack.devGetVideo(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.devVideoFail();
                    }

                    // Completion is not forwarded, so the callback hears nothing when an SD card
                    // stream ends.
                    @Override
                    public void onComplete() {

                    }
                });
    }


    private Observable<Bitmap> devGetVideoPlayFrame(int session,long mHandler,boolean status) {
        // Set when the Observable is built, not when it is subscribed. Passing false means the
        // loop never runs, and the subscription only allocates the buffer and frees mHandler.
        mStatus = status;
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // clear only resets the old buffer's position and limit; its memory is released
                // once nothing references it.
                if(null != mByteBuf){
                    mByteBuf.clear();
                }
                // 8294400 bytes, about twice the 4147200 a 1920x1080 RGB_565 frame needs. At
                // 640x360 it holds exactly 18 frames, so the rewind after each copy is what keeps
                // copies working.
                mByteBuf = ByteBuffer.allocateDirect(8294400);
                Bitmap bmp = null;
                int ret = 0;
                int mWidth = 0;
                int mHeight = 0;
                LogUtil.i("mByteBuf:" + mByteBuf.toString() + "mHandler:" + mHandler +
                        "session:" + session);
                LogUtil.i("mStatus:" + mStatus);
                // When mStatus turns false, the loop exits without onComplete or onError, so the
                // observer receives no terminal event.
                while (mStatus) {
                    // mHandler belongs to the caller only until the loop ends; FreeCodec below
                    // then releases it, so the caller must not use or free it again.
                    ret = Native.GetVideoFrame(mByteBuf, mHandler,session);
                    if (ret < 0) {
                        Log.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + ret);
                        if (!emitter.isDisposed()) {
                            // After onError, the onComplete that follows is ignored by the
                            // terminated emitter; if the stream was disposed, neither reaches the
                            // observer.
                            emitter.onError(new Throwable("GetVideoFrame Error..."));
                        }
                        //释放emitter资源
                        emitter.onComplete();
                        break;
                    }else{
                        // Same sizing rules as the SD card loop, except that continue on result 4
                        // goes straight back to the mStatus check.
                        if(bmp == null){//根据分辨率初始化位图
                            if(0 == ret){
                                mWidth = 320;
                                mHeight = 240;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }else if(1 == ret){
                                mWidth = 640;
                                mHeight = 360;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }else if(2 == ret){
                                mWidth = 1280;
                                mHeight = 720;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }else if(3 == ret){
                                mWidth = 1920;
                                mHeight = 1080;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }else if(4 == ret){
                                continue;
                            }else{
                                mWidth = 640;
                                mHeight = 360;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }
                        }
                        bmp.copyPixelsFromBuffer(mByteBuf);
                        mByteBuf.position(0);
                        emitter.onNext(bmp.copy(Bitmap.Config.RGB_565, false));
                    }
                }
                // Runs on both exits: a failed read and mStatus becoming false.
                if (null != bmp && (!bmp.isRecycled())) {
                    bmp.recycle();
                }
                // 释放解码器
                try {
                    Log.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                    // Frees the caller's handle even when the loop never ran.
                    Native.FreeCodec(mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * status is written to the shared mStatus immediately, before subscription, so a call with
     * false also stops any live loop already running.
     */
    public void devVideoPlayFrame(int session,long mHandler,boolean status,final DevCallBack callBack){
        devGetVideoPlayFrame(session,mHandler,status)
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if(null != bitmap && (!bitmap.isRecycled())) {
                            callBack.devGetVideo(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when GetVideoFrame returns a negative value, unless the
                        // subscription was cleared first.
                        callBack.devVideoFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The same loop as devGetVideoPlayFrame: it shares the buffer, releases the codec the same
     * way, and sends no terminal event when mStatus turns false.
     */
    private Observable<Bitmap> devGetVideoFrame(int session,long mHandler,boolean status) {
        mStatus = status;
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                if(null != mByteBuf){
                    mByteBuf.clear();
                }
                mByteBuf = ByteBuffer.allocateDirect(8294400);
                Bitmap bmp = null;
                int ret = 0;
                int mWidth = 0;
                int mHeight = 0;
                LogUtil.i("mByteBuf:" + mByteBuf.toString() + "mHandler:" + mHandler +
                        "session:" + session);
                LogUtil.i("mStatus:" + mStatus);
                while (mStatus) {
                    ret = Native.GetVideoFrame(mByteBuf, mHandler,session);
                    if (ret < 0) {
                        Log.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + ret);
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable("GetVideoFrame Error..."));
                        }
                        //释放emitter资源
                        emitter.onComplete();
                        break;
                    }else{
                        if(bmp == null){//根据分辨率初始化位图
                            if(0 == ret){
                                mWidth = 320;
                                mHeight = 240;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }else if(1 == ret){
                                mWidth = 640;
                                mHeight = 360;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }else if(2 == ret){
                                mWidth = 1280;
                                mHeight = 720;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }else if(3 == ret){
                                mWidth = 1920;
                                mHeight = 1080;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }else if(4 == ret){
                                continue;
                            }else{
                                mWidth = 640;
                                mHeight = 360;
                                bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                            }
                        }
                        bmp.copyPixelsFromBuffer(mByteBuf);
                        mByteBuf.position(0);
                        emitter.onNext(bmp.copy(Bitmap.Config.RGB_565, false));
                    }
                }
                if (null != bmp && (!bmp.isRecycled())) {
                    bmp.recycle();
                }
                // 释放解码器
                try {
                    Log.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                    Native.FreeCodec(mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    public void devVideoFrame(int session,long mHandler,boolean status,final DevCallBack callBack){
        devGetVideoFrame(session,mHandler,status)
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Unlike the other two observers, forwards every bitmap without checking
                        // for null or a recycled bitmap.
                        callBack.devGetVideo(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.devVideoFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stops delivery to callbacks but leaves mStatus unchanged, so live loops keep decoding until
     * it is false or a read fails; the SD card loop ends at its next read.
     */
    public void close() {
        unDisposable();
    }
}
