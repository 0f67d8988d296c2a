package cn.quarovia.nativelibs.command;

import android.graphics.Bitmap;

/**
 * devGetVideo receives one reused Bitmap, overwritten each frame and recycled when the stream
 * ends; copy it to keep it.
 */
public interface DevCallBack {
    /*
    * 获取视频成功
    * */
    void devGetVideo(Bitmap bitmap);

    /*
    * 处理视频失败
    * */
    void devVideoFail();
}
