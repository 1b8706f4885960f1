/*
 * Shows a group chat's members in a five-column grid that does not scroll, with the session name
 * and an edit field for renaming. onCreate reads "sessionId" and "sessionName" from the intent and
 * takes selfId from the stored sign-in JSON. It then builds the views and requests the member list
 * for sessionId. On success, addDataToView runs on the UI thread: it sets the title, passes the
 * list to the adapter and stretches the grid so every row fits. The activity registers itself with
 * ActivityManager on create and removes itself on destroy.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.otherSettingView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.ActivityManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GroupInfoActivity extends Activity {

    private GridView annexView;
    private ImageView  backBt;
    private TextView groupName, sureBt;
    private EditText  groupEdit;
    private CharGroupAdapter charGroupAdapter;
    /**
     * Starts as the adapter's list; addDataToView swaps both to the server's list, so click
     * positions index the same entries the grid shows.
     */
    private List<Map<String,Object>> dataAry = new ArrayList<>();
    private String  groupId = "",sessionId = "";
    private  boolean ifSession = true;
    private String groupIdSelf = "";
     private  String selfId = "";
    /**
     * True while the edit field is empty; it tells the confirm button whether to cancel editing or
     * submit the text.
     */
    private  Boolean flag = true;
    private String sessionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_info_activity);
        ActivityManager.getInstance().pushOneActivity(this);
        ScreenUtil.transparencyBar(this);
        ScreenUtil.setAndroidNativeLightStatusBar(GroupInfoActivity.this, true);

        Intent intent = getIntent();
        sessionId = intent.getStringExtra("sessionId");
        sessionName = intent.getStringExtra("sessionName");

        // Expects JSON of the form data.tbUser.userId; when the stored string is null or empty,
        // selfId stays "".
        String signDataStr = DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
        if(signDataStr!=null && !signDataStr.equals("")){
            Map <String,Object>signDataDic = JSON.parseObject(signDataStr);
            Log.d("TAG", "onCreate: weolskakdfkldg///"+signDataDic);
            Map<String,Object>  signDataA = (Map) signDataDic.get("data");
            Map<String,Object>userSelfDic = (Map<String, Object>) signDataA.get("tbUser");
            Log.d("TAG", "onCreate: weolskakdfkldg///"+userSelfDic);
            selfId = (String) userSelfDic.get("userId");

        }
        // initUI must come first, because the network callback uses the adapter and grid created
        // there.
        initUI();
        gainNetData();
    }
    private void  initUI(){
        annexView = (GridView)findViewById(R.id.newhome_view_three);
        groupName = findViewById(R.id.group_name);
        groupEdit = findViewById(R.id.group_name_edit);
        backBt = findViewById(R.id.back_bt);
        sureBt = findViewById(R.id.sure_bt);
        groupEdit.setVisibility(View.INVISIBLE);
        sureBt.setVisibility(View.INVISIBLE);

        // addDataToView's row count assumes this column count of 5.
        annexView.setNumColumns(5); // 5个一行
        charGroupAdapter = new CharGroupAdapter(this,dataAry);
        annexView.setAdapter(charGroupAdapter);

        annexView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is consumed, which stops scrolling; down and up events still
                // pass through, so item clicks keep working.
                return event.ACTION_MOVE ==event.getAction();//禁止GridView滑动
            }
        });
        annexView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry must have a non-null "userAvatar".
                Map<String,Object> itemDic = dataAry.get(position);
                String  wenjianiconUrl = (String) itemDic.get("userAvatar");
                if (wenjianiconUrl.equals("add")) {
                }else if(wenjianiconUrl.equals("delete")){
                }
            }
        });
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty field: close the editor, hide the keyboard and show the plain name again.
                if(flag){
                    groupEdit.clearFocus();
                    closeSoftKeyboard();
                    groupName.setVisibility(View.VISIBLE);
                    groupEdit.setVisibility(View.INVISIBLE);
                    sureBt.setVisibility(View.INVISIBLE);
                }else {
                    changeGroupInfo(groupEdit.getText().toString());
                }
            }
        });
        groupEdit.setFocusable(true);
        groupEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("TAG", "onFocusChange: sdahgoudg///" + hasFocus);
            }
        });
        groupEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("TAG", "onFocusChange: sdahgoudg///111" );
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAG", "onFocusChange: sdahgoudg///222" );

            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAG", "onFocusChange: sdahgoudg///333" );
                // Runs after every edit: empty text sets the button to "取消" and flag to true; any
                // text sets it to "确认" and flag to false.
                if (groupEdit.getText().length()== 0){
                    sureBt.setText("取消");
                    flag = true;
                }else {
                    sureBt.setText("确认");
                    flag = false;
                }
            }
        });
    }
    private void gainNetData(){
        WeakHashMap<String, Object> weakHashMap = new WeakHashMap<>();
        // The only request parameter is "resId", set to the session id.
        weakHashMap.put("resId", sessionId);
        JSONObject.toJSONString(weakHashMap);
        RestClient.builder()
                .url("ownerApi/chat/getAllGroupMember")
                .params(weakHashMap)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The response must be a JSON object whose "data" value is the member
                        // list.
                        Map<String, Object> map = JSON.parseObject(response,Map.class);
                        Map <String,Object>sendDic = new HashMap<>();
                        sendDic.put("groupMember", map.get("data"));
                        // addDataToView changes views, so it is posted to the UI thread;
                        // runOnUiThread runs it at once if already there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addDataToView(sendDic);
                            }
                        });
                    }
                })
                .build()
                .get();
    }
    /**
     * Returns true as soon as an entry has userId equal to selfId and itsMaster true, and false
     * for an empty list. Each checked entry needs a non-null Boolean "itsMaster", which is
     * unboxed.
     */
    private boolean ifGroupOwner(List<Map<String, Object>> dataA){
        boolean   ifSelfDelete = false;
        for(int i = 0 ; i < dataA.size(); i ++){
            Map<String, Object> sendDic = dataA.get(i);
            String  userId = (String) sendDic.get("userId");
            boolean  ifMaster = (Boolean) sendDic.get("itsMaster");
            if(userId.equals(selfId) && ifMaster){
                ifSelfDelete = true;
                break;
            }
        }
        return ifSelfDelete;
    }
    private void addDataToView(Map<String, Object> sendDic ){
        groupName.setText(sessionName);
        dataAry = (List) sendDic.get("groupMember");
        charGroupAdapter.updateGrid(dataAry);
        // Rounds up to whole rows: 12 members gives 12 / 5 = 2, plus one for the remainder, so 3
        // rows.
        int  rawCunt = dataAry.size() / 5;
        if (dataAry.size() % 5 != 0){
            rawCunt += 1;
        }
        // Each row is one fifth of the screen width less 20dp. At 1080px and 3 px per dp: (1080 -
        // 60) * 0.2 = 204.
        int  itemHeight = (int)((ScreenUtil.getScreenWidth(GroupInfoActivity.this) - ScreenUtil.getPxByDp(20,GroupInfoActivity.this)) * 0.2);
        ViewGroup.LayoutParams params=annexView.getLayoutParams();
        //修改参数
        params.height = itemHeight * rawCunt + ScreenUtil.getPxByDp(20,GroupInfoActivity.this);
        annexView.setLayoutParams(params); //使配置好的 params 设置到控件上
    }
    private void changeGroupInfo(String groupName){
    }
    private void closeSoftKeyboard() {
        // The window token is null while the field is not attached, so hiding the keyboard is
        // skipped then.
        if (groupEdit != null && groupEdit.getWindowToken() != null) {
            // 得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) groupEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(groupEdit.getWindowToken(), 0);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with pushOneActivity in onCreate, so the manager drops this instance once it is
        // destroyed.
        ActivityManager.getInstance().popOneActivity(this);
    }
    private void addNewPerson(List<Map<String, Object>> dataA) {

    }
}
