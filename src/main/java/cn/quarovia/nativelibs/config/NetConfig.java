/*
 * Typed getters and setters for the account, token, user id and TMS address. All of them are
 * stored as strings through SharedPreferenceUtiles, so each value is AES-encrypted on save and
 * decrypted on read. The TMS address key is prefixed with the current app type, for example
 * cmcctms_address.
 */
package cn.quarovia.nativelibs.config;

import cn.quarovia.nativelibs.utils.Encryption.AESUtiles;

public class NetConfig  extends SharedPreferenceUtiles{


    public final static String account="account_native";


    private final static String header_app_token="header_app_token";
    public final static String header_app_user_id="header_app_user_id";
    private final static String TMS_ADDRESS ="tms_address";

//$ header_app_token
    public static String getHeaderAppToken() {
        return getInstance().getString(header_app_token,       "");
    }

    public static void   setHeaderAppToken(String token) {
                         getInstance().saveObj(header_app_token,token);
    }

//$ header_app_user_id
    public static String getHeaderAppUserId() {
        return getInstance().getString(header_app_user_id,   "");
    }


    public static String getUserId() {

        // For cmcc, the already-decrypted stored text is decrypted a second time, so it must have
        // been saved in encrypted form. Other app types get it exactly as read.
        if (SdkConfig.appType.equals(SdkConfig.cmcc))
            return   AESUtiles.Decrypt(getInstance().getString(header_app_user_id,   ""));
        else
            return             getInstance().getString(header_app_user_id,   "");
    }

    /**
     * Appending "" turns a null id into the text null, which avoids the NullPointerException
     * setParam would raise on getClass().
     */
    public static void   setHeaderAppUserId(String userId) {getInstance().saveObj(header_app_user_id,userId+"");
    }


    /**
     * 用户帐号
     * @return
     */
    public static String getUserAccount(){

        return      SdkConfig.getInstance().isAccountAES(getInstance().getString(account, ""));
    }

    public static void   setSaveUserAccount(String userAccount) {  getInstance().saveObj(account, userAccount+"");
    }

    public static void setTmsAddress(String tmsAddress) {
        getInstance().saveObj(SdkConfig.getInstance().getAppType() + TMS_ADDRESS, tmsAddress + "");
    }

    public static String getTmsAddress() {

        return getInstance().getString(SdkConfig.getInstance().getAppType() + TMS_ADDRESS, "");
    }


}
