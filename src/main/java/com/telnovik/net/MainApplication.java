/*
 * Application entry that configures the React Native host and initializes native libraries at
 * startup. onCreate loads the SoLoader, stores the application context in a static field read by
 * other classes, and initializes the network library and crash reporting; onTerminate tears the
 * network library down. The host lists the native packages whose modules and views JavaScript can
 * reach, including RNBridgeAndroidPackage for this app's bridge.
 */
package com.telnovik.net;

import android.app.Application;
import android.content.Context;

import cn.quarovia.nativelibs.utils.NetLibApplication;
import cn.jpush.reactnativejpush.JPushPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.pusherman.networkinfo.RNNetworkInfoPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.geolocation.GeolocationPackage;
import com.tencent.bugly.crashreport.CrashReport;
import com.tuanpm.RCTSmartconfig.RCTSmartconfigPackage;

import io.rnkit.actionsheetpicker.ASPickerViewPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends Application implements ReactApplication {
    private boolean SHUTDOWN_TOAST = false;
    private boolean SHUTDOWN_LOG = false;

    /**
     * Null until onCreate runs; getContext returns it unchanged.
     */
    private static Context context;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support follows the BuildConfig of cn.quarovia.nativelibs, not this
            // app's.
            return cn.quarovia.nativelibs.BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),

                new AsyncStoragePackage(),
                new RCTSmartconfigPackage(),
                new BackgroundTimerPackage(),
                new GeolocationPackage(),
                    new ASPickerViewPackage(),
                    new VectorIconsPackage(),
                    new SplashScreenReactPackage(),
                    new PickerViewPackage(),
                    new RNNetworkInfoPackage(),
                    new LinearGradientPackage(),
                    new RNCameraPackage(),
                    new JPushPackage(!cn.quarovia.nativelibs.BuildConfig.DEBUG,
                            !cn.quarovia.nativelibs.BuildConfig.DEBUG),
                    new OrientationPackage(),
                    new SvgPackage(),
                new RNBridgeAndroidPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // Entry module requested from the development server, so the JavaScript bundle must
            // start from index.
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before React Native loads its native libraries; false means no native
        // exopackage.
        SoLoader.init(this, /* native exopackage */ false);
        // Stored here so static callers such as MainActivity.isMainActivityTop and the bridge
        // module's ringtone lookup have a context.
        context = this.getApplicationContext();

        // Paired with onDestroy in onTerminate below.
        NetLibApplication.getInstance().init(this);
        // The last argument turns off crash reporting debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
    public static Context getContext() {
        return context;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        NetLibApplication.getInstance().onDestroy();
        super.onTerminate();
    }
}
