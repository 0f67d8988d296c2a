/*
 * Exercises DevHelper's blocking calls on one session, which connect() opens before every test and
 * release() shuts afterwards. DevHelper is a singleton shared by all tests, so each test starts
 * with Native.reset(); that is why session numbers restart and the reconnect test can expect 2.
 * Replies are checked directly. Where a call leaves nothing to return, the test checks lines in
 * the log that Phone keeps under "Camera".
 */
package cn.quarovia.nativelibs.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import cn.quarovia.nativelibs.bean.Device.DeviceConfig;
import cn.quarovia.nativelibs.bean.Device.DeviceRecord;

import com.application.Native;
import com.telnovik.net.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** Device control and the reply rules DevHelper's callers rest on, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevHelperTest {
    /**
     * RXDevHelperTest reads these constants too, so a change here affects both classes.
     */
    static final String SN = "HCYB0000000001AB";
    static final String DID = "DIDHCYB-000001-ABCDE";
    static final String TMS = "203.0.113.10";
    static final String INIT = "EFGBFFBJKJJAGLJNELHDFMEBHMMHHPNHGDFNBFCKAGIHLPLOCOAGDGOHHFLPJBKAEJJMLLGLOGNCJ";
    private final DevHelper dev = DevHelper.getDevHelper();
    private int session;

    @Before
    public void connect() {
        Native.reset();
        // devInitP2P has to succeed before activation and connection can give a session.
        assertTrue(dev.devInitP2P(INIT));
        session = dev.devActivateAndConnect(TMS, SN, "ybell", DID);
    }

    @After
    public void release() {
        dev.close();
        dev.devDeVideoPlay(session);
    }

    /**
     * Joins video names with commas so that one assertEquals checks both the records and their
     * order.
     */
    private static String names(List<DeviceRecord> records) {
        return records.stream().map(DeviceRecord::getVideoName).collect(Collectors.joining(","));
    }

    @Test
    public void deviceControlAnswersFromTheCamerasState() {
        assertTrue(dev.setAudioVolume("7", session));
        assertTrue(dev.setVideoFlip("1", session));
        assertTrue(dev.devSetTheftStatus(session, true));
        DeviceConfig config = dev.devGetConfigInfo(session);
        assertEquals("7", config.getAudioVol());
        assertEquals("1", config.getVideoFlip());
        assertEquals("1", config.getTheft());
        assertEquals("87", dev.devGetBattery(session));
        assertTrue(dev.devCheckSdcardStatus(session));
        // The one-day query gives three records. The two-day form adds MSG05120000 after them, so
        // the second list extends the first.
        assertEquals("IR083012,THEFT101500,153301", names(dev.devGetSdcardRecord("20211120", session)));
        assertEquals("IR083012,THEFT101500,153301,MSG05120000", names(dev.devGetSdcardRecordExtra("20211120", "20211121", session)));
        Bitmap frame = dev.devGetVideoFrame(session);
        assertEquals(640, frame.getWidth());
        // Frames arrive on another thread, hence the copy-on-write list and the wait before two of
        // them are read.
        List<Bitmap> frames = new CopyOnWriteArrayList<>();
        dev.startVideoPlay(session, Native.InitCodec(1), new DevCallBack() {
            @Override
            public void devGetVideo(Bitmap bitmap) {
                frames.add(bitmap);
            }

            @Override
            public void devVideoFail() {
            }
        });
        Phone.until(() -> frames.size() > 2);
        // Distinct objects show that each callback gets a bitmap of its own rather than one reused
        // buffer.
        assertNotSame(frames.get(0), frames.get(1));
        assertTrue(dev.switchVideoStream(session, 0) > 0);
        assertEquals(0, dev.devInitMess("{}", DID));
        assertEquals("0", dev.devMessHandle("ring", session));
        // After devDeInitMess, the same ring request gives an empty reply instead of 0.
        dev.devDeInitMess();
        assertEquals("", dev.devMessHandle("ring", session));
        assertEquals("87", Phone.first(dev.devGetBattery1(session)));
    }

    @Test
    public void settersSucceedOnlyOnAnExactZero() {
        // The stored password is not 000000 at the start, so the check fails until
        // updateDevicePassword sets 654321.
        assertFalse(dev.checkDevicePassword("000000", session));
        assertTrue(dev.updateDevicePassword("654321", session));
        assertTrue(dev.checkDevicePassword("654321", session));
    }

    @Test
    public void irStatusCountsAnyNonEmptyReplyWhileTheftNeedsZero() {
        // The camera answers 1 for '9', as the log line shows, yet the call still reports success.
        assertTrue(dev.devSetIRStatus(session, "9"));
        assertTrue(Phone.log("Camera").contains("command 0x37 '9' -> 1"));
        dev.devDisconnect(session);
        // Once disconnected, replies become TIME_OUT. That reply is non-empty, so IR still passes,
        // while theft fails because it needs 0.
        assertTrue(dev.devSetIRStatus(session, "1"));
        assertFalse(dev.devSetTheftStatus(session, true));
    }

    @Test
    public void aClosedSessionTimesOut() {
        // Depending on the call, a disconnected session gives null for parsed results, empty text,
        // false, TIME_OUT or an error emission.
        dev.devDisconnect(session);
        assertNull(dev.devGetConfigInfo(session));
        assertEquals("", dev.devUpgrade(session));
        assertNull(dev.devGetSdcardRecord("20211120", session));
        assertFalse(dev.devCheckSdcardStatus(session));
        assertEquals("TIME_OUT", dev.devGetBattery(session));
        assertTrue(Phone.first(dev.devGetConfigInfo1(session)) instanceof Throwable);
    }

    /**
     * Counts codec-open lines (H.264 or H.265) minus freed lines; zero means every opened codec
     * has been freed.
     */
    private static long openCodecs() {
        List<String> camera = Phone.log("Camera");
        return camera.stream().filter(line -> line.matches("codec \\d+ H.26[45]")).count()
                - camera.stream().filter(line -> line.matches("codec \\d+ freed")).count();
    }

    @Test
    public void frameCallsFreeTheirCodecsAndStreamsGiveFramesOfTheirOwn() {
        assertEquals(640, dev.devGetVideoFrame(session).getWidth());
        assertEquals(640, dev.devGetVideoFrame(session, Robolectric.buildActivity(Activity.class).get()).getWidth());
        // Both single-frame forms must free their codec before they return.
        assertEquals(0, openCodecs());
        List<Bitmap> frames = new CopyOnWriteArrayList<>();
        Disposable live = dev.devGetVideoFrame1(session).subscribe(frames::add, error -> { });
        Phone.until(() -> frames.size() > 1);
        assertNotSame(frames.get(0), frames.get(1));
        live.dispose();
        // Freeing follows dispose on another thread, so the test waits for the count to fall
        // before the final check.
        Phone.until(() -> openCodecs() == 0);
        assertEquals(0, openCodecs());
    }

    @Test
    public void devConnectClosesTheSessionItsRetriesOpen() {
        int main = dev.devConnect(DID);
        // Idling the main looper lets devConnect finish its retry work, during which it closes the
        // extra session main + 1 it opened; main itself still answers.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Phone.log("Camera").contains("session " + (main + 1) + " closed"));
        assertEquals("87", dev.devGetBattery(main));
    }

    @Test
    public void connectTriesFiveTimes() {
        // A DID the camera refuses gives -1 after exactly five logged attempts.
        assertEquals(-1, Phone.first(dev.devConnect1("DIDHCEX-000003-KLMNO")));
        assertEquals(5, Phone.log("Camera").stream().filter(line -> line.equals("connect DIDHCEX-000003-KLMNO refused")).count());
    }

    @Test
    public void reconnectConnectsOnlyAfterActivationZero() {
        // An unknown SN fails activation, so no connection is attempted. The known SN connects as
        // session 2, since connect() already took 1.
        assertEquals(-1, dev.devReconnect(TMS, "HCYB0000000404XX", "ybell", DID));
        assertFalse(Phone.log("Camera").contains("connect " + DID + ": session 2"));
        assertEquals(2, dev.devReconnect(TMS, SN, "ybell", DID));
    }
}
