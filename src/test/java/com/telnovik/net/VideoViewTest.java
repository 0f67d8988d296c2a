/*
 * Exercises VideoView through VideoViewManager as JavaScript does. open sets the cpu version,
 * creates the view and sets its width, height and serial; play then also waits for loadSuccess.
 * Commands are sent by name through getCommandsMap with a one-element argument array. Each test
 * gets a fresh CloudServer proxy and Phone from start, and stop sends the release command unless
 * the test cleared view.
 */
package com.telnovik.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.application.Native;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;

import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** VideoView made, given props and commands as JavaScript does. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    private CloudServer cloud;
    private Phone phone;
    private VideoViewManager manager;
    private VideoView view;

    @Before
    public void start() throws Exception {
        cloud = CloudServer.startAsProxy();
        phone = new Phone();
        manager = (VideoViewManager) phone.host.getViewManagers().get("VideoView");
    }

    @After
    public void stop() {
        // Tests that release the view themselves, or never connect, set view to null so this
        // release is skipped.
        if (view != null) {
            command("others", 1);
        }
        cloud.stop();
    }

    /** As the JavaScript does, the device is looked up before its view is made: VideoView reads its cpu version. */
    private void open(String sn) {
        ((RNBridgeAndroid) phone.host.getNativeModules().get("CatEyes")).setCpuVersion(sn);
        // Only serials starting with HC wait for getCpuVersion; other prefixes are opened without
        // that wait.
        if (sn.startsWith("HC")) {
            assertNotNull(phone.event("getCpuVersion"));
        }
        view = manager.createView(new ThemedReactContext(phone.host.getReactContext(), phone.activity));
        manager.setWidth(view, 640);
        manager.setHeight(view, 360);
        // The serial is set last, after the size; the short-serial test shows that setting it
        // alone starts the device lookup.
        manager.setSncode(view, sn);
    }

    private void play() {
        open("HCYB0000000001AB");
        assertEquals("loadSuccess {}", phone.event("loadSuccess"));
    }

    private void command(String name, int value) {
        // The command id is taken from the manager's own map, so these tests do not hard-code its
        // numbering.
        manager.receiveCommand(view, manager.getCommandsMap().get(name), new ReadableArray(Collections.singletonList(value)));
    }

    @Test
    public void liveVideoOfTheSnsDeviceIsDrawnOnTheSurface() {
        play();
        // The camera logs each activation with its result, where 0 is success.
        assertTrue(Phone.log("Camera").contains("activate HCYB0000000001AB (ybell) at TMS 203.0.113.10: 0"));
        PhoneSurfaceView surface = Shadow.extract(view.findViewById(R.id.sfv_play));
        // The first frame can come after loadSuccess, so the test polls for it.
        Phone.until(() -> surface.getShown() != null);
        Bitmap shown = surface.getShown();
        // Row 300 crosses the moving white bar, which covers at most 64 of the 640 columns, a
        // tenth of them, and fewer when it is cut off at the right edge.
        long white = IntStream.range(0, 640).filter(x -> shown.getPixel(x, 300) == Color.WHITE).count();
        assertTrue(white > 0 && white <= 64);
        // Any pixel that is not white belongs to the background; the test checks only that its
        // blue exceeds its red, not an exact colour.
        int background = IntStream.range(0, 640).map(x -> shown.getPixel(x, 300)).filter(c -> c != Color.WHITE).findFirst().getAsInt();
        assertTrue(Color.blue(background) > Color.red(background));
        // The loading spinner must be hidden once video shows.
        assertEquals(View.GONE, view.findViewById(R.id.pb_video).getVisibility());
    }

    @Test
    public void anOfflineCameraFailsWithTheStatusText() {
        // For this serial the view must report initVideoFailed and show its status text.
        open("HCEX0000000003EF");
        assertEquals("initVideoFailed {}", phone.event("initVideoFailed"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_status).getVisibility());
    }

    @Test
    public void anUnknownPrefixDoesNothing() {
        open("XXXX0000000004GH");
        // There is nothing positive to poll for, so the test waits half a second; an empty Camera
        // log shows the camera was never called.
        Phone.waitFor(500);
        assertTrue(Phone.log("Camera").isEmpty());
        // event polls for up to 5 s before it gives null.
        assertNull(phone.event("loadSuccess"));
        // No session was opened, so stop must not send the release.
        view = null;
    }

    @Test
    public void aShortSnIsLookedUpWithoutACrash() {
        // No size is set and no cpu version is registered. With only the serial given, the lookup
        // must end in the error toast and not in an exception.
        view = manager.createView(new ThemedReactContext(phone.host.getReactContext(), phone.activity));
        manager.setSncode(view, "HCYB12");
        Phone.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常或没有权限:"));
        view = null;
    }

    @Test
    public void aCameraThatDropsTheVideoIsToldToTheUser() {
        play();
        // Closing session 1 makes the camera's frame reads return -1; the view must then tell the
        // user with a toast.
        Native.Disconnect(1);
        Phone.until(() -> "视频断开".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("视频断开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void othersGivesStatusRestoresReconnectsAndReleases() {
        play();
        // others 2 asks for status: the settings come back as one getMsg event, and the battery as
        // getBattery.
        command("others", 2);
        assertEquals("getMsg {irStatus=红外中灵敏度, theftStatus=防盗关闭, sdAll=29812, sdActive=20110, version=v2.1.5}",
                phone.event("getMsg"));
        assertEquals("getBattery {battery=87}", phone.event("getBattery"));
        // others 3 restores play, after which the restore button is hidden.
        command("others", 3);
        assertEquals(View.GONE, view.findViewById(R.id.iv_restore_play).getVisibility());
        // others 4 reconnects: loadSuccess arrives a second time, and the camera logs a new
        // session, 2.
        command("others", 4);
        assertEquals(2, phone.events.stream().filter(e -> e.startsWith("loadSuccess")).count());
        assertTrue(Phone.log("Camera").contains("connect DIDHCYB-000001-ABCDE: session 2"));
        // others 1 releases P2P and the voice, which is why view is cleared below.
        command("others", 1);
        assertTrue(Phone.log("Camera").contains("P2P released, sessions closed"));
        assertTrue(Phone.log("MediaEco").contains("voice destroyed"));
        view = null;
    }

    @Test
    public void talkSendsTheMicrophoneThenPlaysTheCamera() {
        play();
        // voice 1 starts talking and voice 2 stops it. The expected log order has the camera sound
        // turned off twice before the microphone is sent, and played on the phone only after
        // sending stops.
        command("voice", 1);
        command("voice", 2);
        assertEquals(List.of("voice ready on session 1", "camera sound off", "camera sound off",
                "microphone sent to the camera (session 1)", "microphone no longer sent",
                "camera sound playing on the phone (session 1)"), Phone.log("MediaEco"));
    }

    @Test
    public void settingUpgradesFormatsSharesAndStops() {
        play();
        // setting 1 upgrades, 2 formats, 3 shares a snapshot and 4 stops; each step is checked by
        // its event, toast, started intent or log line.
        command("setting", 1);
        assertEquals("upgrade {}", phone.event("upgrade"));
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
        command("setting", 2);
        assertEquals("格式化成功", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next started activity is the one from the share.
        shadowOf(phone.activity).clearNextStartedActivities();
        command("setting", 3);
        Phone.until(() -> shadowOf(phone.activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is the snapshot file; that file must
        // exist and be non-empty.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.getPath().endsWith("/renji/img.jpg"));
        assertTrue(new File(image.getPath()).length() > 0);
        command("setting", 4);
        assertTrue(Phone.log("Camera").contains("P2P released, sessions closed"));
        view = null;
    }

    @Test
    public void irSensitivityIsSetAndOtherValuesAreIgnored() {
        play();
        // 5 must produce no IrResult, and 3 exactly one, high sensitivity.
        command("ircontorl", 5);
        command("ircontorl", 3);
        assertEquals(List.of("IrResult {irStatus=红外高灵敏度, result=true}"),
                phone.events.stream().filter(e -> e.startsWith("IrResult")).collect(Collectors.toList()));
        // Reading the status afterwards shows that the camera kept the new setting.
        command("others", 2);
        assertTrue(phone.event("getMsg").contains("irStatus=红外高灵敏度"));
    }
}
