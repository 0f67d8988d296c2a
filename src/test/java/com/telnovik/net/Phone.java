/*
 * Builds one simulated phone for a test. The constructor resets the camera's static state and the
 * log, records every event sent to JavaScript, gives Robolectric a ringtone, a ring volume, a
 * camera and a task list, and then starts MainActivity through its full lifecycle. leave and
 * comeBack pause and resume that activity and rewrite the task list through top, so code that
 * reads the foreground task sees each change. until and waitFor move real time and the main
 * looper's clock forward together in 10 ms steps, which lets worker threads run and main-thread
 * callbacks fire; event and first both poll through until.
 */
package com.telnovik.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;

import com.application.Native;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.reactivex.Observable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the app as Android does and plays its user (leaving, coming back, waiting), with what a
 * phone has and Robolectric lacks: a back camera with a flash, a default ringtone (30 s long) at a ring volume above 0
 * and the running task list.
 */
public class Phone {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactNativeHost host;
    /** The player of the last sound the app opened: the ringtone's. */
    public MediaPlayer sound;
    /** Every event the app sent to JavaScript, as "name {map}". */
    public final List<String> events = new CopyOnWriteArrayList<>();

    public Phone() {
        // Native keeps its state in static fields, so each Phone reloads the camera from its data
        // file and does not inherit sessions, settings or codecs from an earlier test.
        Native.reset();
        // ShadowLog is static too; clearing it keeps log(tag) to what this phone logged.
        ShadowLog.clear();
        // Registered before the activity is built, so events sent during startup are captured as
        // well; each one is stored as the name, a space, then the map's toString.
        ReactContext.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add(name + " " + data));
        Context app = RuntimeEnvironment.getApplication();
        // Without media info for this source, ShadowMediaPlayer cannot prepare the default
        // ringtone; a duration of 30000 ms and a preparation delay of 0 make it ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Each MediaPlayer the app creates replaces sound, so it holds the most recently created
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound = player);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Registers camera id "0" with default characteristics; without this call, CameraManager
        // would list no cameras.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // when the constructor returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        host = ((ReactApplication) app).getReactNativeHost();
        // Puts the app's own activity on top of the task list, as after a launch.
        top(activity.getComponentName());
    }

    /** The user leaves the app: the home screen is on top. */
    public void leave() {
        // The activity is paused first, so code that checks the top task during onPause still
        // finds this app there.
        controller.pause();
        top(new ComponentName("com.android.launcher", "Launcher"));
    }

    public void comeBack() {
        // This is the reverse of leave: the task list shows the app again before onResume runs, so
        // checks made on resume find it on top.
        top(activity.getComponentName());
        controller.resume();
    }

    public static void top(ComponentName component) {
        // Replaces the whole task list with this one task, so the running tasks report only
        // component on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = component;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The first event of that name, waiting up to 5 s for it; null if none came. */
    public String event(String name) {
        // Matches on the name followed by a space, so asking for "get" does not match a "getMsg"
        // event.
        until(() -> events.stream().anyMatch(e -> e.startsWith(name + " ")));
        return events.stream().filter(e -> e.startsWith(name + " ")).findFirst().orElse(null);
    }

    /** The messages logged under tag so far, e.g. what the camera stand-in was asked ("Camera"). */
    public static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The first value, or error, of observable as read on the main thread while its looper runs
     * (an IllegalStateException if it came on another thread); null if none came in 5 s.
     */
    public static Object first(Observable<?> observable) {
        // Thread-safe, because the observable may call back on any thread while until polls from
        // the test thread.
        List<Object> got = new CopyOnWriteArrayList<>();
        // A value delivered off the main looper is stored as an IllegalStateException, so first
        // returns the exception in place of the value; errors are stored unchanged.
        observable.subscribe(value -> got.add(Looper.myLooper() == Looper.getMainLooper() ? value
                : new IllegalStateException("not on the main thread: " + value)), got::add);
        until(() -> !got.isEmpty());
        return got.isEmpty() ? null : got.get(0);
    }

    /** Waits, as waitFor does, until done says so or 5 s have passed. */
    public static void until(BooleanSupplier done) {
        // 500 rounds of 10 ms make the 5 s cap. done is checked before each wait, so a condition
        // that is already true returns without sleeping; when time runs out, nothing is thrown.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            waitFor(10);
        }
    }

    /** Lets millis pass, on the clock and for the app's threads, while the main looper runs. */
    public static void waitFor(long millis) {
        // Rounds up to whole 10 ms steps: waitFor(15) waits 20 ms, and waitFor(0) returns at once.
        for (long waited = 0; waited < millis; waited += 10) {
            try {
                // The real sleep lets the app's worker threads run; idleFor then moves the paused
                // main looper's clock by the same 10 ms and runs whatever became due.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns the interruption into an unchecked exception, so callers need not declare
                // it.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
