/*
 * Drives SDcardView through its view manager as JavaScript would: prop setters first, then
 * numbered commands, with a Phone and a local CloudServer set as the HTTP proxy. Each test sets
 * the cpu version on the CatEyes module and waits for the getCpuVersion event before it creates
 * the view. Whether playback runs is judged only by the seek bar: polling with Phone.until for
 * progress to grow, or comparing progress across Phone.waitFor intervals to see that it stands
 * still. There is no @After, so each test sends command 2, closes DevHelper and stops the server
 * itself.
 */
package com.telnovik.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import cn.quarovia.nativelibs.command.DevHelper;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;

import cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.Collections;
import java.util.List;

/** The SD card's recordings listed, played, dragged, paused and destroyed. */
@RunWith(RobolectricTestRunner.class)
public class SDcardViewTest {

    @Test
    public void recordingsOfADateArePlayedWithTheSeekBar() throws Exception {
        CloudServer cloud = CloudServer.startAsProxy();
        Phone phone = new Phone();
        ((RNBridgeAndroid) phone.host.getNativeModules().get("CatEyes")).setCpuVersion("HCYB0000000001AB");
        // Waits until the version set above has been handled before the view exists.
        assertNotNull(phone.event("getCpuVersion"));
        // Cleared so the two Sendrecords replies below are events 0 and 1.
        phone.events.clear();
        SDcardViewManager manager = (SDcardViewManager) phone.host.getViewManagers().get("SDcardView");
        SDcardView view = manager.createView(new ThemedReactContext(phone.host.getReactContext(), phone.activity));
        manager.setWidth(view, 640);
        // Setting today makes the view ask for that date's list straight away; this is the first
        // Sendrecords checked.
        manager.setToday(view, "20211120");
        assertEquals("Sendrecords {msglist=IR083012/THEFT101500/153301/}", phone.event("Sendrecords"));
        // Command 3 lists another date; its reply must come second, after the reply for today.
        manager.receiveCommand(view, 3, new ReadableArray(Collections.singletonList("20211121")));
        assertEquals("Sendrecords {msglist=MSG05120000/}", phone.events.get(1));

        // Command 1 with index 0 plays the first entry of the last list received; progress above
        // 10 shows that frames are arriving.
        manager.receiveCommand(view, 1, new ReadableArray(Collections.singletonList(0)));
        SeekBar bar = view.findViewById(R.id.seekBar);
        assertEquals(750, bar.getMax());
        Phone.until(() -> bar.getProgress() > 10);
        PhoneSurfaceView surface = Shadow.extract(view.findViewById(R.id.device_record_sv));
        assertNotNull(surface.getShown());

        // setProgress alone does not seek. Calling onStopTrackingTouch, as a finished drag would,
        // makes the view send the seek, which the camera logs as "seek to 600".
        bar.setProgress(600);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Phone.until(() -> bar.getProgress() > 610);
        assertTrue(Phone.log("Camera").contains("seek to 600"));

        // Command 4 pauses and shows the play icon. The first 200 ms let chunks already in flight
        // land, and then the progress must not change over the next 300 ms.
        manager.receiveCommand(view, 4, null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.deviceRecordPlayIv).getVisibility());
        Phone.waitFor(200);
        int paused = bar.getProgress();
        Phone.waitFor(300);
        assertEquals(paused, bar.getProgress());
        // The same command resumes: progress passes the paused value and the play icon hides
        // again.
        manager.receiveCommand(view, 4, null);
        Phone.until(() -> bar.getProgress() > paused + 5);
        assertEquals(View.GONE, view.findViewById(R.id.deviceRecordPlayIv).getVisibility());

        // Command 2 releases playback; the release must be the camera's very last log line, so
        // nothing reaches the camera after it.
        manager.receiveCommand(view, 2, null);
        List<String> camera = Phone.log("Camera");
        assertEquals("P2P released, sessions closed", camera.get(camera.size() - 1));
        DevHelper.getDevHelper().close();
        cloud.stop();
    }

    /**
     * Listing a date while a recording plays must stop its progress, and after command 2 the same
     * view must be able to list and play again.
     */
    @Test
    public void listingPausesPlaybackAndADestroyedViewPlaysAgain() throws Exception {
        CloudServer cloud = CloudServer.startAsProxy();
        Phone phone = new Phone();
        ((RNBridgeAndroid) phone.host.getNativeModules().get("CatEyes")).setCpuVersion("HCYB0000000001AB");
        assertNotNull(phone.event("getCpuVersion"));
        SDcardViewManager manager = (SDcardViewManager) phone.host.getViewManagers().get("SDcardView");
        SDcardView view = manager.createView(new ThemedReactContext(phone.host.getReactContext(), phone.activity));
        manager.setWidth(view, 640);
        manager.setToday(view, "20211120");
        SeekBar bar = view.findViewById(R.id.seekBar);
        manager.receiveCommand(view, 1, new ReadableArray(Collections.singletonList(0)));
        Phone.until(() -> bar.getProgress() > 10);

        // Progress is sampled after a 200 ms settle and must stay the same for 300 ms.
        manager.receiveCommand(view, 3, new ReadableArray(Collections.singletonList("20211120")));
        Phone.waitFor(200);
        int listed = bar.getProgress();
        Phone.waitFor(300);
        assertEquals(listed, bar.getProgress());

        manager.receiveCommand(view, 2, null);
        // After command 2, setToday again fetches the list that command 1 then plays from.
        manager.setToday(view, "20211120");
        manager.receiveCommand(view, 1, new ReadableArray(Collections.singletonList(0)));
        Phone.until(() -> bar.getProgress() > 10);
        // until returns silently after 5 s even if the condition never held, so the progress is
        // asserted again.
        assertTrue(bar.getProgress() > 10);
        manager.receiveCommand(view, 2, null);
        DevHelper.getDevHelper().close();
        cloud.stop();
    }
}
