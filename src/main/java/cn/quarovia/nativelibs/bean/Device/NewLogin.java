/*
 * Wraps a single device id, set at construction and never changed.
 */
package cn.quarovia.nativelibs.bean.Device;

public class NewLogin {

    private String deviceId;

    public NewLogin(String id) {
        deviceId = id;
    }

}
