/*
 * Drives the SDK's singletons through one fixed sequence on a Robolectric application.
 * Provisioning traffic goes to a local ProvisioningPort and cloud calls to a local CloudServer.
 * The sections then run in order: DevHelper, RXDevHelper, Wi-Fi provisioning, LockHelper,
 * SdkConfig with logins, NetConfig and SharedPreferenceUtiles, HttpCode, FirmwareParseHelpUtils
 * and TouchPacketUtils. Later sections rely on state that earlier ones leave behind, such as the
 * DevHelper singleton, the sessions it opened and the stored preferences. Every result goes
 * through print, which also echoes new "Camera" log lines, so device logs appear under the call
 * that produced them.
 */
package cn.quarovia.nativelibs;

import android.content.Context;
import android.graphics.Bitmap;

import cn.quarovia.nativelibs.NetWork.UrlManganger;
import cn.quarovia.nativelibs.bean.BaseBean.NewBaseObtain;
import cn.quarovia.nativelibs.bean.Device.DeviceConfig;
import cn.quarovia.nativelibs.bean.Device.DeviceRecord;
import cn.quarovia.nativelibs.command.DevCallBack;
import cn.quarovia.nativelibs.command.DevHelper;
import cn.quarovia.nativelibs.command.RXDevHelper;
import cn.quarovia.nativelibs.common.LockHelper;
import cn.quarovia.nativelibs.config.NetConfig;
import cn.quarovia.nativelibs.config.SdkConfig;
import cn.quarovia.nativelibs.config.SharedPreferenceUtiles;
import cn.quarovia.nativelibs.constant.HttpCode;
import cn.quarovia.nativelibs.retrofit_okhttp.NewRequestManager;
import cn.quarovia.nativelibs.retrofit_okhttp.interfaces.HttpResponseListener;
import cn.quarovia.nativelibs.utils.DevHelperCode;
import cn.quarovia.nativelibs.utils.FirmwareParseHelpUtils;
import cn.quarovia.nativelibs.utils.NetLibApplication;

import com.alibaba.fastjson.JSON;
import com.application.Native;
import com.application.ProvisioningPort;
import com.espressif.iot.esptouch2.provision.TouchPacketUtils;
import com.telnovik.net.Phone;

