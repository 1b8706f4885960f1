/*
 * Opens MainActivity for a signed-in owner, switches to the My tab and follows each link it
 * offers. Every link is checked through the intent the host activity records, by its pathUrl
 * extra, its action or its data. The tab is looked up among the host's fragments once the tab
 * click has been idled.
 */
package com.selnono.yunnanuc.testprojecttwo.self;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.clickText;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.main.MainActivity;
import com.selnono.yunnanuc.testprojecttwo.self.newSelf.NewUISelfViewFragment;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the My tab of a signed-in owner, reached from the main screen: profile, house, the house and family pages, the bottom list. */
@RunWith(RobolectricTestRunner.class)
public class SelfTabTest {

    @Before
    public void checkActivities() {
        // Undeclared target screens make startActivity fail, so each page opened here must also be
        // in the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Returns the first NewUISelfViewFragment the host's fragment manager holds, or null before
     * the tab has been added.
     */
    private static NewUISelfViewFragment selfTab(MainActivity host) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewUISelfViewFragment) {
                return (NewUISelfViewFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void showsTheOwnerAndOpensItsPages() throws Exception {
        AccountSupport.signIn("13800000001");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab, shown first, stores the tab entries this tab reads
        await(() -> !SpUtils.getValue("newHomeItem").isEmpty());
        // Switching tabs commits the fragment on the main looper, hence the idle before looking it
        // up.
        host.findViewById(R.id.self_btn_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = selfTab(host).getView();
        TextView house = view.findViewById(R.id.newself_house_name);
        // The name arrives with a backend reply, so it is polled for.
        await(() -> "张三".contentEquals(((TextView) view.findViewById(R.id.newself_text_name)).getText()));
        assertEquals("业主", ((TextView) view.findViewById(R.id.user_identity)).getText().toString());
        assertEquals("春城花园1栋1单元101", house.getText().toString());

        // the house name opens the house choice, the family picture the members of this house
        house.performClick();
        // Each started intent is consumed with getNextStartedActivity, so the next peek sees only
        // the following one.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("https://feeh5.community.example/houseSelect", shadowOf(host).getNextStartedActivity().getStringExtra("pathUrl"));
        view.findViewById(R.id.add_fiamly).performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The members path carries the id and full name of the current house.
        assertEquals("/mine/members?id=2001&houseFullName=春城花园1栋1单元101",
                shadowOf(host).getNextStartedActivity().getStringExtra("pathUrl"));

        // the bottom list: FAQ, service centre (by phone), announcements, settings
        ListView list = view.findViewById(R.id.newself_list);
        // Robolectric's ListView does not lay out its rows by itself; populating creates the
        // children clicked below.
        shadowOf(list).populateItems();
        // Rows by position: 0 FAQ, 1 service centre, 2 announcements, 3 share, 4 settings.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("/issue/faq", shadowOf(host).getNextStartedActivity().getStringExtra("pathUrl"));
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals("/Announcement/list", shadowOf(host).getNextStartedActivity().getStringExtra("pathUrl"));

        // The service centre row opens a choice dialog: online_bt opens the web page, and phone_bt
        // opens a list of hotlines.
        list.performItemClick(list.getChildAt(1), 1, 0);
        latestDialog().findViewById(R.id.online_bt).performClick();
        assertEquals("/serviceCenter", shadowOf(host).getNextStartedActivity().getStringExtra("pathUrl"));
        // Clicked again for a fresh choice dialog, this time taking the phone path.
        list.performItemClick(list.getChildAt(1), 1, 0);
        latestDialog().findViewById(R.id.phone_bt).performClick();
        ListView hotlines = latestDialog().findViewById(R.id.main_list);
        shadowOf(hotlines).populateItems();
        // Two hotlines are listed; picking the first asks for confirmation before dialling.
        assertEquals(2, hotlines.getCount());
        hotlines.performItemClick(hotlines.getChildAt(0), 0, 0);
        clickText(latestDialog().getWindow().getDecorView(), "确认");
        Intent dial = shadowOf(host).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialler, so no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0871-61111111", dial.getDataString());

        // sharing the app to WeChat (no WeChat client here: the share ends in the listener's error)
        list.performItemClick(list.getChildAt(3), 3, 0);
        // Choosing the first share target records ifWxShareSDK as yes before the share fails for
        // lack of a WeChat client.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("yes", SpUtils.getValue("ifWxShareSDK"));

        list.performItemClick(list.getChildAt(4), 4, 0);
        Intent settings = shadowOf(host).getNextStartedActivity();
        // The settings screen gets the user info as its response extra, which holds the signed-in
        // phone.
        assertTrue(settings.getStringExtra("response").contains("13800000001"));
    }
}
