/*
 * Runs a script in which every line that is neither blank nor starting with "#" is one step: call
 * a native module method, create a view and set its props, send a view command, leave or return,
 * drag a seek bar, wait, list child views or save a surface as PNG. Modules and view managers are
 * looked up on phone.host, and views made by "view" are kept under the script's id so later steps
 * can reach them. After launch and after every step, report prints only what changed since the
 * last report, tracked in its own fields. Device events are printed as soon as they are emitted.
 */
package com.telnovik.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.quarovia.nativelibs.NetWork.UrlManganger;

import com.alibaba.fastjson.JSON;
import com.application.ProvisioningPort;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the app's JavaScript side: runs the calls file named by -Dcalls, one step a line, against
 * the app started as Android starts it, and prints all that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    /**
     * Views made by "view" steps, keyed by the id the script gives.
     */
    private final Map<String, View> views = new HashMap<>();
    /**
     * The manager that made each view, under the same id, so props and command steps reach the
     * right setters.
     */
    private final Map<String, ViewManager> managers = new HashMap<>();
    private Phone phone;
    /**
     * Null until first seen, so the first report always prints the ringtone state; torch works the
     * same way.
     */
    private Boolean ringing;
    /**
     * How many toasts were already reported; report prints only when the shown count grows.
     */
    private int toasts;
    private int logs;
    private Boolean torch;
    /**
     * The last permission request printed, compared by reference, so a new request with the same
     * permissions still prints.
     */
    private ShadowActivity.PermissionsRequest permission;

    @Test
    public void run() throws Exception {
        CloudServer cloud = CloudServer.startAsProxy();
        ProvisioningPort port = new ProvisioningPort();
        UrlManganger.WIFI_HI3861L_HOST_IP = UrlManganger.WIFI_HOST_IP = "127.0.0.1";
        UrlManganger.WIFI_PROT_NUMBER = port.getPort();
        phone = new Phone();
        ReactContext.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> System.out.println("  event " + name + " " + data));
        System.out.println("app started: main component " + phone.activity.getMainComponentName()
                + ", modules " + phone.host.getNativeModules().keySet() + ", views " + phone.host.getViewManagers().keySet());
        // Reports once before any step, so the output shows the state at launch.
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println(line.startsWith("#") ? line : "> " + line);
            if (!line.startsWith("#")) {
                String[] word = line.trim().split("\\s+", 2);
                // Only "view" and "command" get four parts, the rest three, so the last part keeps
                // its inner spaces: "call Cam.start [1, 2]" splits into "call", "Cam.start" and
                // "[1, 2]".
                step(line.trim().split("\\s+", word[0].equals("view") || word[0].equals("command") ? 4 : 3));
                report();
            }
        }
        cloud.stop();
        port.close();
    }

    private void step(String[] word) throws Exception {
        switch (word[0]) {
            case "call": // call Module.method [json args]
                // "Cam.start" gives module Cam and method start; an unknown module gives null and
                // call then throws NullPointerException.
                String[] name = word[1].split("\\.");
                call(phone.host.getNativeModules().get(name[0]), name[1], JSON.parseArray(word[2]));
                break;
            case "view": // view id Manager {json props}
                ViewManager manager = phone.host.getViewManagers().get(word[2]);
                managers.put(word[1], manager);
                views.put(word[1], manager.createView(new ThemedReactContext(phone.host.getReactContext(), phone.activity)));
                // Props are applied right after creation, before any later step sees the view.
                props(word[1], word[3]);
                break;
            case "props": // props id {json props}
                props(word[1], word[2]);
                break;
            case "command": // command id name [json args]
                ViewManager target = managers.get(word[1]);
                // The command name is turned into the numeric id that receiveCommand expects.
                Integer id = (Integer) target.getCommandsMap().get(word[2]);
                target.receiveCommand(views.get(word[1]), id, new ReadableArray(JSON.parseArray(word[3])));
                break;
            case "leave":
                phone.leave();
                break;
            case "back":
                phone.comeBack();
                break;
            case "drag": // drag id progress
                SeekBar bar = views.get(word[1]).findViewById(R.id.seekBar);
                SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
                // Start tracking, set progress, stop tracking, in that order, as a user's drag
                // would, so a listener acting on stop sees the new progress.
                listener.onStartTrackingTouch(bar);
                bar.setProgress(Integer.parseInt(word[2]));
                listener.onStopTrackingTouch(bar);
                break;
            case "wait": // wait millis
                Phone.waitFor(Long.parseLong(word[1]));
                break;
            case "show": // show id: its child views
                show(views.get(word[1]), "  ");
                break;
            case "png": // png id file
                // Uses the first SurfaceView found depth-first and reads the bitmap its
                // PhoneSurfaceView shadow reports as shown.
                Bitmap shown = ((PhoneSurfaceView) Shadow.extract(first(views.get(word[1])))).getShown();
                try (FileOutputStream out = new FileOutputStream(word[2])) {
                    shown.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  surface " + shown.getWidth() + "x" + shown.getHeight() + " saved as " + word[2]);
                break;
            default:
                // An unknown step stops the whole run.
                throw new IllegalArgumentException("unknown step: " + word[0]);
        }
    }

    private void call(NativeModule module, String name, List<Object> args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                Object[] values = new Object[method.getParameterCount()];
                int given = 0;
                for (int i = 0; i < values.length; i++) {
                    int index = i;
                    values[i] = method.getParameterTypes()[i] == Callback.class
                            ? (Callback) result -> System.out.println("  callback " + (index + 1) + ": " + JSON.toJSONString(result))
                            : args.get(given++);
                }
                try {
                    method.invoke(module, values);
                } catch (InvocationTargetException e) {
                    System.out.println("  threw " + e.getCause());
                }
                return;
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    private void props(String id, String json) throws Exception {
        // LinkedHashMap keeps the JSON order, so props are set in the order written; a prop with
        // no matching @ReactProp setter is silently skipped.
        Map<String, Object> props = JSON.parseObject(json, java.util.LinkedHashMap.class);
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            for (Method setter : managers.get(id).getClass().getMethods()) {
                ReactProp annotation = setter.getAnnotation(ReactProp.class);
                if (annotation != null && annotation.name().equals(prop.getKey())) {
                    setter.invoke(managers.get(id), views.get(id), prop.getValue());
                }
            }
        }
    }

    /** Prints what Android shows or does besides the events: requests, pages, toasts, torch, camera. */
    private void report() {
        ShadowActivity activity = shadowOf(phone.activity);
        if (activity.getLastRequestedPermission() != permission) {
            permission = activity.getLastRequestedPermission();
            System.out.println("  permission asked: " + String.join(",", permission.requestedPermissions)
                    + ", request code " + permission.requestCode);
        }
        // Drains every activity started for result since the last report.
        for (ShadowActivity.IntentForResult started; (started = activity.getNextStartedActivityForResult()) != null; ) {
            print(started.intent, started.requestCode);
        }
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> shown = shadowOf(app).getShownToasts();
        if (shown.size() > toasts) {
            // Only the latest toast's text is printed, even if several appeared since the last
            // report.
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
            toasts = shown.size();
        }
        try {
            // Reads the torch of camera "0" and prints only when it differs from the last state
            // printed.
            boolean on = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
            if (torch == null || on != torch) {
                System.out.println("  torch " + (on ? "on" : "off"));
                torch = on;
            }
        } catch (RuntimeException e) {
            // the torch was never switched
        }
        // sound is null until the app creates it; after that a change between playing and stopped
        // is printed.
        if (phone.sound != null && (ringing == null || phone.sound.isPlaying() != ringing)) {
            ringing = phone.sound.isPlaying();
            System.out.println("  ringtone " + (ringing ? "playing" : "stopped"));
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (item.tag.equals("Camera") || item.tag.equals("MediaEco") || item.tag.equals("Ringtone")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }

    private void print(Intent intent, int requestCode) {
        // EXTRA_INTENT is set when the started intent wraps another; the inner type and stream are
        // then printed as what is shared.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("  started " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())
                + " for result " + requestCode + ", extras " + intent.getExtras()
                + (inner != null ? ", sharing " + inner.getType() + " " + inner.getParcelableExtra(Intent.EXTRA_STREAM) : ""));
    }

    /**
     * Prints only views that have an id, by resource entry name; children are printed at the same
     * indent, so the tree comes out flat.
     */
    private static void show(View view, String indent) {
        if (view.getId() != View.NO_ID) {
            String state = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
            if (view instanceof SeekBar) {
                state += ", " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax();
            }
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + ": " + state);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Depth-first search for a SurfaceView; returns null when the tree has none.
     */
    private static SurfaceView first(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView found = first(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