import cloud.CloudServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls the device SDK as a caller of the library would, on the input file named by -Dinput,
 * and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Key/value input; every SN, DID, password, date, file name and version string used below
     * comes from here, and a missing key reaches the SDK as null.
     */
    private Properties in;
    /**
     * Index of the first ShadowLog entry not yet echoed; it only grows, so each log line is
     * printed once.
     */
    private int logs;

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        in = new Properties();
        // Reading through a UTF-8 reader keeps non-ASCII values such as lock.user.zh intact;
        // Properties.load on a raw stream would read them as ISO-8859-1.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(System.getProperty("input")), StandardCharsets.UTF_8)) {
            in.load(reader);
        }
        Context context = RuntimeEnvironment.getApplication();
        CloudServer cloud = new CloudServer();
        ProvisioningPort port = new ProvisioningPort();
        // Both Wi-Fi host fields and the port point at the local ProvisioningPort, so the
        // settingWifiUp calls below land there and port.received can be printed afterwards.
        UrlManganger.WIFI_HOST_IP = UrlManganger.WIFI_HI3861L_HOST_IP = "127.0.0.1";
        UrlManganger.WIFI_PROT_NUMBER = port.getPort();
        NetLibApplication.getInstance().init(context);
        DevHelper dev = DevHelper.getDevHelper();

        System.out.println("## DevHelper");
        // devInitP2P runs before devActivateAndConnect; the int returned by devActivateAndConnect
        // is the handle every later DevHelper call takes.
        print("devInitP2P", dev.devInitP2P(in.getProperty("initString")));
        int session = dev.devActivateAndConnect(in.getProperty("tms"), in.getProperty("sn"), in.getProperty("appType"), in.getProperty("did"));
        print("devActivateAndConnect", session);
        print("setDeviceLamp 1", dev.setDeviceLamp("1", session));
        print("setAudioVolume 7", dev.setAudioVolume("7", session));
        print("setVideoFlip 1", dev.setVideoFlip("1", session));
        print("setRecordTime 30", dev.setRecordTime("30", session));
        print("setSnapCount 5", dev.setSnapCount("5", session));
        print("setDataTrans", dev.setDataTrans("1".getBytes(), session));
        // The password checks bracket updateDevicePassword: a wrong one first, then the new one
        // after the update, so the output shows the update taking effect.
        print("checkDevicePassword (wrong)", dev.checkDevicePassword(in.getProperty("password.wrong"), session));
        print("updateDevicePassword", dev.updateDevicePassword(in.getProperty("password.new"), session));
        print("checkDevicePassword (new)", dev.checkDevicePassword(in.getProperty("password.new"), session));
        print("devSetTheftStatus on", dev.devSetTheftStatus(session, true));
        print("devGetBattery", dev.devGetBattery(session));
        // Read after the setters above, so the printed volume, flip, theft and record time can be
        // compared with the 7, 1, on and 30 just sent.
        DeviceConfig config = dev.devGetConfigInfo(session);
        print("devGetConfigInfo", "volume " + config.getAudioVol() + ", flip " + config.getVideoFlip() + ", theft " + config.getTheft()
                + ", record time " + config.getRecordTime() + ", version " + config.getVersion());
        print("devCheckSdcardStatus", dev.devCheckSdcardStatus(session));
        print("devGetSdcardRecord", names(dev.devGetSdcardRecord(in.getProperty("date"), session)));
        print("devGetSdcardRecordExtra", names(dev.devGetSdcardRecordExtra(in.getProperty("range.from"), in.getProperty("range.to"), session)));
        // The frame is used without a null check, so a missing frame ends the run here with a
        // NullPointerException.
        Bitmap frame = dev.devGetVideoFrame(session);
        print("devGetVideoFrame", frame.getWidth() + "x" + frame.getHeight());
        // Each stream gets its own Native.InitCodec(1); frames counts callbacks for one second and
        // then closes delivery before the next call.
        print("startVideoPlay frames in 1 s", frames(cb -> dev.startVideoPlay(session, Native.InitCodec(1), cb)));
        // The stream is switched to 0 before the HD frames and back to 1 right after, so the SD
        // card calls below run on stream 1.
        print("switchVideoStream HD", dev.switchVideoStream(session, 0));
        print("newGetHDVideoFrame frames in 1 s", frames(cb -> dev.newGetHDVideoFrame(session, Native.InitCodec(1), true, cb)));
        dev.switchVideoStream(session, 1);
        // sessionId is a separate number from session; the same value goes to both SD card calls
        // below.
        int sessionId = 7;
        // The path is date, a slash, then the record name: date X and record Y give "X/Y".
        String record = in.getProperty("date") + "/" + in.getProperty("record");
        print("devGetBytesFromSdcard " + record, dev.devGetBytesFromSdcard(record, session, sessionId));
        // StartVeoRecv is called before devGetVideoFrameSdcard starts delivering frames.
        Native.StartVeoRecv();
        print("devGetVideoFrameSdcard frames in 1 s", frames(cb -> dev.devGetVideoFrameSdcard(session, sessionId, cb)));
        dev.devStartAviRecord("/sdcard/test.avi");
        dev.devStopAviRecord();
        // devMessHandle is called once after devInitMess and once after devDeInitMess, so the two
        // outputs show what deinitialising changes.
        print("devInitMess", dev.devInitMess("{\"type\":\"ring\"}", in.getProperty("did")));
        print("devMessHandle", dev.devMessHandle("ring", session));
        dev.devDeInitMess();
        print("devMessHandle after devDeInitMess", dev.devMessHandle("ring", session));
        print("devGetBattery1 (Observable)", Phone.first(dev.devGetBattery1(session)));
        print("devInitPlayer1 (Observable)", Phone.first(dev.devInitPlayer1(session)));
        // Battery and upgrade are queried on the closed session; the upgrade result is quoted so
        // an empty string prints as ''.
        dev.devDisconnect(session);
        print("devGetBattery after devDisconnect", dev.devGetBattery(session));
        print("devUpgrade after devDisconnect", "'" + dev.devUpgrade(session) + "'");

        System.out.println("## RXDevHelper");
        // A second session through RXDevHelper; its calls return Observables whose value is taken
        // with Phone.first, so results are cast back to Integer, DeviceConfig or a list as needed.
        RXDevHelper rx = RXDevHelper.getDevHelper();
        print("devInitP2P", Phone.first(rx.devInitP2P(in.getProperty("initString"))));
        Integer rxSession = (Integer) Phone.first(rx.devActivateAndConnect(in.getProperty("tms"), in.getProperty("sn"), in.getProperty("appType"), in.getProperty("did")));
        print("devActivateAndConnect", rxSession);
        print("setAudioVolume 3", Phone.first(rx.setAudioVolume("3", rxSession)));
        print("devSetIRStatus 1", Phone.first(rx.devSetIRStatus(rxSession, "1")));
        print("devGetBattery", Phone.first(rx.devGetBattery(rxSession)));
        print("devGetConfigInfo PIR", ((DeviceConfig) Phone.first(rx.devGetConfigInfo(rxSession))).getInfrared());
        print("devCheckSdcardStatus", Phone.first(rx.devCheckSdcardStatus(rxSession)));
        print("devGetSdcardRecord", names((List<DeviceRecord>) Phone.first(rx.devGetSdcardRecord(in.getProperty("date"), rxSession))));
        print("devUpgrade", Phone.first(rx.devUpgrade(rxSession)));
        rx.devDisconnect(rxSession);
        // The closed RX session is tried once more with a raw command to show the reply after
        // devDisconnect.
        print("devSendCommand after devDisconnect", Phone.first(rx.devSendCommand('6', "1", rxSession)));

        System.out.println("## Wi-Fi provisioning");
        print("DevHelper.settingWifiUp", dev.settingWifiUp(in.getProperty("ssid"), in.getProperty("wifi.password"), in.getProperty("appType"), in.getProperty("tms")));
        Phone.waitFor(1500);
        print("RXDevHelper.settingWifiUp", Phone.first(rx.settingWifiUp(in.getProperty("ssid"), in.getProperty("wifi.password"), in.getProperty("appType"), in.getProperty("tms"))));
        print("RXDevHelper.settingWifiUpForHi3861L", Phone.first(rx.settingWifiUpForHi3861L(in.getProperty("ssid"), in.getProperty("wifi.password"), in.getProperty("appType"), in.getProperty("tms"))));
        // port.received is read only after this pause, once the three provisioning calls have
        // sent.
        Phone.waitFor(300);
        print("provisioning port received", port.received);
        print("devWifiSetup", dev.devWifiSetup(in.getProperty("ssid"), in.getProperty("wifi.password"), in.getProperty("tms")));
        // The same setup with an empty SSID, to show how an empty name is answered.
        print("devWifiSetup (no SSID)", dev.devWifiSetup("", in.getProperty("wifi.password"), in.getProperty("tms")));

        System.out.println("## LockHelper");
        // A fresh session is opened because both earlier sessions were disconnected above.
        dev.devInitP2P(in.getProperty("initString"));
        int lock = dev.devActivateAndConnect(in.getProperty("tms"), in.getProperty("sn"), in.getProperty("appType"), in.getProperty("did"));
        LockHelper lockHelper = LockHelper.getInstence();
        print("registerUserInfo", Phone.first(lockHelper.registerUserInfo(in.getProperty("lock.user"), "pw", lock)));
        print("getTurnOnLockPassWord", Phone.first(lockHelper.getTurnOnLockPassWord("123456", in.getProperty("lock.key"), lock)));
        print("addLockUser " + in.getProperty("lock.user.zh"), Phone.first(lockHelper.addLockUser(in.getProperty("lock.user.zh"), "123456", in.getProperty("lock.key"), lock)));
        print("getLockUsers", Phone.first(lockHelper.getLockUsers(lock)));
        print("delLockUsers 2", Phone.first(lockHelper.delLockUsers("2", lock)));
        print("bindLock", Phone.first(lockHelper.bindLock(lock)));
        print("unbindLock", Phone.first(lockHelper.unbindLock(lock)));
        print("tamper on", Phone.first(lockHelper.tamper(lock, true)));
        // Each code is cast to int before %X, which prints it as upper-case hex, so 26 would print
        // as 0x1A.
        print("bind codes for 06 and 01", String.format("0x%X 0x%X / 0x%X 0x%X", (int) DevHelperCode.getBindLockCode("06"),
                (int) DevHelperCode.getUnBindLockCode("06"), (int) DevHelperCode.getBindLockCode("01"), (int) DevHelperCode.getUnBindLockCode("01")));
        dev.devDeVideoPlay(lock);

        System.out.println("## SdkConfig and a login");
        // Sets appType, the loopback host, the CloudServer port and "2.0"; baseUrl, the request
        // paths and the stored TMS address are then printed to show what this derives.
        SdkConfig.getInstance().initSdkConfig(in.getProperty("appType"), "127.0.0.1", String.valueOf(cloud.getPort()), "2.0");
        print("baseUrl", UrlManganger.baseUrl);
        print("paths", UrlManganger.GetDeviceConfig + ", " + UrlManganger.loginUrl + ", " + UrlManganger.listDevice);
        print("TMS address stored", NetConfig.getTmsAddress());
        // Three logins: the known SN, one the cloud does not know and one it refuses, so success
        // and failure answers can be compared.
        login(in.getProperty("sn"));
        login(in.getProperty("unknown.sn"));
        login(in.getProperty("refused.sn"));

        System.out.println("## NetConfig");
        NetConfig.setHeaderAppToken("token-" + in.getProperty("sn"));
        NetConfig.setHeaderAppUserId("42");
        NetConfig.setSaveUserAccount("user@example.com");
        // The raw stored text under header_app_token is printed beside the getter's value, so any
        // change NetConfig makes on saving shows as a difference.
        print("stored token text", SharedPreferenceUtiles.getInstance().getSharedPreference().getString("header_app_token", null));
        print("token, user id, account", NetConfig.getHeaderAppToken() + ", " + NetConfig.getHeaderAppUserId() + ", " + NetConfig.getUserAccount());
        // saveObj is given an Integer and a Boolean; the typed getters then read them back with 0
        // and false as defaults.
        SharedPreferenceUtiles.getInstance().saveObj("count", 3);
        SharedPreferenceUtiles.getInstance().saveObj("on", true);
        print("typed count, on", SharedPreferenceUtiles.getInstance().getInt("count", 0) + ", " + SharedPreferenceUtiles.getInstance().getBoolean("on", false));
        // The token is read again after clearData to show whether clearing also empties what
        // NetConfig returns.
        print("clearData", SharedPreferenceUtiles.getInstance().clearData() + ", token now '" + NetConfig.getHeaderAppToken() + "'");

        System.out.println("## HttpCode");
        HttpCode httpCode = HttpCode.getInstance(context);
        print("20001", httpCode.getCodeString(HttpCode.CODE_SUCCESS) + ", isSuccess " + HttpCode.isSuccess(HttpCode.CODE_SUCCESS));
        print("401002", httpCode.getCodeString(HttpCode.TOKEN_EXPIRED) + ", isSuccess " + HttpCode.isSuccess(HttpCode.TOKEN_EXPIRED));

        System.out.println("## FirmwareParseHelpUtils");
        // Each key holds a comma-separated list; split keeps surrounding spaces, an empty value
        // gives one empty name, and a missing key throws NullPointerException.
        for (String name : in.getProperty("parseVersion").split(",")) {
            print("parseVersion " + name, FirmwareParseHelpUtils.parseVersion(name));
        }
        for (String name : in.getProperty("newParseVersion").split(",")) {
            print("newParseVersion " + name, FirmwareParseHelpUtils.newParseVersion(name));
        }
        for (String name : in.getProperty("newIPCVersion").split(",")) {
            print("newIPCVersion " + name, FirmwareParseHelpUtils.newIPCVersion(name));
        }
        for (String name : in.getProperty("newMLVersion").split(",")) {
            print("newMLVersion " + name, FirmwareParseHelpUtils.newMLVersion(name));
        }
        // Both record parsers take XML text from the input; duration is printed only for V300
        // records, lock and message fields only for pull records.
        for (DeviceRecord r : FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord(in.getProperty("records.pull"))) {
            print("pull record", r.getVideoName() + " type " + r.getType() + " at " + r.getDateTime() + " lock " + r.getLockType() + " " + r.getLockName() + " msg " + r.getMsgType());
        }
        for (DeviceRecord r : FirmwareParseHelpUtils.parseXMLV300DeviceRecord(in.getProperty("records.v300"))) {
            print("V300 record", r.getVideoName() + " type " + r.getType() + " at " + r.getDateTime() + " for " + r.getDuration() + " s");
        }

        System.out.println("## TouchPacketUtils");
        print("sync, sequence size 5, sequence 10, data 5 of seq 1", TouchPacketUtils.getSyncPacket().length + ", "
                + TouchPacketUtils.getSequenceSizePacket(5).length + ", " + TouchPacketUtils.getSequencePacket(10).length + ", "
                + TouchPacketUtils.getDataPacket(5, 1).length);
        // The local servers are stopped only when every step above has completed.
        cloud.stop();
        port.close();
    }

    /**
     * Starts newLogin and polls up to 500 times at 10 ms, about five seconds, until a callback
     * adds an answer; if none arrives, "[]" is printed.
     */
    private void login(String sn) {
        // Copy-on-write so a callback adding from another thread and this thread's isEmpty check
        // do not conflict.
        List<Object> answer = new CopyOnWriteArrayList<>();
        NewRequestManager.getInstance().newLogin(sn, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object object) {
                // The data field is serialised with fastjson so the returned device prints as
                // JSON; a null object prints "null".
                answer.add(code + " " + (object == null ? null : JSON.toJSONString(((NewBaseObtain) object).data)));
            }

            @Override
            public void onResponseError(Throwable throwable) {
                answer.add("error " + throwable);
            }
        });
        for (int i = 0; answer.isEmpty() && i < 500; i++) {
            Phone.waitFor(10);
        }
        print("newLogin " + sn, answer);
    }

    /**
     * Lets frames start any of the three streaming calls with the callback it builds.
     */
    private interface Stream {
        void start(DevCallBack callBack);
    }

    /** Counts the frames a stream hands its callback in one second, then stops the delivery. */
    private static String frames(Stream stream) {
        AtomicInteger count = new AtomicInteger();
        StringBuilder size = new StringBuilder();
        stream.start(new DevCallBack() {
            @Override
            public void devGetVideo(Bitmap bitmap) {
                // getAndIncrement is 0 only for the first frame, so only its size is recorded
                // while every frame is counted.
                if (count.getAndIncrement() == 0) {
                    size.append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
                }
            }

            @Override
            public void devVideoFail() {
                // A failure is appended to the size text, so one failure with no frames reads "0
                // of  failed".
                size.append(" failed");
            }
        });
        Phone.waitFor(1000);
        // Closing goes through the DevHelper singleton, the same instance the streams were started
        // on.
        DevHelper.getDevHelper().close();
        return count.get() + " of " + size;
    }

    /**
     * Prints the value, then every new log entry tagged "Camera", advancing logs past all entries
     * whatever their tag.
     */
    private void print(String what, Object value) {
        System.out.println("  " + what + ": " + value);
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            if (items.get(logs).tag.equals("Camera")) {
                System.out.println("    camera " + items.get(logs).msg);
            }
        }
    }

    /**
     * Joins video names with spaces; an empty list gives "" and a null list throws
     * NullPointerException.
     */
    private static String names(List<DeviceRecord> records) {
        StringBuilder names = new StringBuilder();
        for (DeviceRecord record : records) {
            names.append(record.getVideoName()).append(' ');
        }
        return names.toString().trim();
    }
}
