/*
 * Exposes a native VideoView to React Native as the view "VideoView", with one instance per JS
 * element. The JS props vwidth and vheight go to the view's size setters, and setting sncode calls
 * doOnConnect with that value. Imperative JS calls arrive through receiveCommand. getCommandsMap
 * turns the command name into an id, and the first integer argument picks which VideoView method
 * runs. A private helper tests the microphone by trying to start an AudioRecord.
 */
package com.telnovik.net;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class VideoViewManager extends SimpleViewManager<VideoView> {

    /**
     * These ids must match the values getCommandsMap publishes, because receiveCommand switches on
     * the numeric id React Native sends for each name.
     */
    private static final int COMMAND_VOICE_ID = 1;
    private static final String COMMAND_VOICE_NAME = "voice";
    private static final int COMMAND_OTHERS_ID = 2;
    private static final String COMMAND_OTHERS_NAME = "others";
    private static final int COMMAND_SETTING_ID = 3;
    private static final String COMMAND_SETTING_NAME = "setting";
    private static final int COMMAND_IRCONTORL_ID = 4;
    private static final String COMMAND_IRCONTORL_NAME = "ircontorl";


    private String result = "";

    @Override
    public Map<String, Integer> getCommandsMap() {
        // MapBuilder.of takes four name/id pairs, so JS can dispatch "voice", "others", "setting"
        // or "ircontorl", and React Native turns the name into id 1 to 4.
        return MapBuilder.of(
                COMMAND_VOICE_NAME, COMMAND_VOICE_ID,
                COMMAND_OTHERS_NAME, COMMAND_OTHERS_ID,
                COMMAND_SETTING_NAME, COMMAND_SETTING_ID,
                COMMAND_IRCONTORL_NAME, COMMAND_IRCONTORL_ID
        );
    }


    @Override
    public void receiveCommand(
            VideoView root,
            int commandId,
            @Nullable ReadableArray args
    ) {

        // Each branch reads only args[0]. A null args array, or a sub-code with no matching case,
        // does nothing. For example, command "setting" with args [3] reaches case 3 and calls
        // Screenshots.
        switch (commandId) {
            case COMMAND_VOICE_ID:
                if (args != null) {
                    // getInt(0) needs at least one element in args. Sub-code 1 starts voice and 2
                    // stops it.
                    int k = args.getInt(0);
                    switch (k) {
                        case 1:
                            root.startVoice();
                            break;
                        case 2:
                            root.stopVoice();
                            break;
                    }

                }
                break;
            case COMMAND_OTHERS_ID:
                if (args != null) {
                    // Sub-codes 1 to 4 map in order to onDestroy, getMsg, devRestorePlayVideo and
                    // doOnReconnect.
                    int k = args.getInt(0);
                    switch (k) {
                        case 1:
                            root.onDestroy();
                            break;
                        case 2:
                            root.getMsg();
                            break;
                        case 3:
                            root.devRestorePlayVideo();
                            break;
                        case 4:
                            root.doOnReconnect();

                            break;
                    }
                }
                break;
            case COMMAND_SETTING_ID:
                if (args != null) {
                    int k = args.getInt(0);
                    switch (k) {
                        case 1:
                            root.upGrade();
                            break;
                        case 2:
                            root.formatSdcard();
                            break;
                        case 3:
                            root.Screenshots();
                            break;
                        case 4:
                            root.stopVideo();
                            break;
                    }
                }
                break;
            case COMMAND_IRCONTORL_ID:
                // Sub-codes 0 to 3 pass through unchanged, so args [2] calls IRcontrol(2). Any
                // other value is ignored.
                if (args != null)
                    switch (args.getInt(0)) {
                        case 0:
                            root.IRcontrol(0);
                            break;
                        case 1:
                            root.IRcontrol(1);
                            break;
                        case 2:
                            root.IRcontrol(2);
                            break;
                        case 3:
                            root.IRcontrol(3);
                            break;
                    }
                break;
        }
    }

    /**
     * Returns true when an AudioRecord at 22050 Hz, mono, 16-bit PCM from the mic can enter
     * recording state, and releases it in that case. Returns false if it stays stopped or if
     * construction or start throws.
     */
    private boolean isVoicePermission() {
        //可能的录音权限问题获取
        try {
            int audioSource = MediaRecorder.AudioSource.MIC;  //从麦克风采集
            int sampRateInHz = 22050;    //设置采样率  44100、22050、16000、11025
            int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; //单声道
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            // getMinBufferSize gives the smallest buffer the device accepts for these settings,
            // and that size is used as the record buffer.
            int bufferSize = AudioRecord.getMinBufferSize(
                    sampRateInHz, channelConfig, audioFormat);
            AudioRecord audioRecord =
                    new AudioRecord(audioSource, sampRateInHz, channelConfig, audioFormat, bufferSize);
            audioRecord.startRecording();//检测是否可以进入录音状态
            // A stopped state right after startRecording means recording could not begin, which is
            // reported as false.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                return false;
            } else {
                audioRecord.release();
                return true;
            }
        } catch (Exception ex) {
            //异常直接返回false
            return false;
        }
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext reactContext) {
        return new VideoView(reactContext);
    }

    @Override
    public void onDropViewInstance(VideoView view) {
        // This only delegates to the base class and does no VideoView teardown. onDestroy is
        // reached through the "others" command with sub-code 1.
        super.onDropViewInstance(view);
    }

    @Override
    public String getName() {
        // The JS side must use this exact string when it looks up the native component.
        return "VideoView";
    }

    @ReactProp(name = "vwidth")
    public void setWidth(VideoView view, Integer vwidth) {
        view.setWidth(vwidth);
    }

    @ReactProp(name = "vheight")
    public void setHeight(VideoView view, Integer vheight) {
        view.setHeight(vheight);
    }

    @ReactProp(name = "sncode")
    public void setSncode(VideoView view, String sn) {
        // Each new sncode value starts a connect attempt with that string; the value is not just
        // stored.
        view.doOnConnect(sn);
    }


}
