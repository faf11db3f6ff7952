/*
 * Checks that UserSessionManager stores the logged-in user as well as holding it in memory. After
 * setUserSystem(user) and then setUserSystem(null), getUserSystem still returns the id, name,
 * points and progold.
 */
package com.galbedex.baseproject.dao;

import static org.junit.Assert.assertEquals;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionStoreTest {

    @After
    public void tearDown() {
        UserSessionManager.getInstance().setUserSystem(null);
    }

    @Test
    public void loggedInUserIsReadBackFromTheDatabaseAfterTheSessionIsCleared() {
        UserSystem user = new Gson().fromJson("{\"userId\":42,\"loginName\":\"13800000000\","
                + "\"userName\":\"lily\",\"userPoints\":150,\"progold\":20}", UserSystem.class);
        UserSessionManager.getInstance().setUserSystem(user);
        // clears the in-memory user only; the stored row stays
        UserSessionManager.getInstance().setUserSystem(null);

        // With nothing in memory, getUserSystem falls back to the stored row; this read depends on
        // that fallback.
        UserSystem back = UserSessionManager.getInstance().getUserSystem();
        assertEquals(42, back.getUserId());
        assertEquals("lily", back.getUserName());
        assertEquals(150L, back.getUserPoints());
        assertEquals(20, back.getProgold());
    }
}
