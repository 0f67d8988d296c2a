/*
 * Sends Wi-Fi credentials through DevHelper and RXDevHelper to a local ProvisioningPort and
 * checks, in order, the frames that arrive. listen() aims UrlManganger's static host and port
 * fields at that port before each test. Those fields stay changed afterwards, so every
 * provisioning test sets them itself. received holds one readable line per frame.
 */
package cn.quarovia.nativelibs.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.quarovia.nativelibs.NetWork.UrlManganger;

import cn.quarovia.nativelibs.thread.ConnectThread;

import com.application.ProvisioningPort;
import com.telnovik.net.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/** Wi-Fi provisioning through the provisioning port UrlManganger names, and the camera's own setup. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {
    private ProvisioningPort port;

    @Before
    public void listen() throws Exception {
        port = new ProvisioningPort();
        // Setting both host fields lets either chip's path reach the port.
        UrlManganger.WIFI_HOST_IP = UrlManganger.WIFI_HI3861L_HOST_IP = "127.0.0.1";
        UrlManganger.WIFI_PROT_NUMBER = port.getPort();
    }

    @After
    public void close() throws Exception {
        port.close();
    }

    @Test
    public void bothChipsGetTheirFramesAndTheCameraSetsUpOnZero() {
        assertTrue(DevHelper.getDevHelper().settingWifiUp("home", "pw", "ybell", "203.0.113.10"));
        Phone.until(() -> port.received.size() == 6);
        // The six frames always come in this order. The port frame says 8080 whatever port was
        // dialled, and on this path F5 carries only the SSID.
        assertEquals(Arrays.asList("F7 type: ybell", "F8 start: ", "F6 TMS: 203.0.113.10", "F9 port: 8080",
                "F5 SSID (or SSID^password): home", "F4 password: pw"), port.received);
        port.received.clear();
        assertEquals(true, Phone.first(RXDevHelper.getDevHelper().settingWifiUp("home", "pw", "ybell", "203.0.113.10")));
        Phone.until(() -> port.received.size() == 6);
        assertEquals("F5 SSID (or SSID^password): home", port.received.get(4));
        assertTrue(DevHelper.getDevHelper().devWifiSetup("home", "pw", "203.0.113.10"));
        // An empty SSID is rejected.
        assertFalse(DevHelper.getDevHelper().devWifiSetup("", "pw", "203.0.113.10"));
    }

    @Test
    public void aChineseSsidAndPasswordArriveWhole() {
        DevHelper.getDevHelper().settingWifiUpForHi3861L("家里", "密码12", "ybell", "203.0.113.10");
        Phone.until(() -> port.received.size() == 6);
        // The Hi3861L path joins SSID and password with ^ in F5. The multibyte characters arrive
        // whole, so encoding and length agree.
        assertEquals("F5 SSID (or SSID^password): 家里^密码12", port.received.get(4));
        assertEquals("F4 password: 密码12", port.received.get(5));
        port.received.clear();
        RXDevHelper.getDevHelper().settingWifiUp("家里", "密码12", "ybell", "203.0.113.10").subscribe(ok -> { }, error -> { });
        Phone.until(() -> port.received.size() == 6);
        // RXDevHelper's settingWifiUp sends the SSID alone in F5.
        assertEquals("F5 SSID (or SSID^password): 家里", port.received.get(4));
        assertEquals("F4 password: 密码12", port.received.get(5));
    }

    @Test
    public void aConnectThreadWithoutASocketEndsAtOnce() {
        // A null socket makes run() return without throwing.
        new ConnectThread(null).run();
    }

    @Test
    public void aHi3861lFrameIsTagZeroLengthThenSsidCaretPassword() throws Exception {
        // Closing the port lets the test read raw bytes. Each frame comes on its own connection,
        // and readAllBytes ends when the sender closes it.
        port.close();
        try (ServerSocket raw = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            UrlManganger.WIFI_PROT_NUMBER = raw.getLocalPort();
            RXDevHelper.getDevHelper().settingWifiUpForHi3861L("home", "pw", "ybell", "tms").subscribe(ok -> { }, error -> { });
            byte[][] frames = new byte[6][];
            for (int i = 0; i < 6; i++) {
                try (Socket socket = raw.accept()) {
                    frames[i] = new DataInputStream(socket.getInputStream()).readAllBytes();
                }
            }
            assertEquals(Arrays.toString(new byte[]{(byte) 0xF8, 0, 0}), Arrays.toString(frames[0]));
            // Frame layout is a tag byte, a two-byte big-endian length, then the payload. home^pw
            // is 7 UTF-8 bytes, so the length is 0, 7; F8 carries nothing, so its length is 0, 0.
            assertEquals(Arrays.toString(new byte[]{(byte) 0xF5, 0, 7, 'h', 'o', 'm', 'e', '^', 'p', 'w'}), Arrays.toString(frames[4]));
        }
    }
}
