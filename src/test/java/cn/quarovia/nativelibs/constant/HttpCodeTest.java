/*
 * HttpCode maps codes to texts from a string array of code#text items. The first test uses the
 * real resources; the second swaps in its own array, which only works if getInstance reads the
 * context passed to it.
 */
package cn.quarovia.nativelibs.constant;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpCodeTest {

    @Test
    public void l7_codeTextComesFromTheResourcesAndAnUnknownCodeGivesEmpty() {
        HttpCode httpCode = HttpCode.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("操作成功", httpCode.getCodeString(HttpCode.CODE_SUCCESS));
        assertEquals("非法的Token", httpCode.getCodeString(HttpCode.TOKEN_ILLEGAL));
        // A code with no item gives an empty string.
        assertEquals("", httpCode.getCodeString(12345));
    }

    @Test
    public void malformedItemsAreSkipped() {
        Context app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                // Keeps the real assets and configuration; only getStringArray is replaced.
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        // Only two items qualify. Empty, three-part, non-numeric and text-less
                        // items are dropped, and ' 7 ' is trimmed to 7.
                        return new String[]{"", "1#a#b", "x#y", "2", " 7 #seven", "8#eight"};
                    }
                };
            }
        };
        HttpCode httpCode = HttpCode.getInstance(context);
        assertEquals("seven", httpCode.getCodeString(7));
        assertEquals("eight", httpCode.getCodeString(8));
        assertEquals("", httpCode.getCodeString(1));
        assertEquals("", httpCode.getCodeString(2));
    }
}
