/*
 * Runs a chat session screen: it loads the session's history page by page from the REST API, shows
 * it in a ListView through ChatNewAdapter, and appends live messages that arrive through a
 * FromMessageReceiver broadcast. Text, quick-reply labels, voice, images, files and videos are
 * handed to SerSendMessageManager for sending, and media is uploaded first; its callback appends
 * each sent message to the shared messageAry. The @-mention picker and the quote bar fill
 * noticePerAry and currentQuoteDic, and every send reads them. SocketIoManager receives the read
 * position and the open notice after the first history page, and the close notice on leaving.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.ActivityManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.helper.videoCompressor.VideoCompress;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.MyViewPager;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.addItemManager.AddItemTypeDialog;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.aiteFunction.NoticeFuncDialog;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatMainAdapter.ChatNewAdapter;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ConversationDealUtil;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.SerSendMessageManager;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverTwoUtil;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.longPressAction.LongPressCharWindow;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.otherSettingView.GroupInfoActivity;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.videoPlayerManager.ChatVideoPlayerDialog;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.voiceSendManager.ChatVoiceManager;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.voiceSendManager.OnlineVoicePlayer;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.socketIoManager.SocketIoManager;
import com.selnono.yunnanuc.testprojecttwo.main.imageTool.ImageViewUtil;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.UserProfile;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.GetIntentUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.kark.cameraui.CameraActivity;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.KeyboardUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CharMainActivity extends Activity implements View.OnClickListener,View.OnLayoutChangeListener {
    private String TAG = "1234";
    /**
     * Backing list of the adapter. Besides message maps it holds time-divider maps keyed
     * "timeItem" and, at index 0, a "fresh" header keyed "cellType" while older pages remain.
     * pageDealwith replaces the list object, so each change is pushed to the adapter through
     * updateListview.
     */
    List<Map> messageAry = new ArrayList<>();
    private RelativeLayout mainView;
    private ListView listView;
    private EditText inputText;
    private FromMessageReceiver fromMessageReceiver;
    private ChatNewAdapter chartAdapter;
    private RelativeLayout yinyongView;
    private TextView yinyongText;
    private ImageView yinyongImg;
    private RelativeLayout sendCoverView;

    private ImageView topRightBt;
    private ImageView faceBt;         // 表情按钮

    private TextView sendBt;            //点击发送
    private ImageView voiceSwichBt;   // 声音切换按钮
    private ImageView addBt;   // 添加按钮
    private TextView voiceRecordBt;   // 声音按钮
    private ImageView backBt;
    private TextView titleLabel;
    private ChatVoiceManager chatVoiceManager;
    private LongPressCharWindow longPressCharWindow;
    private ChatVideoPlayerDialog chatVideoPlayerDialog;
    private OnlineVoicePlayer onlineVoicePlayer;
    private BasePopupView loadView;

    private ScrollView sendScrollView;
    private TextView sendLabel1,sendLabel2,sendLabel3;

    /**
     * A third of the screen height in pixels, set in onCreate. onLayoutChange treats a bottom-edge
     * shrink larger than this as the soft keyboard opening.
     */
    private int keyHeight=0;
    private String mTempPhotoPath;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, together with
     * the literal codes 200 for the file picker and 103.
     */
    private final int PICK = 101;
    private final int IMAGE_RESULT_CODE = 102;
    private final int VIDEO_PICK = 104;         //录制视频
    private final int Video_RESULT_CODE = 105;  //视频选择返回

    //发送消息所用属性为
    private SerSendMessageManager serSendMessageManager;

    private String selfName = "";
    private String selfId = "";
    private String currentToId = "";
    private String selfAvatar = "";
    private String chartName = "";

    /**
     * Forced to 0 in onCreate, so the group-chat branches apply: the top-right button is shown and
     * typing "@" opens the mention picker.
     */
    private int isSingle = 0;      //是否为单聊
    private int haveNotice = 0;    //是否有Notice

    /**
     * Page size sent with every history request. On the first page it is also compared with the
     * server's total to decide whether to add the "fresh" header.
     */
    private int currentRecordsCount = 30;
    /**
     * Next page to request. It starts at 1, and pageDealwith increments it after each page it
     * handles, so the next top-of-list load asks for the following older page.
     */
    private int currentPageNo = 1;
    /**
     * Set before each history request and cleared on every outcome. The scroll listener checks it
     * so that repeated scroll events at the top start at most one request.
     */
    private boolean isLoadingHistory = false;
    /**
     * Last seen line count of the input box. afterTextChanged scrolls the list to the end when the
     * count changes, because the taller or shorter input moves the bottom edge.
     */
    private int inputTextH;

    /**
     * Member list returned by the mention dialog's "sourceAry". dealWithAt compares the selection
     * size against it, and ifDeleteAll looks names up in it.
     */
    private List<Map<String, Object>> currentRsAry = new ArrayList<>();
    /**
     * Mentions chosen for the next message, as maps with "name" and "id". atPerToStr turns them
     * into the notice string, and the send callback empties the list after each sent message.
     */
    private List<Map<String, Object>> noticePerAry = new ArrayList<>();

    /**
     * Either "keyboard" or "voiceView". voiceSwichAction flips it each time the permission check
     * passes and shows the text box or the record button to match.
     */
    private String voiceFlagStr = "keyboard"; //控制键盘和声音的转换
    private boolean ifFirstLinkHistory = true;

    /**
     * Session id from the launching intent. It is copied to currentToId, and both key the REST
     * calls, the socket calls and the filtering of broadcasts.
     */
    private String resId = "";

    /**
     * While true, text sends carry currentQuoteDic as the quoted message. startYinyong sets it,
     * and cancelYinyong clears it after each text send or when the close icon is tapped.
     */
    private boolean hasQuote = false;
    private Map<String, Object> currentQuoteDic = new HashMap<>();

    private boolean hasType = false;  //输入框是否有文字

    /**
     * Reads the session id, title and notice flag from the intent, takes the user's name, id and
     * avatar from the stored sign-in data, binds the views and listeners, then starts the first
     * history request. The adapter is created in addListView before gainHistoryRecord, so it
     * exists when pageDealwith runs on the response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_mainview);
        Intent intent = getIntent();
        resId = intent.getStringExtra("resId");
        chartName = intent.getStringExtra("chartName");
        currentToId = resId;

        Log.d("TAG", "onCreate: suweoqahgjkshag///"+getApplicationContext().getFilesDir().getAbsolutePath());

        // Resets the "updateGroup" preference to an empty string each time the screen opens.
        SpUtils.setValue(CharMainActivity.this,"updateGroup","");

        ScreenUtil.transparencyBar(this);
        ScreenUtil.setAndroidNativeLightStatusBar(this,true);

        UserProfile userProfile = DatabaseManager.getInstance().getDao().load("12345");

        Log.d(TAG, "onCreate: sdafhouisghs333///"+userProfile);

        String signData = userProfile.getSignDataStr();

        Log.d(TAG, "onCreate: sdafhouisghs222///"+signData);

        // Name, id and avatar come from data.tbUser in the stored JSON. Without sign-in data they
        // stay "", and the adapter and the sender get empty identities.
        if (null != signData && !signData.equals("")) {
            Map<String, Object> dataDic = (Map<String, Object>) JSON.parseObject(signData);
            Log.d(TAG, "onCreate: sdafhouisghs111///"+dataDic);
            Map<String, Object> infoData = (Map<String, Object>) dataDic.get("data");
            infoData = (Map<String, Object>) infoData.get("tbUser");
            Log.d(TAG, "onCreate: sdafhouisghs///"+infoData);

            selfName = (String) infoData.get("nickname");
            selfId = (String) infoData.get("userId");
            selfAvatar = (String) infoData.get("avatar");
        }
        onlineVoicePlayer = new OnlineVoicePlayer();

        mainView = (RelativeLayout) findViewById(R.id.main_chart_view);
        listView = (ListView) findViewById(R.id.conversation_listview);
        inputText = (EditText) findViewById(R.id.edit_textview);
        topRightBt = (ImageView) findViewById(R.id.more_bt);
        sendBt = (TextView) findViewById(R.id.send_bt);
        backBt = (ImageView) findViewById(R.id.back_bt);
        addBt = (ImageView) findViewById(R.id.add_bt);
        titleLabel = (TextView) findViewById(R.id.top_title);

        voiceSwichBt = (ImageView) findViewById(R.id.voice_bt);
        voiceRecordBt = (TextView) findViewById(R.id.voice_record_bt);

        yinyongView = (RelativeLayout)findViewById(R.id.yinyong_view);
        yinyongText = (TextView) findViewById(R.id.yinyong_label);
        yinyongImg = (ImageView) findViewById(R.id.yinyong_bt);
        sendCoverView =(RelativeLayout) findViewById(R.id.add_send_cover);
        topRightBt.setOnClickListener(this);
        sendBt.setOnClickListener(this);
        backBt.setOnClickListener(this);
        addBt.setOnClickListener(this);
        voiceSwichBt.setOnClickListener(this);
        voiceRecordBt.setOnClickListener(this);

        loadView = ScreenUtil.getPopLoadingView(CharMainActivity.this,"上传中");

        // For example, a 1920 px tall display gives keyHeight = 640.
        keyHeight = getWindowManager().getDefaultDisplay().getHeight()/3;
        mainView.addOnLayoutChangeListener(this);
        AndroidBug5497Workaround.assistActivity(CharMainActivity.this,mainView);

        isSingle = 0;
        haveNotice = intent.getIntExtra("haveNotice",0);
        //判断为单聊还是群聊
        titleLabel.setText(chartName);
        if(isSingle == 1){
            // 为单聊
            topRightBt.setVisibility(View.INVISIBLE);
        }else{
            //为群聊
            topRightBt.setVisibility(View.VISIBLE);
        }

        chatVoiceManager = new ChatVoiceManager();
        // The recorder reports its result through this callback. The result is sent on the UI
        // thread because loadVoiceToSend reads noticePerAry and goes through the sender, whose
        // callback updates views.
        chatVoiceManager.addVoiceBtAction(voiceRecordBt, CharMainActivity.this,
                new ChatVoiceManager.IonVoiceRecordListener() {
                    @Override
                    public void onVoiceResult(Map<String, Object> result) {
                        // 加载声音
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadVoiceToSend(result);
                            }
                        });
                    }
                });
        addListView();
        gainHistoryRecord();
        //拿到历史生成记录

        inputText.addTextChangedListener(new TextWatcher() {
            // Text before the current edit. Comparing it with the new text tells an insertion from
            // a deletion below.
            String riginalStr = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                riginalStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAG", "onTextChanged: 输入框文字内容变动///1111");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAG", "onTextChanged: 输入框文字内容变动///2222");
                boolean hasType1 = !inputText.getText().toString().equals("");
                // The layout only changes when the box switches between empty and non-empty, not
                // on every keystroke. Empty gives a 34.5 dp send area with the add button and an
                // 87 dp right margin; non-empty gives 50 dp with the send button and a 102.5 dp
                // margin.
                if (hasType != hasType1){
                    hasType = hasType1;
                    if (!hasType){
                        RelativeLayout.LayoutParams mLayoutParams1 = (RelativeLayout.LayoutParams) sendCoverView.getLayoutParams();
                        mLayoutParams1.width = ScreenUtil.getPxByDp(34.5F,CharMainActivity.this);
                        sendCoverView.setLayoutParams(mLayoutParams1);
                        addBt.setVisibility(View.VISIBLE);
                        sendBt.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) inputText.getLayoutParams();
                        mLayoutParams2.rightMargin = ScreenUtil.getPxByDp(87.0F,CharMainActivity.this);
                        inputText.setLayoutParams(mLayoutParams2);
                    }else {
                        RelativeLayout.LayoutParams mLayoutParams1 = (RelativeLayout.LayoutParams) sendCoverView.getLayoutParams();
                        mLayoutParams1.width = ScreenUtil.getPxByDp(50.0F,CharMainActivity.this);
                        sendCoverView.setLayoutParams(mLayoutParams1);
                        addBt.setVisibility(View.INVISIBLE);
                        sendBt.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) inputText.getLayoutParams();
                        mLayoutParams2.rightMargin = ScreenUtil.getPxByDp(102.5F,CharMainActivity.this);
                        inputText.setLayoutParams(mLayoutParams2);
                    }
                }


                int lineCount = inputText.getLineCount();
                Log.d(TAG, "afterTextChanged: sdasjkngsuhgrkagd//"+lineCount);
                if (inputTextH != lineCount){
                    inputTextH = lineCount;
                    delayedSlideMethod();
                }
                String edit_query = s.toString();//获取Edittext内容
                // The mention picker opens only when the last character is "@" and the text grew,
                // so deleting back to an "@" does not reopen it.
                if(edit_query.length()>=1){
                    if(String.valueOf(edit_query.charAt(edit_query.length()-1)).equals("@")){//判断最新输入的为@
                        if(riginalStr.length()<edit_query.length()){
                            if(isSingle == 0){
                                Log.d("TAG", "afterTextChanged: saghoiudg//识别到了@操作");
                                atFunction();
                            }
                        }
                    }
                }

                // A deletion from the end leaves the new text as a prefix of the old one. That
                // case is passed to ifDeleteAll, which can remove a whole "@name " token at once.
                if (riginalStr.length()>edit_query.length() && riginalStr.startsWith(edit_query)){
                    ifDeleteAll(riginalStr);
                }
            }
        });

        // The flag marks that this session has unread mentions for the user, so they are reported
        // as complete on entry.
        if (haveNotice == 1){
            clearAtMsg();
        }

        Log.d(TAG, "onCreate: sdahgoeuhga///"+ UploadFileUtil.dateToStamp());
        ActivityManager.getInstance().pushOneActivity(this);

        serSendMessageManager = new SerSendMessageManager();
        // The callback gets the local copy of each sent message under "addDic". It appends it,
        // scrolls, and empties the pending mentions so they apply to one message only. The input
        // box is cleared only for text messages, messageType 1.
        serSendMessageManager.initAction(selfAvatar, selfName, selfId, currentToId, chartName
                , new SerSendMessageManager.CallBackDic() {
                    @Override
                    public void onBackDic(Map<String, Object> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String,Object> currentDic = (Map<String, Object>) result.get("addDic");
                                messageAry.add(currentDic);
                                int messageType = (int) currentDic.get("messageType");
                                chartAdapter.updateListview(messageAry);
                                delayedSlideMethod();
                                noticePerAry.removeAll(noticePerAry);
                                if (messageType == 1){
                                    inputText.setText("");
                                    inputText.requestFocus();
                                }
                            }
                        });
                    }
                });
        // Sets up the quick-reply labels. It runs after serSendMessageManager is created because
        // their click handlers send through it.
        ifNeedSendView();
        inputText.setSingleLine(false);
        inputText.setMaxLines(8);

        // The close icon on the quote bar drops the pending quote.
        yinyongImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelYinyong();
            }
        });
    }

    /**
     * Sends the session id to the completeNotice endpoint with a GET. The response is not read, so
     * a failure leaves no trace on screen.
     */
    private void clearAtMsg(){
        WeakHashMap<String, Object> checkDic = new WeakHashMap<>();
        checkDic.put("resId", resId);
        String str = JSONObject.toJSONString(checkDic);
        RestClient.builder()
                .url("ownerApi/chat/completeNotice")
                .params(checkDic)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                    }
                })
                .build()
                .get();
    }

    //判断是否可以清空，来删除数组
    private void ifDeleteAll(String str){
        // Called only when the text shrank by deletion at its end; str is the text before the
        // deletion. With no member list or no pending mention it does nothing.
        if (currentRsAry == null || currentRsAry.size() == 0){
            return;
        }
        if (noticePerAry == null || noticePerAry.size() == 0){
            return;
        }

        // Only text that ended in a space is checked, since dealWithAt and the picker leave each
        // mention as "@name ". Example: "hi @Li " cut to "hi @Li" gives str "hi @Li " here.
        if (String.valueOf(str.charAt(str.length()-1)).equals(" ")){
            //判断最后一个字符为空格
            if (!str.contains("@")){
                return;
            }
            // For "hi @Li " the split gives ["hi ", "Li "], and the last part without its trailing
            // space is "Li".
            String[] nameAry = str.split("@");

            String str1 = nameAry[nameAry.length-1].substring(0,nameAry[nameAry.length-1].length()-1);

            Boolean ifRemove = false;
            if (str1.equals("所有人")){
                ifRemove = true;
            }else {
                for (int i = 0; i < currentRsAry.size(); i++) {
                    if (str1.equals(currentRsAry.get(i).get("userName"))){
                        ifRemove = true;
                        break;
                    }
                }
            }
            // The text is rebuilt from every part except the last, rejoined with "@", so "hi @Li "
            // becomes "hi ". Setting the text fires the watcher again with "hi @Li" as the old
            // text, which ends in "i" and stops at the space check.
            if (ifRemove){
                //去掉最后一个@及其后的名字
                String resultStr = "";
                for (int i = 0; i < nameAry.length-1; i++) {
                    if (i == 0){
                        resultStr = nameAry[i];
                    }else {
                        String new1 = "@"+nameAry[i];
                        resultStr = resultStr+new1;
                    }
                }
                inputText.setText(resultStr);
                inputText.setSelection(resultStr.length());
                // Drops the newest mention entry, on the assumption that the removed token is the
                // last one added.
                if (noticePerAry.size() != 0){
                    noticePerAry.remove(noticePerAry.size()-1);
                }
                Log.d(TAG, "ifDeleteAll: sahgousdgash///"+resultStr);
            }
        }
    }

    /**
     * Opens the member picker for the current session. On a result it stores the full member list,
     * inserts the chosen names, and then refocuses the input with the keyboard forced visible.
     */
    private void atFunction(){
        NoticeFuncDialog noticeFuncDialog = new NoticeFuncDialog(CharMainActivity.this, true, currentToId, "",selfId,
                new NoticeFuncDialog.IonSelectViewListener() {
                    @Override
                    public void onResult(Map<String, Object> result) {
                        currentRsAry = (List<Map<String, Object>>) result.get("sourceAry");
                        dealWithAt((List<Map<String, Object>>) result.get("ary"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inputText.setFocusable(true);//设置输入框可聚集
                                inputText.setFocusableInTouchMode(true);//设置触摸聚焦
                                inputText.requestFocus();//请求焦点
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//默认软键盘开启
                            }
                        });
                    }
                });
        noticeFuncDialog.show();
    }

    private void dealWithAt(List<Map<String, Object>> ary){
        String appendStr = "";
        // Picking one fewer than the full member list is treated as picking everyone: the text
        // gets "所有人 " and one notice entry with an empty id, which atPerToStr sends as "all".
        if (ary.size() == currentRsAry.size()-1){
            Map<String,Object> currentDic = new HashMap<>();
            currentDic.put("name", "所有人");
            currentDic.put("id", "");
            noticePerAry.add(currentDic);
            appendStr = "所有人 ";
        }else {
            for (int i = 0; i < ary.size(); i++) {
                Map<String, Object> dicItem = ary.get(i);
                String userName = (String) dicItem.get("userName");

                // The first name has no "@" because the user already typed one. Picking A and B
                // after "hello @" gives "hello @A @B ", with one notice entry per name.
                if (i == 0) {
                    appendStr = userName + " ";
                } else {
                    appendStr = appendStr + "@" + userName + " ";
                }
                Map<String,Object> currentDic = new HashMap<>();
                currentDic.put("name", userName);
                currentDic.put("id", dicItem.get("userId"));
                noticePerAry.add(currentDic);
            }
        }
        String finalStr = inputText.getText().toString() + appendStr;
        inputText.setText(finalStr);
        inputText.setSelection(finalStr.length());
    }

    //webServer获取历史记录集合
    private void gainHistoryRecord(){
        // Requests page currentPageNo of the records for this session. pageDealwith runs on the UI
        // thread with the "data" object. A false "success", a failure or an error only clears the
        // loading flag, so the page can be asked for again.
        isLoadingHistory = true;
        WeakHashMap<String, Object> mParamMap = new WeakHashMap<>();
        mParamMap.put("resId", resId);
        mParamMap.put("pageSize", String.valueOf(currentRecordsCount));
        mParamMap.put("pageNo", String.valueOf(currentPageNo));
        Log.d(TAG,mParamMap.toString()+"这个是map");
        String str = JSONObject.toJSONString(mParamMap);
        RestClient.builder()
                .url("ownerApi/chat/historyByResId")
                .params(mParamMap)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        boolean code = JSON.parseObject(response).getBoolean("success");
                        Log.d(TAG, "onSuccess: dahougeats///"+response);
                        if (code) {
                            Map<String, Object> currentDic = JSON.parseObject(response, Map.class);
                            Map<String, Object> dataDic = (Map<String, Object>) currentDic.get("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pageDealwith(dataDic);
                                }
                            });
                        } else {
                            isLoadingHistory = false;
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        isLoadingHistory = false;
                        Log.d(TAG, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        isLoadingHistory = false;
                        Log.d(TAG, msg + code + "这是Error信息");
                    }
                })
                .build()
                .get();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.ACTION_DOWN==event.getAction()) {
            switch (keyCode) {
                // 点击返回按钮
                case KeyEvent.KEYCODE_BACK:
                    Log.d(TAG, "onPause: sdahgosidngkjsaf33333//");
                    // Closes the session that pageDealwith opened with OPEN_IM_SLAVE, as back_bt
                    // does. The super call still runs, so the key is handled as usual.
                    SocketIoManager.getInstance().sendClickInSession("CLOSE_IM_SLAVE", currentToId);
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    //处理返回对象的方法
    private void pageDealwith(Map<String, Object> dataDic){
        // Reads the paging fields "current", "pages" and "total" and the "records" list. The
        // records are assumed to be oldest first, since a page is placed above what is already
        // shown.
        int currentPage = (int) dataDic.get("current");
        int pages = (int) dataDic.get("pages");
        int total = (int) dataDic.get("total");
        List<Map<String, Object>> newAry = (List<Map<String, Object>>) dataDic.get("records");

        // Only the first response of this screen does this. It reports the session as read up to
        // the seq of the page's last record, then tells the socket the session is open. The
        // matching close is sent on the back key (onKeyDown) and by back_bt.
        if (ifFirstLinkHistory){
            ifFirstLinkHistory = false;
            String sequence = "";
            if (newAry.size() != 0) {
                Map<String, Object> indexDic = newAry.get(newAry.size() - 1);
                if (indexDic.get("seq") != null){
                    sequence = (String) indexDic.get("seq");
                }
            }
            Map<String, Object> params = new HashMap<>();
            params.put("sessionId", currentToId);
            params.put("msgSeq", sequence);
            SocketIoManager.getInstance().sendControllerMessageForReaded(params, "OA_OWNER");
            SocketIoManager.getInstance().sendClickInSession("OPEN_IM_SLAVE", currentToId);

        }

        // The first page replaces the list and scrolls to its end. The "fresh" header is added
        // only when the server's total exceeds one page of 30.
        if (currentPage == 1){
            messageAry = new ArrayList<>(insertTimeItem(newAry));
            if (currentRecordsCount < total){
                addFreshItem();
            }
            if (messageAry.size() != 0){
                chartAdapter.updateListview(messageAry);
                listView.setSelection(listView.getCount() - 1);
            }
        }else {
            // An older page: the header is taken off, time dividers are added to the new records,
            // and the result is put in front of the current list. A header is added again only
            // while current < pages.
            removeFreshItem();
            List<Map> currentAry = new ArrayList<>(insertTimeItem(newAry));
            int currentCount = currentAry.size();
            currentAry.addAll(messageAry);
            messageAry = new ArrayList<>(currentAry);
            if (currentPage < pages){
                addFreshItem();
            }else {
                // With the header back at index 0, index currentCount is the last of the new
                // items; without it, that item sits at currentCount - 1. For 30 records with 3
                // dividers (33 items), the list selects 33 or 32, so the view stays at the seam
                // between the old and new messages.
                if (currentCount != 0)
                    currentCount = currentCount - 1;
            }
            chartAdapter.updateListview(messageAry);
            listView.setSelection(currentCount);
        }
        // Advanced only after a page has been handled, so a failed request retries the same page
        // number.
        currentPageNo++;
        isLoadingHistory = false;
    }

    /**
     * Puts a placeholder map at the top. The adapter and the scroll listener tell it apart by its
     * "cellType" key; time items use "timeItem" and messages use neither.
     */
    private void addFreshItem(){
        Map<String,Object> currentDic = new HashMap<>();
        currentDic.put("cellType", "fresh");
        messageAry.add(0, currentDic);
    }

    /**
     * Removes index 0 without checking it. pageDealwith calls this only for pages after the first,
     * which are requested only when the header is at the top.
     */
    private void removeFreshItem(){
        messageAry.remove(0);
    }

    /**
     * Loads older history when the list is scrolled fully to the top: first item visible, its top
     * at 0, that item is the header, and no request is in flight.
     */
    private void setListviewListener(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(firstVisibleItem==0){
                    View temp = listView.getChildAt(0);
                    if(temp!=null && temp.getTop()==0){
                        // 已经到顶部
                        Log.d(TAG, "onScroll: sdaygoei//已经到顶部了");
                        Map<String,Object> firstDic = messageAry.get(0);
                        if (firstDic.containsKey("cellType") && !isLoadingHistory){
                            gainHistoryRecord();
                        }
                    }
                }
            }
        });
    }

    /**
     * Attaches the message listener to the receiver created in onStart. It must run after that
     * receiver exists; otherwise nothing is attached.
     */
    private void receiverMessageFrom(){
        if (fromMessageReceiver != null){
            fromMessageReceiver.setNetListener(new FromMessageReceiver.IOnFromMessageListener() {
                @Override
                public void onReceiverMessage(Map dicMessage) {
                    Log.d(TAG, "onReceiverMessage: sdaghouiesdkaklgksduqawmahjdg///"+dicMessage);
                    // Only "update" actions are handled. "messageAdd" appends a message for this
                    // session, and "withDraw" marks one as withdrawn; all other content values are
                    // ignored.
                    if (dicMessage.get("action").equals("update")){
                        String content = (String) dicMessage.get("content");
                        if (content.equals("messageAdd")){
                            Map<String, Object> mapDic = (Map<String, Object>) dicMessage.get("contentData");
                            String toId = (String) mapDic.get("resId");
                            // Messages for other sessions are skipped. A matching one is appended
                            // and scrolled to, and if its noticePersons names this user or is
                            // "all", the mention is reported as complete at once.
                            if(toId.equals(resId)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messageAry.add(mapDic);
                                        chartAdapter.updateListview(messageAry);
                                        Log.d("TAG", "addMessage: sdaghousdh2222///"+messageAry);
                                        listView.setSelection(listView.getCount() - 1);

                                        String noticePersons = ConversationDealUtil.getInstance().backDicStr(mapDic,"noticePersons");
                                        if (noticePersons.contains(selfId) || noticePersons.equals("all")){
                                            clearAtMsg();
                                        }
                                    }
                                });
                            }
                        }else if (content.equals("withDraw")){
                            // Finds the message by its "seq" and replaces it with a copy whose
                            // status is "0", which is the same marking the local delete uses. Only
                            // the first match is changed.
                            String selectId = (String) dicMessage.get("resId");
                            String selectSeq = (String) dicMessage.get("msgSeq");
                            if (currentToId.equals(selectId)) {
                                for (int i = 0;i < messageAry.size();i++){
                                    Map<String, Object> indexDic = messageAry.get(i);
                                    if (indexDic.get("seq") != null){
                                        if (indexDic.get("seq").equals(selectSeq)){
                                            Map<String, Object> freshDic = new HashMap<>(indexDic);
                                            freshDic.put("status","0");
                                            messageAry.set(i,freshDic);
                                            chartAdapter.updateListview(messageAry);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Registers the broadcast receiver while the screen is visible. It sets this session as
     * current in ServiceConverTwoUtil and clears its unread count there.
     */
    @Override
    protected void onStart() {
        super.onStart();
        fromMessageReceiver = new FromMessageReceiver();
        IntentFilter filter = new IntentFilter("FROMMESSAGE_ACTION_FORSERVICE");
        registerReceiver(fromMessageReceiver,filter);
        //监听收到的消息
        receiverMessageFrom();

        ServiceConverTwoUtil.getInstance().currentResId = currentToId;

        ServiceConverTwoUtil.getInstance().releaseUnread(currentToId);
    }

    /**
     * Undoes onStart: unregisters and drops the receiver and clears the current session. It also
     * stops and drops the voice player; a later voice tap creates a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: sdagouesifgalkjh///");
        if (fromMessageReceiver != null){
            unregisterReceiver(fromMessageReceiver);
            fromMessageReceiver = null;
        }

        ServiceConverTwoUtil.getInstance().currentResId = "";
        if (onlineVoicePlayer != null){
            onlineVoicePlayer.pausePlay();
        }
        onlineVoicePlayer = null;
    }

    /**
     * Creates the adapter over messageAry with the user's avatar and id. Cell taps come back
     * through IOnClickCellListener with "tapType", "pressType" and "selectIndex"; the index points
     * into messageAry, so it must match the list the adapter was last given.
     */
    private void addListView(){
        Log.d("TAG", "addListView: sdaghosduhglajs///"+messageAry);
        chartAdapter = new ChatNewAdapter(CharMainActivity.this, CharMainActivity.this, messageAry,
                selfAvatar, selfId, isSingle,true);
        listView.setAdapter(chartAdapter);
        listView.setSelection(listView.getCount() - 1);
        setListviewListener();
        chartAdapter.addClickListener(new ChatNewAdapter.IOnClickCellListener() {
            @Override
            public void onBackData(Map<String, Object> result) {
                String typeStr = (String) result.get("tapType");
                int clickType = (int) result.get("pressType");
                int index = (int) result.get("selectIndex");
                Map<String,Object> currentDic = messageAry.get(index);
                int messageType = (int) currentDic.get("messageType");

                // "reEdit" puts the returned content back into the input with the cursor at its
                // end. "message" opens or acts on the message, and "avatar" does nothing.
                switch(typeStr) {
                    case "reEdit":{
                        Log.d(TAG, "onBackData: weouahg//"+result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String content = (String) result.get("content");
                                inputText.setText(content);
                                inputText.setFocusable(true);//设置输入框可聚集
                                inputText.setFocusableInTouchMode(true);//设置触摸聚焦
                                inputText.requestFocus();
                                inputText.setSelection(content.length());
                                KeyboardUtils.showSoftInput(inputText);
                            }
                        });
                        break;
                    }
                    case "message":{
                        // pressType 1 is a tap, and the message type picks the viewer: 2 image
                        // gallery, 3 file viewer, 4 voice playback, 5 video download and open.
                        if (clickType == 1){
                            if (messageType == 2){
                                lookBigPic(index);
                            }else if (messageType == 3){
                                //跳转至本地打开
                                // 文件展示界面
                                MyViewPager.showfilesScanView(Arrays.asList((String)messageAry.get(index).get("url")), 0, CharMainActivity.this);
                            }else if (messageType == 4){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "run: sdagouehgjk///"+String.valueOf(result));
                                        // The voice player is shared with chatVoiceManager so that
                                        // the recorder can reach the current player.
                                        if (onlineVoicePlayer == null){
                                            onlineVoicePlayer = new OnlineVoicePlayer();
                                        }
                                        onlineVoicePlayer.playOnlineSound((String) messageAry.get(index).get("url"),
                                                (ImageView) result.get("leftImg"),
                                                (ImageView) result.get("rightImg"));
                                        if (chatVoiceManager != null){
                                            chatVoiceManager.onlineVoicePlayer = onlineVoicePlayer;
                                        }
                                    }
                                });
                                //声音播放
                            }else if (messageType == 5){
                                //视频播放
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String str = (String) messageAry.get(index).get("url");
                                        // A video "url" may hold two parts joined by "##". When it
                                        // does, the second part is passed as the first argument
                                        // and the first part as the second; otherwise the whole
                                        // string goes first with an empty second argument.
                                        String[] stringAry = str.split("##");
                                        if (stringAry.length > 1){
                                            ImageViewUtil.toDownloadFileContext(stringAry[1],stringAry[0],CharMainActivity.this);
                                            Log.d(TAG,"showfilesScanView:1212 "+stringAry[0]+"11111"+stringAry[1]);
                                        } else {
                                            ImageViewUtil.toDownloadFileContext(str,"",CharMainActivity.this);
                                        }
                                    }
                                });
                            }
                        }else if (clickType == 2){
                            Log.d(TAG, "onBackData: sdahosdaafgusdjkg///111");
                            // pressType 2 is a long press. A fresh cell view is built and measured
                            // with unbounded specs to get its height, and the menu is placed with
                            // it and the reported positionY.
                            View cellView = chartAdapter.getView(index,null,listView);
                            cellView.measure(0,0);
                            int popHeight = cellView.getMeasuredHeight();

                            int locationY = (int) result.get("positionY");

                            longPressCharWindow = new LongPressCharWindow();
                            longPressCharWindow.showItemView(CharMainActivity.this,currentDic,selfId,popHeight,locationY,75,mainView,new LongPressCharWindow.IOnChoiceListener() {
                                @Override
                                public void choiceOne(Map<String, Object> resultDic) {
                                    String actionType = (String) resultDic.get("type");
                                    if (actionType.equals("tapAction")){
                                        String action = (String) resultDic.get("action");
                                        switch(action) {
                                            case "one":
                                            case "two":
                                                break;
                                            case "three":{
                                                Log.d(TAG, "choiceOne: sdahoewhglsjga///");
                                                //删除操作
                                                String sequence = "";
                                                // Delete sends the session, message seq and user id
                                                // over the socket. It then marks the local copy
                                                // withdrawn (status "0") without waiting for a
                                                // reply. A message without "seq" is sent with an
                                                // empty seq.
                                                if (currentDic.get("seq") != null){
                                                    sequence = (String) currentDic.get("seq");
                                                }
                                                Map<String, Object> params = new HashMap<>();
                                                params.put("resId", currentToId);
                                                params.put("msgSeq", sequence);
                                                params.put("myUserId", selfId);
                                                SocketIoManager.getInstance().sendDeleteMessage(params,"OA_OWNER");
                                                Map<String, Object> freshDic = new HashMap<>(currentDic);
                                                freshDic.put("status","0");
                                                messageAry.set(index,freshDic);
                                                chartAdapter.updateListview(messageAry);
                                                break;
                                            }
                                            case "four":
                                                break;
                                            // Quote; startYinyong ignores messages whose
                                            // "business" is not 1.
                                            case "yinYong":{
                                                //引用操作
                                                startYinyong(currentDic);
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    }
                    case "avatar":
                        //暂时不做操作
                        break;
                }
            }
        });
    }

    /**
     * Collects the URLs of every image message in list order and opens the gallery at the tapped
     * one. If two messages share a URL, indexOf opens at the first.
     */
    private void lookBigPic(int index){
        List<String> mPaths = new ArrayList<>();
        for (int i = 0;i < messageAry.size();i++){
            Map<String, Object> indexDic = messageAry.get(i);
            if (indexDic.containsKey("messageType")){
                if ((int)indexDic.get("messageType") == 2){
                    mPaths.add((String)indexDic.get("url"));
                }
            }
        }
        ImageViewUtil.showImage(CharMainActivity.this,mPaths,mPaths.indexOf(messageAry.get(index).get("url")));
    }

    /**
     * Empty text is not sent. The current mentions and quote go with the text, and the quote bar
     * is closed right after.
     */
    private void addMessage(){
        if (!inputText.getText().toString().equals("")){
            serSendMessageManager.addMessage(inputText.getText().toString(),atPerToStr(),hasQuote,currentQuoteDic);
            cancelYinyong();
        }
    }

    /**
     * Joins the pending mention ids with commas, using "all" for the everyone entry. For example
     * [{所有人}, {id "7"}] gives "all,7", and no mentions give "".
     */
    private String atPerToStr(){
        String idStr = "";
        for (int i = 0; i < noticePerAry.size(); i++) {
            String nextStr;
            Map<String, Object> indexDic = noticePerAry.get(i);
            String name = (String) indexDic.get("name");
            if (name.equals("所有人")) {
                nextStr = "all";
            } else {
                nextStr = (String) indexDic.get("id");
            }
            if (i == 0) {
                idStr = nextStr;
            } else {
                idStr = idStr + "," + nextStr;
            }
        }
        return idStr;
    }

    private void sendData(HashMap<String, Object> map){
        Log.d(TAG, "sendData: woeuahsdg///"+map);
        SocketIoManager.getInstance().sendMessage(map, "OA_OWNER", new SocketIoManager.IOnSendSuccessListener() {
            @Override
            public void onSendData(Map<String, Object> dataDic) {
            }
        });
    }

    private void newSendData(HashMap<String, Object> map){
        Log.d(TAG, "newSendData: sdagohuegjsald///"+map);
        String jsonString = JSONObject.toJSONString(map);
        RestClient.builder()
                .url("ownerApi/chat/sendMessageToKf")
                .raw(jsonString)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "onSuccess: sahoenglk" + response);
                        if (code == 0) {
                            Log.d("TAG", "onSuccess: sahosdafsdfenglk" + response);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {

                    }
                })
                .build()
                .post();
    }

    private void addOtherMessage(){
        //测试数据
        Map<String, Object> dataDic = new HashMap<>();
        dataDic.put("fromId","1243498696017170435");
        dataDic.put("toId", "1243498696017170434");
        dataDic.put("sendName", "张");
        dataDic.put("content", "");
        dataDic.put("messageType",2);
        dataDic.put("url",
                "https://media.example/happly-live/20220721/23cef45d3fb947339ac984906b6867fd.jpg");
        String dateStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                .format(new Date(System.currentTimeMillis()));
        dataDic.put("sendTime",dateStr);
        dataDic.put("noticePersons", atPerToStr());
        messageAry.add(dataDic);
        chartAdapter.updateListview(messageAry);
        Log.d("TAG", "addMessage: sdaghousdh2222///"+messageAry);
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * more_bt opens the group info screen with this session's name and id. back_bt sends the
     * socket close notice before finishing, which matches the back key path in onKeyDown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more_bt:{
                Intent intent = new Intent(CharMainActivity.this,GroupInfoActivity.class);
                intent.putExtra("sessionName", chartName);
                intent.putExtra("sessionId", currentToId);
                startActivity(intent);
                break;
            }
            case R.id.send_bt:
                addMessage();
                break;
            case R.id.back_bt:
                SocketIoManager.getInstance().sendClickInSession("CLOSE_IM_SLAVE", currentToId);
                finish();
                break;
            case R.id.add_bt:
                selectImgUpload();
                break;
            case  R.id.voice_bt:
                voiceSwichAction();
                break;
        }
    }

    /**
     * Asks for permission 602 through PravcyManager. Only a "pass" result for that type toggles
     * between text input and the voice record button, and the keyboard is hidden or shown to
     * match.
     */
    private void voiceSwichAction(){
        PravcyManager.getInstance().getPermissonFor(CharMainActivity.this, 602,
                new IResultForPravcy() {
                    @Override
                    public void onResult(Map<String, Object> rsDic) {
                        int type = (int) rsDic.get("type");
                        if (type == 602) {
                            if (rsDic.get("result").equals("pass")) {
                                //获取了权限
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (voiceFlagStr.equals("keyboard")) {
                                            voiceFlagStr = "voiceView";
                                            inputText.setVisibility(View.INVISIBLE);
                                            voiceRecordBt.setVisibility(View.VISIBLE);
                                            voiceSwichBt.setImageResource(R.mipmap.newchat_service_voicebt);
                                            KeyboardUtils.hideSoftInput(inputText);
                                        } else {
                                            voiceFlagStr = "keyboard";
                                            inputText.setVisibility(View.VISIBLE);
                                            voiceRecordBt.setVisibility(View.INVISIBLE);
                                            inputText.setFocusable(true);//设置输入框可聚集
                                            inputText.setFocusableInTouchMode(true);//设置触摸聚焦
                                            inputText.requestFocus();//请求焦点
                                            voiceSwichBt.setImageResource(R.mipmap.voiceprint_forchatview);
                                            KeyboardUtils.showSoftInput(inputText);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Shows the add menu. Index 1 takes a photo after permission 601, 2 picks a gallery image, 3
     * records a video, 4 picks a gallery video, and 5 picks any file; onActivityResult handles
     * each by request code.
     */
    private void selectImgUpload(){
        AddItemTypeDialog addItemTypeDialog = new AddItemTypeDialog(CharMainActivity.this, new AddItemTypeDialog.IonWhichToSelected() {
            @Override
            public void onResult(int index) {
                if (index == 1){

                    PravcyManager.getInstance().getPermissonFor(CharMainActivity.this, 601,
                            new IResultForPravcy() {
                        @Override
                        public void onResult(Map<String, Object> rsDic) {
                            int type = (int) rsDic.get("type");
                            if (type == 601){
                                if (rsDic.get("result").equals("pass")){
                                    //获取了权限
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = GetIntentUtil.getCameraIntent(CharMainActivity.this);
                                            // The temp path is fixed before the camera starts; the
                                            // PICK result uploads that same path.
                                            mTempPhotoPath = UploadFileUtil.getTempImagePath(CharMainActivity.this);
                                            startActivityForResult(intent, PICK);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }else if (index == 2){
                    //获取本地图片
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, IMAGE_RESULT_CODE);
                }else if (index == 3){
                    startActivityForResult(CameraActivity.newIntent(CharMainActivity.this, "video"), VIDEO_PICK);
                }else if (index == 4){
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, Video_RESULT_CODE);
                }else if (index == 5){
                    pickFile();
                }
            }
        });
        addItemTypeDialog.show();
    }

    /**
     * Starts a file picker with request code 200 and shows a toast when no app can handle the
     * intent.
     */
    public void pickFile() {
        Intent intent = GetIntentUtil.getFileIntent(getIntent().getData());
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(CharMainActivity.this, "未找到文件管理应用，请安装文件管理应用后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PravcyManager is given the permission results, and from them it calls the IResultForPravcy
     * callbacks used in voiceSwichAction and selectImgUpload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PravcyManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Photos, gallery images (type 2) and files (type 3) are uploaded through uploadImg
            // after their content URI is turned into a file path.
            case PICK:
                if (resultCode == RESULT_OK) {
                    uploadImg(mTempPhotoPath,2);
                }
                break;
            case  IMAGE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    Uri imgUri = data.getData();
                    Log.d("TAG", "onActivityResult: two" +
                            MyViewPager.getRealPathFromUri(CharMainActivity.this,imgUri));
                    String localPath = FileUtil.getRealPathFromUri(CharMainActivity.this,imgUri);
                    uploadImg(localPath,2);
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    Uri mUri = data.getData();
                    String path = UploadFileUtil.getRealPathFromUri(CharMainActivity.this, mUri);
                    String[] currentAry = path.split(".");
                    Log.d(TAG, "onActivityResudsafdssdaflt: three" + path);
                    uploadImg(path,3);
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    String userIdsDicStr = data.getStringExtra("dic");
                    List<String> userIds = new ArrayList<>();
                    userIds.add(userIdsDicStr);
                    Map<String, Object> creatDic = new HashMap<>();
                    creatDic.put("userIds", userIds);
                    creatASession(creatDic);
                }
                break;
            // A recorded video is read from the fixed file tempVideo.mp4 under the "oa-video"
            // external cache folder and uploaded without compression. Unlike the gallery path,
            // this path does not show the loading popup first.
            case VIDEO_PICK:
                if (resultCode == RESULT_OK) {
                    //创建视频保存目标文件夹
                    File filetemp = new File(getTempVideoPath(this));
                    if (!filetemp.exists()) {
                        filetemp.mkdirs();
                    }
                    //通过摄像的到的视频Uri存在了该文件夹中
                    String filePath = filetemp.getAbsolutePath() + "/";//视频文件的路径
                    String fileName = "tempVideo.mp4";               //视频文件的文件名称
                    filePath = filePath + fileName;                      //拼接完整的视频文件路径
                    uploadVideo(filePath);
                }
                break;
            case Video_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    Uri imgUri = data.getData();
                    Log.d("TAG", "onActivityRedasdgadfsult: two" +
                            MyViewPager.getRealPathFromUri(CharMainActivity.this,imgUri));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScreenUtil.showLoadingView(loadView);
                        }
                    });
                    String newStr = UploadFileUtil.getRealPathFromUri(CharMainActivity.this,imgUri);
                    Log.d(TAG, "onActivityResult: dsuoahskg///"+newStr);
                    StringBuilder sb = new StringBuilder(newStr);
                    String[] mStrAry = sb.toString().split("/");
                    // The file name is the last "/" segment of the resolved path, for example
                    // "a.mp4" from ".../DCIM/a.mp4".
                    String videoName = mStrAry[mStrAry.length-1];

                    // The compression target is the picked file's name in filesDir's "chatVideo"
                    // folder, made here if missing. For example, ".../files" and "a.mp4" give
                    // ".../files/chatVideo/a.mp4".
                    String newVideoPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/chatVideo/"+videoName;
                    new File(newVideoPath).getParentFile().mkdirs();

                    //在"."前插入字符"s"
                    sb.insert(sb.indexOf("."), "s");

                    Log.e("bizPath", newVideoPath + "----video_result=====");
                    Log.d(TAG, "onActivityResult: woikjasdhfiskqgh///"+newStr+"///"+newVideoPath);

                    String finalStr = newStr;
                    // The loading popup stays on through compression and both uploads. Only a
                    // successful compression continues to uploadVideo; a failed one logs and closes the popup.
                    VideoCompress.compressVideoLow(newStr, newVideoPath, new VideoCompress.CompressListener() {
                        @Override
                        public void onStart() {
                            Log.e("Compress Failed!", "--Compressing...\nStart at: ");
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("bizPath", finalStr + "----video_result=====");
                            Log.d(TAG, "onSuccess: wuealsdjhgs///"+newVideoPath);
                            uploadVideo(newVideoPath);
                        }

                        @Override
                        public void onFail() {
                            Log.e("Compress Failed!", "--");
                            ScreenUtil.dismissPopupView(loadView);
                        }

                        @Override
                        public void onProgress(float percent) {
                            Log.e("Compress Failed!", String.valueOf(percent)+"%");
                        }
                    });
                }
                break;
        }
    }

    //获取视频文件夹路径
    public static String getTempVideoPath(Context context) {
        // Gives the "oa-video" folder inside the external cache directory. getExternalCacheDir
        // creates the cache directory if missing, but this folder is not created here.
        String name = "oa-video";
        String path = getExternalCacheDir(context) + File.separator + name;
        return path;
    }

    //获取外部缓存目录
    private static String getExternalCacheDir(Context context) {
        // Creates the app's external cache directory if it does not exist and returns its absolute
        // path.
        String path = context.getExternalCacheDir().getAbsolutePath();
        File file =new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    //获取视频的时长
    public static Long getVedioTotalTime(File file){
        // Returns the duration in milliseconds read from the file's metadata, or null when the
        // file does not exist.
        if(!file.exists()){
            Log.d("TAG", "视频文件不存在");
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        Long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        releaseRetriever(retriever);
        Log.d("TAG", "视频文件不存在sdagsdg"+duration);
        return duration;
    }

    //上传视频
    private void uploadVideo(String imgStr){
        // Uploads the video with its duration in seconds in the URL. On code 0 it grabs a frame as
        // a JPEG cover, saves it to the temp image path and uploads it with the video's response
        // data. Any other code, failure or error closes the loading popup.
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        File file = new File(imgStr);
        map.put("file", file);
        Log.d(TAG, "uploadImg: weouasjdgopwueasdf///"+file);
        Log.d("TAG", "uploadImg: filewedafdsagdsstqg" + "ownerApi/minio/upload?bizPath=chatFileUpload/android///" + file);
        Long time = getVedioTotalTime(file);

        // The duration is divided down to whole seconds: 65432 ms gives "65". A long has no ".",
        // so the split leaves the number unchanged.
        String uploadUrl = "ownerApi/minio/upload?bizPath=chatVideo/android&durations="+String.valueOf(time/1000).split("\\.")[0];
        Log.d(TAG, "uploadImg: isdhalksjdgdf///"+ uploadUrl);
        RestClient.builder()
                .url(uploadUrl)
                .file(file)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAGsdagsdgewt", "请求失败！sdaf" + response);
                        if (code == 0){
                            Map<String, Object> red = (Map<String, Object>) JSON.parse(response);
                            Log.d(TAG, "onSuccess: woasudgjfashdufg///"+red);
                            Map<String, Object> dataDic = (Map<String, Object>) red.get("data");
                            // 转换成bitmap
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "run: sdaghewougnlskdjagds///"+String.valueOf(getVideoThumb(imgStr)));
                                    //保存到文件，并且上传至服务器
                                    File newFile = new File(UploadFileUtil.getTempImagePath(CharMainActivity.this));
                                    try {
                                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
                                        getVideoThumb(imgStr).compress(Bitmap.CompressFormat.JPEG,100,bos);
                                        bos.flush();
                                        bos.close();
                                        uploadVideoCover(UploadFileUtil.getTempImagePath(CharMainActivity.this),dataDic);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else {
                            ScreenUtil.dismissPopupView(loadView);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                        ScreenUtil.dismissPopupView(loadView);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg + code + "这是Error信息");
                        ScreenUtil.dismissPopupView(loadView);
                    }
                })
                .build()
                .upload();
    }

    /**
     * Returns a frame picked by MediaMetadataRetriever.getFrameAtTime() with no time given, and
     * releases the retriever.
     */
    private Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        Bitmap bitmap = media.getFrameAtTime();
        releaseRetriever(media);
        return bitmap;
    }

    /**
     * Release errors are printed and swallowed so that callers always reach their return.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //封面上传
    private void uploadVideoCover(String path,Map<String,Object> dataDic){
        // Uploads the cover image. On code 0 it passes the video and cover responses to
        // loadVideoToSend on the UI thread. The loading popup is closed on every outcome.
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        File file = new File(path);
        map.put("file", file);

        Log.d(TAG, "uploadImg: weouasjdgopwueasdf///"+file);
        Log.d("TAG", "uploadImg: filewedafdsagdsstqg" + "ownerApi/minio/upload?bizPath=chatFileUpload/android///" + file);
        String uploadUrl = "ownerApi/minio/upload?bizPath=owner/chat/image";
        Log.d(TAG, "uploadImg: isdhalksjdgdf///"+ "ownerApi/minio/upload?bizPath=owner/chat/image");
        RestClient.builder()
                .url(uploadUrl)
                .file(file)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAGsdagsdgewt", "请求失败！sdaf" + response);
                        if (code == 0){
                            Map<String, Object> red = (Map<String, Object>) JSON.parse(response);
                            Log.d(TAG, "onSuccess: woasudgjfashdufg///"+red);
                            Map<String, Object> dataDic1 = (Map<String, Object>) red.get("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadVideoToSend(dataDic,dataDic1);
                                }
                            });
                            ScreenUtil.dismissPopupView(loadView);
                        }else {
                            ScreenUtil.dismissPopupView(loadView);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                        ScreenUtil.dismissPopupView(loadView);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg + code + "这是Error信息");
                        ScreenUtil.dismissPopupView(loadView);
                    }
                })
                .build()
                .upload();
    }

    /**
     * Sends the video message, built from the video and cover upload results, with the current
     * mentions.
     */
    private void loadVideoToSend(Map<String,Object> dicStr,Map<String,Object> dataDic){
        Log.d(TAG, "loadVideoToSend: uiwelajksdhuifg///"+dicStr+"///"+dataDic);
        serSendMessageManager.loadVideoToSend(dicStr,dataDic,atPerToStr());
    }

    //上传发送
    private void uploadImg(String imgStr,int type){
        // Shown before the request and dismissed in onSuccess for either code, or on failure.
        ScreenUtil.showLoadingView(loadView);
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        File file = new File(imgStr);
        map.put("file", file);

        Log.d(TAG, "uploadImg: weouasjdgopwueasdf///"+file);
        Log.d("TAG", "uploadImg: filewedafdsagdsstqg" + "ownerApi/minio/upload?bizPath=chatFileUpload/android///" + file);
        String uploadUrl = "ownerApi/minio/upload?bizPath=owner/chat/image";
        Log.d(TAG, "uploadImg: isdhalksjdgdf///"+ "ownerApi/minio/upload?bizPath=owner/chat/image");
        RestClient.builder()
                .url(uploadUrl)
                .file(file)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAGsdagsdgewt", "请求失败！sdaf" + response);
                        if (code == 0){
                            Map<String, Object> red = (Map<String, Object>) JSON.parse(response);
                            Log.d(TAG, "onSuccess: woasudgjfashdufg///"+red);
                            Map<String, Object> dataDic = (Map<String, Object>) red.get("data");
                            // Type 2 sends the uploaded image by its "absolute_path". Type 3 sends
                            // a file message with the path, original name, size, duration and
                            // bucket name from the upload response.
                            if (type == 2){
                                serSendMessageManager.loadPicToSend((String) dataDic.get("absolute_path"),atPerToStr());
                            }else if (type == 3){
                                String filePath = (String)dataDic.get("absolute_path");
                                String fileName = (String)dataDic.get("original_name");
                                String fileSize = (String)dataDic.get("file_size");
                                String fileDuration = (String)dataDic.get("durations");
                                String bucketName = (String)dataDic.get("bucket_name");
                                serSendMessageManager.loadFileToSend(filePath,fileName,fileSize,fileDuration,bucketName,atPerToStr());
                            }
                            ScreenUtil.dismissPopupView(loadView);
                        }else {
                            ScreenUtil.dismissPopupView(loadView);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                        ScreenUtil.dismissPopupView(loadView);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg + code + "这是Error信息");
                        ScreenUtil.dismissPopupView(loadView);
                    }
                })
                .build()
                .upload();
    }

    /**
     * Sends the recorded voice result with the current mentions.
     */
    private void loadVoiceToSend(Map<String,Object> dicStr){
        serSendMessageManager.loadVoiceToSend(dicStr,atPerToStr());
    }

    // 关闭软键盘
    private void closeSoftKeyboard() {
        if (inputText != null && inputText.getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) inputText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    /**
     * Removes this screen from ActivityManager; onCreate added it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popOneActivity(this);
    }

    /**
     * When the root view's bottom rises by more than keyHeight, the keyboard has opened, so the
     * list jumps to its last item. With keyHeight 640, a bottom moving from 1800 to 1000 (800 px)
     * qualifies. Zero bottoms, as on the first layout, are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            listView.setSelection(listView.getCount()-1);
        }
    }

    /**
     * Returns a copy of the page with time-divider maps inserted and leaves the input unchanged.
     * If the first record's sendTime cannot be parsed, no dividers are added.
     */
    private List<Map<String, Object>> insertTimeItem(List<Map<String, Object>> dicAry){
        List<Map<String, Object>> newAry = new ArrayList<>(dicAry);
        if (newAry.size() != 0){
            Map<String,Object> dataDic1 = newAry.get(0);
            Date lastDate = null;
            try {
                lastDate = stringToDate((String) dataDic1.get("sendTime"),"yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (lastDate != null) {
                //添加时间item
                int itemCount = 0;
                // Example with times 10:00, 10:02, 10:07: a divider goes before 10:00 (itemCount
                // 1); 10:02 is only 2 minutes later; 10:07 is 7 minutes after 10:00, so a divider
                // is put at 2 + 1 = 3, giving [T, 10:00, 10:02, T, 10:07].
                for (int i = 0; i < dicAry.size(); i++) {
                    Date date1 = null;
                    try {
                        date1 = stringToDate((String) dicAry.get(i).get("sendTime"), "yyyy-MM-dd HH:mm:ss");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (i == 0) {
                        newAry.add(0, backTimeItem((String) dicAry.get(i).get("sendTime")));
                        itemCount++;
                    } else {
                        //判断时间差是否相差五分钟
                        boolean if1 = dateDiff(lastDate, date1);
                        // lastDate moves only when a divider is inserted, so the gap is measured
                        // from the last message that got a divider, not from the message before.
                        if (if1) {
                            newAry.add(i + itemCount, backTimeItem((String) dicAry.get(i).get("sendTime")));
                            itemCount++;
                            lastDate = date1;
                        }
                    }
                }
            }
        }
        return newAry;
    }

    //时间线item
    private Map<String, Object> backTimeItem(String sendTime){
        // Returns a map with "timeItem" set to the formatted send time, or an empty map if the
        // time cannot be parsed.
        Map<String,Object> currentMap = new HashMap<>();
        try {
            stringToDate(sendTime,"yyyy-MM-dd HH:mm:ss");
            String str1 = MyViewPager.timeStrModelOne(stringToDate(sendTime,"yyyy-MM-dd HH:mm:ss"));
            currentMap.put("timeItem", str1);
            return currentMap;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentMap;
    }

    /**
     * 将字符串按指定格式转为日期
     */
    private Date stringToDate(String user_time,String geshi) throws ParseException {
        Date date = null;
        // Builds a new SimpleDateFormat on every call, using the default locale and time zone.
        SimpleDateFormat format =new SimpleDateFormat(geshi);
        date = format.parse(user_time);
        return date;
    }

    /**
     * Returns true when date2 is at least five minutes after date1. It also returns true for a
     * negative gap of a day or more, since only days is compared with 0.
     */
    public boolean dateDiff(Date date1,Date date2) {
        boolean ifTure = false;
        // For 10:00:00 to 10:04:59 the gap is 299000 ms: 0 days, 0 hours, 4 minutes, so false. At
        // 10:05:00 it is 5 minutes, so true.
        long diff = date2.getTime() - date1.getTime();//这样得到的差值是毫秒级别
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        long second = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
        System.out.println("时间相差：" + days + "天" + hours + "小时" + minutes + "分钟" + second + "秒。");

        if (days != 0){
            ifTure = true;
        }
        if (hours > 0){
            ifTure = true;
        }
        if (minutes >= 5){
            ifTure = true;
        }
        return ifTure;
    }

    /**
     * Only messages whose "business" is 1 can be quoted; others return before any state changes.
     */
    private void startYinyong(Map<String, Object> dataDic){
        int messageType = (int) dataDic.get("business");
        if (messageType != 1){
            return;
        }
        hasQuote = true;
        yinyongView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)inputText.getLayoutParams();//取控件textView当前的布局参数
        // The quote bar takes the space under the input, so the bottom margin is dropped to 0;
        // cancelYinyong sets it back to 12 dp.
        mLayoutParams.bottomMargin = 0;
        inputText.setLayoutParams(mLayoutParams);

        int quoteType = (int) dataDic.get("messageType");
        String fromName = (String) dataDic.get("fromName");
        String textStr = "";

        // The preview text is the sender name plus the content by message type: text as is, and
        // markers for image, file (with name), voice (with duration and a closing quote mark) and
        // video.
        if (quoteType == 1){
            String content = (String) dataDic.get("content");
            textStr = fromName + "："+ content;
        }else if (quoteType == 2){
            textStr = fromName + "：" + "[图片]";
        }else if (quoteType == 3){
            Map<String,Object> fileData = (Map<String, Object>) dataDic.get("fileData");
            String fileName =(String) fileData.get("fileName");
            textStr = fromName + "："+ "[文件]" + fileName;
        }else if (quoteType == 4){
            Map<String,Object> fileData = (Map<String, Object>) dataDic.get("fileData");
            String fileDuration = (String) fileData.get("fileDuration");
            textStr = fromName + "："+ "[语音]" + fileDuration + "\"";
        }else if (quoteType == 5){
            textStr = fromName + "："+ "[视频]";
        }

        // Kept until the next text send or a cancel, and passed to addMessage with hasQuote.
        currentQuoteDic = dataDic;
        yinyongText.setText(textStr);

        inputText.setFocusable(true);//设置输入框可聚集
        inputText.setFocusableInTouchMode(true);//设置触摸聚焦
        inputText.requestFocus();//请求焦点
        KeyboardUtils.showSoftInput(inputText);
        //控制页面滑动弹出底部
        delayedSlideMethod();
    }

    /**
     * Does nothing when no quote is pending, so callers may call it after every send.
     */
    private void cancelYinyong(){
        if (hasQuote == true){
            hasQuote = false;
            yinyongView.setVisibility(View.GONE);
            yinyongText.setText("");
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)inputText.getLayoutParams();//取控件textView当前的布局参数
            mLayoutParams.bottomMargin = ScreenUtil.getPxByDp(12.0F,CharMainActivity.this);// 底部边距恢复为12dp
            inputText.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * Waits 100 ms on a new thread and then selects the last row on the UI thread. The wait lets
     * the list or input finish its layout first; an empty list is left alone.
     */
    public void delayedSlideMethod() {
        //开启线程
        new Thread((new Runnable() {
            //重写run方法
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    CharMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listView.getCount() != 0)
                                listView.setSelection(listView.getCount() - 1);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }


    /**
     * Shows quick-reply labels for the sessions "report" (two), "approve" (three) and "attend"
     * (two), and hides the strip for every other session.
     */
    private void ifNeedSendView(){
        sendScrollView = (ScrollView)findViewById(R.id.scrollr_asd);
        sendLabel1 = (TextView) findViewById(R.id.label1);
        sendLabel2 = (TextView) findViewById(R.id.label2);
        sendLabel3 = (TextView)findViewById(R.id.label3);

        String str1 = "";
        String str2 = "";
        String str3 = "";

        boolean isOpen = true;

        if (currentToId.equals("report")){
            sendLabel1.setVisibility(View.VISIBLE);
            sendLabel2.setVisibility(View.VISIBLE);
            str1 = "发起汇报";
            str2 = "部门汇报情况";

        }else if (currentToId.equals("approve")){
            sendLabel1.setVisibility(View.VISIBLE);
            sendLabel2.setVisibility(View.VISIBLE);
            sendLabel3.setVisibility(View.VISIBLE);
            str1 = "发起申请";
            str2 = "查询待办";
            str3 = "我申请的";
        }else if (currentToId.equals("attend")){
            sendLabel1.setVisibility(View.VISIBLE);
            sendLabel2.setVisibility(View.VISIBLE);
            str1 = "去打卡";
            str2 = "月打卡统计";
        }else {
           isOpen = false;
        }

        // Each label sends its own text as a normal message with the current mentions and quote,
        // exactly as the send button does. Labels with no text stay hidden or show empty text.
        sendLabel1.setText(str1);
        sendLabel2.setText(str2);
        sendLabel3.setText(str3);
        if (isOpen){
            sendScrollView.setVisibility(View.VISIBLE);
        }else {
            sendScrollView.setVisibility(View.GONE);
        }

        String finalStr1 = str1;
        sendLabel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serSendMessageManager.addMessage(finalStr1,atPerToStr(),hasQuote,currentQuoteDic);
                cancelYinyong();
            }
        });

        String finalStr2 = str2;
        sendLabel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serSendMessageManager.addMessage(finalStr2,atPerToStr(),hasQuote,currentQuoteDic);
                cancelYinyong();
            }
        });

        String finalStr3 = str3;
        sendLabel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serSendMessageManager.addMessage(finalStr3,atPerToStr(),hasQuote,currentQuoteDic);
                cancelYinyong();
            }
        });
    }

    //-----------------------------空置方法--------------------
    private void clearHistoryMessage(){

    }

    private void creatASession(Map<String, Object> dataDic){

    }

    private void gainAllConversationList(){

    }

    private void uploadCellectionVideo(String imgStr){

    }
}
