/*
 * Opens CharMainActivity on a session from ChatTestSupport and checks media in both directions.
 * Outgoing pictures, files, voice clips and videos are driven through the attachment menu, the
 * voice button and activity results. Each is verified by waiting for the n-th message in the stub,
 * checking its messageType (2 image, 3 file, 4 voice, 5 video) and comparing the uploaded bytes
 * with what was written. For incoming media, agentSends places messages in the stub before the
 * room opens, and tapping their rows must start an image preview, ACTION_VIEW intents or voice
 * playback. Robolectric's media shadows supply the durations, frames and tracks the room reads
 * from video files.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat;

import static com.selnono.yunnanuc.testprojecttwo.home.serviceChat.ChatTestSupport.AGENT;
import static com.selnono.yunnanuc.testprojecttwo.self.AccountSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.CharMainActivity;
import com.selnono.yunnanuc.testprojecttwo.self.AccountSupport;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


/** Pictures, videos, files and voice in the chat room: sending them and opening them. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    private ChatTestSupport chat;
    private CharMainActivity room;
    private String resId;

    @Before
    public void checkActivities() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * open makes a new session and goes straight in; tests that seed messages first call openRoom
     * themselves after agentSends.
     */
    private void open(String name) throws Exception {
        chat = new ChatTestSupport();
        resId = chat.newSession(name, 0);
        openRoom(name);
    }

    private void openRoom(String name) throws Exception {
        // Camera, audio and storage are granted so that no attachment or recording action stops at
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The socket is connected through a throwaway activity before the room is built.
        chat.connect(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharMainActivity.class)
                .putExtra("resId", resId).putExtra("chartName", name).putExtra("haveNotice", 0);
        room = Robolectric.buildActivity(CharMainActivity.class, intent).setup().get();
    }

    /** picks an item of the attachment menu; returns what it started for a result */
    private ShadowActivity.IntentForResult attach(int item) {
        room.findViewById(R.id.add_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(room).getNextStartedActivityForResult();
    }

    /**
     * Creates missing parent folders and replaces any existing file with the UTF-8 text.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** waits for the n-th message of the room (from 1) and returns it */
    private JSONObject sent(int n, int messageType) throws Exception {
        // Waits first for the stub to store the n-th message, then for the room's list to show at
        // least n rows, so both the upload and the room's own display of it have happened; n
        // counts from 1, hence index n-1.
        await(() -> chat.messages(resId).size() >= n);
        JSONObject message = chat.messages(resId).getJSONObject(n - 1);
        assertEquals(messageType, (int) message.getInteger("messageType"));
        await(() -> ((ListView) room.findViewById(R.id.conversation_listview)).getAdapter().getCount() >= n);
        return message;
    }

    private String uploaded(String url) throws Exception {
        // The bytes fetched from the stub by URL are decoded as UTF-8 to match the text write
        // stored.
        return new String(chat.download(url), StandardCharsets.UTF_8);
    }

    private void press(View view, int action) {
        // Down time and event time are the same and the point is fixed at (10, 10), so each call
        // sends a single touch of the given action.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void sendingACameraPhotoAGalleryImageAFileAndAVoiceMessage() throws Exception {
        open("发图片");
        ShadowActivity.IntentForResult camera = attach(R.id.bt_one);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data, so the room reads the photo from its temp image path;
        // the file must exist there before receiveResult.
        write(new File(UploadFileUtil.getTempImagePath(room)), "camera photo");
        shadowOf(room).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("camera photo", uploaded(sent(1, 2).getString("url")));

        ShadowActivity.IntentForResult gallery = attach(R.id.bt_two);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = write(new File(room.getCacheDir(), "garden.jpg"), "gallery image");
        shadowOf(room).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("gallery image", uploaded(sent(2, 2).getString("url")));

        // The document pick's action is not checked; only the Uri given back and what the room
        // uploads from it matter.
        ShadowActivity.IntentForResult document = attach(R.id.bt_five);
        File notice = write(new File(room.getCacheDir(), "notice.pdf"), "%PDF notice");
        shadowOf(room).receiveResult(document.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notice)));
        JSONObject file = sent(3, 3);
        assertEquals("%PDF notice", uploaded(file.getString("url")));
        // The file's display name is the picked file's name, kept in fileData.
        assertEquals("notice.pdf", file.getJSONObject("fileData").getString("fileName"));

        room.findViewById(R.id.voice_bt).performClick();
        View record = room.findViewById(R.id.voice_record_bt);
        assertEquals(View.VISIBLE, record.getVisibility());
        // a press slid up to the cancel corner sends nothing; the next plain press sends its clip
        press(record, MotionEvent.ACTION_DOWN);
        press(record, MotionEvent.ACTION_MOVE);
        press(record, MotionEvent.ACTION_UP);
        press(record, MotionEvent.ACTION_DOWN);
        // The clip is written while the button is held, before release, because the room reads the
        // temp audio file when the press ends.
        write(new File(UploadFileUtil.getTempAudioPath(room)), "voice clip");
        // Holding for 1100 ms yields a fileDuration of "1", so the recorded length is sent as
        // whole seconds.
        Thread.sleep(1100);
        press(record, MotionEvent.ACTION_UP);
        JSONObject voice = sent(4, 4);
        assertEquals("voice clip", uploaded(voice.getString("url")));
        assertEquals("1", voice.getJSONObject("fileData").getString("fileDuration"));
    }

    @Test
    public void sendingARecordedVideoAndACompressedGalleryVideo() throws Exception {
        open("发视频");
        // An 8x8 bitmap stands in for the frame the room extracts from each video.
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        ShadowActivity.IntentForResult camera = attach(R.id.bt_three);
        // The room reads a camera video from oa-video/tempVideo.mp4 under the external cache, so
        // the file is written there before the result arrives.
        String recorded = write(new File(room.getExternalCacheDir(), "oa-video/tempVideo.mp4"), "recorded video").getAbsolutePath();
        // A duration of 3000 ms is reported as fileDuration "3".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recorded), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(recorded), 1, frame);
        shadowOf(room).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JSONObject video = sent(1, 5);
        assertEquals("recorded video", uploaded(video.getString("url")));
        assertEquals("3", video.getJSONObject("fileData").getString("fileDuration"));
        // For videos, fileName holds a URL, and downloading it must give a non-empty upload.
        assertTrue(uploaded(video.getJSONObject("fileData").getString("fileName")).length() > 0);

        ShadowActivity.IntentForResult gallery = attach(R.id.bt_four);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File clip = write(new File(room.getCacheDir(), "clip.mp4"), "original clip");
        // The gallery clip is compressed: the extractor track stands in for its samples, with a
        // duration of 2,000,000 microseconds (2 s).
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 8, 8);
        format.setLong(MediaFormat.KEY_DURATION, 2000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getAbsolutePath()), format, "compressed samples".getBytes(StandardCharsets.UTF_8));
        // The compressed copy is written under filesDir/chatVideo with the source's file name, and
        // its metadata of 2000 ms gives fileDuration "2".
        String compressed = room.getApplicationContext().getFilesDir().getAbsolutePath() + "/chatVideo/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(compressed), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(compressed), 1, frame);
        shadowOf(room).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        JSONObject second = sent(2, 5);
        // The uploaded bytes must equal the compressed file on disk, not the original clip's text.
        assertArrayEquals(Files.readAllBytes(new File(compressed).toPath()), chat.download(second.getString("url")));
        assertEquals("2", second.getJSONObject("fileData").getString("fileDuration"));
    }

    private void agentSends(int messageType, String url, JSONObject fileData) {
        // Appends straight to the stub's message list as the agent with fromType 2; seq is resId
        // plus the type, so two seeded messages of the same type in one session would share a seq.
        chat.messages(resId).add(new JSONObject().fluentPut("resId", resId).fluentPut("fromId", AGENT).fluentPut("fromName", "物业客服小王")
                .fluentPut("fromAvatar", "").fluentPut("fromType", 2).fluentPut("messageType", messageType).fluentPut("content", "")
                .fluentPut("url", url).fluentPut("fileData", fileData).fluentPut("noticePersons", "").fluentPut("business", 1)
                .fluentPut("status", "1").fluentPut("seq", resId + "-" + messageType)
                .fluentPut("sendTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
    }

    private View row(int position) {
        // Each call renders the row afresh, so clicks go to a new view built from the current
        // adapter data.
        ListView list = room.findViewById(R.id.conversation_listview);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void seeingAnImageOpeningAFilePlayingAVoiceAndAVideoMessage() throws Exception {
        chat = new ChatTestSupport();
        resId = chat.newSession("看消息", 0);
        String base = chat.stub.baseUrl();
        // Only these two URLs get routes here; the image and voice URLs are used without one in
        // this test.
        chat.stub.route("files/guide.pdf", req -> "%PDF guide".getBytes(StandardCharsets.UTF_8));
        chat.stub.route("files/tour.mp4", req -> "tour video".getBytes(StandardCharsets.UTF_8));
        agentSends(2, base + "files/garden.jpg", null);
        agentSends(3, base + "files/guide.pdf", new JSONObject().fluentPut("fileName", "guide.pdf").fluentPut("fileSize", "10"));
        agentSends(4, base + "files/hello.mp3", new JSONObject().fluentPut("fileName", "hello.mp3").fluentPut("fileDuration", "2"));
        // As for sent videos, fileName carries the thumbnail URL.
        agentSends(5, base + "files/tour.mp4", new JSONObject().fluentPut("fileName", base + "files/garden.jpg").fluentPut("fileDuration", "5"));
        openRoom("看消息");
        // Four messages are seeded but five rows are awaited, so the seeded ones sit at positions
        // 1 to 4 as the clicks below assume.
        await(() -> ((ListView) room.findViewById(R.id.conversation_listview)).getAdapter().getCount() == 5);

        row(1).findViewById(R.id.content_img).performClick();
        Intent preview = AccountSupport.nextStarted(room);
        assertTrue(preview.getExtras().toString().contains(base + "files/garden.jpg"));

        row(2).findViewById(R.id.file_back_view).performClick();
        Intent document = AccountSupport.nextStarted(room);
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertTrue(document.getData().toString().endsWith("guide.pdf"));

        // ShadowMediaPlayer needs media info for the URL, 2000 ms here, to prepare and play;
        // playback is seen through the running animation on the row's left image.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "files/hello.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        View voice = row(3);
        voice.findViewById(R.id.content_text).performClick();
        assertTrue(((AnimationDrawable) voice.findViewById(R.id.left_img).getBackground()).isRunning());

        // Tapping the video opens ACTION_VIEW on a Uri ending in the video's file name.
        row(4).findViewById(R.id.content_video).performClick();
        Intent video = AccountSupport.nextStarted(room);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getData().toString().endsWith("tour.mp4"));
    }
}
