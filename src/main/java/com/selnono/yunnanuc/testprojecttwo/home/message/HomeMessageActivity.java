/*
 * Shows the message-center category list and opens a category's messages. Each onStart calls
 * testRestClient, which requests ownerApi/sms/smsCategory. On a success response it keeps the
 * categorys array in mDataAry and either builds the ListView and MessageAdapter or hands them the
 * new array. Tapping a row either shows a "no messages" alert or calls letReded and starts
 * MessageSecondActivity with the row's categoryId and name. Because the reload happens in onStart,
 * returning from the second screen fetches fresh unread counts.
 */
package com.selnono.yunnanuc.testprojecttwo.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.NetStateManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.WeakHashMap;

public class HomeMessageActivity extends BaseActivity {

    private static final String TAG = HomeMessageActivity.class.getSimpleName();
    private ListView mListView;
    private MessageAdapter messageAdapter;
    private YncceTitleBarLayout mYncceTitleBarLayout;
    private View baseView;
    /**
     * onCreate sets this to false before the first onStart, so the check in onStart passes on
     * every start.
     */
    private boolean ifFirst=true;
    private LinearLayoutCompat mLinearLayout;
    private JSONArray mDataAry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_message);
        ScreenUtil.setAndroidNativeLightStatusBar(this,true);
        initNavigation();
        // This view is hidden once a successful response arrives.
        mLinearLayout=findViewById(R.id.emty_unloginview);
        ifFirst=false;
        Log.d(TAG, "onCreate: souwenagshdo"+NetStateManager.getInstance().isHasNet);
    }
    //初始化头部
    private void initNavigation() {
        mYncceTitleBarLayout =(YncceTitleBarLayout) findViewById(R.id.common_title);
        mYncceTitleBarLayout.setTitle("消息中心", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    //需要从后台获取初始化的消息列表信息
    private void testRestClient() {
        final WeakHashMap<String,Object> map=new WeakHashMap<>();
        map.put("token","1234") ;
        Log.d(TAG, map.toString()+"这个是map");
        JSONObject.toJSONString(map);
        RestClient.builder()
                .url("ownerApi/sms/smsCategory")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // getBoolean returns a Boolean. A response without "success" unboxes null
                        // and throws NullPointerException.
                        final boolean ifTrue=JSON.parseObject(response).getBoolean("success");
                        if (ifTrue){
                            mLinearLayout.setVisibility(View.INVISIBLE);
                            final JSONObject parentObject=JSON.parseObject(response).getJSONObject("data");
                            Log.d(TAG, "onSuccesdawess: "+parentObject);
                            final JSONArray dataAry= (JSONArray) parentObject.get("categorys");
                            // The click handler reads rows from mDataAry, not from the adapter, so
                            // this field and the adapter must always receive the same array to
                            // keep positions aligned.
                            mDataAry=dataAry;
                            // The first successful response builds the list. Later ones, for
                            // example after coming back from MessageSecondActivity, only swap the
                            // data in the existing adapter.
                            if (mListView==null){
                                initListView(dataAry);
                            }else {
                                messageAdapter.updateList(dataAry);
                            }
                            Log.d(TAG, response);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Failure and error are only logged, so the list keeps whatever it showed
                        // before.
                        Log.d(TAG, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG,msg+code+"这是Error信息");
                    }
                })
                .build()
                .get();
    }
    //初始化自定义适配器
    private void initListView(final JSONArray dataAry) {
        mListView=findViewById(R.id.msg_list);
        messageAdapter=new MessageAdapter(HomeMessageActivity.this,dataAry);
        mListView.setAdapter(messageAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //这里需要一次对categoryId的提取
                final JSONObject singleItemData= (JSONObject) mDataAry.get(i);
                final String categoryId=singleItemData.getString("categoryId");
                final String title=singleItemData.getString("name");
                /*首先判断这个列表当前是否有消息*/
                if (singleItemData.getString("lastSmsContent").equals("暂无消息")){
                    /*弹出提示，告知当前还没有消息*/
                    MessageAlertManager.getInstance().showAMessage("info","暂无消息！",1.0f, HomeMessageActivity.this,mListView);
                }else {
                    /*弹出子消息列表*/
                    final Intent intent=new Intent(Yncce.getApplicationContext(),MessageSecondActivity.class);
                    intent.putExtra("categoryId",categoryId);
                    // The read-mark request is sent without waiting for its answer. The new count
                    // comes from the reload in the next onStart, which can run before the server
                    // has applied the read mark.
                    letReded(categoryId);
                    intent.putExtra("name",title);
                    startActivity(intent);
                }
            }
        });
    }
    //点击一个信息项，把该分类的消息标记为已读
    private void letReded(String categoryId) {
        final WeakHashMap<String,Object> map=new WeakHashMap<>();
        map.put("categoryId",categoryId) ;
        Log.d(TAG, map.toString()+"这个是map");
        JSONObject.toJSONString(map);
        RestClient.builder()
                .url("ownerApi/sms/readSMS")
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final boolean ifTrue=JSON.parseObject(response).getBoolean("success");
                        Log.d(TAG, "onSuccsdagdxfsgess: "+response);
                        if (ifTrue){
                            Log.d(TAG, "onSuccsdaxfgdsgess: ");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG,msg+code+"这是Error信息");
                    }
                })
                .build()
                .get();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first start and on every later return to the screen, so the categories are
        // fetched again each time.
        if (ifFirst!=true){
            testRestClient();
        }
    }
}
