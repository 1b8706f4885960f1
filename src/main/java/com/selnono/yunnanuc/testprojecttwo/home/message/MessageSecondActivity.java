/*
 * Shows the messages of the category passed in the "categoryId" and "name" extras. onCreate sets
 * the title bar and calls getMsgData, which requests ownerApi/sms/smsListByCategory. On success
 * MsgSecondDataConverter turns the response into entities, which are stored in list and shown
 * through MessageSecondAdapter. Tapping a row opens WebCommonActivity with that message's msgUrl.
 * The list is fetched once per onCreate and is not reloaded when the screen returns.
 */
package com.selnono.yunnanuc.testprojecttwo.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.dataModel.MsgSecondDataConverter;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class MessageSecondActivity extends BaseActivity {

    private static final String TAG = MessageSecondActivity.class.getSimpleName();
    private YncceTitleBarLayout mYncceTitleBarLayout;
    private ListView mListView;
    private ArrayList<MsgDataEntity> list;
    public String categoryId;
    public String titeName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_second);
        final Intent intent=getIntent();
        // getStringExtra returns null when the extra is absent, and that null is then sent as the
        // categoryId parameter.
        categoryId=intent.getStringExtra("categoryId");
        titeName=intent.getStringExtra("name");
        mYncceTitleBarLayout =(YncceTitleBarLayout) findViewById(R.id.common_title);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setTitle(titeName, ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getMsgData();
    }
    //初始化网络数据
    //需要从后台获取初始化的消息列表信息
    private void getMsgData() {
        final WeakHashMap<String,Object> map=new WeakHashMap<>();
        map.put("categoryId",categoryId) ;
        RestClient.builder()
                .url("ownerApi/sms/smsListByCategory")
                .params(map)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A response without "success" unboxes null and throws
                        // NullPointerException. A false value shows nothing and gives no alert.
                        final boolean ifTrue= JSON.parseObject(response).getBoolean("success");
                        if (ifTrue){
                            Log.d(TAG, "onSuccesdgawrhgss: "+response);
                            // A new converter is made for each response, so its inherited ENTITYES
                            // list starts out holding only this call's rows, assuming
                            // DataConverter creates it per instance.
                            final MsgSecondDataConverter msgSecondDataConverter=new MsgSecondDataConverter();
                            msgSecondDataConverter.setJsonData(response);
                            // The field keeps the same list the adapter shows, and the click
                            // handler indexes into it by position.
                            list=msgSecondDataConverter.convert();
                            // Each successful response builds a new adapter and click listener.
                            initListView(list);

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
    //初始化推送列表
    private void initListView(ArrayList<MsgDataEntity> entities) {
        mListView=findViewById(R.id.msg_list);
        final MessageSecondAdapter adapter=new MessageSecondAdapter(MessageSecondActivity.this,entities);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // "msgUrl" is the key written by MsgSecondDataConverter. Position i matches the
                // list because the adapter shows this same list in order.
                final String url= (String) list.get(i).getField("msgUrl");
                final Intent intent=new Intent(MessageSecondActivity.this,WebCommonActivity.class);
                // The url goes in the "pathUrl" extra, together with an "ifTotallUrl" extra set to
                // false.
                intent.putExtra("pathUrl",url);
                intent.putExtra("ifTotallUrl",false);
                startActivity(intent);
            }
        });
    }
}
