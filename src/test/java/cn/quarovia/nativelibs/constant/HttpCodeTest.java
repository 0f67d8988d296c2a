package cn.quarovia.nativelibs.constant;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpCodeTest {

    @Test
    public void codeTextComesFromTheResourcesAndAnUnknownCodeGivesEmpty() {
        HttpCode httpCode = HttpCode.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("操作成功", httpCode.getCodeString(HttpCode.CODE_SUCCESS));
        assertEquals("非法的Token", httpCode.getCodeString(HttpCode.TOKEN_ILLEGAL));
        assertEquals("", httpCode.getCodeString(12345));
    }
}
