/*
 * Runs one end-to-end flow for reporting a faulty door. It opens the door screen, goes through a
 * menu dialog to the report list and checks the counts and the newest handled row. It then starts
 * a new report, picks a door from a dialog, attaches a photo through a simulated camera result and
 * submits. The reports array from DoorTab.door() is read before the flow and polled after it, so
 * the test expects it to be the array that the backend appends submissions to.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.AbnomalRecordListActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.AbnomalSubmitActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewLiftADoorActivity;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AbnomalReportTest {

    @Before
    public void checkActivities() {
        // Starting an activity not declared in the manifest now throws, so each intent followed
        // below must name a real screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void abnormalDoorIsReportedWithAPhotoAndListedWithTheCounts() throws IOException {
        NewLiftADoorActivity doors = DoorTab.openNewDoorScreen();
        JSONArray reports = DoorTab.door().getJSONArray("reports");
        // Taken before any click: the newest existing report sits at count - 1, and the submission
        // is expected at index count.
        int count = reports.size();

        doors.findViewById(R.id.more_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_bt_two).performClick();
        // Robolectric only records the start, so the list screen is built here from the intent the
        // door screen sent.
        Activity list = Robolectric.buildActivity(AbnomalRecordListActivity.class, AccountSupport.nextStarted(doors)).setup().get();
        TextView counts = list.findViewById(R.id.deal_text);
        // The counts arrive asynchronously; the handled row is checked only after the text ends
        // with "已完成(1)".
        await(() -> counts.getText().toString().endsWith("已完成(1)"));
        android.view.View handled = DoorTab.row((ListView) list.findViewById(R.id.abnomal_list), count - 1);
        assertEquals("已更换门禁电池", ((TextView) handled.findViewById(R.id.main_textthree)).getText().toString());
        assertEquals("状态：已处理", ((TextView) handled.findViewById(R.id.main_textfour)).getText().toString());

        list.findViewById(R.id.abnomal_addbt).performClick();
        AbnomalSubmitActivity form = Robolectric.buildActivity(AbnomalSubmitActivity.class, AccountSupport.nextStarted(list)).setup().get();
        form.findViewById(R.id.select_door_bt).performClick();
        ListView doorRows = ShadowDialog.getLatestDialog().findViewById(R.id.main_list);
        // Stays -1 if no row shows the wanted door; when several match, the loop keeps the last
        // one.
        int row = -1;
        for (int i = 0; i < doorRows.getAdapter().getCount(); i++) {
            TextView text = DoorTab.row(doorRows, i).findViewById(R.id.celltwo_content);
            if (text != null && "示例花园1栋1单元1号门".equals(text.getText().toString())) {
                row = i;
            }
        }
        DoorTab.tapRow(doorRows, row);
        assertEquals("示例花园1栋1单元1号门", ((TextView) form.findViewById(R.id.select_door_bt)).getText().toString());

        // the photo: "拍照", then the camera app writes the picture where it was asked to and answers OK
        GridView annexes = form.findViewById(R.id.annex_gridview);
        AccountSupport.forgetFileProviderRoots();
        // Clicking position 0 with a freshly built cell view opens the picker dialog, and its
        // first row is then tapped.
        annexes.performItemClick(annexes.getAdapter().getView(0, null, annexes), 0, 0);
        DoorTab.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview), 0);
        // The request is kept so that receiveResult can send the result back to the form with the
        // request code it used.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A small file is written at the path the form gave the camera, so the form finds a
        // picture there when the OK result arrives.
        try (FileOutputStream out = new FileOutputStream(UploadFileUtil.getTempImagePath(form))) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // The grid goes from one entry to two once the photo has been added.
        await(() -> annexes.getAdapter().getCount() == 2);

        ((EditText) form.findViewById(R.id.abnomal_edit)).setText("门打不开");
        form.findViewById(R.id.submit_bt).performClick();
        // The click only starts the upload and submission, so the test polls the shared array
        // until it grows by one.
        await(() -> reports.size() == count + 1);
        JSONObject report = reports.getJSONObject(count);
        assertEquals("门打不开", report.getString("userContent"));
        assertEquals("示例花园1栋1单元1号门", report.getString("guardFullName"));
        assertTrue(report.getJSONArray("fileVo").getJSONObject(0).getString("absolute_path").startsWith("http://127.0.0.1:"));
        await(() -> ShadowToast.showedToast("提交成功！"));
    }
}
