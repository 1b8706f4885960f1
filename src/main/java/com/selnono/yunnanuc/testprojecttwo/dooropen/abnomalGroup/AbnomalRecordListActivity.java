/*
 * Shows the user's abnormality feedback records, with a title bar back button and an add button
 * that opens AbnomalSubmitActivity. initNavigation sets up the title bar and also sends a GET to
 * ownerApi/check/list. On code 0 it writes the in-progress and completed counts into dealText and
 * builds a new ListView adapter over data.reportList.records. initNavigation is called from both
 * onCreate and onStart. So the list is requested twice on first launch, and again each time the
 * screen becomes visible, for example after coming back from the submit screen.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class AbnomalRecordListActivity extends BaseActivity {
    private YncceTitleBarLayout mYncceTitleBarLayout;
    private RelativeLayout addAbnomalBt;
    private TextView dealText;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnomal_record_list);
        ScreenUtil.setAndroidNativeLightStatusBar(this, true);
        // Runs before the list view is looked up; the response is handled asynchronously, and
        // addListView finds the view again by itself.
        initNavigation();
        addAbnomalBt=(RelativeLayout)findViewById(R.id.abnomal_addbt);
        addAbnomalBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AbnomalRecordListActivity.this,AbnomalSubmitActivity.class);
                startActivity(intent);
            }
        });
        listView=(ListView)findViewById(R.id.abnomal_list);
    }
    private void initNavigation() {
        mYncceTitleBarLayout=(YncceTitleBarLayout)findViewById(R.id.door_abnomal_title);
        mYncceTitleBarLayout.setTitle("异常反馈记录", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // dealText must be found before the request is sent, because the success callback writes
        // the counts into it.
        dealText=(TextView)findViewById(R.id.deal_text);

        RestClient.builder()
                .url("ownerApi/check/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "doorRingtSuccess: "+response);
                        // Any non-zero code leaves the counts and the list as they were.
                        if(code==0){
                            /**
                             * 记录分页
                             */
                            JSONObject data = JSON.parseObject(response).getJSONObject("data");
                            int dealNum = data.getInteger("dealNum");
                            int undealNum = data.getInteger("undealNum");
                            // For example, undealNum 3 and dealNum 5 produce "处理中(3) 已完成(5)": the
                            // in-progress count comes first, then the completed count.
                            dealText.setText("处理中("+undealNum+") 已完成("+dealNum+")");
                            // The records are nested two levels down in the paged payload, under
                            // data, then reportList, then records.
                            JSONArray jsonArray = data.getJSONObject("reportList").getJSONArray("records");
                            addListView(jsonArray);

                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.d("TAG", "请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG", msg+code+"这是Error信息");
            }
        })
                .build().get();
    }
    /**
     * Each call replaces the list's adapter with a new anonymous one that captures itemList. A
     * repeated fetch therefore shows only the latest records.
     */
    private void addListView(JSONArray itemList){
        listView=(ListView)findViewById(R.id.abnomal_list);
        LayoutInflater layoutInflater=LayoutInflater.from(this);
        BaseAdapter baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count is the size of the array, so an empty records array shows an empty
                // list.
                return itemList.size();
            }

            @Override
            public Object getItem(int i) {
                // Rows are bound straight from itemList in getView, so getItem and getItemId
                // return fixed values.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder;
                // The row layout is inflated only when the ListView has no recycled view to offer.
                // The holder stored in the tag saves repeating the six findViewById lookups on
                // reuse.
                if(view==null){
                    view = layoutInflater.inflate(R.layout.adnomal_record_cell, null);
                    viewHolder =new ViewHolder();
                    viewHolder.textOne=(TextView)view.findViewById(R.id.abnomal_time);
                    viewHolder.textTwo=(TextView)view.findViewById(R.id.abnomal_xiaoqu);
                    viewHolder.textThree=(TextView)view.findViewById(R.id.main_textone);
                    viewHolder.textFour=(TextView)view.findViewById(R.id.main_texttwo);
                    viewHolder.textFive=(TextView)view.findViewById(R.id.main_textthree);
                    viewHolder.textSixe=(TextView)view.findViewById(R.id.main_textfour);
                    view.setTag(viewHolder);
                }else{
                    viewHolder=(ViewHolder)view.getTag();
                }

                JSONObject annexObject = (JSONObject)itemList.get(i);
                // createTime goes through string concatenation, so it is shown whatever its JSON
                // type. The other fields are cast to String.
                viewHolder.textOne.setText("反馈日期："+annexObject.get("createTime"));
                viewHolder.textTwo.setText((String)annexObject.get("projectName"));
                viewHolder.textThree.setText((String)annexObject.get("guardFullName"));
                viewHolder.textFour.setText((String)annexObject.get("userContent"));
                String type=annexObject.getString("reportType");
                // Only report types "0" and "1" show their solution. Any other type, for example
                // "2", shows "无" (none).
                if(type.equals("0")||type.equals("1")){
                    viewHolder.textFive.setText((String)annexObject.get("solution"));
                }else{
                    viewHolder.textFive.setText("无");
                }
                String status=annexObject.getString("reportStatus");
                // Status "0" is shown as in progress. Every other status value is shown as
                // processed.
                if(status.equals("0")){
                    viewHolder.textSixe.setText("状态：处理中");
                }else{
                    viewHolder.textSixe.setText("状态：已处理");
                }
                return view;
            }
        };
        listView.setAdapter(baseAdapter);
    }
    /**
     * Static, so it holds no reference to the activity. One instance is kept per recycled row
     * view.
     */
    static class ViewHolder {
        public TextView textOne;
        public TextView textTwo;
        public TextView textThree;
        public TextView textFour;
        public TextView textFive;
        public TextView textSixe;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TAG", "onStart: sdahouerhglajsdhg");
        // Repeats the title bar setup and the list request, so that counts and records are up to
        // date whenever the screen returns to the foreground.
        initNavigation();
    }
}
