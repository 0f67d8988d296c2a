/*
 * Points the SDK at a CloudServer on a local port and checks the base URL, the encrypted
 * preferences and the login outcomes. setUp starts the server and calls initSdkConfig. tearDown
 * stops the server, puts the static baseUrl back and destroys the request manager. login turns the
 * callback into a list: the code then the body on success, or the Throwable alone on error.
 */
package cn.quarovia.nativelibs.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.quarovia.nativelibs.NetWork.UrlManganger;
import cn.quarovia.nativelibs.bean.BaseBean.NewBaseObtain;
import cn.quarovia.nativelibs.constant.HttpCode;
import cn.quarovia.nativelibs.retrofit_okhttp.NewRequestManager;
import cn.quarovia.nativelibs.retrofit_okhttp.interfaces.HttpResponseListener;

import com.telnovik.net.Phone;

import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.HttpException;

/** The cloud endpoint set up, credentials kept encrypted, and the login call. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    /**
     * Read when the test instance is built, before setUp replaces it, so tearDown can restore it.
     */
    private final String vendorUrl = UrlManganger.baseUrl;
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        SdkConfig.getInstance().initSdkConfig("ybell", "127.0.0.1", String.valueOf(cloud.getPort()), "2.0");
    }

    @After
    public void tearDown() {
        cloud.stop();
        UrlManganger.baseUrl = vendorUrl;
        NewRequestManager.getInstance().onDestroy();
    }

    private static List<Object> login(String sn) {
        // Callbacks may come on another thread, hence the copy-on-write list and the wait.
        List<Object> answer = new CopyOnWriteArrayList<>();
        NewRequestManager.getInstance().newLogin(sn, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object object) {
                answer.add(code);
                answer.add(object);
            }

            @Override
            public void onResponseError(Throwable throwable) {
                answer.add(throwable);
            }
        });
        Phone.until(() -> !answer.isEmpty());
        return answer;
    }

    @Test
    public void initSdkConfigSetsTheBaseUrlPathsAndTms() {
        assertEquals("http://127.0.0.1:" + cloud.getPort() + "/ybell/api/2.0/", UrlManganger.baseUrl);
        assertEquals("open/getDevice", UrlManganger.GetDeviceConfig);
        assertEquals("127.0.0.1", NetConfig.getTmsAddress());
        assertEquals(HttpCode.CODE_SUCCESS, login("HCYB0000000001AB").get(0));
    }

    @Test
    public void credentialsAreStoredEncryptedAndReadBack() {
        NetConfig.setHeaderAppToken("token-1");
        NetConfig.setHeaderAppUserId("42");
        NetConfig.setSaveUserAccount("user@example.com");
        String stored = SharedPreferenceUtiles.getInstance().getSharedPreference().getString("header_app_token", null);
        // The stored string differs from the token, while the getter decrypts it back.
        assertNotEquals("token-1", stored);
        assertEquals("token-1", NetConfig.getHeaderAppToken());
        assertEquals("42", NetConfig.getHeaderAppUserId());
        assertEquals("user@example.com", NetConfig.getUserAccount());
        SharedPreferenceUtiles.getInstance().saveObj("count", 3);
        // A value saved with saveObj as an Integer can be read back through getInt.
        assertEquals(3, SharedPreferenceUtiles.getInstance().getInt("count", 0));
        assertTrue(SharedPreferenceUtiles.getInstance().clearData());
        // After clearData, the token getter gives an empty string.
        assertEquals("", NetConfig.getHeaderAppToken());
    }

    @Test
    public void anUnsavedKeyGivesItsDefaultAsItIs() {
        // A missing key gives the default unchanged, with no decryption applied.
        assertEquals("NoAccountYet0000003160", SharedPreferenceUtiles.getInstance().getString("never_saved", "NoAccountYet0000003160"));
    }

    @Test
    public void loginGivesTheBodyOnSuccess() {
        List<Object> answer = login("HCYB0000000001AB");
        assertEquals(HttpCode.CODE_SUCCESS, answer.get(0));
        // On success, the body's data is a map holding the device id.
        assertEquals("DIDHCYB-000001-ABCDE", ((Map<?, ?>) ((NewBaseObtain) answer.get(1)).data).get("did"));
    }

    @Test
    public void aTokenCodeIsFoldedToTokenInvalidWithNoBody() {
        List<Object> answer = login("HCYB0000000009ZZ");
        // This SN's token failure arrives through onResponseSuccess as TOKEN_INVALID with a null
        // body.
        assertEquals(HttpCode.TOKEN_INVALID, answer.get(0));
        assertNull(answer.get(1));
    }

    @Test
    public void anotherFailureGoesToOnResponseError() {
        // An HTTP 404 reaches onResponseError as an HttpException carrying the code.
        assertEquals(404, ((HttpException) login("HCYB0000000404XX").get(0)).code());
    }
}
