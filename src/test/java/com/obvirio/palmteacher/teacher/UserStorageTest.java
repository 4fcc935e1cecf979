package com.obvirio.palmteacher.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obvirio.common.utils.SecurityUtils;
import com.obvirio.common.utils.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserStorageTest {

    @Test
    public void sessionLastsUntilLogout() {
        assertFalse(UserStorage.isLogin());
        UserStorage.setUserToken("u-token");
        UserStorage.setLoggedIn();
        UserStorage.setAccount("teacher01");
        UserStorage.setPassword(SecurityUtils.encryptToHex("secret"));
        UserStorage.setHasSubmitInst(true);

        assertTrue(UserStorage.isLogin());
        assertNotEquals("secret", UserStorage.getPassword());
        assertEquals("secret", SecurityUtils.decryptFromHex(UserStorage.getPassword()));

        UserStorage.clear2();
        assertFalse(UserStorage.isLogin());
        assertEquals("", UserStorage.getUserToken());
        assertEquals("", UserStorage.getAccount());
        assertFalse(UserStorage.hasSubmitInst());
        assertEquals("", SecurityUtils.decryptFromHex(UserStorage.getPassword()));
    }
}
