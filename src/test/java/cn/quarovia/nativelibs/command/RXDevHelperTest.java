package cn.quarovia.nativelibs.command;

import static org.junit.Assert.assertEquals;

import cn.quarovia.nativelibs.bean.Device.DeviceConfig;

import com.application.Native;
import com.telnovik.net.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job L2: the device operations as Observables, delivered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RXDevHelperTest {

    @Test
    public void l2_operationsAnswerOnTheMainThread() {
        Native.reset();
        RXDevHelper rx = RXDevHelper.getDevHelper();
        assertEquals(true, Phone.first(rx.devInitP2P(DevHelperTest.INIT)));
        int session = (Integer) Phone.first(rx.devActivateAndConnect(DevHelperTest.TMS, DevHelperTest.SN, "ybell", DevHelperTest.DID));
        assertEquals(true, Phone.first(rx.setAudioVolume("3", session)));
        assertEquals(true, Phone.first(rx.devSetIRStatus(session, "1")));
        assertEquals("1", ((DeviceConfig) Phone.first(rx.devGetConfigInfo(session))).getInfrared());
        assertEquals("87", Phone.first(rx.devGetBattery(session)));
        assertEquals(true, Phone.first(rx.devCheckSdcardStatus(session)));
        rx.devDisconnect(session);
        assertEquals("TIME_OUT", Phone.first(rx.devSendCommand('6', "1", session)));
    }
}
