/*
 * Lock-specific commands built on BaseHelper's sendCommand, reached through one lazily created
 * shared instance. Most operations send command 'Q' and differ only in payload: the login XML, a
 * raw password, an HMAC from SHA256.sha256_HMAC, or a fixed string such as "1" or "0". Listing
 * users sends 'P', and tamper sends ':'. Adding a user skips sendCommand and calls
 * Native.BaBaiAddUser directly, emitting its integer result through the newThreadToMain
 * transformer.
 */
package cn.quarovia.nativelibs.common;

import android.annotation.SuppressLint;

import cn.quarovia.nativelibs.rx.RxSchedulerHelper;
import cn.quarovia.nativelibs.utils.DevHelperCode;
import cn.quarovia.nativelibs.utils.Encryption.SHA256;

import com.application.Native;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.URLEncoder;

public class LockHelper extends BaseHelper {

    private static LockHelper instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LockHelper getInstence() {
        if (instance == null) {
            instance = new LockHelper();
        }
        return instance;
    }

    public Observable<String> registerUserInfo(String xmlStr, String pwd, int sessionId) {
        // xmlStr fills the USER element and pwd the PWD element of the login XML, both escaped.
        String xmlConfig = getConfigXml(xmlStr,  pwd);

        return sendCommand('Q', xmlConfig, sessionId);
    }


    /**
     * 密码识别 8  加解锁
     *
     * @param strPwd
     * @param sessionId
     */
    @SuppressLint("CheckResult")
    public Observable<String> getRandomNum8(String strPwd, int sessionId) {

        return sendCommand('Q', strPwd, sessionId);
    }

    /**
     * 获取 开锁密码
     *
     * @param srcStr
     * @param keyStr
     * @param sessionId
     * @return
     */

    public Observable<String> getTurnOnLockPassWord(String srcStr, String keyStr, int sessionId) {

        // The HMAC of srcStr keyed with keyStr is computed as soon as this method is called,
        // before anyone subscribes.
        return sendCommand('Q', SHA256.sha256_HMAC(srcStr,keyStr,16), sessionId);
    }

    public Observable<String> turnOnLock(String userId, String srcStr, String keyStr, int sessionId) {

        // The HMAC message is userId joined directly to srcStr, so u1 and abc hash u1abc.
        return sendCommand('Q',   SHA256.sha256_HMAC(userId + srcStr,keyStr,16), sessionId);
    }

    public Observable<String> doorContorlOnLock(int sessionId) {

        return sendCommand('Q', "1", sessionId);
    }

    public Observable<Integer> addLockUser(final String user, String unPwd, final String outUnlockPwd, final int sessionId) {
        Observable<Integer> observable=Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Spaces become '+' and non-ASCII characters become %XX escapes of their GB2312
                // bytes. The length passed on the next line is the encoded length: a b becomes
                // a+b, length 3.
                String gb2312UserName = URLEncoder.encode(user, "gb2312");
                // Unlike sendCommand, the native int is always emitted. An exception thrown here,
                // for example by the encoder, reaches subscribers as onError.
                int result = Native.BaBaiAddUser(gb2312UserName,gb2312UserName.length(),SHA256.sha256_HMAC(unPwd,outUnlockPwd,16), sessionId);
                e.onNext(result);
                e.onComplete();
            }
        });

        return observable.compose(RxSchedulerHelper.newThreadToMain());
    }

    public Observable<String> getLockUsers(int sessionId) {

        return sendCommand('P',"1", sessionId);
    }

    public Observable<String> delLockUsers(String userId, int sessionId) {

        return sendCommand('Q',userId, sessionId);
    }


    public Observable<String> bindLock(int sessionId) {

        return sendCommand('Q',"0", sessionId);
    }

    public Observable<String> unbindLock(int sessionId) {

        return sendCommand('Q', "0",sessionId);
    }

    public Observable<String> tamper(int sessionId, boolean isJailBreak) {

        // isJailBreak chooses between the open and close payloads from DevHelperCode.
        return sendCommand(':', isJailBreak ? DevHelperCode.THEFT_OPEN : DevHelperCode.THEFT_CLOSE, sessionId);
    }

    public Observable<String> doOnGetUnlockPwd(final String mUID){


        Observable<String> observable=Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String unlockPwd = Native.GetJaJaCode(mUID, "".substring(2, "".length() - 1));
                e.onNext(unlockPwd);
                e.onComplete();
            }
        });

        return observable.compose(RxSchedulerHelper.newThreadToMain());


    }
}
