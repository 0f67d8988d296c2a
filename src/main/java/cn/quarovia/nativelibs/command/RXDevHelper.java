/*
 * Wraps a native device library behind a lazily created singleton, turning almost every blocking
 * Native call into a cold RxJava Observable. Each subscription reruns the call, and the result
 * passes through the RxSchedulerHelper transformer. The numbered methods give a setup order:
 * initialize P2P, activate, connect to get a session handle, then use that session for commands,
 * configuration, SD card state and video frames; devDeVideoPlay tears this down. Every frame loop
 * fills a direct ByteBuffer via a native read, sizes one RGB_565 Bitmap from the first result code
 * and emits a copy of each frame. The handler-based loops share the mByteBuf field and the static
 * mStatus flag, which switchVideoStream clears to stop them. Wi-Fi provisioning sends a fixed
 * series of tagged packets, each a three-byte header plus a UTF-8 payload over its own socket.
 */
package cn.quarovia.nativelibs.command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.quarovia.nativelibs.NetWork.UrlManganger;
import cn.quarovia.nativelibs.bean.Device.DeviceConfig;
import cn.quarovia.nativelibs.bean.Device.DeviceRecord;
import cn.quarovia.nativelibs.rx.RxSchedulerHelper;
import cn.quarovia.nativelibs.thread.ConnectThread;
import cn.quarovia.nativelibs.utils.ByteUtils;
import cn.quarovia.nativelibs.utils.DevHelperCode;
import cn.quarovia.nativelibs.utils.FirmwareParseHelpUtils;
import cn.quarovia.nativelibs.utils.LogUtil;

import com.application.Native;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 作用：设备操作帮助类。
 */

public class RXDevHelper {


    /**
     * Sole instance, created on the first getDevHelper call and returned by every later call.
     */
    private static RXDevHelper devHelper;
    /**
     * Frame buffer used only by the two handler-based frame loops, which replace it on each
     * subscription. The other frame loops declare a local buffer of the same name that hides this
     * field.
     */
    private ByteBuffer mByteBuf = null;
    /**
     * Run flag for the handler-based frame loops. It is static and volatile, so a write from the
     * thread calling switchVideoStream is seen by a loop reading it on another thread.
     */
    private static volatile boolean mStatus;
    /**
     * Worker for the most recent provisioning packet. Each packet step builds a new ConnectThread
     * and overwrites this field.
     */
    private ConnectThread mConnectThread = null;
    public void setEquipmentOnLine(EquipmentOffline mEquipmentOnLine) {
        this.mEquipmentOnLine = mEquipmentOnLine;
    }

    private EquipmentOffline mEquipmentOnLine;

    /**
     * Double-checked locking on the class object. The inner null check stops a second instance
     * from being built when two threads pass the outer check at the same moment.
     */
    public static RXDevHelper getDevHelper() {
        if (devHelper == null) {
            synchronized (RXDevHelper.class) {
                if (devHelper == null) {
                    devHelper = new RXDevHelper();
                }
            }
        }
        return devHelper;
    }

    // 设置视频读取状态
    private void setSwitchStatus(boolean mStatus) {
        // Writes the shared static flag, so the value affects every running handler-based loop,
        // not only the stream being built.
        RXDevHelper.mStatus = mStatus;
    }

    /********************************按顺序依次调用 *************************************/

    //1. 初始化
    public Observable<Boolean> devInitP2P(final String initString) {
        // Nothing reaches the native layer until subscription, and each new subscription calls
        // InitP2P again.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                int init_p2p = Native.InitP2P(initString);
                // Two return codes count as success, 0 and -2; every other value emits false. The
                // stream always ends with onComplete after that single value.
                if (init_p2p == 0 || init_p2p == -2) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    //反初始化
    public void devDeInitP2P() {
        Native.DeInitP2P();
    }

    //2. 激活设备
    public Observable<Boolean> devActivateDevice(final String deviceTMSAddress, final String SN, final String appType) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Any result other than 1 emits true, so negative or unexpected codes also count
                // as activated.
                int activateDevice = Native.ActivateDevice(deviceTMSAddress, SN, appType);
                if (activateDevice != 1) {//激活成功
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    //3. 连接设备，最多尝试5次
    public Observable<Integer> devConnect(final String deviceDid) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                int mHandler = -1;
                // Up to five attempts with no pause between them; the first handle above 0 ends
                // the loop early.
                for (int i = 0; i < 5; i++) {
                    LogUtil.e("devConnect", "连接" + i + "次");
                    mHandler = Native.Connect(deviceDid);
                    if (mHandler > 0) {
                        LogUtil.e("devConnect", "连接成功跳出循环.");
                        break;
                    }
                }
                // After five failures the last result, 0 or negative, is still delivered through
                // onNext rather than as an error, so subscribers must test for a value above 0.
                e.onNext(mHandler);
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Integer>newThreadToMain());
    }


