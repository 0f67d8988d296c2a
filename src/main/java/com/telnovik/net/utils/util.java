/*
 * Sends named events from native code to the React Native JS side, and shares screenshots. Each
 * send method builds a WritableMap, which is sometimes empty, gets the current ReactContext from
 * RNBridgeAndroid.getreactContext, and emits through sendEvent. JS listeners therefore depend on
 * these exact event names and map keys. gotoshare writes a bitmap to external storage through
 * saveBitmap and opens a system chooser to share the file's URI.
 */
package com.telnovik.net.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telnovik.net.RNBridgeAndroid;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class util extends Activity {
    /**
     * 发消息给js
     *
     * @param reactContext  ReactContext
     * @param eventName     eventName
     * @param params        WritableMap
     */
    public void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // getJSModule fetches the JS-side device event emitter, and emit delivers the name and map
        // to every JS listener registered under that name.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
    public void sendtowifi(Boolean success) {
        WritableMap write = Arguments.createMap();
        // The context is looked up on each call, so the event goes to whichever ReactContext
        // RNBridgeAndroid holds at that moment.
        ReactContext reactContext = RNBridgeAndroid.getreactContext();
        if (success) {
            // The outcome is carried by the event name, not the payload: true emits
            // "setwifisuccess" and false emits "setwifierror", both with an empty map.
            this.sendEvent(reactContext, "setwifisuccess", write);
        } else {
            this.sendEvent(reactContext, "setwifierror", write);
        }
    }

    public void sendBattery(String battery) {
        WritableMap write = Arguments.createMap();
        write.putString("battery", battery);
        this.sendEvent(RNBridgeAndroid.getreactContext(), "getBattery", write);
    }

    public void sendCpuVersion(String version) {
        WritableMap write = Arguments.createMap();
        write.putString("cpuVersion", version);
        this.sendEvent(RNBridgeAndroid.getreactContext(), "getCpuVersion", write);
    }

    public void sendMsg(String ir_status,String alarm_status,String sd_all,String sd_active,String version){
        WritableMap writableMap = Arguments.createMap();
        // The keys differ from the parameter names: ir_status is sent as "irStatus" and
        // alarm_status as "theftStatus", so JS must read these keys.
        writableMap.putString("irStatus", ir_status);
        writableMap.putString("theftStatus", alarm_status);
        writableMap.putString("sdAll", sd_all);
        writableMap.putString("sdActive", sd_active);
        writableMap.putString("version", version);
        this.sendEvent(RNBridgeAndroid.getreactContext(), "getMsg", writableMap);
    }

    public void IrResult(String status,Boolean result){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("irStatus", status);
        writableMap.putBoolean("result", result);
        this.sendEvent(RNBridgeAndroid.getreactContext(), "IrResult", writableMap);
    }

    public void Sendrecords(String getmsg){
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("msglist", getmsg);
        this.sendEvent(RNBridgeAndroid.getreactContext(), "Sendrecords", writableMap);
    }
    public void loadsuccess(){
        WritableMap writableMap = Arguments.createMap();
        this.sendEvent(RNBridgeAndroid.getreactContext(), "loadSuccess", writableMap);
    }
    public void initVideo(){
        WritableMap writableMap = Arguments.createMap();
        // Emits "initVideoFailed" with an empty map, so JS tells this event apart by its name
        // alone.
        this.sendEvent(RNBridgeAndroid.getreactContext(), "initVideoFailed", writableMap);
    }
    public void sendupgrade(){
        WritableMap writableMap = Arguments.createMap();
        this.sendEvent(RNBridgeAndroid.getreactContext(), "upgrade", writableMap);
    }
    public void gotoshare(Bitmap bmp, Context activityContext) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            Uri uri;
            // saveBitmap returns null when writing fails, and the intent then carries a null
            // stream extra.
            uri = saveBitmap(bmp, "img");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when activityContext is not an
            // Activity context.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityContext.startActivity(Intent.createChooser(shareIntent, "分享截图"));
        } catch (Exception e) {
            // Any failure while building or launching the chooser is rethrown as
            // JSApplicationIllegalArgumentException carrying the cause's message.
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }
    private static Uri saveBitmap(Bitmap bm, String picName) {
        Uri uri = null;
        try {
            // The path depends only on picName, so each call with "img" overwrites the same
            // renji/img.jpg under the external storage root.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renji/" + picName + ".jpg";
            File f = new File(path);
            if (!f.exists()) {
                // mkdirs creates the renji folder on first use, and createNewFile makes an empty
                // file for the stream to fill.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            // try-with-resources closes the stream even if compress or flush throws.
            try (FileOutputStream out = new FileOutputStream(f)) {
                // JPEG at quality 90, as the file's name says.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }
            uri = Uri.fromFile(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
            return uri;
    }
}
