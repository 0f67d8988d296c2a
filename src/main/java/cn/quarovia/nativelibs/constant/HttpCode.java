/*
 * Maps numeric server result codes to tip texts read from the http_code_tip string-array resource,
 * and holds the code constants that response handling compares against. Each array entry is split
 * on "#" into a number and a text. getInstance builds a fresh map on every call. getCodeString
 * looks a code up, and after onDestory every lookup returns "".
 */
package cn.quarovia.nativelibs.constant;

import android.content.Context;
import android.util.SparseArray;

import cn.quarovia.nativelibs.R;

/**
 * 程序代码，非固定码
 */

public class HttpCode {
	/**操作成功*/
	public static final int CODE_SUCCESS = 20001;
	/**操作失败*/
	public static final int CODE_ERROR = -9999;
	/**
	 * 帐号登录出错
	 */
	public static final int CODE_LOGIN_ERROR = 40002;
	/**
	 * 无效的Token
	 */
	public static final int TOKEN_INVALID = 401001;
	/**
	 * Token过期
	 */
	public static final int TOKEN_EXPIRED = 401002;
	/**
	 * 不支持的Token
	 */
	public static final int TOKEN_UNSUPPORTED = 401003;
	/**
	 * Token畸形
	 */
	public static final int TOKEN_MALFORMED = 401004;
	/**
	 * 签名失效
	 */
	public static final int TOKEN_SIGNATURE = 401005;
	/**
	 * 非法的Token
	 */
	public static final int TOKEN_ILLEGAL = 401006;
	
	private final String SPLIT_VALUE = "#";
	private SparseArray<String> codeMaps;
	private Context mContext;
	
	private HttpCode(Context pContext){
		mContext = pContext;
		String[] rsp = mContext.getResources().getStringArray(R.array.http_code_tip);
		if (codeMaps != null) codeMaps.clear();
		codeMaps = new SparseArray<String>(rsp.length);
		for (String code:rsp){
			if (code == null || "".equals(code)){
				continue;
			}
			String[] codes = code.split(SPLIT_VALUE);
			// Only entries that split into exactly two parts are kept. For example, "401002#过期"
			// gives key 401002. Both "a#b#c" and "5#" are dropped, because split removes trailing
			// empty parts, so "5#" yields only ["5"].
			if (codes.length == 2 && codes[0] != null){
				try {
					// A non-numeric prefix throws here, and that entry is skipped after its stack
					// trace is printed.
					int key = Integer.parseInt(codes[0].trim());
					// If a key is not larger than the last one, SparseArray.append falls back to
					// put. Out-of-order keys still work, and a later duplicate replaces the
					// earlier text.
					codeMaps.append(key, codes[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}	
			}
		}
	}
	
	public static HttpCode getInstance(Context pContext){
		// Nothing is cached, so each call rereads the resource.
		return new HttpCode(pContext);
	}

	public String getCodeString(int pCode){
		if (codeMaps == null) {
			return "";
		}
		// Unknown codes, and any code after onDestory, give "".
		return codeMaps.get(pCode, "");
	}
	
	/**
	 * 资源释放
	 */
	public void onDestory(){
		if (codeMaps != null){
			codeMaps.clear();
			codeMaps = null;
		}
		mContext = null;
	}

	/**
	 * 操作是否成功
	 * @param pCode
	 * @return true表示成功
	 */
	public static boolean isSuccess(int pCode){
		// Only 20001 counts. TOKEN_INVALID reaches onResponseSuccess but is not a success here.
		return pCode == CODE_SUCCESS;
	}
	
	
}
