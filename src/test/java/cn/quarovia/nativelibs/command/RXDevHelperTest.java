/*
 * Runs the device operations through RXDevHelper's Observables and takes the first emission of
 * each with Phone.first. There is no shared setup, so each test resets Native and builds its own
 * session from DevHelperTest's constants.
 */
package cn.quarovia.nativelibs.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cn.quarovia.nativelibs.bean.Device.DeviceConfig;

import com.application.Native;
import com.telnovik.net.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device operations as Observables, delivered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RXDevHelperTest {

    @Test
    public void operationsAnswerOnTheMainThread() {
        Native.reset();
        RXDevHelper rx = RXDevHelper.getDevHelper();
        assertEquals(true, Phone.first(rx.devInitP2P(DevHelperTest.INIT)));
        // Emissions come back as Objects here, hence the casts.
        int session = (Integer) Phone.first(rx.devActivateAndConnect(DevHelperTest.TMS, DevHelperTest.SN, "ybell", DevHelperTest.DID));
        assertEquals(true, Phone.first(rx.setAudioVolume("3", session)));
        assertEquals(true, Phone.first(rx.devSetIRStatus(session, "1")));
        // The IR value just set comes back in the parsed config.
        assertEquals("1", ((DeviceConfig) Phone.first(rx.devGetConfigInfo(session))).getInfrared());
        assertEquals("87", Phone.first(rx.devGetBattery(session)));
        assertEquals(true, Phone.first(rx.devCheckSdcardStatus(session)));
        rx.devDisconnect(session);
        // After disconnect, a command emits TIME_OUT as a value rather than failing the stream.
        assertEquals("TIME_OUT", Phone.first(rx.devSendCommand('6', "1", session)));
    }

    @Test
    public void videoStreamsGiveFramesOfTheirOwnThatOutliveTheStream() {
        Native.reset();
        RXDevHelper rx = RXDevHelper.getDevHelper();
        assertEquals(true, Phone.first(rx.devInitP2P(DevHelperTest.INIT)));
        int session = (Integer) Phone.first(rx.devActivateAndConnect(DevHelperTest.TMS, DevHelperTest.SN, "ybell", DevHelperTest.DID));
        List<Bitmap> played = new CopyOnWriteArrayList<>();
        // Two streams run on one session at once, and both must keep delivering frames.
        rx.startVideoPlay(session, Native.InitCodec(1)).subscribe(played::add, error -> { });
        List<Bitmap> frames = new CopyOnWriteArrayList<>();
        rx.devGetVideoFrame(session).subscribe(frames::add, error -> { });
        Phone.until(() -> played.size() > 1 && frames.size() > 1);
        assertTrue(played.size() > 1);
        assertNotSame(frames.get(0), frames.get(1));
        rx.devDisconnect(session);
        // Gives the teardown after disconnect time to act before the check.
        Phone.waitFor(300);
        // A frame already emitted is not recycled when its stream ends, so subscribers may keep
        // it.
        assertFalse(frames.get(0).isRecycled());
    }
}
