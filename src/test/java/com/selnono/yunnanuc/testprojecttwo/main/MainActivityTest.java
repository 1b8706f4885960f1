/*
 * Starts MainActivity, the launcher, under Robolectric against BackendStub and ChatSocketStub, and
 * checks what the start does and how the bottom tabs respond. feature() changes a module's
 * ifEnable in the data of BackendStub.shared(). The app sees the change only after
 * FunctionSwitchManager.gainFunctionSwitch fetches again, so tests change a switch, refetch, await
 * the new value, then click. start() builds the activity and waits until the start's own switch
 * fetch has arrived. shown() reports which tab fragment is visible.
 */
package com.selnono.yunnanuc.testprojecttwo.main;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropen.newDoorOpen.NewDoorOpenActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewLiftADoorActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.functionSwitch.FunctionSwitchManager;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.HpDoorSideManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.UserProfile;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.NewHomeFragment;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.serviceListCov.NewChatKFFragment;
import com.selnono.yunnanuc.testprojecttwo.around.orderView.OrderViewFragment;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.self.newSelf.NewUISelfViewFragment;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stub.BackendStub;
import stub.ChatSocketStub;

/** The start and the bottom tabs of MainActivity, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void checkActivities() {
        shadowOf(app).checkActivities(true);
    }

    /**
     * Tests turn these two modules off in the data read through BackendStub.shared(); turning both
     * back on after each test keeps later tests from starting with them off.
     */
    @After
    public void enableAllFeatures() throws Exception {
        feature("/communityTieba", 1);
        feature("entranceGuard", 1);
    }

    /**
     * Sets ifEnable on every entry whose funcKey matches; an unknown key changes nothing and
     * raises no error.
     */
    private static void feature(String funcKey, int ifEnable) throws Exception {
        BackendStub stub = BackendStub.shared();
        synchronized (stub.data) {
            for (Object one : stub.data.getJSONArray("functionModules")) {
                if (funcKey.equals(((JSONObject) one).getString("funcKey"))) {
                    ((JSONObject) one).put("ifEnable", ifEnable);
                }
            }
        }
    }

    /**
     * Returns the first fragment of the type that is not hidden, or null when none is visible,
     * which is how a tab that is absent or switched away is asserted.
     */
    private static <T extends Fragment> T shown(MainActivity host, Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static MainActivity start() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the feature switches are fetched at the start
        await(() -> FunctionSwitchManager.getInstance().ifCanUse("shareApp").get("ifCanUse").equals(false));
        return host;
    }

    @Test
    public void theStartRunsItsWorkAndShowsTheHomeTab() throws Exception {
        AccountSupport.signIn("13800000001");
        ChatSocketStub socket = ChatSocketStub.shared();
        // A placeholder profile "{}" under key 12345, so the test can see the start store a real
        // one in its place.
        DatabaseManager.getInstance().getDao().insertOrReplace(new UserProfile("12345", "{}"));

        MainActivity host = start();

        // The start must have registered with JPush, giving a non-empty registration ID.
        assertFalse(JPushInterface.getRegistrationID(host).isEmpty());
        assertNotNull(shown(host, NewHomeFragment.class));
        // signed in: the chat socket is linked and registers the user
        await(() -> socket.users.containsValue("1001"));
        // the profile is stored again from userInfo, with the sign-in's token kept in it
        await(() -> !"{}".equals(DatabaseManager.getInstance().getDao().load("12345").getSignDataStr()));
        String profile = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
        // The stored profile carries the same token as the one SpUtils holds from the sign-in.
        assertEquals(SpUtils.getToken(), JSON.parseObject(profile).getJSONObject("data").getString("token"));
    }

    /**
     * Community is off at first, so its tab only shows a toast and creates no fragment. After the
     * switch is on and fetched again, each tab shows its fragment and hides the others. Returning
     * to community gives back the same fragment instance.
     */
    @Test
    public void tabsSwitchAndKeepTheirFragments() throws Exception {
        AccountSupport.signIn("13800000001");
        feature("/communityTieba", 0);
        MainActivity host = start();

        host.findViewById(R.id.community_btn_group).performClick();
        assertEquals("邻里圈暂未开通", ShadowToast.getTextOfLatestToast());
        assertNull(shown(host, NewChatKFFragment.class));

        feature("/communityTieba", 1);
        FunctionSwitchManager.getInstance().gainFunctionSwitch();
        await(() -> FunctionSwitchManager.getInstance().ifCanUse("/communityTieba").get("ifCanUse").equals(true));
        host.findViewById(R.id.community_btn_group).performClick();
        // Idling runs the fragment transaction that the click posted, before shown() is asked.
        shadowOf(Looper.getMainLooper()).idle();
        NewChatKFFragment community = shown(host, NewChatKFFragment.class);
        assertNotNull(community);

        host.findViewById(R.id.around_btn_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(host, OrderViewFragment.class));
        host.findViewById(R.id.self_btn_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(host, NewUISelfViewFragment.class));
        assertNull(shown(host, NewHomeFragment.class));

        host.findViewById(R.id.community_btn_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(community, shown(host, NewChatKFFragment.class));
    }

    /**
     * The door tab checks its conditions in order: the feature switch, sign-in, Bluetooth,
     * location providers and location permissions. Each time only the first unmet condition is
     * answered. With all of them met, newUserType picks the target: "6" starts
     * NewDoorOpenActivity, "7" shows the HpDoorSideManager dialog, and "1" starts
     * NewLiftADoorActivity.
     */
    @Test
    public void theDoorTabChecksEachConditionThenOpensTheUsersDoorScreen() throws Exception {
        feature("entranceGuard", 0);
        MainActivity host = start();
        host.findViewById(R.id.dooropen_btn_group).performClick();
        assertEquals("门禁功能暂未开通", ShadowToast.getTextOfLatestToast());

        feature("entranceGuard", 1);
        FunctionSwitchManager.getInstance().gainFunctionSwitch();
        await(() -> FunctionSwitchManager.getInstance().ifCanUse("entranceGuard").get("ifCanUse").equals(true));
        host.findViewById(R.id.dooropen_btn_group).performClick();
        // The test has not signed in at this point, so the sign-in check is the one that answers.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        AccountSupport.signIn("13800000001");
        BluetoothAdapter.getDefaultAdapter().disable();
        host.findViewById(R.id.dooropen_btn_group).performClick();
        assertEquals("请打开蓝牙！", ShadowToast.getTextOfLatestToast());
        // The click that reports Bluetooth as off also leaves the adapter enabled.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        host.findViewById(R.id.dooropen_btn_group).performClick();
        // With both the GPS and the network provider off, the location settings screen is started.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

        // One enabled provider is enough to pass the location check, so the permissions are
        // reached next.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.findViewById(R.id.dooropen_btn_group).performClick();
        // the permission's explanation comes first; no door screen yet
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SpUtils.setValue(host, "newUserType", "6");
        host.findViewById(R.id.dooropen_btn_group).performClick();
        assertEquals(NewDoorOpenActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        SpUtils.setValue(host, "newUserType", "7");
        host.findViewById(R.id.dooropen_btn_group).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HpDoorSideManager);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        SpUtils.setValue(host, "newUserType", "1");
        host.findViewById(R.id.dooropen_btn_group).performClick();
        // The lift-door screen is started asynchronously; peekNextStartedActivity looks without
        // consuming, so getNextStartedActivity below still returns the intent.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent door = shadowOf(host).getNextStartedActivity();
        assertEquals(NewLiftADoorActivity.class.getName(), door.getComponent().getClassName());
        // the network state came with the start's registration: the screen fetches the permissions and stays
        NewLiftADoorActivity screen = Robolectric.buildActivity(NewLiftADoorActivity.class, door).setup().get();
        await(() -> !SpUtils.getValue("doorOpenRightNew").isEmpty());
        // The screen stays open after storing doorOpenRightNew.
        assertFalse(screen.isFinishing());
    }
}
