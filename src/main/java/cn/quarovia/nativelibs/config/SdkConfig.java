/*
 * Holds endpoint and SDK file settings as a lazily created singleton on top of UrlManganger, whose
 * fields appType, host_ip, host_number, apiVersion, deviceTMSAddress and baseUrl it fills.
 * initSdkConfig sets these, derives the TMS address and base URL, saves the host into preferences
 * and re-initializes NetLibApplication. The other members read appType to build prefixes and
 * decide whether to encrypt.
 */
package cn.quarovia.nativelibs.config;

import android.text.TextUtils;

import cn.quarovia.nativelibs.NetWork.UrlManganger;
import cn.quarovia.nativelibs.utils.Encryption.AESUtiles;
import cn.quarovia.nativelibs.utils.NetLibApplication;

import io.reactivex.annotations.NonNull;

public class SdkConfig extends UrlManganger {
    public static final String cmcc = "cmcc";
    private static SdkConfig instance;
    private  String SDK_SUFFIX = ".bin";
    private  String SDK_PREFIX = "";
    private  boolean IS_PUSH = false;
    private  String PUSH_PATH = "";
    private boolean isAccountAES =false;


    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }


    /**
     * 初始化接口地址
     *
     * @param appType
     * @param host_ip
     * @param host_number
     * @param version
     */
    public void initSdkConfig( @NonNull String appType,  @NonNull String host_ip,  @NonNull String host_number,  @NonNull String version){
        this.appType=appType;
        this.host_ip = host_ip;
        this.host_number = host_number;
        this.apiVersion = version;
        setDeviceTMSAddress();
        setBaseUrl();


        // Only the host is saved, without the port, under a key prefixed by the appType just
        // assigned.
        NetConfig.setTmsAddress(host_ip);
        checkType();
        NetLibApplication.getInstance().onDestroy();
        NetLibApplication.getInstance().init(NetLibApplication.getInstance().getAppContext());
    }


    public void setBaseUrl() {
        this.baseUrl =  "http://" + deviceTMSAddress + "/" + appType + "/api/" + apiVersion + "/";
    }

    public void setDeviceTMSAddress() {
        deviceTMSAddress = host_ip + ":" + host_number;
    }


     public String getSDK_SUFFIX() {
        return SDK_SUFFIX;
    }

    public String getSDK_PREFIX() {
        // The prefix is rebuilt from appType on every read, so cmcc gives my_cmcc_hisi_. A value
        // from setSDK_PREFIX lasts only until the next call here.
        this.SDK_PREFIX = "my_" + appType + "_hisi_";
        return this.SDK_PREFIX;
    }

    public String setSDK_PREFIX(String SDK_PREFIX) {
        this.SDK_PREFIX = SDK_PREFIX;
        return this.SDK_PREFIX;
    }

     public boolean IS_PUSH() {
        return IS_PUSH;
    }

     public String getPUSH_PATH() {

        return PUSH_PATH;
    }

     public void setPushPath(String pushPath) {
         this.PUSH_PATH=pushPath;
    }

     public void setIS_PUSH(boolean IS_PUSH) {
        this.IS_PUSH = IS_PUSH;
    }


    /**
     * Returns the account itself, not a boolean. It is AES-encrypted only when the app type is
     * cmcc and the value is non-empty; any other case returns it unchanged.
     */
    public String isAccountAES(String account){
        if (isZhongYi()) {
            if (!TextUtils.isEmpty(account)){
                return AESUtiles.Encrypt(account);
            }
        }


        return account;
    }


    public boolean  isZhongYi(){

        // True only when appType equals cmcc exactly.
        if (appType.equals(cmcc)){
            return true;
        }

        return false;

    }


    public String getAppType(){


        return appType;
    }

}
