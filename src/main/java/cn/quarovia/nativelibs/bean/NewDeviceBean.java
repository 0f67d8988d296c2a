/*
 * Public fields with no accessors, filled from the login response; SdkExample prints the instance
 * as JSON.
 */
package cn.quarovia.nativelibs.bean;

/**
 * The device a login by SN returns in NewBaseObtain.data.
 */
public class NewDeviceBean {

    public String sn;
    public String initString;
    public String did;
    public String cpuVersion;
    public String currentVersion;
    public String newVersion;
    public String appType;
    public String serverIp;
    public String type;
}
