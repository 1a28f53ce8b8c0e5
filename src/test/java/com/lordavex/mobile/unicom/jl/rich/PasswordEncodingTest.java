package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;

/**
 * The password's form: the server's client config pw_encode (1 plain, 3 SHA-1, 4 MD5 then
 * AES, 5 AES; 2 MD5 is the default that LoginTest uses) reaches the app at start, and the login
 * sends the password in that form, which the server checks.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PasswordEncodingTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "pw_encode {0}")
    public static Collection<Object[]> modes() {
        return Arrays.asList(new Object[][]{{"1"}, {"3"}, {"4"}, {"5"}});
    }

    private final String mode;

    public PasswordEncodingTest(String mode) {
        this.mode = mode;
    }

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
    }

    @Test
    public void theLoginSendsThePasswordInTheConfiguredForm() throws Exception {
        BackendServer.setConfig("pw_encode", mode);

        PasswordLogin.logIn("zhangsan", "123456");
        Intent main = Launch.nextActivity(15000);

        assertEquals(mode, ConfigFileUtils.init(RuntimeEnvironment.getApplication()).queryValue("pw_encode"));
        assertNotNull("pw_encode " + mode + ": the login opened no next screen", main);
        assertEquals(MainActivityxJL.class.getName(), main.getComponent().getClassName());
        assertEquals("10001", BackendServer.userOfToken(SharedEncryptUtils.getString("ACCESSTOKEN")));
    }
}
