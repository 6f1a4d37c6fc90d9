/*
 * Drives UserManager requests with the test itself as the BusinessHttp.ResultCallback, so each
 * callback only stores what arrived in a field and the test waits on that field. The first test
 * runs two requests in turn on one manager, and clears success in between so the second wait
 * cannot end on the first answer. The second points InitParams.SERVER_URL at a local address
 * nothing answers on, and restores it in finally.
 */
package com.mimetec.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.InitParams;
import com.mimetec.consumer.activity.login.bean.CaptchaRes;
import com.mimetec.consumer.activity.login.bean.UserLoginResBean;
import com.mimetec.consumer.activity.login.business.UserManager;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The request cycle every job rests on: BusinessHttp and RequestTask against the stub server, through a manager. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest implements BusinessHttp.ResultCallback {
    /**
     * Written only by the callbacks and read in the waitFor conditions; nothing resets them, so a
     * test that reuses one must clear it by hand.
     */
    private Object success;
    private Object error;
    private boolean failed;

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void answersParseIntoTheBeanAndFailingStatesCarryTheServersMessage() {
        UserManager manager = new UserManager(Robolectric.buildActivity(Activity.class).setup().get(), this);
        manager.getCaptcha("13800000101");
        TestSupport.waitFor(() -> success != null);
        CaptchaRes captcha = (CaptchaRes) success;
        assertTrue(captcha.isSuccess());
        assertNotNull(captcha.data.checksum);

        // Without this the wait below would end at once on the captcha bean still held here.
        success = null;
        manager.login("13800000101", "000000x");
        TestSupport.waitFor(() -> success != null);
        UserLoginResBean login = (UserLoginResBean) success;
        // A wrong code still arrives through onSuccess as a parsed bean; the failure shows only in
        // isSuccess and in the message the server sent.
        assertFalse(login.isSuccess());
        assertEquals("验证码错误", login.getMsgInfo());
    }

    @Test
    public void anUnreachableServerEndsInOnErrorWithoutABean() {
        String url = InitParams.SERVER_URL;
        // SERVER_URL is static and shared by every test in the process, so it is saved first and
        // put back in finally even if the assertions fail.
        InitParams.SERVER_URL = "http://127.0.0.1:9/";
        try {
            new UserManager(Robolectric.buildActivity(Activity.class).setup().get(), this).getCaptcha("13800000102");
            TestSupport.waitFor(() -> failed);
            // A transport failure reaches onError with no object, and onSuccess never fires.
            assertNull(error);
            assertNull(success);
        } finally {
            InitParams.SERVER_URL = url;
        }
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        success = object;
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        failed = true;
        error = object;
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }
}
