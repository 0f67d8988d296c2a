/*
 * Sends LockHelper's commands on one session and checks their payloads through the lines in the
 * "Camera" log. The expected password is recomputed here the same way SHA256.sha256_HMAC computes
 * it with length 16.
 */
package cn.quarovia.nativelibs.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.quarovia.nativelibs.command.DevHelper;
import cn.quarovia.nativelibs.utils.DevHelperCode;

import com.application.Native;
import com.telnovik.net.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The smart lock's commands reach the camera with the payload their rules build. */
@RunWith(RobolectricTestRunner.class)
public class LockHelperTest {

    @Test
    public void lockCommandsCarryEscapedXmlHmacPasswordsAndGb2312Names() throws Exception {
        Native.reset();
        DevHelper.getDevHelper().devInitP2P("init");
        // The session comes straight from Native.Connect, with no activation step.
        int session = Native.Connect("DIDHCYB-000001-ABCDE");
        LockHelper lock = LockHelper.getInstence();
        // The user name is XML-escaped: <, & and > become &lt;, &amp; and &gt; in the request.
        assertEquals("0", Phone.first(lock.registerUserInfo("Tom <&> Jerry", "pw", session)));
        assertEquals("0", Phone.first(lock.getTurnOnLockPassWord("123456", "key", session)));
        // addLockUser emits an Integer, unlike the String replies around it.
        assertEquals(0, Phone.first(lock.addLockUser("张三", "123456", "key", session)));
        assertEquals("0", Phone.first(lock.tamper(session, true)));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal("123456".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        // The first 16 hex characters, that is, the first 8 bytes of the MAC of 123456 under key.
        String password = hex.substring(0, 16);
        List<String> camera = Phone.log("Camera");
        assertTrue(camera.contains("command 0x51 '<?xml version=\"1.0\" encoding=\"UTF-8\"?><REQ><USER>Tom &lt;&amp;&gt; Jerry</USER><PWD>pw</PWD></REQ>' -> 0"));
        assertTrue(camera.contains("command 0x51 '" + password + "' -> 0"));
        // The name is sent percent-encoded in GB2312 at two bytes per character, while the
        // password goes as hex.
        assertTrue(camera.contains("lock user %D5%C5%C8%FD with password " + password));
        // tamper(session, true) sends '1'.
        assertTrue(camera.contains("command 0x3A '1' -> 0"));
        assertEquals(0x91, DevHelperCode.getBindLockCode(DevHelperCode.DevType.DevType06));
        assertEquals(0x44, DevHelperCode.getUnBindLockCode(DevHelperCode.DevType.DevType01));
    }
}
