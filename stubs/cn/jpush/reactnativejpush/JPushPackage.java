// Stand-in for the React Native package JPushPackage (it needs the real React Native to load).
package cn.jpush.reactnativejpush;

import com.facebook.react.ReactPackage;

public class JPushPackage implements ReactPackage {
    /**
     * Both flags are ignored here, whereas in jpush-react-native they turn off the package's
     * toasts and logs.
     */
    public JPushPackage(boolean shutdownToast, boolean shutdownLog) {
    }
}
