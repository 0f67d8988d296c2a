/*
 * Gates Android Log calls behind a minimum level: each tagged method logs only when level is at or
 * below its own priority constant. Nothing here changes level from VERBOSE, so all five tagged
 * methods log.
 */
package cn.quarovia.nativelibs.utils;

import android.util.Log;

import cn.quarovia.nativelibs.BuildConfig;

public class LogUtil {

    private static final int VERBOSE = 0;

    private static final int DEBUG = 1;

    private static final int INFO = 2;

    private static final int WARN = 3;

    private static final int ERROR = 4;

    private static final int NOTHING = 5;

    private static int level = VERBOSE;


    public static void v(String tag, String msg){
        if(level <= VERBOSE){
            Log.v(tag,msg);
        }
    }

    public static void d(String tag, String msg){
        if(level <= DEBUG){
            Log.d(tag,msg);
        }
    }

    public static void i(String tag, String msg){
        if(level <= INFO){
            Log.i(tag,msg);
        }
    }

    public static void w(String tag, String msg){
        if(level <= WARN){
            Log.w(tag,msg);
        }
    }

    public static void e(String tag, String msg){
        if(level <= ERROR){
            Log.e(tag,msg);
        }
    }

    /**
     * Logs only in debug builds, and at error priority through e with a fixed dash tag, despite
     * the method's name. A null message is logged as the text "null".
     */
    public static void i(String message) {
        if (BuildConfig.DEBUG) {
            e("----------", "" + message);
        }
    }
}
