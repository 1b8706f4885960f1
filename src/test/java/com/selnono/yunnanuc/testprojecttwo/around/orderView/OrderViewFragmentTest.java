/*
 * Robolectric tests that show the orders tab inside a BaseActivity, click one of its tiles and
 * check which screen the app starts next and with which extras. showTab builds the host and
 * commits the fragment synchronously, and nextScreen waits for a recorded activity start and
 * consumes it. Each test sets the account first, through AccountSupport.signIn or SpUtils, and
 * only then shows the tab and clicks.
 */
package com.selnono.yunnanuc.testprojecttwo.around.orderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.home.bindHouseWindow.BindHouseManager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.NewCommonWebActivity;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.PhoneVerifyFirstActivity;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.BackendStub;

/** Job 8: the orders tab opens each list page, leads a user without a house to bind one, asks a signed-out user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class OrderViewFragmentTest {

    /**
     * Set by showTab, so every test has to call it before reading host or tab.
     */
    private BaseActivity host;
    private View tab;

    @Before
    public void checkActivities() {
        // With this set, starting an activity that the manifest does not declare throws instead of
        // being quietly recorded, so the class names asserted below must be real manifest entries.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private void showTab() {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        OrderViewFragment fragment = new OrderViewFragment();
        // commitNow runs the transaction at once, which is why getView on the next line already
        // returns the inflated tab.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        tab = fragment.getView();
    }

    private Intent nextScreen() {
        // peek leaves the start in the queue while waiting, and get then removes it, so two calls
        // in a row return two different starts.
        AccountSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachTileOpensItsListForAUserWithAHouse() throws Exception {
        AccountSupport.signIn("13800000002");
        showTab();
        tab.findViewById(R.id.view_two).performClick();
        Intent repairs = nextScreen();
        assertEquals(WebCommonActivity.class.getName(), repairs.getComponent().getClassName());
        assertEquals("/issue/repair/list", repairs.getStringExtra("pathUrl"));
        // For this account the repair list is opened without an isFromSelf extra, and newUserType
        // is stored as "0".
        assertNull(repairs.getStringExtra("isFromSelf"));
        assertEquals("0", SpUtils.getValue("newUserType"));

        // The tab is reused after switching accounts, so the second click has to act on the
        // account current at click time, not on the one signed in when the tab was shown.
        AccountSupport.signIn("13800000001");
        tab.findViewById(R.id.view_sixe).performClick();
        Intent suggestions = nextScreen();
        assertEquals("/issue/praise/list?tabIndex=2", suggestions.getStringExtra("pathUrl"));
        assertEquals("yes", suggestions.getStringExtra("isFromSelf"));
    }

    @Test
    public void aUserWithoutAHouseIsLedToBindOne() throws Exception {
        AccountSupport.signIn("13900000051");
        showTab();
        tab.findViewById(R.id.view_one).performClick();
        // The dialog shows asynchronously; clicking before it is a BindHouseManager would hit an
        // older dialog or none.
        AccountSupport.await(() -> ShadowDialog.getLatestDialog() instanceof BindHouseManager);
        ShadowDialog.getLatestDialog().findViewById(R.id.goto_bindbt).performClick();
        Intent bind = nextScreen();
        assertEquals(NewCommonWebActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("https://fee.app-host.example/bindOnlyHouse", bind.getStringExtra("pathUrl"));
    }

    @Test
    public void aSignedOutUserIsAskedToSignIn() throws Exception {
        BackendStub.shared();
        // The local flag claims a session while the backend does not, and the click has to reset
        // it, as checked at the end.
        SpUtils.setValue(null, "ifSignIn", "true");
        showTab();
        tab.findViewById(R.id.view_three).performClick();
        // the stand-in answers 700 for the lapsed sign-in: no carrier one-tap here, so the SMS sign-in opens
        Intent signIn = nextScreen();
        assertEquals(PhoneVerifyFirstActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("false", SpUtils.getValue("ifSignIn"));
    }
}
