package com.selnono.yunnanuc.testprojecttwo.dooropen;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.NetStateManager;
import com.selnono.yunnanuc.testprojecttwo.others.BackgroundTasks;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewBaseSystemManager;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewLiftADoorActivity;

import org.robolectric.Robolectric;

import java.io.IOException;

import stub.BackendStub;

/**
 * The way into the door screens as the app's door tab takes it (MainActivity's onCreate and gotoNewDoor),
 * with the phone's network announced as the system announces it, plus small readers of what shows.
 */
final class DoorTab {

    private DoorTab() {
    }

    static JSONObject door() {
        try {
            return BackendStub.shared().data.getJSONObject("door");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static JSONArray records() {
        return door().getJSONArray("records");
    }

    /** the screen the door tab sits on, the seeded owner 1001 (who has the door rights) signed in, set up as MainActivity sets up the door managers */
    static Activity mainScreen() {
        AccountSupport.signIn("13800000001");
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        BackgroundTasks.initInstance();
        // the manager outlives the test's application: a refresh an earlier test left running counts
        // as over, as in a freshly started app
        NewBaseSystemManager.getInstance().updateStatus = "noUse";
        NewBaseSystemManager.getInstance().initThis(main);
        NetStateManager.getInstance().gainReciver(main);
        BleHost.idle();
        return main;
    }

    /** taps the door tab of a user of the current version: permissions refreshed, then the door screen */
    static NewLiftADoorActivity openNewDoorScreen() {
        Activity main = mainScreen();
        NewBaseSystemManager.getInstance().changeIfNeedUpdate(main);
        NewBaseSystemManager.getInstance().openAction(false, dic -> main.runOnUiThread(
                () -> main.startActivity(new Intent(main, NewLiftADoorActivity.class))));
        Intent started = AccountSupport.nextStarted(main);
        NewLiftADoorActivity screen = Robolectric.buildActivity(NewLiftADoorActivity.class, started).setup().get();
        await(() -> !SpUtils.getValue("doorOpenRightNew").isEmpty());
        return screen;
    }

    static View row(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter.getView(position, null, (ViewGroup) list);
    }

    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
        BleHost.idle();
    }

    /** the resource an image view shows */
    static int shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static int recordsFor(String deviceName) {
        int count = 0;
        for (int i = 0; i < records().size(); i++) {
            if (deviceName.equals(records().getJSONObject(i).getString("deviceName"))) {
                count++;
            }
        }
        return count;
    }
}
