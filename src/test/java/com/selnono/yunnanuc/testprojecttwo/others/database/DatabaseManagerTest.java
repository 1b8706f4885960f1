/*
 * Checks that a UserProfile written through DatabaseManager's DAO is still loaded by its phone key
 * with the same sign-in JSON after init is called, so init must keep rows already stored.
 */
package com.selnono.yunnanuc.testprojecttwo.others.database;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void signedInProfileIsReadBackAfterReopening() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance().getDao().insertOrReplace(new UserProfile("12345", "{\"token\":\"t1\"}"));

        DatabaseManager.getInstance().init(context);

        assertEquals("{\"token\":\"t1\"}", DatabaseManager.getInstance().getDao().load("12345").getSignDataStr());
    }
}
