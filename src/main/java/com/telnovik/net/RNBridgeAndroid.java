/*
 * Native module exposed to JavaScript as CatEyes that bridges device features and app state. The
 * constructor stores the React context in a static field that MainActivity uses to emit events,
 * and loads the default ringtone. A result string set when JavaScript opens another activity can
 * be read back and cleared later; device configuration and Wi-Fi setup go to DevConfig. It also
 * plays the ringtone with a timed stop, opens Wi-Fi settings and switches the camera torch.
 */
package com.telnovik.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNBridgeAndroid extends ReactContextBaseJavaModule {



    /**
     * Set by startOriginPage, returned by getDataFromIntent and emptied by setResultInit.
     */
    private String result = "";

    private Camera camera;

    private static Ringtone ringtone;
    private Runnable runnable;
    private Handler handler;
    private Boolean one;


    @Override
    public String getName() {
        return "CatEyes";
    }

    private static ReactContext mreactcontext;

    public RNBridgeAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
        // Each new instance overwrites the static context; getreactContext returns null until the
        // first module is built.
        mreactcontext = reactContext;
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // Needs MainApplication.onCreate to have stored the context first; the static ringtone is
        // replaced on every construction.
        ringtone =RingtoneManager.getRingtone(MainApplication.getContext(),soundUri);

    }



    public static ReactContext getreactContext() {
        return mreactcontext;
    }

    /**
     * Blocking synchronous, so JavaScript waits for it. With no current activity nothing starts
     * and result is unchanged; a bad class name surfaces as JSApplicationIllegalArgumentException.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void startOriginPage(String className, String moreInfo) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Class mClass = Class.forName(className);
                Intent intent = new Intent(currentActivity, mClass);
                intent.putExtra("params", moreInfo);
                // For moreInfo "abc" the result becomes "oncateyecall#$#$abc", set before the
                // activity is started with request code 3.
                result = "oncateyecall#$#$" + moreInfo;
                currentActivity.startActivityForResult(intent, 3);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }
    }



    @ReactMethod
    public void setCpuVersion(String deviceSn) {
        DevConfig dev = new DevConfig();
        dev.setConfig(deviceSn);
    }


    /**
     * 获取从列表界面跳转而来的参数数据
     *
     * @param succCallback
     * @param errCallback
     */
    @ReactMethod
    public void getDataFromIntent(Callback succCallback, Callback errCallback) {
        try {
            // Passes the current result, an empty string if never set or already cleared.
            succCallback.invoke(result);
        } catch (Exception e) {
            errCallback.invoke(e.getMessage());
        }
    }

    /**
     * 获取是不是初始化模式还是非初始化模式
     *
     * @param succCallback
     * @param errCallback
     */
    @ReactMethod
    public void getInitView(Callback succCallback, Callback errCallback) {

        DevConfig dev = new DevConfig();
        // Read outside the try, so only failures of the success callback reach errCallback.
        String des= dev.getConfig();
        try {
            succCallback.invoke(des);
        } catch (Exception e) {
            errCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void setResultInit() {
        result = "";
    }
    // 前端判断当前前台还是后台
    @ReactMethod
    public void getisFront( Callback succCallback, Callback errCallback) {

        try {
            // Reports the running task's top activity rather than MainActivity's isFront flag.
            succCallback.invoke(MainActivity.isMainActivityTop());
        } catch (Exception e) {
            errCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void setUpWiFi(String pwd,String ssid,String other) {

        DevConfig dev = new DevConfig();
        dev.doOnSetWifi(pwd,ssid,other);
        return;
    }



    /**
     * Bound to the main looper so the scheduled stop runs on the main thread.
     */
    private final Handler mhandler = new Handler(Looper.getMainLooper());
    private final Runnable mrunnable = new Runnable() {
        @Override
        public void run() {
            ringtone.stop();
        }
    };

    // 猫眼呼叫 设置默认铃声
    @ReactMethod
    public  void defaultCallMediaPlayer(Boolean play) throws Exception {

        // true plays and schedules a stop after 10000 ms; false stops playback at once. Either
        // cancels the stop an earlier call scheduled.
        if (play)  {
            ringtone.play();
            // Removing first restarts the window: play at 0 s and again at 4 s stops at 14 s.
            mhandler.removeCallbacks(mrunnable);
            mhandler.postDelayed(mrunnable,10000);
        }else {
            ringtone.stop();
            mhandler.removeCallbacks(mrunnable);
        }



    }


    // wifi相关 跳转wifi设置页面
    @ReactMethod
    public void gotowifi() {
        // This instance is never shown; it only sets the static flag, before the settings page is
        // launched, even when no activity is current.
        MainActivity mainact = new MainActivity();
        mainact.setIsToWifi();

            try {
                Activity currentActivity = getCurrentActivity();
                if (currentActivity != null) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    currentActivity.startActivity(intent);
                }
            } catch (Exception e) {
                throw new JSApplicationIllegalArgumentException(
                        "不能打开Activity : " + e.getMessage());
            }
    }


    // 手电筒
    @ReactMethod
    public  void setFlashlight(boolean status) {
        //Build.VERSION codes are used to implement version based application behaviour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            synchronized (this) {
                try{
                    CameraManager camManager = (CameraManager) mreactcontext.getSystemService(Context.CAMERA_SERVICE);
                    String cameraId = null;
                    // Takes the first camera id the system lists.
                    cameraId = camManager.getCameraIdList()[0];
                    // A CameraAccessException is caught and ignored, leaving the torch unchanged.
                    camManager.setTorchMode(cameraId, status);
                }catch(CameraAccessException e){

                }
            }


        }else if(status == true){
            // Below API 23 the opened camera is kept in the field and released only by a later
            // call with false; a second call with true keeps it.
            if (camera == null) camera = Camera.open(); //Open Camera
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            // Preview starts after the torch mode is set; the off branch stops it before releasing
            // the camera.
            camera.startPreview();
        }else if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            camera.release();
            // Cleared so the next true call opens a fresh camera.
            camera = null;
        }
    }




}