    //0. 重新激活并连接设备
    public Observable<Integer> devReconnect(final String deviceTMSAddress, final String SN, final String appType, final String deviceDid) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {

                // The activation result is ignored. Whatever Connect returns, positive or not, is
                // emitted as the session.
                Native.ActivateDevice(deviceTMSAddress, SN, appType);
                int session = Native.Connect(deviceDid);
                e.onNext(session);
                e.onComplete();

            }
        }).compose(RxSchedulerHelper.<Integer>newThreadToMain());

    }

    //4. 连接设备，失败时重新连接一次
    public Observable<Integer> devActivateAndConnect(final String tmsAddress, final String sn, final String type, final String deviceDid) {

        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                LogUtil.e("devActivateAndConnect", "连接");
                // A session of 0 or less skips the link test and is emitted unchanged.
                int session = Native.Connect(deviceDid);
                if (session > 0) {
                    // With a positive session, CMD_GET_VIDEO with data "1" tests the link. A
                    // non-null reply other than "0" drops this session and connects once more, and
                    // that second result is emitted even if it is 0 or negative. A null reply
                    // keeps the first session.
                    String command = Native.Command((char) CommandCode.CMD_GET_VIDEO, "1", 1, session);
                    if (command != null && !command.equals("0")) {
                        devDisconnect(session);
                        LogUtil.d("devActivateAndConnect", "连接不成功,重新连接一次");
                        session = Native.Connect(deviceDid);
                    }
                }
                LogUtil.d("devActivateAndConnect", "连接完毕跳出循环." + session);

                e.onNext(session);
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Integer>newThreadToMain());
    }

    //断开连接
    public void devDisconnect(int session) {
        // Handles of 0 or less are ignored, so a failed connect result can be passed in without
        // reaching the native layer.
        if (session > 0) {
            Native.Disconnect(session);
        }
    }


    //设备取SN
    public Observable<String> devGetSN() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                // A null reply becomes the empty string, so subscribers never receive null.
                String result = Native.GetDeviceSN();
                if (result != null) {
                    e.onNext(result);
                } else {
                    e.onNext("");
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<String>newThreadToMain());
    }

    //设置设备 WiFi
    public Observable<Boolean> devWifiSetup(final String ssid, final String ssidPassword,
                                            final String deviceTMSAddress) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The ssid goes as UTF-8 bytes with their byte count, while the password and
                // address go as Strings with their char counts. A null argument throws inside
                // subscribe, and Observable.create turns that into onError.
                int wifiSetup = Native.WifiSetupNew(ssid.getBytes("utf-8"), ssid.getBytes("utf-8").length,
                        ssidPassword, ssidPassword.length(), deviceTMSAddress, deviceTMSAddress.length());
                if (wifiSetup == 0) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    //通过客户端设置 WiFi
    public Observable<Boolean> settingWifiUp(final String ssid, final String ssidPassword,
                                             final String devType, final String deviceAddress) {

        // Sends six packets in a fixed order: F8, F6, F7, F9, F5, F4. The create block sends F8
        // and emits one value. Each doOnNext below then sends one more packet for that value, in
        // declaration order. Because subscribeOn(Schedulers.io()) sits nearest the source, all of
        // the socket work runs on the io scheduler. An exception in any step ends the stream with
        // onError, and the packets after it are not sent.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                // Each packet uses its own socket: connect to the fixed host and port, start a
                // ConnectThread on it, send, then close.
                Socket socket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                // Header layout: byte 0 is the packet tag, byte 1 is 0, and byte 2 is the payload
                // length cast to byte; the UTF-8 payload follows. Here the payload is empty, so
                // the packet is just F8 00 00. The cast keeps only the low eight bits, so a length
                // of 300 is written as 44, and lengths from 128 to 255 read as negative bytes.
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF8;
                byteData[1] = 0;
                byteData[2] = (byte) "".length();
                if (mConnectThread != null) {
                    LogUtil.i("发送F8:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, "".getBytes("utf-8")));
                }
                // The socket is closed right after sendData returns, on the same thread. The next
                // step opens a fresh socket.
                socket.close();
                // This single value is what triggers every doOnNext step below. With no emission,
                // none of the later packets would be sent.
                e.onNext(mConnectThread != null);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Socket socket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                        mConnectThread = null;
                        mConnectThread = new ConnectThread(socket);
                        mConnectThread.start();
                        byte[] byteData = new byte[3];
                        byteData[0] = (byte) 0xF6;
                        byteData[1] = 0;
                        // The length byte is the char count of deviceAddress, while the payload is
                        // its UTF-8 bytes. The two match for ASCII text; for example, 10 ASCII
                        // chars give 10 bytes.
                        byteData[2] = (byte) deviceAddress.length();
                        if (mConnectThread != null) {
                            LogUtil.i("发送F6:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                            mConnectThread.sendData(ByteUtils.addBytes(byteData, deviceAddress.getBytes("utf-8")));
                        }
                        socket.close();
                    }
                }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Socket socket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF7;
                byteData[1] = 0;
                byteData[2] = (byte) devType.length();
                if (mConnectThread != null) {
                    LogUtil.i("发送F7:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, devType.getBytes("utf-8")));
                }
                socket.close();
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Socket socket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF9;
                byteData[1] = 0;
                // The payload is the fixed four-character text "8080", so this packet is F9 00 04
                // followed by those four ASCII bytes.
                byteData[2] = (byte) "8080".length();
                if (mConnectThread != null) {
                    LogUtil.i("发送F9:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, "8080".getBytes("utf-8")));
                }
                socket.close();
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Socket socket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF5;
                byteData[1] = 0;
                // Here the length comes from the UTF-8 bytes, so a non-ASCII ssid is counted by
                // bytes. An ssid of two Chinese characters is 6 bytes, giving the header F5 00 06.
                byteData[2] = (byte) ssid.getBytes("utf-8").length;
                if (mConnectThread != null) {
                    LogUtil.i("发送F5:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, ssid.getBytes("utf-8")));
                }
                socket.close();
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Socket socket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF4;
                byteData[1] = 0;
                // The password length is also a UTF-8 byte count. An 8-character ASCII password
                // gives the header F4 00 08.
                byteData[2] = (byte) ssidPassword.getBytes("utf-8").length;
                if (mConnectThread != null) {
                    LogUtil.i("发送F4:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, ssidPassword.getBytes("utf-8")));
                }
                socket.close();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


    //通过客户端设置 WiFi
    public Observable<Boolean> settingWifiUpForHi3861L(final String ssid, final String ssidPassword,
                                                       final String devType, final String deviceAddress) {

        // Same six-packet series and order as settingWifiUp, but sent to WIFI_HI3861L_HOST_IP. The
        // only payload change is F5, which carries the ssid and password joined by ^ instead of
        // the ssid alone.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                Socket socket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF8;
                byteData[1] = 0;
                byteData[2] = (byte) "".length();
                if (mConnectThread != null) {
                    LogUtil.i("发送F8:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, "".getBytes("utf-8")));
                }
                socket.close();
                e.onNext(mConnectThread != null);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Socket socket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                        mConnectThread = null;
                        mConnectThread = new ConnectThread(socket);
                        mConnectThread.start();
                        byte[] byteData = new byte[3];
                        byteData[0] = (byte) 0xF6;
                        byteData[1] = 0;
                        byteData[2] = (byte) deviceAddress.length();
                        if (mConnectThread != null) {
                            LogUtil.i("发送F6:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                            mConnectThread.sendData(ByteUtils.addBytes(byteData, deviceAddress.getBytes("utf-8")));
                        }
                        socket.close();
                    }
                }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Socket socket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF7;
                byteData[1] = 0;
                byteData[2] = (byte) devType.length();
                if (mConnectThread != null) {
                    LogUtil.i("发送F7:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, devType.getBytes("utf-8")));
                }
                socket.close();
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Socket socket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF9;
                byteData[1] = 0;
                byteData[2] = (byte) "8080".length();
                if (mConnectThread != null) {
                    LogUtil.i("发送F9:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, "8080".getBytes("utf-8")));
                }
                socket.close();
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Example: ssid "lab" and password "pw12" give "lab^pw12", which is 8 UTF-8 bytes,
                // so the header is F5 00 08.
                String wifiName = ssid + "^" + ssidPassword;
                Socket socket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF5;
                byteData[1] = 0;
                byteData[2] = (byte) wifiName.getBytes("utf-8").length;
                if (mConnectThread != null) {
                    LogUtil.i("发送F5:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, wifiName.getBytes("utf-8")));
                }
                socket.close();
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Socket socket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                mConnectThread = null;
                mConnectThread = new ConnectThread(socket);
                mConnectThread.start();
                byte[] byteData = new byte[3];
                byteData[0] = (byte) 0xF4;
                byteData[1] = 0;
                // The password is sent again on its own in F4, even though F5 already carried it.
                byteData[2] = (byte) ssidPassword.getBytes("utf-8").length;
                if (mConnectThread != null) {
                    LogUtil.i("发送F4:" + socket.getOutputStream().toString() + " data: " + byteData[2]);
                    mConnectThread.sendData(ByteUtils.addBytes(byteData, ssidPassword.getBytes("utf-8")));
                }
                socket.close();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    //发送命令到设备，设备能返回则返回字符串，否则返回空字符串
    public synchronized Observable<String> devSendCommand(final char cmd, final String data, final int session) {
        // The synchronized lock covers only building the Observable. The Native.Command call runs
        // later, at subscription, outside this lock. A null reply becomes the empty string.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                // data.length() is the char count. Null data throws inside subscribe and reaches
                // the subscriber as onError.
                String result = Native.Command(cmd, data, data.length(), session);
                if (result != null) {
                    e.onNext(result);
                } else {
                    e.onNext("");
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<String>newThreadToMain());
    }

    /**
     * Holds this instance's lock for the whole native call, so callers that go through this
     * method, such as checkSdcardStatus, take turns.
     */
    private synchronized String NativeCommand(char cmd, String data, int session) {
        return Native.Command(cmd, data, data.length(), session);
    }

    //5. 读取文件内容
    public Observable<Integer> devGetBytesForFD(final String date, final int session) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // The native int is emitted as-is, with no success check. date is sent with its
                // char count.
                int sdSize = Native.GetBytesForFD(date, date.length(), session);
                e.onNext(sdSize);
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Integer>newThreadToMain());
    }

    //初始化播放器
    public Observable<Boolean> devInitPlayer(final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Sends CMD_GET_VIDEO with "1". Only an exact "0" reply gives true; null or any
                // other text gives false.
                String result = Native.Command((char) CommandCode.CMD_GET_VIDEO, "1", 1, session);
                if (result != null && result.equals("0")) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


    //6. 读取电池电量
    public Observable<String> devGetBattery(final int session) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {

                String battery = Native.Command((char) CommandCode.CMD_GET_BATTERY, "1", 1, session);
                // A null or empty reply becomes "0". Any other reply, including a TIME_OUT marker,
                // is emitted raw and not parsed.
                if (!TextUtils.isEmpty(battery)) {
                    e.onNext(battery);
                } else {
                    e.onNext("0");
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<String>newThreadToMain());
    }

    //7. 取设备配置信息
    public Observable<DeviceConfig> devGetConfigInfo(final int session) {

        return Observable.create(new ObservableOnSubscribe<DeviceConfig>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceConfig> e) {
                // Command '8' with data "0" and length 1 returns text that is parsed as
                // DeviceConfig XML. checkSdcardStatus sends the same request.
                String xmlString = Native.Command('8', "0", 1, session);
                if (!TextUtils.isEmpty(xmlString)) {
                    // An empty reply and the TIME_OUT marker both end the stream with onError and
                    // the same message, so subscribers must handle errors. Only other text gets
                    // parsed.
                    if (xmlString.equals("TIME_OUT")) {
                        LogUtil.d("devGetConfigInfo", "读取固件配置信息失败!!!");
                        e.onError(new Throwable("读取固件配置信息失败!!!"));
                        return;
                    } else {
                        // The parsed DeviceConfig is the single item; its sdcard free and total
                        // fields are what checkSdcardStatus tests.
                        e.onNext(FirmwareParseHelpUtils.parseXMLWithPull(xmlString));
                        e.onComplete();
                    }
                } else {
                    LogUtil.d("devGetConfigInfo", "读取固件配置信息失败!!!");
                    e.onError(new Throwable("读取固件配置信息失败!!!"));
                }
            }
        }).compose(RxSchedulerHelper.<DeviceConfig>newThreadToMain());
    }

    //8. 取sdcard信息
    @SuppressLint("CheckResult")
    public Observable<Boolean> devCheckSdcardStatus(final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // The check runs synchronously inside subscribe and emits one boolean; it never
                // signals an error for a missing card.
                boolean hasSdcard = checkSdcardStatus(session);
                e.onNext(hasSdcard);
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    private boolean checkSdcardStatus(int session) {
        // Goes through the synchronized NativeCommand rather than calling Native.Command directly.
        String xmlString = NativeCommand('8', "0", session);
        LogUtil.d("devCheckSdcardStatus", "sdcard." + xmlString);
        if (!TextUtils.isEmpty(xmlString)) {
            if (xmlString.equals("TIME_OUT")) {
                return false;
            } else {
                DeviceConfig deviceConfig = FirmwareParseHelpUtils.parseXMLWithPull(xmlString);
                if (deviceConfig != null) {
                    // A card counts as present only when free and total are both non-null and
                    // neither equals SDCARD_NO_FOUND. A missing value, a TIME_OUT, an empty reply
                    // or a null parse result all give false.
                    if ((deviceConfig.getSdcardFree() != null && deviceConfig.getSdcardTotal() != null)
                            && (!deviceConfig.getSdcardFree().equals(DevHelperCode.SDCARD_NO_FOUND) && !deviceConfig.getSdcardTotal().equals(DevHelperCode.SDCARD_NO_FOUND))) {
                        LogUtil.d("devCheckSdcardStatus", "检查到有sdcard.");
                        return true;
                    } else {
                        LogUtil.d("devCheckSdcardStatus", "未检测到sdcard,继续检查.");
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }


    //9. 发送指令开启视频播放
    public Observable<Boolean> devRestorePlayVideo(final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Two commands run in order: CMD_GET_VIDEO with "0", then CMD_PLAY_VOICE with "0"
                // only if the first reply is exactly "0". True needs both replies to be "0"; a
                // null or other reply at either step gives false.
                String startPlay = Native.Command((char) CommandCode.CMD_GET_VIDEO, "0", 1, session);
                LogUtil.d("devRestorePlayVideo", "ret_30:" + startPlay);
                if (startPlay != null && startPlay.equals("0")) {
                    String initPlayer = Native.Command((char) CommandCode.CMD_PLAY_VOICE, "0", 1, session);
                    if (initPlayer != null && initPlayer.equals("0")) {
                        e.onNext(true);
                    } else {
                        e.onNext(false);
                    }
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }

        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


    public Observable<Boolean> devRestorePlayVideo(final int session, final String value) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Same two-step sequence, but value goes to both commands with its char count; for
                // example, "1" sends length 1.
                String startPlay = Native.Command((char) CommandCode.CMD_GET_VIDEO, value, value.length(), session);
                LogUtil.d("devRestorePlayVideo", "ret_30:" + startPlay);
                if (startPlay != null && startPlay.equals("0")) {
                    String initPlayer = Native.Command((char) CommandCode.CMD_PLAY_VOICE, value, value.length(), session);
                    if (initPlayer != null && initPlayer.equals("0")) {
                        e.onNext(true);
                    } else {
                        e.onNext(false);
                    }
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }

        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


    //10. 取视频帧
    public Observable<Bitmap> devGetVideoFrame(final int session, final Activity activity) {
        // Delegates with a null offlineDev, so only the activity state and disposal end this loop
        // early.
        return devGetVideoFrame(session, activity, null);
    }

    public Observable<Bitmap> devGetVideoFrame(final int session) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // A codec handle is created for each subscription. -1 means failure, which is
                // reported as onError and no frame loop starts.
                long mHandler = Native.InitCodec(1);
                if (mHandler != -1) {
                    LogUtil.d("devGetVideoFrame", "获取视频数据..");
                    // 4,147,200 bytes equals 1920 × 1080 × 2, the byte size of the largest RGB_565
                    // bitmap this loop creates.
                    ByteBuffer mByteBuf = ByteBuffer.allocateDirect(4147200);
                    Bitmap VeoBit = null;
                    // Disposal ends the loop with no terminal event; only the cleanup after the
                    // loop runs.
                    while (!e.isDisposed()) {
                        int res = Native.GetVideoFrame(mByteBuf, mHandler, session);

                        if (res >= 0) {
                            // The bitmap is sized once, from the first non-negative result: 0
                            // gives 320x240, 1 gives 640x360, 2 gives 1280x720, 3 gives 1920x1080,
                            // and any other value except 4 gives 640x360. Later frames reuse this
                            // bitmap whatever code they return.
                            if (VeoBit == null) {
                                //{"",Width:320Height:240"},
                                if (res == 0) {

                                    VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                                }
                                //{"",Width:640Height:360"},
                                else if (1 == res) {

                                    VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                                }
                                //{"",Width:1280Height:720"},
                                else if (2 == res) {

                                    VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                                }
                                //{"",Width:1920Height:1080"},
                                else if (3 == res) {

                                    VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
                                } else if (4 == res) {
                                    // Code 4 before any bitmap exists skips this frame and reads
                                    // again without emitting. Once a bitmap exists, code 4 is
                                    // copied like any other frame.
                                    continue;
                                } else {
                                    VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                                }
                            }
                            // copyPixelsFromBuffer reads from the buffer's current position and
                            // advances it. Resetting the position to 0 makes the next copy start
                            // at the beginning of the buffer again.
                            VeoBit.copyPixelsFromBuffer(mByteBuf);
                            mByteBuf.position(0);
                            // A copy is emitted for every frame, so the next frame and the
                            // recycling when the loop ends do not touch a frame still drawn.
                            e.onNext(VeoBit.copy(Bitmap.Config.RGB_565, false));
                        } else {

                            // A negative result ends the stream with onError unless the subscriber
                            // has already disposed. The try swallows anything thrown from there,
                            // so the cleanup after the loop still runs.
                            try {
                                if (e != null && !e.isDisposed()) {
                                    e.onError(new Throwable("error"));
                                    LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + res);
                                }
                            } catch (Throwable throwable) {
                            }
                            break;
                        }

                    }

                    // Cleanup runs on every exit from the loop. The working bitmap is recycled,
                    // which leaves the emitted copies untouched, and then the codec handle from
                    // InitCodec is freed. A RuntimeException here is only printed.
                    try {
                        if (VeoBit != null) {
                            if (!VeoBit.isRecycled()) {
                                VeoBit.recycle();
                                LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec) 有网");
                            } else {
                                LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec) 没网");
                            }

                        } else {
                            LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)01 VeoBit != null");
                        }
                        Native.FreeCodec(mHandler);
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    if (e != null && !e.isDisposed()) {
                        e.onError(new Throwable("InitCodec Error..-1"));
                    }
                }
            }

        }).compose(RxSchedulerHelper.<Bitmap>newThreadToMain());
    }

    /**
     * Backs the public activity overload. It differs from devGetVideoFrame(int) in its stop check
     * and in ending with onComplete, not onError, on a negative result.
     */
    private Observable<Bitmap> devGetVideoFrame(final int session, final Activity activity, final EquipmentOffline offlineDev) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                long mHandler = Native.InitCodec(1);
                if (mHandler != -1) {
                    LogUtil.d("devGetVideoFrame", "获取视频数据..");
                    ByteBuffer mByteBuf = ByteBuffer.allocateDirect(4147200);
                    Bitmap VeoBit = null;

                    while (true) {
                        // This is checked before every frame read. When the activity is finishing
                        // or the subscriber disposed, the loop ends without any terminal event
                        // reaching the subscriber, and only the cleanup below runs.
                        if (activity.isFinishing() || e.isDisposed()) {
                            break;
                        }
                        int res = Native.GetVideoFrame(mByteBuf, mHandler, session);
                        if (res >= 0) {
                            // Bitmap sizing, including the skip on code 4, follows the same rules
                            // as devGetVideoFrame(int).
                            if (VeoBit == null) {
                                //{"",Width:320Height:240"},
                                if (res == 0) {
                                    VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                                }
                                //{"",Width:640Height:360"},
                                else if (1 == res) {
                                    VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                                }
                                //{"",Width:1280Height:720"},
                                else if (2 == res) {
                                    VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                                }
                                //{"",Width:1920Height:1080"},
                                else if (3 == res) {
                                    VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
                                } else if (4 == res) {

                                    continue;
                                } else {
                                    VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                                }
                            }
                            VeoBit.copyPixelsFromBuffer(mByteBuf);
                            mByteBuf.position(0);
                            e.onNext(VeoBit.copy(Bitmap.Config.RGB_565, false));
                        } else {

                            // A negative result ends the stream normally with onComplete here, so
                            // subscribers see no error for it.
                            try {
                                if (e != null && !e.isDisposed()) {
                                    e.onComplete();
                                    LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + res);
                                }
                            } catch (Throwable throwable) {
                            }
                            break;
                        }
                    }
                    try {
                        if (VeoBit != null) {
                            if (!VeoBit.isRecycled()) {
                                VeoBit.recycle();
                                LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec) 有网");
                            } else {
                                LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec) 没网");
                            }

                        } else {
                            LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)01 VeoBit != null");
                        }
                        Native.FreeCodec(mHandler);

                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (e != null && !e.isDisposed()) {
                        e.onError(new Throwable("InitCodec Error..-1"));
                    }
                }
            }

        }).compose(RxSchedulerHelper.<Bitmap>newThreadToMain());
    }


    //媒体
    //开始播放，根据已初始化的 codec handler 读取视频帧
    public Observable<Bitmap> startVideoPlay(final int mAllsession, long mHandler) {
        // Passes isTest as true, so mStatus is set and the loop runs until it is cleared. The
        // given handle is freed when that loop ends.
        return devGetVideoFrame(mAllsession, mHandler, true);
    }

    //取标清视频帧
    public Observable<Bitmap> newGetSDVideoFrame(final int session, long mHandler, boolean isTest) {
        // Passes isTest through. With false, the built stream's loop never starts: nothing is
        // emitted and the handle is freed at once.
        return devGetVideoFrame(session, mHandler, isTest);
    }

    //10. 取高清视频帧
    public Observable<Bitmap> newGetHDVideoFrame(final int session, long mHandler, boolean isTest) {
        // Uses devGetVideoPlayFrame, whose loop matches devGetVideoFrame(int, long, boolean) step
        // for step.
        return devGetVideoPlayFrame(session, mHandler, isTest);
    }

    /**
     * 根据handler 获取图片
     */
    private Observable<Bitmap> devGetVideoFrame(final int session, final long mHandler, final boolean isTest) {
        // This runs on the caller's thread when the Observable is built, not when it is
        // subscribed. A switchVideoStream call between building and subscribing therefore leaves
        // the loop unable to start.
        setSwitchStatus(isTest);
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                Bitmap VeoBit = null;
                // On each subscription the shared field is reset and then replaced by a new direct
                // buffer of 8,294,400 bytes (1920 × 1080 × 4).
                if (mByteBuf != null) {
                    mByteBuf.clear();
                }
                mByteBuf = ByteBuffer.allocateDirect(1920 * 1080 * 4);
                LogUtil.i("mByteBuf:" + mByteBuf.toString() + "mHandler:" + mHandler + "session:" + session);

                LogUtil.i("mStatus:" + mStatus);
                // The loop runs only while the static mStatus is true, as isTest set it when the
                // stream was built. switchVideoStream sets it to false so this loop ends and frees
                // the codec before the stream is switched.
                while (mStatus) {
                    int res = Native.GetVideoFrame(mByteBuf, mHandler, session);
                    if (res >= 0) {
                        if (VeoBit == null) {
                            //{"",Width:320Height:240"},
                            if (res == 0) {


                                VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);

                            }
                            //{"",Width:640Height:360"},
                            else if (1 == res) {


                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            }
                            //{"",Width:1280Height:720"},
                            else if (2 == res) {


                                VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                            }
                            //{"",Width:1920Height:1080"},
                            else if (3 == res) {


                                VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);

                            } else if (4 == res) {
                                continue;
                            } else {
                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            }

                        }
                        VeoBit.copyPixelsFromBuffer(mByteBuf);
                        mByteBuf.position(0);
                        e.onNext(VeoBit.copy(Bitmap.Config.RGB_565, false));
                    } else {
                        Log.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + res);
                        if (!e.isDisposed()) {
                            // A negative result ends with onError and breaks out. If mStatus was
                            // cleared instead, the loop ends with no terminal event, so the
                            // subscriber sees neither onComplete nor onError.
                            e.onError(new Throwable("GetVideoFrame Error..."));
                        }
                        break;
                    }

                }
                if (VeoBit != null && !VeoBit.isRecycled()) {
                    VeoBit.recycle();
                }
                try {
                    Log.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                    // The handle came from the caller; this method never calls InitCodec, but it
                    // frees the handle here. The caller must not use the handle after the stream
                    // ends.
                    Native.FreeCodec(mHandler);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }).compose(RxSchedulerHelper.<Bitmap>newThreadToMain());
    }



    /**
     * Sets mStatus when built, shares the mByteBuf field, stops when mStatus is false or a read
     * result is negative, and frees the caller's handle at the end. Keep it in step with the other
     * handler-based loop when changing either one.
     */
    private Observable<Bitmap> devGetVideoPlayFrame(final int session, final long mHandler, final boolean isTest) {
        setSwitchStatus(isTest);
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                Bitmap VeoBit = null;
                if (mByteBuf != null) {
                    mByteBuf.clear();
                }
                mByteBuf = ByteBuffer.allocateDirect(1920 * 1080 * 4);
                LogUtil.i("mByteBuf:" + mByteBuf.toString() + "mHandler:" + mHandler + "session:" + session);

                LogUtil.i("mStatus:" + mStatus);
                // Reads the shared static flag on every pass, so any switchVideoStream call also
                // stops this loop.
                while (mStatus) {
                    int res = Native.GetVideoFrame(mByteBuf, mHandler, session);
                    if (res >= 0) {
                        if (VeoBit == null) {
                            //{"",Width:320Height:240"},
                            if (res == 0) {


                                VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);

                            }
                            //{"",Width:640Height:360"},
                            else if (1 == res) {


                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            }
                            //{"",Width:1280Height:720"},
                            else if (2 == res) {


                                VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                            }
                            //{"",Width:1920Height:1080"},
                            else if (3 == res) {


                                VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);

                            } else if (4 == res) {
                                continue;
                            } else {
                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            }

                        }
                        VeoBit.copyPixelsFromBuffer(mByteBuf);
                        mByteBuf.position(0);
                        e.onNext(VeoBit.copy(Bitmap.Config.RGB_565, false));
                    } else {
                        Log.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + res);
                        if (!e.isDisposed()) {
                            e.onError(new Throwable("GetVideoFrame Error..."));
                        }
                        break;
                    }

                }
                if (VeoBit != null && !VeoBit.isRecycled()) {
                    VeoBit.recycle();
                }
                try {
                    Log.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                    Native.FreeCodec(mHandler);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }).compose(RxSchedulerHelper.<Bitmap>newThreadToMain());
    }
    /********************************视频播放*************************************/

    //开始本地录像
    public void devStartAviRecord(final String fileName) {
        // Starts recording to fileName, passing a fixed second argument of 15. devStopAviRecord
        // ends the recording.
        Native.StartAviRecord(fileName, 15);
    }

    //结束本地录像
    public void devStopAviRecord() {
        Native.StopAviRecord();
    }

    //设置红外PIR
    public Observable<Boolean> devSetIRStatus(final int session, final String pir) {


        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // pir goes as the payload with its char count.
                String result = Native.Command((char) CommandCode.INFRARED, pir, pir.length(), session);
                // Unlike most setters in this class, any non-empty reply counts as success, not
                // only "0".
                if (!TextUtils.isEmpty(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    //设置防盗状态开启关闭
    public Observable<Boolean> devSetTheftStatus(final int session, final boolean open) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                String data;
                if (open) {
                    // The boolean picks one of two DevHelperCode strings. The data length sent is
                    // that string's char count.
                    data = DevHelperCode.THEFT_OPEN;
                } else {
                    data = DevHelperCode.THEFT_CLOSE;
                }
                String result = Native.Command((char) CommandCode.SECURITY, data, data.length(), session);
                if (result != null && result.equals("0")) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    //sd卡 格式化
    public Observable<Boolean> devFormatSdcard(final int session) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                String result = Native.Command((char) CommandCode.FORMAT_SD_CARD, "1", 1, session);
                // Only the exact reply "0" counts as formatted; null or any other text gives
                // false.
                if (result != null && result.equals("0")) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    //查询升级
    public Observable<String> devUpgrade(final int session) {


        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) {


                // Sends the firmware-upgrade command with "1" and length 1.
                String result = Native.Command((char) CommandCode.TO_UPGRADE_THE_FIRMWARE, "1", 1, session);
                // Empty, null and the TIME_OUT marker all become the empty string, so a subscriber
                // cannot tell them apart. Any other reply is passed on unparsed.
                if (!TextUtils.isEmpty(result) && !result.equals("TIME_OUT")) {
                    e.onNext(result);
                } else {
                    e.onNext("");
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<String>newThreadToMain());
    }

    //查询SD卡录像列表
    public Observable<List<DeviceRecord>> devGetSdcardRecord(final String xmlData, final int session) {
        return Observable.create(new ObservableOnSubscribe<List<DeviceRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceRecord>> e) throws Exception {
                // xmlData is the command payload, sent with its char count. The reply is XML that
                // is parsed into a list of DeviceRecord.
                String xmlString = Native.Command((char) CommandCode.CMD_GET_SDCARD, xmlData, xmlData.length(), session);
                LogUtil.d("devGetSdcardRecord", "SD卡内容:" + xmlString);
                if (!TextUtils.isEmpty(xmlString)) {
                    // As with the configuration read, an empty reply and TIME_OUT both end the
                    // stream with onError.
                    if (xmlString.equals("TIME_OUT")) {
                        LogUtil.d("devGetSdcardRecord", "未检查SD卡内容..");
                        e.onError(new Throwable("未检查SD卡内容.."));
                        return;
                    } else {
                        LogUtil.i("devGetSdcardRecord", "检查SD有内容.");
                        e.onNext(FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord(xmlString));
                        e.onComplete();
                    }
                } else {
                    LogUtil.d("devGetSdcardRecord", "未检查SD卡内容..");
                    e.onError(new Throwable("未检查SD卡内容.."));
                }
            }
        }).compose(RxSchedulerHelper.<List<DeviceRecord>>newThreadToMain());
    }


    //设置会话并读取SD卡文件
    public Observable<Integer> devGetBytesFromSdcard(final String fileName, final int session, final int sessionId) {

        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                // sessionId is bound to session before the file read runs on that session.
                // Swapping these calls would issue the read before the binding exists.
                Native.SetSessionId(sessionId, session);
                int sdSize = Native.GetBytesForFD(fileName, fileName.length(), session);
                e.onNext(sdSize);
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Integer>newThreadToMain());
    }

    //获取视频帧
    public Observable<Bitmap> devGetVideoFrameSdcard(final int session, final int sessionid) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                // A codec is created for each subscription and freed only on the negative-result
                // path below, which a disposed subscriber also takes.
                long mHandler = Native.InitCodec(1);

                // -1 from InitCodec is reported as onError and no frames are read.
                LogUtil.d("devGetVideoFrame", "mHandler-->>:" + mHandler);
                if (mHandler != -1) {
                    LogUtil.d("devGetVideoFrame", "获取视频数据..");
                    // 1,843,200 bytes equals 1280 × 720 × 2, the largest RGB_565 bitmap this loop
                    // can create.
                    ByteBuffer mByteBuf = ByteBuffer.allocateDirect(1843200);
                    Bitmap VeoBit = null;

                    while (true) {
                        long starTime = System.currentTimeMillis();
                        // After disposal no native read happens. The forced -1 routes the loop
                        // into the cleanup branch.
                        int res = e.isDisposed() ? -1 : Native.GetVideoFrameSD(mByteBuf, mHandler, session, sessionid);
                        if (res >= 0) {
                            if (VeoBit == null) {
                                //{"",Width:320Height:240"},
                                if (res == 0) {


                                    VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                                }
                                //{"",Width:640Height:360"},
                                else if (1 == res) {


                                    VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                                }
                                //{"",Width:1280Height:720"},
                                else if (2 == res) {


                                    VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                                } else if (3 == res) {

                                    // Here code 3 before a bitmap exists is skipped, so this loop
                                    // has no 1920x1080 size. Codes above 3 fall through to
                                    // 640x360.
                                    continue;
                                } else {
                                    VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                                }
                            }
                            VeoBit.copyPixelsFromBuffer(mByteBuf);
                            mByteBuf.position(0);
                            e.onNext(VeoBit.copy(Bitmap.Config.RGB_565, false));

                            long endTime = System.currentTimeMillis();
                            //每帧至少间隔66毫秒，约每秒15帧
                            long mTime = 66;
                            // endTime becomes the milliseconds spent on read, copy and emit. For
                            // example, 20 ms elapsed sleeps 46 ms and 70 ms sleeps nothing. 0 ms
                            // also sleeps nothing, because the check needs a positive value.
                            endTime = endTime - starTime;
                            if (endTime > 0 && endTime < mTime) {
                                try {
                                    Thread.sleep(mTime - endTime);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // A negative or forced result ends the stream normally with onComplete
                            // before the cleanup runs.
                            if (e != null && !e.isDisposed()) {
                                e.onComplete();
                            }
                            LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + res);
                            if (VeoBit != null && !VeoBit.isRecycled()) {
                                VeoBit.recycle();
                            }
                            try {
                                LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)04");
                                Native.FreeCodec(mHandler);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Returns instead of breaking, so this branch is the only place this
                            // loop recycles its bitmap and frees its codec.
                            return;
                        }

                    }

                } else {
                    if (e != null && !e.isDisposed()) {
                        e.onError(new Throwable("InitCodec Error..-1"));
                    }
                }
            }

        }).compose(RxSchedulerHelper.<Bitmap>newThreadToMain());
    }


    //8. 关闭摄像头视频线程
    public void devDeVideoPlay(int session) {
        // Teardown order: stop receiving video, then for a positive session pause SD playback and
        // disconnect, then deinitialize P2P. Any Exception is logged and skips the remaining
        // steps. A session of 0 or less skips only the middle two.
        try {
            Native.StopVeoRecv();
            if (session > 0) {

                Native.PauseSD(session);
                devDisconnect(session);
            }
            devDeInitP2P();
        } catch (Exception e) {
            LogUtil.d("devDeVideoPlay", "devDeVideoPlay error");
        }
    }

    //* *****************************与服务器连接操作******************************************************


    //反初始化消息服务
    public void devDeInitMess() {
        // Counterpart of devInitMess, called directly on the calling thread.
        Native.DeInitMess();
    }

    public String devMessHandle(final String string, Integer poll) {
        // poll is unboxed for the native call, so a null poll throws NullPointerException. The '.'
        // char and the string's char count go with it.
        return Native.MessHandle('.', string, string.length(), poll);
    }

    //初始化消息服务
    public int devInitMess(final String json, String UUID) {
        // Returns the native result directly, unlike the Observable wrappers, so the call runs on
        // the calling thread. UUID is sent with its char count.
        return Native.InitMess(json, '.', UUID, UUID.length());
    }

    private String doOnGetJson(String wifiName, String wifiPassword, String VCode, String type, String ip, String wifiUserName) {
        Log.e("eee", "{\"s\":\"$wifiName\",\"p\":\"$wifiPassword\",\"a\":\"10000000000\"}");
        return "{\"s\":\"" + wifiName + "\",\"t\":\"" + type + "\",\"h\":\"" + ip + "\",\"o\":\"8080\",\"d\":\"\",\"p\":\"" + wifiPassword
                + "\",\"u\":\"" + wifiUserName + "\",\"a\":\"" + VCode + "\"}";
    }


    /********************************切换视频 *************************************/
    //9.切换网络视频流
    public synchronized Observable<Long> switchVideoStream(final int value, final int session) {
        // The three statements before the return run on the caller's thread when this method is
        // called, not at subscription. mStatus is cleared so a running handler-based loop leaves
        // on its next check and frees its codec, and the 500 ms sleep gives that loop a pause in
        // which to finish. The synchronized lock makes concurrent calls take turns through this
        // wait.
        LogUtil.i("mStatus33:" + mStatus);
        setSwitchStatus(false);
        SystemClock.sleep(500);
        LogUtil.i("mStatus44:" + mStatus);
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                // Results above 0 are passed on. 0 or any negative value becomes -1L; for example,
                // a 0 from SwitchVideoStream emits -1.
                long result = Native.SwitchVideoStream(value, session);
                if (result > 0) {
                    e.onNext(result);
                }else{

                    e.onNext(-1L);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Long>newThreadToMain());
    }

    interface EquipmentOffline {
        void equipmentOffline();
    }


    /**
     * 开启/关闭路灯
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setDeviceLamp(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // "0".equals(result) also accepts a null reply, which gives false like any text
                // other than "0".
                String result = Native.Command((char) CommandCode.PILOTLAMP_ONOFF, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


    /**
     * 开启/关闭声音
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setAudioVolume(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Same reply rule as setDeviceLamp. value is sent with its char count, so "10"
                // sends length 2.
                String result = Native.Command((char) CommandCode.SET_AUDIO_VOLUME, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


    /**
     * 设置视频模式
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setVideoMode(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Only an exact "0" confirms the mode change. The stream always completes after
                // one value and never errors unless the call throws.
                String result = Native.Command((char) CommandCode.SET_GREY_COLOR_TYPE, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    /**
     * 设置视频翻转
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setVideoFlip(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // value travels as-is with its char count; a null value throws inside subscribe
                // and arrives as onError.
                String result = Native.Command((char) CommandCode.SET_VIDEO_FLIP_ONOFF, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


    /**
     * 设置视频录制时长
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setRecordTime(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Uses the same single-value, "0"-means-true pattern as the other setters below
                // setDeviceLamp.
                String result = Native.Command((char) CommandCode.SET_RECORD_TIME, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    /**
     * 开启/预览对讲
     *
     * @param value
     * @return
     */
    public Observable<Boolean> intercom(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The reply rule is the same: exact "0" gives true, and null or any other text
                // gives false.
                String result = Native.Command((char) CommandCode.SET_SPEAK_TYPE_ONOFF, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


    /**
     * 设置设备语言
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setDevLanguage(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The language value is sent raw with its char count; no mapping or validation
                // happens here.
                String result = Native.Command((char) CommandCode.DEV_LANGUAGE, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    /**
     * 设置设备工作时间
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setWorkingHours(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // value is passed unchanged as the working-time payload, and its char count is
                // sent as the length.
                String result = Native.Command((char) CommandCode.DEV_ONLINE_TIME, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    /**
     * 设置设备视频品质
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setVideoQuality(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Only an exact "0" reply confirms the bitrate change.
                String result = Native.Command((char) CommandCode.DEV_VIDEO_BITRATE, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }

    /**
     * 连拍张数
     *
     * @param value
     * @return
     */
    public Observable<Boolean> setSnapCount(final String value, final int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The last setter follows the same pattern: one native command, one boolean, then
                // onComplete.
                String result = Native.Command((char) CommandCode.SNAP_COUNT, value, value.length(), session);
                if ("0".equals(result)) {
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Boolean>newThreadToMain());
    }


}
