/*
 * Starts the app through Phone, which holds the activity, the React host, the sound and the events
 * sent to JavaScript, with a CloudServer started as proxy for cloud calls. Each test takes module
 * CatEyes from the host's registry, calls it the way JavaScript would and collects callback
 * arguments in callbacks. Provisioning tests go through a fresh ProvisioningPort each time via
 * provision().
 */
package com.telnovik.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;

import cn.quarovia.nativelibs.NetWork.UrlManganger;

import com.application.ProvisioningPort;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;

import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app started as Android starts it, module CatEyes called as JavaScript calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private CloudServer cloud;
    private Phone phone;
    private RNBridgeAndroid catEyes;
    /**
     * Each success callback adds args[0] and each error callback adds "error", in call order.
     */
    private final List<Object> callbacks = new ArrayList<>();

    @Before
    public void start() throws Exception {
        cloud = CloudServer.startAsProxy();
        phone = new Phone();
        catEyes = (RNBridgeAndroid) phone.host.getNativeModules().get("CatEyes");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void startAsksForTheMicrophoneAndRegistersTheModuleAndViews() {
        ShadowActivity.PermissionsRequest request = shadowOf(phone.activity).getLastRequestedPermission();
        // Start-up requests exactly the microphone permission.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        assertEquals("hbs", phone.activity.getMainComponentName());
        assertTrue(phone.host.getNativeModules().get("CatEyes") instanceof RNBridgeAndroid);
        assertTrue(phone.host.getViewManagers().get("VideoView") instanceof VideoViewManager);
        assertTrue(phone.host.getViewManagers().get("SDcardView") instanceof SDcardViewManager);
    }

    @Test
    public void wifiSettingsThenWifibackOnceOnReturn() {
        // Clears whatever start-up launched, so the next read sees the settings screen.
        shadowOf(phone.activity).getNextStartedActivity();
        catEyes.gotowifi();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(phone.activity).getNextStartedActivity().getAction());
        phone.leave();
        phone.comeBack();
        phone.leave();
        phone.comeBack();
        // Two returns from settings send wifiback only once.
        assertEquals(Collections.singletonList("wifiback {}"), phone.events);
    }

    @Test
    public void anotherPageGetsItsParamsAndTheDataIsClearedAfterwards() {
        catEyes.startOriginPage(MainActivity.class.getName(), "info");
        ShadowActivity.IntentForResult started = shadowOf(phone.activity).getNextStartedActivityForResult();
        // Other pages start for result with request code 3 and carry the params as the params
        // extra.
        assertEquals(3, started.requestCode);
        assertEquals("info", started.intent.getStringExtra("params"));
        catEyes.getDataFromIntent(args -> callbacks.add(args[0]), args -> callbacks.add("error"));
        catEyes.setResultInit();
        catEyes.getDataFromIntent(args -> callbacks.add(args[0]), args -> callbacks.add("error"));
        // The data comes prefixed with oncateyecall#$#$, and after setResultInit it is empty.
        assertEquals(Arrays.asList("oncateyecall#$#$info", ""), callbacks);
        try {
            catEyes.startOriginPage("com.telnovik.net.NoSuchPage", "info");
            fail();
        } catch (JSApplicationIllegalArgumentException e) {
            // An unknown class throws JSApplicationIllegalArgumentException naming that class.
            assertTrue(e.getMessage().contains("NoSuchPage"));
        }
    }

    @Test
    public void deviceLookupBySnSendsItsConfigAndAnEmptySnSendsNothing() {
        catEyes.setCpuVersion("");
        // An empty SN sends no event, even after 300 ms.
        Phone.waitFor(300);
        assertTrue(phone.events.isEmpty());
        catEyes.setCpuVersion("HCEX0000000002CD");
        String config = "cpuVersion=02###appType=enxun###serverIp=203.0.113.20";
        // The looked-up config is a ###-joined list of key=value pairs. It is sent under
        // cpuVersion and later returned alone by getInitView.
        assertEquals("getCpuVersion {cpuVersion=" + config + "}", phone.event("getCpuVersion"));
        catEyes.getInitView(args -> callbacks.add(args[0]), args -> callbacks.add("error"));
        assertEquals(Collections.singletonList(config), callbacks);
    }

    @Test
    public void aFailedLookupIsToldToTheUser() {
        catEyes.setCpuVersion("HCYB0000000404XX");
        Phone.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed lookup shows a toast starting with this prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常或没有权限:"));
    }

    @Test
    public void foregroundCheckFollowsTheTopActivityAndAnEmptyTaskListIsAnError() {
        catEyes.getisFront(args -> callbacks.add(args[0]), args -> callbacks.add("error"));
        phone.leave();
        catEyes.getisFront(args -> callbacks.add(args[0]), args -> callbacks.add("error"));
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.emptyList());
        catEyes.getisFront(args -> callbacks.add(args[0]), args -> callbacks.add("error"));
        // The check gives true while the activity is on top and false after leaving, and an empty
        // task list reaches the error callback.
        assertEquals(Arrays.asList(true, false, "error"), callbacks);
    }

    @Test
    public void provisioningSendsTheFramesToTheCameraWithTheTmsOfTheSnPrefix() throws Exception {
        // The HCEX prefix picks one TMS. F5 joins SSID and password with ^, and setwifisuccess
        // follows the six frames.
        assertEquals(Arrays.asList("F7 type: " + DevConfig.Companion.getDeviceAppType(), "F8 start: ", "F6 TMS: 203.0.113.20", "F9 port: 8080",
                "F5 SSID (or SSID^password): home^pw123456", "F4 password: pw123456"), provision("HCEX0000000002CD"));
        assertEquals("setwifisuccess {}", phone.event("setwifisuccess"));
    }

    @Test
    public void anHcybSnChoosesTheHomeTms() throws Exception {
        // The HCYB prefix picks a different TMS.
        assertEquals("F6 TMS: 203.0.113.10", provision("HCYB0000000001AB").get(2));
    }

    @Test
    public void aShortSnIsProvisionedToo() throws Exception {
        // A three-character SN is still provisioned.
        assertEquals(6, provision("HC1").size());
        assertEquals("setwifisuccess {}", phone.event("setwifisuccess"));
    }

    private List<String> provision(String sn) throws Exception {
        ProvisioningPort port = new ProvisioningPort();
        // Only the Hi3861L host is set, so setUpWiFi must take that path.
        UrlManganger.WIFI_HI3861L_HOST_IP = "127.0.0.1";
        UrlManganger.WIFI_PROT_NUMBER = port.getPort();
        catEyes.setUpWiFi("home", "pw123456", sn);
        Phone.until(() -> port.received.size() == 6);
        port.close();
        // The port is closed after six frames have arrived and before its recorded lines are
        // returned.
        return port.received;
    }

    @Test
    public void theRingtoneStopsAfterTenSeconds() throws Exception {
        catEyes.defaultCallMediaPlayer(true);
        assertTrue(phone.sound.isPlaying());
        // The ringtone still plays at 9.9 s and has stopped by 10.1 s.
        ShadowLooper.idleMainLooper(9900, TimeUnit.MILLISECONDS);
        assertTrue(phone.sound.isPlaying());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(phone.sound.isPlaying());
    }

    @Test
    public void falseStopsTheRingtoneAtOnce() throws Exception {
        catEyes.defaultCallMediaPlayer(true);
        catEyes.defaultCallMediaPlayer(false);
        assertFalse(phone.sound.isPlaying());
        // Stopping early also removes the pending ten-second stop, leaving no task scheduled on
        // the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void flashlightSwitchesTheTorchOfTheFirstCamera() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        catEyes.setFlashlight(true);
        // The torch of camera id 0 follows the flag.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        catEyes.setFlashlight(false);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
