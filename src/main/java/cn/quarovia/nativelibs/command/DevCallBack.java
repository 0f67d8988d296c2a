package cn.quarovia.nativelibs.command;

import android.graphics.Bitmap;

/**
 * devGetVideo receives each frame as a Bitmap of its own: a copy that later frames and the end of
 * the stream leave untouched.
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
