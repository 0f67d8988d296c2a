/*
 * Wraps the Native calls that drive a networked camera device, behind one lazily created shared
 * instance. The calls cover P2P setup, server activation, session connect and disconnect, string
 * commands, decoding video frames into bitmaps, SD card records and playback, message listening,
 * and Wi-Fi provisioning. Many operations come in two forms: a blocking method, and an Observable
 * version whose name ends in "1" and which runs the same native calls only when subscribed. The
 * session number returned by a connect call is passed back into nearly every later command and
 * frame read, and devDeVideoPlay tears down in the reverse order. Provisioning threads share
 * mConnectThread, Rx subscriptions collect in compositeDisposable, and close() releases all three
 * of mConnectThread, mDevModel and the subscriptions.
 */
package cn.quarovia.nativelibs.command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.quarovia.nativelibs.NetWork.UrlManganger;
import cn.quarovia.nativelibs.bean.Device.DeviceConfig;
import cn.quarovia.nativelibs.bean.Device.DeviceRecord;
import cn.quarovia.nativelibs.rx.RxSchedulerHelper;
import cn.quarovia.nativelibs.thread.ConnectThread;
import cn.quarovia.nativelibs.thread.LoopNonUIThread;
import cn.quarovia.nativelibs.thread.NotDoHandlerMessageNonUIThread;
import cn.quarovia.nativelibs.utils.ByteUtils;
import cn.quarovia.nativelibs.utils.DevHelperCode;
import cn.quarovia.nativelibs.utils.FirmwareParseHelpUtils;
import cn.quarovia.nativelibs.utils.LogUtil;

import com.application.Native;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 所有操作设备的帮助类
 */
public class DevHelper {


    private ByteBuffer mByteBuf = null;
    /**
     * Holds the ConnectThread of the most recent provisioning socket. Each stage of settingWifiUp
     * and settingWifiUpForHi3861L overwrites it from its own worker thread, so close() only closes
     * whichever thread was stored last.
     */
    private ConnectThread mConnectThread = null;
    private int session = -1;
    /**
     * volatile is needed for the double-checked locking in getDevHelper: another thread is never
     * handed a reference to a DevHelper whose construction it cannot yet see.
     */
    private static volatile DevHelper devHelper;
    /**
     * Created lazily by addSubscription and emptied by close() through unDisposable; it collects
     * the subscriptions made by connect().
     */
    private CompositeDisposable compositeDisposable;

