/*
 * Holds network settings as mutable statics: a base URL, two host IP strings and a port, an AES
 * key, and relative endpoint paths. Most paths start empty and are filled only when checkType runs
 * on some instance. Because the fields are static, one call sets them for every reader. Other
 * classes read these fields directly; for example, AddEquipment copies appType when it is built.
 */
package cn.quarovia.nativelibs.NetWork;

public class UrlManganger {
    public static final  String AES_KEY = "YOUR_AES_KEY_16B"; //AES密钥
    public static String host_ip = "";
    public static String host_number = "";

    public static String WIFI_HOST_IP = "192.168.1.100";
    public static int WIFI_PROT_NUMBER = 5661;
    public static String WIFI_HI3861L_HOST_IP = "192.168.1.1";

    /**
     * Ends with a slash, while the endpoint paths below start without one.
     */
    public static String baseUrl = "http://www.vendor.example/dm/opensdk/";
    public static String apiVersion = "2.0";
    public static String version = "";
    public static String quick_login = "";
    public static String newlogin = "login";
    public static String GetDeviceConfig = "";
    public static String loginUrl = "";
    public static String signup = "";
    public static String addDevice = "";
    public static String deleteDevice = "";
    public static String delSharedEquipment = "";
    public static String listDevice = "";
    public static String updateDeviceName = "";

    public static String adminQueryPartner = "";
    public static String adminDelPartners = "";
    public static String adminAddPartner = "";
    public static String requestShared = "";
    public static String security = "";
    public static String getCloldFiles2 = "";
    public static String appType = "";
    public static final String getCloldFiles = "cloud/files";
    public static final String deleteCloldFiles = "cloud/delete";
    /**
     * Evaluated once, when the class initializes and host_ip and host_number are both empty, so
     * its value is ":". It does not follow later changes to either field.
     */
    public static String deviceTMSAddress = host_ip+":"+ host_number;

    /**
     * Assigns paths only. appType, newlogin and baseUrl are left unchanged, and quick_login and
     * security are set to empty strings.
     */
    public void checkType(){
        version = "equipment/version";
        GetDeviceConfig = "open/getDevice";
        loginUrl = "user/signin";
        signup = "user/register";
        addDevice = "authorize/admin/add";
        deleteDevice = "authorize/admin/del";
        delSharedEquipment = "authorize/partner/delEquipment";
        listDevice = "authorize/equipments";
        updateDeviceName = "equipment/modifyName";

        adminQueryPartner = "authorize/admin/queryPartner";
        adminDelPartners = "authorize/admin/delPartner";
        adminAddPartner = "authorize/admin/addPartner";
        requestShared = "authorize/partner/requestShared";
        quick_login ="";
        security = "";
        getCloldFiles2 = "amazon/getObjByDevIds";
    }

}
