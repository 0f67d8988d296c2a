/*
 * Shared base for device helpers. It wraps native-library calls as RxJava observables, builds the
 * XML login payload and produces random alphanumeric strings. Each sendCommand overload returns a
 * cold Observable, so the native call runs only when subscribed, and again on every new
 * subscription. Scheduling comes from the ioToMain transformer. The XML builder runs both inputs
 * through escapeXml before formatting them into the REQ template.
 */
package cn.quarovia.nativelibs.common;

import cn.quarovia.nativelibs.rx.RxSchedulerHelper;

import com.application.Native;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Random;

public class BaseHelper {

    /**
     * The synchronized lock covers only building the Observable; the native call itself runs
     * later, at subscription, outside the lock.
     */
    public synchronized Observable<String> sendCommand( char command,String content,int sessionId){

        Observable<String> observable=Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String ret = Native.Command(command, content , content.length(), sessionId);
                // RxJava 2 rejects null items, so a null reply completes the stream with no item
                // instead.
                if (null != ret) {
                  e.onNext(ret);
                }
                e.onComplete();
            }

        });

        return observable.compose(RxSchedulerHelper.ioToMain());
    }

    public synchronized Observable<String> sendCommand( char command,byte[] content,int sessionId){

        Observable<String> observable=Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The array length is sent as the payload size, so a null content fails at
                // subscription time, not when this method is called.
                String ret = Native.CommandByBytes(command,content, content.length, sessionId);
                if (null != ret) {
                    e.onNext(ret);
                }
                e.onComplete();
            }

        });

        return observable.compose(RxSchedulerHelper.ioToMain());
    }

    /**获取 登陆账号密码xml字符串*/
    public String getConfigXml(String user,String pwd) {
        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><REQ><USER>%s</USER><PWD>%s</PWD></REQ>";
        // Both values are escaped first, so user a&b becomes <USER>a&amp;b</USER>. A null value
        // stays null, and String.format prints it as the text null.
        content = String.format(content,escapeXml(user),escapeXml(pwd));
        return content;
    }

    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Replaces the five XML special characters with entities, so Tom's becomes Tom&apos;s;
            // every other character is copied unchanged.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getRandomString(int length){
        String str="zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            // The alphabet holds 26 lowercase letters, 26 uppercase letters and 10 digits, 62
            // characters in all, so nextInt(62) can pick any of them. A length of zero or below
            // yields an empty string.
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
