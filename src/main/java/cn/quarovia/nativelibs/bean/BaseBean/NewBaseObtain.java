/*
 * Serializable result holder with public code, message, request id, timestamp and an untyped data
 * value.
 */
package cn.quarovia.nativelibs.bean.BaseBean;

import java.io.Serializable;

public class NewBaseObtain implements Serializable {

    public int code;//返回状态码
    public String message;
    public String requestId;
    public Object data;
    public String timeStamp;

}
