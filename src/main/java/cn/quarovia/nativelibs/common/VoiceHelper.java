/*
 * Controls two-way voice for a device session through one MediaEco object. init creates and
 * initializes it, the play and send methods switch its playback and sending, and destroyVoice
 * releases it. Every method other than init checks for null, so calls made before init or after
 * destroyVoice do nothing.
 */
package cn.quarovia.nativelibs.common;

import android.annotation.SuppressLint;
import android.media.AudioRecord;

import cn.quarovia.nativelibs.command.CommandCode;
import cn.quarovia.nativelibs.command.DevHelper;
import cn.quarovia.nativelibs.utils.LogUtil;

import com.application.MediaEco;

public class VoiceHelper {

    private MediaEco mediaEco;
    private final String TAG = "VoiceHelper";

    public void init(int sessionId) {
        LogUtil.d(TAG, "init");

        mediaEco = new MediaEco();
        // A recorder state other than initialized is only logged; initialization still goes ahead.
        if (mediaEco.getAudioRecordState() != AudioRecord.STATE_INITIALIZED) {
            LogUtil.e(TAG, "initialization voice failed");
        }
        mediaEco.initialization(sessionId);
    }

    /**
     * 获取设备语音
     * @param sessionId
     */
    @SuppressLint("CheckResult")
    public void playPhoneVoice(int sessionId) {
        LogUtil.i(TAG, "playPhoneVoice:" + sessionId);
        // Blocks the caller until devSendCommand returns the play-voice reply, which is only
        // logged, and then enables local playback.
        String res = DevHelper.getDevHelper().devSendCommand( (char) CommandCode.CMD_PLAY_VOICE,"0", sessionId);
        LogUtil.d(TAG, "playPhoneVoice:" + res);
        if (mediaEco != null) {
            mediaEco.AudioEnable();
        }
    }

    /**
     * 获取手机语音
     */
    public void playPhoneVoice(){
        LogUtil.d(TAG,"playPhoneVoice");
        if (mediaEco != null) {
            mediaEco.AudioEnable();
        }
    }

    /**
     * 停止获取手机语音
     */
    public void stopPhoneVoice(){
        LogUtil.d(TAG,"stopPhoneVoice");
        if (mediaEco != null) {
            mediaEco.AudioDisable();
        }
    }

    /**
     * 发送语音到设备
     */
    public void startSendVoice() {
        LogUtil.d(TAG, "startSendVoice");
        if (mediaEco != null) {
            // Playback is switched off before sending starts, so this path never has both running
            // at once.
            mediaEco.AudioDisable();
            mediaEco.sendAudioStart();
        }
    }

    /**
     * 停止发送语音到设备
     */
    public void stopSendVoice() {
        LogUtil.d(TAG, "stopSendVoice");
        if (mediaEco != null) {
            mediaEco.sendAudioStop();
        }
    }

    /**
     * 销毁语音工具类
     */
    public void destroyVoice() {
        LogUtil.d(TAG, "destroyVoice");
        if (mediaEco != null) {
            mediaEco.deInitialization();
            // Clearing the field turns every later call into a no-op until init runs again.
            mediaEco = null;
        }
    }
}
