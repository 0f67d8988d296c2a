/*
 * Lazily created singleton around one SharedPreferences file named after the current app type,
 * with typed read and write helpers. setParam and getParam pick the storage call by the value's
 * simple class name. String values pass through AESUtiles, while Integer, Boolean, Float and Long
 * values are stored as they are. Each typed getter passes a default of its own type so that
 * getParam takes the matching branch, then casts and unboxes the result.
 */
package cn.quarovia.nativelibs.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.quarovia.nativelibs.utils.Encryption.AESUtiles;
import cn.quarovia.nativelibs.utils.NetLibApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SharedPreferenceUtiles {

    private SharedPreferences mSharedPreferences = null;

    private static SharedPreferenceUtiles sharedPreferenceUtiles;


    private void init(){
        // NetLibApplication must already hold an app context; otherwise this throws a
        // NullPointerException.
        if (NetLibApplication.getInstance().getAppContext()==null) {
            throw new NullPointerException("必须要在Application中创建NetLibApplication的init()方法");
        }

        // The file name follows the app type, so cmcc gives cmcc_preferences.
        mSharedPreferences=NetLibApplication.getInstance().getAppContext().getSharedPreferences(SdkConfig.getInstance().getAppType()+ "_" + "preferences",Context.MODE_MULTI_PROCESS);

    }

    public static  SharedPreferenceUtiles getInstance() {
        if (sharedPreferenceUtiles==null){
            sharedPreferenceUtiles=new SharedPreferenceUtiles();
            sharedPreferenceUtiles.init();
        }


        return sharedPreferenceUtiles;
    }



    public Gson getGson(){

            return new GsonBuilder()
                                 .create();

    }

    public SharedPreferences getSharedPreference(){

            // init runs on every access, so a changed app type switches to that type's own file,
            // and values saved under the old type are not seen.
            sharedPreferenceUtiles.init();
        return mSharedPreferences;
    }


    public void    saveObj(String key, Object value) {
        setParam(key, value);
    }
        /**
     * 获取 String
     *
     * @param key
     * @return
     */
    public  String getString(String key, String defValue) {
        return (String) getParam(key, defValue);
    }

    /**
     * 获取 Boolean
     *
     * @return
     */
    public  boolean getBoolean(String key, boolean defValue) {
        return (Boolean) getParam(key, defValue);
    }

    /**
     * 获取 Integer
     *
     * @param key
     * @param defValue
     * @return
     */
    public  int getInt(String key, int defValue) {
        return (Integer) getParam(key, defValue);
    }

    public  long getLong(String key, int defValue) {
        // The int default is widened to long so getParam takes the Long branch; an Integer default
        // would read through getInt instead.
        return (Long) getParam(key, (long) defValue);
    }

    /**
     * 获取 float
     *
     * @param key
     * @param defValue
     * @return
     */

    public float getFloat(String key, float defValue) {
        return (Float) getParam(key, defValue);
    }


    public  void setParam(String key, Object object) {
        // A null value throws here. A type outside the five branches, such as Double, leaves the
        // editor empty, so apply stores nothing.
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor edit = getSharedPreference().edit();

        if ("String".equals(type)) {
            // Only strings are encrypted; numbers and booleans are stored in plain form.
            edit.putString(key, AESUtiles.Encrypt(String.valueOf(object)));
        } else if ("Integer".equals(type)) {
            edit.putInt(key, (int) object);
        } else if ("Boolean".equals(type)) {
            edit.putBoolean(key, (boolean) object);
        } else if ("Float".equals(type)) {
            edit.putFloat(key, (float) object);
        } else if ("Long".equals(type)) {
            edit.putLong(key, (long) object);
        }
        edit.apply();
    }

    public  Object getParam(String key, Object defaultObject) {
        String type = defaultObject.getClass().getSimpleName();
        if ("String".equals(type)) {
            // Reading with a null default lets a missing key return defaultObject as given,
            // without passing it through Decrypt.
            String value = getSharedPreference().getString(key, null);
            return value == null ? defaultObject : AESUtiles.Decrypt(value);
        } else if ("Integer".equals(type)) {
            return getSharedPreference().getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return getSharedPreference().getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return getSharedPreference().getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return getSharedPreference().getLong(key, (Long) defaultObject);
        }

        return null;
    }




      /**
     * 清除所有数据
     *
     * @return
     */
    public  boolean clearData() {
        // Removes every key in the current app type's file synchronously through commit, unlike
        // the asynchronous apply in setParam, and returns false if the write fails.
        return getSharedPreference().edit().clear().commit();
    }


}
