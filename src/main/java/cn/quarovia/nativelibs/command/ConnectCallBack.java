/*
 * Callback through which a device's connection status arrives as an int.
 */
package cn.quarovia.nativelibs.command;

public interface ConnectCallBack {
    /*
    * 设备连接状态回调
    * */
    void devConnect(int status);
}