    private DevHelper() {
    }
    /**
     * A null or already-disposed subscription is ignored. If the container was never made or has
     * been disposed, a fresh one is created first, because a disposed CompositeDisposable disposes
     * anything added to it straight away.
     */
    public void addSubscription(Disposable disposable) {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        if (disposable != null && !disposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }
    }
    /**
     * clear() disposes the held subscriptions but leaves the container usable, so addSubscription
     * can keep adding to it after close() without making a new one.
     */
    private void unDisposable() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }
    /***
     * 获取DevHelper实例
     * @return
     */
    public static DevHelper getDevHelper() {
        // The first null check skips locking once the instance exists. The second, inside the
        // class lock, stops two threads that both saw null from each building an instance.
        if (null == devHelper) {
            synchronized (DevHelper.class) {
                if (null == devHelper) {
                    devHelper = new DevHelper();
                }
            }
        }
        return devHelper;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 设备
    ///////////////////////////////////////////////////////////////////////////

    /***
     * 初始化p2p
     * @param did
     * @return
     */
    public boolean devInitP2P(String did) {
        // Both 0 and -2 from InitP2P count as success; every other return value gives false.
        int s = Native.InitP2P(did);
        if (s == 0
                || s == -2) {//成功
            return true;
        }
        return false;


    }
    /**
     * Same test as devInitP2P, but InitP2P runs only when the Observable is subscribed, not when
     * this method returns. Each subscription calls it again and emits one Boolean before
     * completing.
     */
    public Observable<Boolean> devInitP2P1(String did) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                int s = Native.InitP2P(did);
                if (s == 0
                        || s == -2) {//成功
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 释放p2p种子
     *
     */
    public void devDeInitP2P() {
        Native.DeInitP2P();
    }


    /***
     * 设备激活(TMS服务器)
     * @return 返回值不为1时为true
     */
    public boolean devActivateDevice(String did, String sn,String type) {
        // Any result other than 1 counts as success, negatives included; for example -1 gives true
        // and only exactly 1 gives false. devReconnect reads the same call differently and
        // connects only on 0.
        int s = Native.ActivateDevice(did, sn, type);
        if (s != 1) {
            return true;
        }
        return false;
    }

    /**
     * Runs ActivateDevice on subscription and emits the same non-1 test as devActivateDevice, then
     * completes.
     */
    public Observable<Boolean> devActivateDevice1(String did, String sn,String type) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                int s = Native.ActivateDevice(did, sn, type);
                if (s != 1) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 连接服务器
     * did
     * @return session
     */
    public int devConnect(String did) {
        // new Handler() binds to the calling thread's Looper, so this method has to be called from
        // a thread that has one. The up-to-5 retries posted here run later on that thread. Their
        // result is discarded, so a session they open is disconnected again. Only the single
        // Connect below decides the return value.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    LogUtil.e("devConnect", "连接" + i + "次");
                    int session = Native.Connect(did);
                    if (session > 0) {
                        LogUtil.e("devConnect", "连接成功跳出循环.");
                        Native.Disconnect(session);
                        break;
                    }
                }
            }
        });
        // This Connect runs at once on the calling thread, before any of the posted attempts, and
        // its value (positive on success) is what the caller gets back.
        return Native.Connect(did);
    }
    /**
     * The callback receives whatever session devConnect1 emits, including a non-positive value
     * after five failed tries. The subscription is stored so close() can clear it; the Observable
     * has no error path, so no error handler is passed.
     */
    public void connect(String did,ConnectCallBack callBack){
        Disposable dispos = devConnect1(did).subscribe(new Consumer<Integer>() {
               @Override
               public void accept(Integer integer) throws Exception {
              callBack.devConnect(integer);
               }
           });
        addSubscription(dispos);
    }
    /**
     * Emits one session number and completes. The native calls run on subscription, inside the
     * scheduler arrangement applied by RxSchedulerHelper.newThreadToMain().
     */
    public Observable<Integer> devConnect1(String did) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                int session=-1;
                // Up to five Connect attempts, stopping at the first positive session. If all five
                // fail, the value emitted is the fifth attempt's result, e.g. -1, so subscribers
                // must test for a positive value themselves.
                for (int i = 0; i < 5; i++) {
                    LogUtil.e("devConnect", "连接" + i + "次");
                    session = Native.Connect(did);
                    if (session > 0) {
                        LogUtil.e("devConnect", "连接成功跳出循环.");
                        break;
                    }
                }
                emitter.onNext(session);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }


    /**
     * 激活设备服务器,激活结果为0时连接设备
     * @param tms
     * @param sn
     * @param type
     * @param did
     * @return  session,激活失败返回-1
     */
    public int devReconnect(String tms, String sn, String type, String did) {
        //激活设备服务器
        int s = Native.ActivateDevice(tms, sn, type);

        // Connects only when activation returns exactly 0. Any other activation result skips
        // Connect and returns -1, so -1 can mean either step failed.
        if (s == 0) {
            return Native.Connect(did);
        }
        return -1;

    }

    /**
     * Unlike devReconnect, the ActivateDevice result is not looked at: Connect always runs and its
     * result is emitted.
     */
    public Observable<Integer> devReconnect1(String tms, String sn, String type, String did) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                //激活设备服务器
                Native.ActivateDevice(tms, sn, type);
                emitter.onNext(Native.Connect(did));
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 连接设备,状态指令返回非"0"时断开并重新连接一次
     *
     * @param tms
     * @param sn
     * @param type
     * @param did
     * @return
     */
    public int devActivateAndConnect(String tms, String sn, String type, String did) {
        int session = -1;
        //连接服务器
        LogUtil.e("devActivateAndConnect", "连接");
        // The tms, sn and type arguments are not passed to any call here; only did is used, for
        // both Connect calls.
        session = Native.Connect(did);
        if (session > 0) {
            //查询状态
            String status = Native.Command((char) CommandCode.CMD_GET_VIDEO, "1", 1, session);
            // A null reply keeps the first session as is. Any non-null reply other than "0" (an
            // empty string included) disconnects that session and makes exactly one new Connect,
            // whose result is returned without checking it. For example, a first session of 5 with
            // reply "1" is disconnected, and a second Connect returning 6 makes the result 6.
            if (status != null && !status.equals("0")) {
                //断开连接
                devDisconnect(session);
                LogUtil.d("devActivateAndConnect", "连接不成功,重新连接一次");
                //重新连接
                session = Native.Connect(did);
            }
        }

        //返回一个已经连接的sessionId
        return session;
    }

    /**
     * Same logic as devActivateAndConnect, run when subscribed. The emitted session may be
     * non-positive if either Connect failed.
     */
    public Observable<Integer> devActivateAndConnect1(String tms, String sn, String type, String did) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                //连接服务器
                LogUtil.e("devActivateAndConnect", "连接");
                int session = Native.Connect(did);
                if (session > 0) {
                    //查询状态
                    String status = Native.Command((char) CommandCode.CMD_GET_VIDEO, "1", 1, session);
                    if (status != null && !status.equals("0")) {
                        //断开连接
                        devDisconnect(session);
                        LogUtil.d("devActivateAndConnect", "连接不成功,重新连接一次");
                        //重新连接
                        session = Native.Connect(did);
                    }
                }
                LogUtil.d("devActivateAndConnect", "连接完毕跳出循环." + session);
                emitter.onNext(session);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /***
     * 断开连接
     * session
     */
    public void devDisconnect(int session) {
        // Session numbers of zero or below are treated as never connected and skipped, so a failed
        // connect result can be passed here as is.
        if (session > 0) {
            Native.Disconnect(session);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 公共
    ///////////////////////////////////////////////////////////////////////////

    /***
     * 获取设备SN号
     * sn
     */
    public String devGetSN() {
        // Null and empty both come back as "", so callers never get null from this method.
        String sn = Native.GetDeviceSN();
        if (!TextUtils.isEmpty(sn)) {
            return sn;
        }
        return "";
    }

    public Observable<String> devGetSN1() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Only null is mapped to "". An empty string passes through, which gives the same
                // result as devGetSN.
                String sn = Native.GetDeviceSN();
                if (sn != null) {
                    emitter.onNext(sn);
                } else {
                    emitter.onNext("");
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /***
     * 设备设置wifi
     * wifiss  路由器的wifi名称
     * wifipw  路由器的wifi密码
     * tms  设备TMS地址
     * @return
     */
    public boolean devWifiSetup(String wifiss, String wifipw, String tms) {

        try {
            byte[] buffer = wifiss.getBytes("utf-8");
            // The SSID goes to the native side as UTF-8 bytes with their byte count. The password
            // and tms go as Strings with their char counts. Any failure, including a non-zero
            // native result, gives false.
            int wifiResult = Native.WifiSetupNew(buffer, buffer.length, wifipw, wifipw.length(), tms, tms.length());
            // wifi组网成功
            if (wifiResult == 0) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }
    public Observable<Boolean> devWifiSetup1(String wifiss, String wifipw, String tms) {
        return  Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // getBytes can throw here; because subscribe is declared to throw,
                // Observable.create hands such an exception to the subscriber as onError instead
                // of emitting false.
                byte[] buffer = wifiss.getBytes("utf-8");
                int wifiResult = Native.WifiSetupNew(buffer, buffer.length, wifipw, wifipw.length(), tms, tms.length());
                // wifi组网成功
                if (wifiResult == 0) {
                    emitter.onNext(true);
                } else {

                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /***
     * 设置设备网络配置
     * 依次通过TCP(192.168.1.100:5661)发送F7/F8/F6/F9/F5/F4数据
     * ssid  路由器的wifi名称
     * password  路由器的wifi密码
     * @return 总是返回true
     */
    public boolean settingWifiUp(String ssid, String password, String devType, String deviceAddress) {


        // Provisioning is a chain of worker threads, each started by the one before it. Every
        // stage opens a new socket to WIFI_HOST_IP on WIFI_PROT_NUMBER, sends one frame through a
        // new ConnectThread, pauses, closes the socket and only then starts the next stage. The
        // frame order is F7 devType, F8 empty, F6 deviceAddress, F9 "8080", F5 ssid and F4
        // password.
        new NotDoHandlerMessageNonUIThread() {
            @Override
            public void doRun() {
                super.doRun();
                try {
                    // An IOException in any stage is caught and printed in that stage, and because
                    // the next stage is started inside the same try, the rest of the chain is
                    // never sent.
                    Socket tcpSocket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                    mConnectThread = null;
                    mConnectThread = new ConnectThread(tcpSocket);
                    mConnectThread.start();

                    // Each frame is a three-byte header followed by the UTF-8 payload. The header
                    // is the tag, a zero byte, then the value's length cast to byte (its UTF-8
                    // byte count for the SSID and password). The cast keeps only the low 8 bits,
                    // so a 300-byte value would be sent with length byte 44.
                    byte[] hdrbuf = new byte[3];
                    hdrbuf[0] = (byte) 0xF7;
                    hdrbuf[1] = 0;
                    hdrbuf[2] = (byte) (devType.length());
                    if (mConnectThread != null) {
                        // getOutputStream() is called here only to build the log text.
                        LogUtil.i("发送F7:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                        mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, devType.getBytes("utf-8")));
                    }

                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The socket is closed only after the 200 ms pause that follows sendData.
                    tcpSocket.close();


                    // The next stage is started only after this stage's socket is closed, so at
                    // most one provisioning socket is open at a time.
                    new NotDoHandlerMessageNonUIThread() {
                        @Override
                        public void doRun() {
                            try {
                                Socket tcpSocket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                mConnectThread = null;
                                mConnectThread = new ConnectThread(tcpSocket);
                                mConnectThread.start();


                                byte[] hdrbuf = new byte[3];
                                hdrbuf[0] = (byte) 0xF8;
                                hdrbuf[1] = 0;
                                // An empty payload: the length byte is 0 and the frame sent is
                                // just the three header bytes.
                                hdrbuf[2] = (byte) ("".length());
                                if (mConnectThread != null) {
                                    LogUtil.i("发送F8:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                    mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, "".getBytes("utf-8")));
                                }

                                try {
                                    sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                tcpSocket.close();


                                new NotDoHandlerMessageNonUIThread() {
                                    @Override
                                    public void doRun() {
                                        try {
                                            Socket tcpSocket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                            mConnectThread = null;
                                            mConnectThread = new ConnectThread(tcpSocket);
                                            mConnectThread.start();


                                            byte[] hdrbuf = new byte[3];
                                            hdrbuf[0] = (byte) 0xF6;
                                            hdrbuf[1] = 0;
                                            // Like devType in F7, the length byte here is the
                                            // String's char count, while the payload is its UTF-8
                                            // bytes.
                                            hdrbuf[2] = (byte) (deviceAddress.length());
                                            if (mConnectThread != null) {
                                                LogUtil.i("发送F6:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                                mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, deviceAddress.getBytes("utf-8")));
                                            }

                                            try {
                                                sleep(200);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            tcpSocket.close();

                                            new NotDoHandlerMessageNonUIThread() {
                                                @Override
                                                public void doRun() {
                                                    try {
                                                        Socket tcpSocket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                                        mConnectThread = null;
                                                        mConnectThread = new ConnectThread(tcpSocket);
                                                        mConnectThread.start();


                                                        byte[] hdrbuf = new byte[3];
                                                        hdrbuf[0] = (byte) 0xF9;
                                                        hdrbuf[1] = 0;
                                                        // "8080" is four ASCII bytes, so the length byte is
                                                        // 4 and the whole frame is 7 bytes long.
                                                        hdrbuf[2] = (byte) ("8080".length());
                                                        if (mConnectThread != null) {
                                                            LogUtil.i("发送F9:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                                            mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, "8080".getBytes("utf-8")));
                                                        }

                                                        // In this stage the socket is closed before the 200
                                                        // ms pause, not after it as in the earlier stages.
                                                        tcpSocket.close();

                                                        try {
                                                            sleep(200);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }


                                                        new NotDoHandlerMessageNonUIThread() {
                                                            @Override
                                                            public void doRun() {
                                                                super.doRun();

                                                                try {
                                                                    Socket socket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                                                    mConnectThread = new ConnectThread(socket);
                                                                    mConnectThread.start();
                                                                    byte[] hdrbuf = new byte[3];
                                                                    hdrbuf[0] = (byte) 0xF5;
                                                                    hdrbuf[1] = 0;
                                                                    // The UTF-8 byte count is used here, so an SSID with
                                                                    // non-ASCII letters gets a length byte larger than
                                                                    // its char count. For example "café" is 4 chars but
                                                                    // 5 bytes.
                                                                    hdrbuf[2] = (byte) (ssid.getBytes("utf-8").length);
                                                                    if (mConnectThread != null) {
                                                                        mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, ssid.getBytes("utf-8")));
                                                                        LogUtil.i("发送F5:" + socket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                                                    }
                                                                    // SystemClock.sleep does not throw
                                                                    // InterruptedException, so this 100 ms pause needs
                                                                    // no catch, unlike the 200 ms pauses in the earlier
                                                                    // stages.
                                                                    SystemClock.sleep(100);
                                                                    socket.close();


                                                                    new NotDoHandlerMessageNonUIThread() {
                                                                        @Override
                                                                        public void doRun() {
                                                                            try {
                                                                                Socket tcpSocket = new Socket(UrlManganger.WIFI_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                                                                mConnectThread = null;
                                                                                mConnectThread = new ConnectThread(tcpSocket);
                                                                                mConnectThread.start();


                                                                                byte[] hdrbuf = new byte[3];
                                                                                hdrbuf[0] = (byte) 0xF4;
                                                                                hdrbuf[1] = 0;
                                                                                // F4 is the last stage: it closes its socket with no
                                                                                // pause after sendData and starts nothing further.
                                                                                hdrbuf[2] = (byte) (password.getBytes("utf-8").length);
                                                                                if (mConnectThread != null) {
                                                                                    LogUtil.i("发送F4:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                                                                    mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, password.getBytes("utf-8")));
                                                                                }

                                                                                tcpSocket.close();
                                                                            } catch (IOException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }.start();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }.start();


                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }.start();


                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Returns as soon as the first worker thread is started, before any frame is sent, so true
        // does not mean the device received anything; a failed stage is only printed.
        return true;
    }


    /***
     * 设置WIFI wifi针对 Hi3861L芯片
     * @param ssid
     * @param password
     * @param devType
     * @param deviceAddress
     * @return
     */
    public boolean settingWifiUpForHi3861L(String ssid, String password, String devType, String deviceAddress) {

        // Same six-stage chain and frame layout as settingWifiUp, sent to WIFI_HI3861L_HOST_IP.
        // The only difference is the F5 payload, which carries both SSID and password.
        new NotDoHandlerMessageNonUIThread() {
            @Override
            public void doRun() {
                super.doRun();
                try {
                    Socket tcpSocket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                    mConnectThread = null;
                    mConnectThread = new ConnectThread(tcpSocket);
                    mConnectThread.start();


                    byte[] hdrbuf = new byte[3];
                    hdrbuf[0] = (byte) 0xF7;
                    hdrbuf[1] = 0;
                    hdrbuf[2] = (byte) (devType.length());
                    if (mConnectThread != null) {
                        LogUtil.i("发送F7:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                        mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, devType.getBytes("utf-8")));
                    }

                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    tcpSocket.close();


                    new NotDoHandlerMessageNonUIThread() {
                        @Override
                        public void doRun() {
                            try {
                                Socket tcpSocket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                mConnectThread = null;
                                mConnectThread = new ConnectThread(tcpSocket);
                                mConnectThread.start();


                                byte[] hdrbuf = new byte[3];
                                hdrbuf[0] = (byte) 0xF8;
                                hdrbuf[1] = 0;
                                hdrbuf[2] = (byte) ("".length());
                                if (mConnectThread != null) {
                                    LogUtil.i("发送F8:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                    mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, "".getBytes("utf-8")));
                                }

                                try {
                                    sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                tcpSocket.close();


                                new NotDoHandlerMessageNonUIThread() {
                                    @Override
                                    public void doRun() {
                                        try {
                                            Socket tcpSocket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                            mConnectThread = null;
                                            mConnectThread = new ConnectThread(tcpSocket);
                                            mConnectThread.start();


                                            byte[] hdrbuf = new byte[3];
                                            hdrbuf[0] = (byte) 0xF6;
                                            hdrbuf[1] = 0;
                                            hdrbuf[2] = (byte) (deviceAddress.length());
                                            if (mConnectThread != null) {
                                                LogUtil.i("发送F6:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                                mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, deviceAddress.getBytes("utf-8")));
                                            }

                                            try {
                                                sleep(200);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            tcpSocket.close();

                                            new NotDoHandlerMessageNonUIThread() {
                                                @Override
                                                public void doRun() {
                                                    try {
                                                        Socket tcpSocket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                                        mConnectThread = null;
                                                        mConnectThread = new ConnectThread(tcpSocket);
                                                        mConnectThread.start();


                                                        byte[] hdrbuf = new byte[3];
                                                        hdrbuf[0] = (byte) 0xF9;
                                                        hdrbuf[1] = 0;
                                                        hdrbuf[2] = (byte) ("8080".length());
                                                        if (mConnectThread != null) {
                                                            LogUtil.i("发送F9:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                                            mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, "8080".getBytes("utf-8")));
                                                        }

                                                        tcpSocket.close();

                                                        try {
                                                            sleep(200);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }


                                                        new NotDoHandlerMessageNonUIThread() {
                                                            @Override
                                                            public void doRun() {
                                                                super.doRun();

                                                                try {
                                                                    Socket socket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                                                    mConnectThread = new ConnectThread(socket);
                                                                    mConnectThread.start();
                                                                    // The SSID and password are joined with "^". For
                                                                    // example "home" and "abc" give "home^abc", 8 UTF-8
                                                                    // bytes, so the F5 length byte is 8. The password is
                                                                    // still sent again on its own in F4.
                                                                    String send_ssid = ssid + "^" + password;
                                                                    byte[] hdrbuf = new byte[3];
                                                                    hdrbuf[0] = (byte) 0xF5;
                                                                    hdrbuf[1] = 0;
                                                                    hdrbuf[2] = (byte) (send_ssid.getBytes("utf-8").length);
                                                                    if (mConnectThread != null) {
                                                                        mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, send_ssid.getBytes("utf-8")));
                                                                        LogUtil.i("发送F5:" + socket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                                                    }
                                                                    SystemClock.sleep(100);
                                                                    socket.close();

                                                                    new NotDoHandlerMessageNonUIThread() {
                                                                        @Override
                                                                        public void doRun() {
                                                                            try {
                                                                                Socket tcpSocket = new Socket(UrlManganger.WIFI_HI3861L_HOST_IP, UrlManganger.WIFI_PROT_NUMBER);
                                                                                mConnectThread = null;
                                                                                mConnectThread = new ConnectThread(tcpSocket);
                                                                                mConnectThread.start();


                                                                                byte[] hdrbuf = new byte[3];
                                                                                hdrbuf[0] = (byte) 0xF4;
                                                                                hdrbuf[1] = 0;
                                                                                hdrbuf[2] = (byte) (password.getBytes("utf-8").length);
                                                                                if (mConnectThread != null) {
                                                                                    LogUtil.i("发送F4:" + tcpSocket.getOutputStream().toString() + " data: " + hdrbuf[2]);
                                                                                    mConnectThread.sendData(ByteUtils.addBytes(hdrbuf, password.getBytes("utf-8")));
                                                                                }

                                                                                tcpSocket.close();
                                                                            } catch (IOException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }.start();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }.start();


                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }.start();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // As in settingWifiUp, this true is returned before any frame has gone out.
        return true;
    }


    /***
     * 设备发送指令
     * 保证同步
     * ctl
     * data
     * session
     * @return
     */
    public synchronized String devSendCommand(char ctl, String data, int session) {
        // synchronized on the shared instance, so this call does not overlap other synchronized
        // methods here, such as NativeCommand, devSendCommand1's setup or switchVideoStream. The
        // length passed is data's char count. Null and empty replies both come back as "".
        String sendFeedback = Native.Command(ctl, data, data.length(), session);
        if (!TextUtils.isEmpty(sendFeedback)) {
            return sendFeedback;
        }
        return "";
    }
    /**
     * The synchronized modifier covers only building the Observable. Native.Command itself runs
     * later in subscribe without holding the lock. Only a null reply is mapped to "".
     */
    public synchronized Observable<String> devSendCommand1(char ctl, String data, int session) {
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                String sendFeedback = Native.Command(ctl, data, data.length(), session);
                if (sendFeedback != null) {
                    emitter.onNext(sendFeedback);
                } else {
                    emitter.onNext("");
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * Used by checkSdcardStatus so that the SD card config query runs under the same lock as
     * devSendCommand.
     */
    private synchronized String NativeCommand(char ctl, String data, int session) {
        return Native.Command(ctl, data, data.length(), session);
    }

    /***
     * 下载SD卡录像文件
     *  strDate 要下载的录像文件名
     *  session
     */
    public int devGetBytesForFD(String strDate, int session) {
        // The length passed is the file name's char count. The native return value goes back to
        // the caller unchanged.
        return Native.GetBytesForFD(strDate, strDate.length(), session);
    }
    //下载SD卡录像文件
    public Observable<Integer> devGetBytesForFD1(String strDate, int session) {

        // Runs GetBytesForFD once per subscription and emits its int result.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(Native.GetBytesForFD(strDate, strDate.length(), session));
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 标记播放器初始化状态
     */
    public boolean devInitPlayer(int session) {
        // Sends CMD_GET_VIDEO with "1" and returns true only for a reply of exactly "0"; null,
        // empty or any other text gives false.
        String ret = Native.Command((char) CommandCode.CMD_GET_VIDEO, "1", 1, session);
        if (ret != null && ret.equals("0")) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * 标记播放器初始化状态
     */
    public Observable<Boolean> devInitPlayer1(int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                String ret = Native.Command((char) CommandCode.CMD_GET_VIDEO, "1", 1, session);
                if (ret != null && ret.equals("0")) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());

    }

    /***
     * 设备电量获取
     * session
     * @return 空结果时返回"0"
     */
    public String devGetBattery(int session) {
        // Null or empty replies become "0". Any other non-empty reply, "TIME_OUT" included, is
        // returned as the battery value unchanged.
        String battery = Native.Command((char) CommandCode.CMD_GET_BATTERY, "1", 1, session);
        if (!TextUtils.isEmpty(battery)) {
            return battery;
        }
        return "0";
    }
    public Observable<String> devGetBattery1(int session) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                String battery = Native.Command((char) CommandCode.CMD_GET_BATTERY, "1", 1, session);
                if (!TextUtils.isEmpty(battery)) {
                    emitter.onNext(battery);
                } else {
                    emitter.onNext("0");
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /***
     * 获取设备功能配置信息
     * session
     * @return
     */
    public DeviceConfig devGetConfigInfo(int session) {
        // Command 0x38 is sent with data "0" and length 1. An empty reply or the text "TIME_OUT"
        // gives null. Otherwise the XML is handed to FirmwareParseHelpUtils.parseXMLWithPull and
        // its result is returned as is, which may itself be null.
        String strXml = Native.Command((char) 0x38, "0", 1, session);
        if (!TextUtils.isEmpty(strXml)) {
            if (strXml.equals("TIME_OUT")) {
                return null;
            }
            return FirmwareParseHelpUtils.parseXMLWithPull(strXml);
        }
        return null;
    }

    /***
     * 获取设备功能配置信息
     * session
     * @return
     */
    public Observable<DeviceConfig> devGetConfigInfo1(int session) {
        return Observable.create(new ObservableOnSubscribe<DeviceConfig>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceConfig> emitter) {
                String strXml = Native.Command((char) 0x38, "0", 1, session);
                // Unlike devGetConfigInfo, an empty or "TIME_OUT" reply ends the stream with
                // onError instead of a null value, because RxJava does not allow null in onNext.
                if (!TextUtils.isEmpty(strXml) && !strXml.equals("TIME_OUT")) {
                    emitter.onNext(FirmwareParseHelpUtils.parseXMLWithPull(strXml));
                    emitter.onComplete();
                } else {
                    LogUtil.d("devGetConfigInfo", "读取固件配置信息失败!!!");
                    emitter.onError(new Throwable("读取固件配置信息失败!!!"));

                }

            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 获取SD是否存在
     */
    public boolean devCheckSdcardStatus(int session) {
        // Shares checkSdcardStatus with the Rx form, so both send the same config query under the
        // instance lock.
        return checkSdcardStatus(session);
    }

    /**
     * 获取SD是否存在
     */
    public Observable<Boolean> devCheckSdcardStatus1(int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @SuppressLint("CheckResult")
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The native query and parse run on subscription; the Boolean is emitted once and
                // the stream completes.
                boolean status = checkSdcardStatus(session);
                emitter.onNext(status);
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 获取SD是否存在
     */
    private boolean checkSdcardStatus(int session) {
        // True only when the reply parses to a DeviceConfig whose free and total SD fields are
        // both non-null and neither equals DevHelperCode.SDCARD_NO_FOUND. An empty reply,
        // "TIME_OUT", a null parse result or either field missing all give false.
        String strXml = NativeCommand((char) 0x38, "0", session);
        LogUtil.d("devCheckSdcardStatus", "sdcard." + strXml);
        if (!TextUtils.isEmpty(strXml) && !strXml.equals("TIME_OUT")) {
            DeviceConfig deviceConfig=FirmwareParseHelpUtils.parseXMLWithPull(strXml);
            if(deviceConfig!=null){
                //检测到有sdcard
                if(deviceConfig.getSdcardFree()!=null&&deviceConfig.getSdcardTotal()!=null&&!deviceConfig.getSdcardFree().equals(DevHelperCode.SDCARD_NO_FOUND)&&!deviceConfig.getSdcardTotal().equals(DevHelperCode.SDCARD_NO_FOUND)){
                    LogUtil.d("devCheckSdcardStatus", "检查到有sdcard.");
                    return true;
                }else{
                    //没有检测到sdcard
                    LogUtil.d("devCheckSdcardStatus", "未检测到sdcard,继续检查.");
                    return false;

                }
            }else{
                return false;
            }

        }
        return false;
    }
    /** END 获取SD是否存在 */

    /***
     * 播放设备摄像头
     * session
     * @return
     */
    public boolean devRestorePlayVideo(int session) {
        // Two commands in order: CMD_PLAY_VOICE is sent only if CMD_GET_VIDEO with "0" answers
        // exactly "0". The result is true only when both answer "0".
        String ret_30 = Native.Command((char) CommandCode.CMD_GET_VIDEO, "0", 1, session);
        LogUtil.d("devRestorePlayVideo", "ret_30:" + ret_30);
        if (ret_30 != null && ret_30.equals("0")) {
            String ret = Native.Command((char) CommandCode.CMD_PLAY_VOICE, "0", 1, session);
            if (ret != null && ret.equals("0")) {
                return true;
            }
        }
        return false;
    }
    /***
     * 播放设备摄像头
     * session
     * @return
     */
    public Observable<Boolean> devRestorePlayVideo1(int session) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The same two-step check as devRestorePlayVideo(int), run on subscription; the
                // Boolean is emitted once, then the stream completes.
                String ret_30 = Native.Command((char) CommandCode.CMD_GET_VIDEO, "0", 1, session);
                LogUtil.d("devRestorePlayVideo", "ret_30:" + ret_30);
                if (ret_30 != null && ret_30.equals("0")) {
                    String ret = Native.Command((char) CommandCode.CMD_PLAY_VOICE, "0", 1, session);
                    if (ret != null && ret.equals("0")) {
                        emitter.onNext(true);
                    } else {
                        emitter.onNext(false);
                    }

                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /***
     * 播放摄像头
     * session
     * position
     * @return
     */
    public boolean devRestorePlayVideo(int session, String position) {
        // Same two-step sequence as devRestorePlayVideo(int), but position is sent as the data for
        // both commands, with its char count as the length.
        String ret_30 = Native.Command((char) CommandCode.CMD_GET_VIDEO, position, position.length(), session);
        LogUtil.d("devRestorePlayVideo", "ret_30:" + ret_30);
        if (ret_30 != null && ret_30.equals("0")) {
            String ret = Native.Command((char) CommandCode.CMD_PLAY_VOICE, position, position.length(), session);
            if (ret != null && ret.equals("0")) {
                return true;
            }
        }
        return false;
    }

    /***
     * 播放摄像头
     */
    public Observable<Boolean> devRestorePlayVideo1(int session, String str) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Same sequence as devRestorePlayVideo(int, String), with str as the data for both
                // commands; one Boolean is emitted and then the stream completes.
                String ret_30 = Native.Command((char) CommandCode.CMD_GET_VIDEO, str, str.length(), session);
                LogUtil.d("devRestorePlayVideo", "ret_30:" + ret_30);
                if (ret_30 != null && ret_30.equals("0")) {
                    String ret = Native.Command((char) CommandCode.CMD_PLAY_VOICE, str, str.length(), session);
                    if (ret != null && ret.equals("0")) {
                        emitter.onNext(true);
                    } else {
                        emitter.onNext(false);
                    }

                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /////////////////////////////////////////////////////////////
    //
    //  视频相关
    //
    /////////////////////////////////////////////////////////////

    public Bitmap devGetVideoFrame(int session, Activity activity) {
        // Passes null as the third argument; the activity is polled with isFinishing() while
        // frames are read.
        return devGetVideoFrame(session, activity, null);
    }

    public Observable<Bitmap> devGetVideoFrame1(int session, Activity activity) {
        // Delegates to the private streaming overload with a null third argument; that overload
        // stops when the activity finishes or the subscriber disposes.
        return devGetVideoFrame1(session, activity, null);
    }

    /***
     * 获取一帧视频
     *  session
     */
    public Bitmap devGetVideoFrame(int session) {
        // -1 from InitCodec means no decoder, and null is returned without reading any frame.
        long handler = Native.InitCodec(1);
        if (handler == -1) {
            return null;
        }
        LogUtil.d("devGetVideoFrame", "获取视频数据..");
        //拿到设备传过来的buffer数据
        ByteBuffer mByteBuf = ByteBuffer.allocateDirect(1920 * 1080 * 2);
        Bitmap VeoBit;
        // The frame type selects the bitmap size: 0 is 320x240, 1 is 640x360, 2 is 1280x720 and 3
        // is 1920x1080. Type 4 is skipped and the next frame read. Any other non-negative value
        // falls back to 640x360. A negative type returns null. Both returns free the codec.
        while (true) {
            // GetVideoFrame fills the local direct buffer, not the mByteBuf field of the same
            // name, and returns a frame type; the buffer holds a 1920x1080 RGB_565 frame at 2
            // bytes per pixel.
            int frameType_new = Native.GetVideoFrame(mByteBuf, handler, session);
            if (frameType_new < 0) {
                Native.FreeCodec(handler);
                return null;
            }
            if (frameType_new == 0) {
                VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                break;
            } else if (1 == frameType_new) {
                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                break;
            } else if (2 == frameType_new) {
                VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                break;
            } else if (3 == frameType_new) {
                VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
                break;
            } else if (4 != frameType_new) {
                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                break;
            }
            //类型4时继续取下一帧
        }
        // copyPixelsFromBuffer reads from the buffer's current position and advances it. The
        // smallest size, 320x240, takes 320 * 240 * 2 = 153,600 bytes from the start of the
        // 4,147,200-byte buffer.
        VeoBit.copyPixelsFromBuffer(mByteBuf);
        mByteBuf.position(0);
        // The codec is freed after one frame, so each call to this method opens and releases its
        // own decoder.
        Native.FreeCodec(handler);
        return VeoBit;
    }

    /***
     * 持续获取视频帧
     *  session
     */
    public Observable<Bitmap> devGetVideoFrame1(int session) {
        // Unlike the single-frame methods, one decoder and one bitmap stay alive for the whole
        // subscription and are released only when the loop ends.
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                long handler = Native.InitCodec(1);
                if (handler != -1) {
                    LogUtil.d("devGetVideoFrame", "获取视频数据..");
                    //拿到设备传过来的buffer数据
                    ByteBuffer mByteBuf = ByteBuffer.allocateDirect(1920 * 1080 * 2);
                    //获取视频帧
                    Bitmap VeoBit = null;
                    // A negative frame type ends this loop; once disposed, it ends as on one.
                    while (true) {
                        int frameType_new = emitter.isDisposed() ? -1 : Native.GetVideoFrame(mByteBuf, handler, session);
                        if (frameType_new < 0) {
                            try {
                                // When the loop ended because the subscriber disposed, no event is
                                // sent. Only a real negative frame type ends the stream with
                                // onError, and then the bitmap and codec are released.
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onError(new Throwable("error"));
                                    LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + frameType_new);
                                }
                            } catch (Throwable ignored) {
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
                                // FreeCodec runs on every exit from the loop, after the bitmap is
                                // recycled; a RuntimeException from either step is printed and the
                                // method still returns.
                                Native.FreeCodec(handler);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // The bitmap size is fixed by the first frame whose type is not 4. After
                        // that this block is skipped, so later frames, type 4 included, are copied
                        // into the same bitmap whatever their type.
                        if (VeoBit == null) {
                            if (frameType_new == 0) {
                                VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                            } else if (1 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            } else if (2 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                            } else if (3 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
                            } else if (4 == frameType_new) {
                                continue;
                            } else {
                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            }
                        }
                        VeoBit.copyPixelsFromBuffer(mByteBuf);
                        mByteBuf.position(0);
                        // Each frame is emitted as a copy, so the next copy into VeoBit or its
                        // recycling does not touch a frame the subscriber still draws.
                        emitter.onNext(VeoBit.copy(Bitmap.Config.RGB_565, false));
                    }
                } else {
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onError(new Throwable("InitCodec Error..-1"));
                    }
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /***
     * 获取一帧视频,activity结束时释放解码器
     *  session
     */
    private Bitmap devGetVideoFrame(int session, Activity activity, EquipmentOffline equipmentOffline) {
        // The equipmentOffline argument is not read in this method; the public overload passes
        // null.
        long handler = Native.InitCodec(1);
        if (handler == -1) {
            return null;
        }
        LogUtil.d("devGetVideoFrame", "获取视频数据..");
        //拿到设备传过来的buffer数据
        ByteBuffer mByteBuf = ByteBuffer.allocateDirect(1920 * 1080 * 2);
        //获取视频帧
        Bitmap VeoBit = null;
        int frameType_new;
        // Returns the first frame whose type is not 4, or null when the activity is finishing or
        // the type is negative. Every return frees the codec.
        while (!activity.isFinishing()) {
            // The activity check runs again before each read, so a run of type 4 frames keeps
            // reading until a usable frame arrives or the activity starts finishing.
            frameType_new = Native.GetVideoFrame(mByteBuf, handler, session);
            if (frameType_new < 0) {
                Native.FreeCodec(handler);
                return null;
            }
            if (frameType_new == 0) {
                VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
            } else if (1 == frameType_new) {
                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
            } else if (2 == frameType_new) {
                VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
            } else if (3 == frameType_new) {
                VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
            } else if (4 == frameType_new) {
                continue;
            } else {
                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
            }
            // A new bitmap is made for each call and handed to the caller, who owns it from here;
            // the codec is freed before returning.
            VeoBit.copyPixelsFromBuffer(mByteBuf);
            mByteBuf.position(0);
            Native.FreeCodec(handler);
            return VeoBit;
        }
        // Reached only when the activity was already finishing, either at entry or after skipped
        // type 4 frames; the codec is freed and null is returned.
        try {
            LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)01 VeoBit != null");
            Native.FreeCodec(handler);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;

    }

    /***
     * 持续获取视频帧,直到activity结束或取帧失败
     *  session
     */
    private Observable<Bitmap> devGetVideoFrame1(int session, Activity activity, EquipmentOffline equipmentOffline) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // One decoder serves the whole subscription; -1 from InitCodec sends onError
                // unless the subscriber has already disposed.
                long handler = Native.InitCodec(1);
                if (handler != -1) {
                    LogUtil.d("devGetVideoFrame", "获取视频数据..");
                    //拿到设备传过来的buffer数据
                    ByteBuffer mByteBuf = ByteBuffer.allocateDirect(1920 * 1080 * 2);
                    //获取视频帧
                    Bitmap VeoBit = null;
                    int frameType_new;
                    // The loop ends in one of three ways. If the activity is finishing or the
                    // subscriber disposed, the stream ends without onComplete. A negative type
                    // sends onComplete and then breaks. All paths then recycle the bitmap and free
                    // the codec.
                    while (!activity.isFinishing() && !emitter.isDisposed()) {
                        frameType_new = Native.GetVideoFrame(mByteBuf, handler, session);
                        if (frameType_new < 0) {
                            try {
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onComplete();
                                    LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + frameType_new);
                                }
                            } catch (Throwable ignored) {
                            }
                            break;
                        }
                        // As in devGetVideoFrame1(int), the size is fixed by the first frame that
                        // is not type 4, later frames reuse that bitmap, and each is emitted as a
                        // copy.
                        if (VeoBit == null) {
                            if (frameType_new == 0) {
                                VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                            } else if (1 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            } else if (2 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                            } else if (3 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
                            } else if (4 == frameType_new) {
                                continue;
                            } else {
                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            }
                        }
                        VeoBit.copyPixelsFromBuffer(mByteBuf);
                        mByteBuf.position(0);
                        emitter.onNext(VeoBit.copy(Bitmap.Config.RGB_565, false));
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
                        // Runs after the loop on every ending, recycling the working bitmap
                        // (frames already emitted are separate copies) and then freeing the codec.
                        Native.FreeCodec(handler);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onError(new Throwable("InitCodec Error..-1"));
                    }
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /***
     * 开启视频获取
     *
     * @return
     */
    public void startVideoPlay(int session, long handler, DevCallBack callBack) {
        // Always passes true as the first-frame flag and hands the work to mDevModel through
        // devGetVideoFrame.
        devGetVideoFrame(session, handler, true, callBack);
    }

    /***
     * 获取视屏容器
     *  bfirst
     *  session
     * @return
     */
    public void newGetSDVideoFrame(int session, long handler, boolean bfirst, DevCallBack callBack) {
        // Forwards to the private devGetVideoFrame, which calls mDevModel.devVideoFrame.
        devGetVideoFrame(session, handler, bfirst, callBack);
    }

    /***
     * 获取视频流容器(高清)
     *  session
     * @return
     */
    public void newGetHDVideoFrame(int session, long handler, boolean bfirst, DevCallBack callBack) {
        // Forwards to devGetVideoPlayFrame, which calls mDevModel.devVideoPlayFrame.
        devGetVideoPlayFrame(session, handler, bfirst, callBack);
    }

    /***
     * 获取视频容器
     *  session
     * @return
     */
    private void devGetVideoFrame(int session, long handler, boolean bfirst, DevCallBack callBack) {
        // Does nothing when mDevModel is null; mDevModel receives true as its third argument.
        if (mDevModel != null)
            mDevModel.devVideoFrame(session, handler, true, callBack);

    }

    /***
     * 获取视频流容器(高清)
     *  session
     * @return
     */
    private void devGetVideoPlayFrame(int session, long handler, boolean mFirstGetVideoFrame, DevCallBack callBack) {
        // Does nothing when mDevModel is null; mDevModel receives true as its third argument.
        if (mDevModel != null)
            mDevModel.devVideoPlayFrame(session, handler, true, callBack);

    }

    /**
     * 开始录像
     * path  路径
     */
    public void devStartAviRecord(String path) {
        // Passes path to the native recorder together with the fixed value 15.
        Native.StartAviRecord(path, 15);
    }

    /**
     * 停止录像
     */
    public void devStopAviRecord() {
        Native.StopAviRecord();
    }




    ///////////////////////////////////////////////////////////////////////////
    // 通用部分
    ///////////////////////////////////////////////////////////////////////////

    /***
     * 设置红外状态
     * open
     * session
     * @return 返回结果非空时为true
     */
    public boolean devSetIRStatus(int session, String open) {
        // Success is judged only by a non-empty reply, so "TIME_OUT" or any error text also
        // returns true.
        String ret_37 = Native.Command((char) CommandCode.INFRARED, open, open.length(), session);
        if (!TextUtils.isEmpty(ret_37)) {
            return true;
        }
        return false;
    }

    /***
     * 设置摄像头防盗监控
     * onLine 开启或关闭    session
     * @return
     */
    public boolean devSetTheftStatus(int session, boolean onLine) {
        // onLine picks between DevHelperCode.THEFT_OPEN and THEFT_CLOSE, and only a reply of
        // exactly "0" counts as success.
        String open = onLine ? DevHelperCode.THEFT_OPEN : DevHelperCode.THEFT_CLOSE;
        String ret_3A = Native.Command((char) CommandCode.SECURITY, open, open.length(), session);
        //防盗监控设置成功
        if (ret_3A != null && ret_3A.equals("0")) {
            return true;
        }
        //防盗监控设置失败
        return false;

    }

    /***
     * 格式化SD卡
     * session
     * @return
     */
    public boolean devFormatSdcard(int session) {
        // Only a reply of exactly "0" counts as success; null and any other text give false.
        String ret_51 = Native.Command((char) CommandCode.FORMAT_SD_CARD, "1", 1, session);
        //格式化SD卡成功
        if (ret_51 != null && ret_51.equals("0")) {
            return true;
        }
        //格式化SD卡失败
        return false;
    }

    /***
     * 执行设备升级固件
     * session
     * @return
     */
    public String devUpgrade(int session) {
        // "TIME_OUT" and an empty or null reply all come back as "", so "" is the one failure
        // value; any other reply is returned unchanged.
        String ret_34 = Native.Command((char) CommandCode.TO_UPGRADE_THE_FIRMWARE, "1", 1, session);
        if (!TextUtils.isEmpty(ret_34)) {
            if (ret_34.equals("TIME_OUT")) {
                return "";
            }
            return ret_34;
        }

        return "";
    }




    ///////////////////////////////////////////////////////////////////////////
    // 设备SD卡
    ///////////////////////////////////////////////////////////////////////////

    /***
     * 获取SD卡录像Mp4的信息
     * szTime  时间(格式:20180828)
     * session
     * @return
     */
    public List<DeviceRecord> devGetSdcardRecord(String szTime, int session) {
        // szTime is sent with its char count, e.g. "20180828" with length 8.
        String ret = Native.Command((char) CommandCode.CMD_GET_SDCARD, szTime, szTime.length(), session);
        LogUtil.d("devGetSdcardRecord", "SD卡内容:" + ret);
        if (!TextUtils.isEmpty(ret)) {
            if (ret.equals("TIME_OUT")) {
                return null;
            }
            LogUtil.i("devGetSdcardRecord", "检查SD有内容.");
            // A reply containing "_" goes to parseXMLV300DeviceRecord and any other to
            // parseXMLWithPullDeviceRecord. A parse exception, a "TIME_OUT" reply and an empty
            // reply all return null, so null does not tell these cases apart.
            try {
                //解析SD Xml内容文件
                if (ret.contains("_")) {
                    return FirmwareParseHelpUtils.parseXMLV300DeviceRecord(ret);
                } else {
                    return FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord(ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /***
     * 获取SD卡录像Mp4的信息扩展
     * fromTime  起始时间(格式:20180828)
     * tempTime  结束时间(格式:20180828)
     * session
     * @return
     */
    public List<DeviceRecord> devGetSdcardRecordExtra(String fromTime,String tempTime, int session) {

        // The two times are joined with "|". For example "20180801" and "20180828" give
        // "20180801|20180828", sent with length 17.
        String time=fromTime+"|"+tempTime;
        String ret = Native.Command((char) CommandCode.CMD_GET_SDCARD_TIMESLOT, time, time.length(), session);
        LogUtil.d("devGetSdcardRecordExtra", "SD卡内容:" + ret);
        if (!TextUtils.isEmpty(ret)) {
            if (ret.equals("TIME_OUT")) {
                return null;
            }
            LogUtil.i("devGetSdcardRecordExtra", "检查SD有内容.");
            try {
                //解析SD Xml内容文件
                return FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord(ret);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /***
     * 下载SD卡文件
     * FilePath  要下载的录像文件名
     * session
     * devSession
     */
    public int devGetBytesFromSdcard(String FilePath, int session, int devSession) {
        // SetSessionId links devSession and session before the download starts, so it has to come
        // first.
        Native.SetSessionId(devSession, session);
        return Native.GetBytesForFD(FilePath, FilePath.length(), session);
    }


    /**
     * 获取SD卡视频帧
     *
     * @param session
     * @param devSession
     * @param mDevCallBack
     */
    public void devGetVideoFrameSdcard(int session, int devSession, DevCallBack mDevCallBack) {
        // Does nothing when mDevModel is null; the frames come back through mDevCallBack.
        if (mDevModel != null)
            mDevModel.devVideoSdcard(session, devSession, mDevCallBack);
    }

    /**
     * 获取SD卡视频帧
     *
     * @param session
     * @return
     */
    public Observable<Bitmap> devGetVideoFrameSdcard(String deviceVersionInfo, int session, int mSessionID) {
        // Like devGetVideoFrame1(int), but frames come from GetVideoFrameSD with both session
        // numbers, and a failed read ends the stream normally with onComplete instead of onError.
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {

                long mHandler = -1;
                // Only the exact text "02" chooses InitCodec(0); every other value uses
                // InitCodec(1).
                if (deviceVersionInfo.equals("02")) {
                    mHandler = Native.InitCodec(0);
                } else {
                    mHandler = Native.InitCodec(1);
                }
                LogUtil.d("devGetVideoFrame", "mHandler-->>:" + mHandler);

                if (mHandler != -1) {
                    LogUtil.d("devGetVideoFrame", "获取视频数据..");
                    //拿到设备传过来的buffer数据
                    ByteBuffer mByteBuf = ByteBuffer.allocateDirect(1920 * 1080 * 2);
                    //获取视频帧
                    Bitmap VeoBit = null;
                    // mByteBuf here holds 1920 * 1080 * 2 = 4,147,200 bytes, one 1920x1080 RGB_565
                    // frame, the largest size below. Once disposed, the loop ends as on a failed read.
                    while (true) {
                        long startTime = System.currentTimeMillis();
                        int frameType_new = emitter.isDisposed() ? -1 : Native.GetVideoFrameSD(mByteBuf, mHandler, session, mSessionID);
                        if (frameType_new < 0) {
                            // Reached when a read returns a negative type, or when the subscriber
                            // has disposed, which is treated as -1. onComplete is sent only in the
                            // first case. The bitmap is then recycled and the codec freed.
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                            LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>线程(error)" + frameType_new);
                            if (VeoBit != null && !VeoBit.isRecycled()) {
                                VeoBit.recycle();
                            }
                            try {
                                LogUtil.e("getVideoPlayFrame", "接收处理视频播放--->>FreeCodec(FreeCodec)");
                                Native.FreeCodec(mHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        if (VeoBit == null) {
                            if (frameType_new == 0) {
                                VeoBit = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
                            } else if (1 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            } else if (2 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565);
                            } else if (3 == frameType_new) {
                                VeoBit = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
                            } else if (4 == frameType_new) {
                                continue;
                            } else {
                                VeoBit = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
                            }
                        }
                        VeoBit.copyPixelsFromBuffer(mByteBuf);
                        mByteBuf.position(0);
                        emitter.onNext(VeoBit.copy(Bitmap.Config.RGB_565, false));
                        //每帧至少间隔66毫秒
                        long endTime = System.currentTimeMillis() - startTime;
                        // Keeps frames at least 66 ms apart. For example, if a read and emit took
                        // 20 ms, the thread sleeps 66 - 20 = 46 ms. A measured 0 ms or a clock
                        // step backwards skips the sleep, and 66 ms or more runs the next read at
                        // once.
                        if(endTime < 66&&endTime>0){
                            try {
                                Thread.sleep(66 - endTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (emitter != null && !emitter.isDisposed()) {
                        emitter.onError(new Throwable("InitCodec Error..-1"));
                    }
                }
            }
        }).compose(RxSchedulerHelper.newThreadToMain());
    }

    /**
     * 停止视频接收并断开连接
     */
    public void devDeVideoPlay(int session) {
        // Teardown order: stop video receive, then, for a positive session only, pause SD playback
        // and disconnect. DeInitP2P runs in every case unless an earlier step throws, because one
        // catch covers all steps and only logs.
        try {
            Native.StopVeoRecv();
            if (session > 0) {
                //暂停SD卡视频
                Native.PauseSD(session);
                devDisconnect(session);
            }
            devDeInitP2P();
        } catch (Exception e) {
            LogUtil.d("devDeVideoPlay", "devDeVideoPlay error");
        }
    }

    /***
     * 释放消息监听
     */
    public void devDeInitMess() {
        // Releases the listener registered through devInitMess.
        Native.DeInitMess();
    }

    /***
     * 通知监听端
     * describe  监听的类型
     * session
     */
    public String devMessHandle(String describe, Integer session) {
        // Sends describe with its char count and the fixed control character '.', the same
        // character devInitMess registers with.
        return Native.MessHandle('.', describe, describe.length(), session);
    }

    /***
     * 注册监听
     * 这个方法尽量不要被外部调用，因为监听那边是内部默认监听的。
     * describe  监听的类型
     * deviceId
     */
    public int devInitMess(String describe, String deviceId) {
        // Registers with control character '.' and the device id's char count, matching the '.'
        // used by devMessHandle.
        return Native.InitMess(describe, '.', deviceId, deviceId.length());
    }

    /***
     * 拼接直接连接方式的json参数
     *
     * @param wifiName
     * @param wifiPassword
     * @return
     */
    private String doOnGetJson(String wifiName, String wifiPassword, String accountId, String sn, String tms, String pw) {
        Log.e("eee", "{\"s\":\"$wifiName\",\"p\":\"$wifiPassword\",\"a\":\"12345678900\"}");

        // Builds the JSON by plain concatenation in the key order s, t, h, o, d, p, u, a. For
        // example wifiName "home" and wifiPassword "abc" produce {"s":"home",...,"p":"abc",...},
        // with "o" fixed at "8080" and "d" empty.
        return "{\"s\":\"" + wifiName + "\",\"t\":\"" + sn + "\",\"h\":\"" + tms + "\",\"o\":\"8080\",\"d\":\"\",\"p\":\"" + wifiPassword + "\",\"u\":\"" + pw + "\",\"a\":\"" + accountId + "\"}";
    }

    /**
     * Static, so it is shared by every DevHelper; setSwitchStatus writes it and switchVideoStream
     * logs it.
     */
    private static boolean mStatus = true;

    private void setSwitchStatus(boolean mStatus) {
        DevHelper.mStatus = mStatus;
    }

    /***
     * 切换视频码流
     * @return handler,失败返回-1
     */
    public synchronized Long switchVideoStream(int session, int proto) {
        // synchronized with devSendCommand and NativeCommand, so a stream switch does not run
        // while those commands are in progress. mDevModel is told to stop first via
        // setStatus(false).
        LogUtil.i("mStatus33:" + mStatus);
        if (mDevModel != null) {
            mDevModel.setStatus(false);
        }

        // The 500 ms pause separates stopping mDevModel from the native stream switch.
        SystemClock.sleep(500);
        LogUtil.i("mStatus44:" + mStatus);
        long handler = Native.SwitchVideoStream(session, proto);
        LogUtil.i("handler:" + handler);
        // Only a positive handler counts. Zero or a negative value becomes -1L, so callers test
        // for -1 as the single failure value.
        if (handler > 0) {
            return handler;
        }
        return -1L;
    }

    /***
     *  设置指示灯(是否开启)
     */
    public boolean setDeviceLamp(String status, int session) {
        // "0".equals is used so a null reply simply gives false. The same test covers all the
        // setters below: true only for a reply of exactly "0".
        return "0".equals(Native.Command((char) CommandCode.PILOTLAMP_ONOFF, status, status.length(), session));
    }

    /***
     *  设置音量
     */
    public boolean setAudioVolume(String volume, int session) {
        return "0".equals(Native.Command((char) CommandCode.SET_AUDIO_VOLUME, volume, volume.length(), session));
    }

    /***
     *  设置视频模式
     */
    public boolean setVideoMode(String videoModel, int session) {
        return "0".equals(Native.Command((char) CommandCode.SET_GREY_COLOR_TYPE, videoModel, videoModel.length(), session));
    }

    /***
     *  设置视频翻转
     */
    public boolean setVideoFlip(String videoFlip, int session) {
        return "0".equals(Native.Command((char) CommandCode.SET_VIDEO_FLIP_ONOFF, videoFlip, videoFlip.length(), session));
    }

    /***
     *  设置录像时间
     */
    public boolean setRecordTime(String recordTime, int session) {
        return "0".equals(Native.Command((char) CommandCode.SET_RECORD_TIME, recordTime, recordTime.length(), session));
    }

    /***
     *  设置对讲
     */
    public boolean intercom(String type, int session) {
        return "0".equals(Native.Command((char) CommandCode.SET_SPEAK_TYPE_ONOFF, type, type.length(), session));
    }
    /***
     *  设置设备语言
     */
    public boolean setDevLanguage(String lang, int session) {
        return "0".equals(Native.Command((char) CommandCode.DEV_LANGUAGE, lang, lang.length(), session));
    }
    /***
     *  设置设备工作模式
     */
    public boolean setWorkingHours(String models, int session) {
        return "0".equals(Native.Command((char) CommandCode.DEV_ONLINE_TIME, models, models.length(), session));
    }
    /***
     *  设置视频质量
     */
    public boolean setVideoQuality(String quality, int session) {
        return "0".equals(Native.Command((char) CommandCode.DEV_VIDEO_BITRATE, quality, quality.length(), session));
    }
    /***
     *  设置快门间隔
     */
    public boolean setSnapCount(String snapCount, int session) {
        return "0".equals(Native.Command((char) CommandCode.SNAP_COUNT, snapCount, snapCount.length(), session));
    }
    /***
     *  设置数据传输方式
     */
    public boolean setDataTrans(byte[] snapData, int session) {
        // Sends raw bytes with their array length, where the String commands send a char count.
        return "0".equals(Native.CommandByBytes((char) CommandCode.CMD_DATA_TRANS, snapData, snapData.length, session));
    }

    /**验证密码**/
    public boolean checkDevicePassword(String checkPassword, int session) {
        // The password is sent with its char count; only a reply of exactly "0" confirms it.
        return "0".equals(Native.Command((char) CommandCode.CMD_CHECK_EQUIPMENT_PASSWORD, checkPassword, checkPassword.length(), session));
    }
    /**密码修改**/
    public boolean updateDevicePassword(String new_psp, int session) {
        return "0".equals(Native.Command((char) CommandCode.CMD_UPDATE_EQUIPMENT_PASSWORD, new_psp, new_psp.length(), session));
    }

    /**
     * Closes only the ConnectThread stored last by provisioning, then closes mDevModel and clears
     * the Rx subscriptions. The cleared container stays usable, so later connect() calls still
     * work.
     */
    public void close() {
        if (mConnectThread != null) {
            mConnectThread.close();
            mConnectThread = null;
        }
        if (mDevModel != null) {
            mDevModel.close();
        }
        unDisposable();

    }


    long t1;
    long t2 = 0;
    /**
     * Created with the instance; the video and SD frame methods, switchVideoStream and close() all
     * delegate to it.
     */
    private DevModel mDevModel = new DevModel();
    /**
     * Cleared by DispathThread when it handles a positive message; DevConnectThread keeps looping
     * while it is true.
     */
    private boolean isConnect;
    private DevConnectThread mDevConnectThread;
    private DispathThread mDispathThread;


    /**
     * Callback type stored by setEquipmentOnLine; the frame methods receive a parameter of this
     * type but do not call it.
     */
    interface EquipmentOffline {
        void equipmentOffline();
    }
    private EquipmentOffline mEquipmentOnLine;
    /**
     * Replaces any callback set before; passing null clears it.
     */
    public void setEquipmentOnLine(EquipmentOffline equipmentOffline){
        mEquipmentOnLine=equipmentOffline;
    }

    /**
     * 消息大于0时标记为未连接
     */

    class DispathThread extends LoopNonUIThread<Integer> {

        @Override
        public void doHandlerMsg(Integer msg) {
            // Any positive message marks the connection as lost. Zero or negative messages change
            // nothing, and a null Integer throws NullPointerException when unboxed.
            if(msg>0){
                isConnect=false;
            }
        }
    }

    /**
     * 连接线程
     */

    class DevConnectThread extends NotDoHandlerMessageNonUIThread {

        @Override
        public void doRun() {
            super.doRun();
            // An empty loop that spins on the CPU for as long as isConnect is true; in this class
            // only DispathThread sets it to false, which ends the loop.
            while (isConnect) {

            }
        }
    }


}
