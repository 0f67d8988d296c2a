/*
 * Hosts the React Native component "hbs" and shares two static flags with the bridge module.
 * setIsToWifi marks a trip to the Wi-Fi settings page, so the next onResume emits a "wifiback"
 * event to JavaScript once, while onResume and onPause keep isFront in step with visibility. On
 * creation it asks for microphone permission if it is missing, and isMainActivityTop checks the
 * running task's top activity through the application context.
 */
package com.telnovik.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.telnovik.net.utils.util;

public class MainActivity extends ReactActivity {

    private static util util=new util();
    // 是否从本应用跳转到了wifi设置页面
    private static boolean mIsToWifi;
    /**
     * Writes a static field, so calling it on any instance, including one created only for this
     * purpose, affects the next onResume of the shown activity.
     */
    public void setIsToWifi(){
        mIsToWifi = true;
    }

    private static boolean isFront = false;

    @Override
    public void onResume() {
        super.onResume();
        if (mIsToWifi) {
            WritableMap onData = Arguments.createMap();
            ReactContext rcontext = RNBridgeAndroid.getreactContext();
            // 发送wifiback事件到js层
            util.sendEvent(rcontext, "wifiback", onData);
        }
        // Cleared even when no event was sent, so each settings trip yields at most one wifiback.
        mIsToWifi = false;
        isFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    public static boolean getisFront() {
        return isFront;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) { // 不允许
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, GET_RECORD_AUDIO);
        }
    }



    private void startRecord() {


    }
    public static boolean isMainActivityTop(){

        String className = MainActivity.class.getName();
        ActivityManager am = (ActivityManager) MainApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name of the top activity of the most recent task, and depends on
        // MainApplication.onCreate having stored the context.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String name = cn.getClassName();
        return name.equals(className);
    }
    private final static int GET_RECORD_AUDIO = 1;

    private static String[] PERMISSION_AUDIO = {

            android.Manifest.permission.RECORD_AUDIO

    };

    public static void verifyAudioPermissions(Activity activity) {


        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO);

        if (permission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, PERMISSION_AUDIO, GET_RECORD_AUDIO);

        }

    }
    @Override
    protected String getMainComponentName() {
        return "hbs";
    }
}
