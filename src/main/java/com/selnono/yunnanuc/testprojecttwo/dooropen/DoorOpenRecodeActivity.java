/*
 * Shows a list of door-opening log records fetched from the server. onCreate sets the layout and a
 * light status bar, then initView wires the title bar and sends a GET request to
 * ownerApi/getOpenDoorLog. Only a response whose code is 0 reaches addListView, which installs an
 * adapter over the data.records array. Failures, errors and non-zero codes are only logged or
 * ignored, so the list then stays empty. Each row's door name may be rewritten through
 * ZMtoNumUtil, whose stored permission data can be refreshed just before the adapter is built.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.ZMtoNumUtil;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

public class DoorOpenRecodeActivity extends BaseActivity {

    private YncceTitleBarLayout mYncceTitleBarLayout;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doorrecode);

        ScreenUtil.setAndroidNativeLightStatusBar(this,true);
        initView();

    }

    private void initView() {
        mYncceTitleBarLayout =  findViewById(R.id.doorrecord_activity_title);
        // The right side of the title bar is hidden but still takes its space, because INVISIBLE
        // is used rather than GONE.
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setTitle("今日开门日志", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoorOpenRecodeActivity.this.finish();
            }
        });

        //请求数据
        RestClient.builder()
                .url("ownerApi/getOpenDoorLog")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String str) {

                        // The response is parsed once for code and again for the records; any code
                        // other than 0 leaves the ListView without an adapter.
                        int code = JSON.parseObject(str).getInteger("code");
                        Log.d("TAG","doorRingtSuccess: "+str);
                        if (code == 0){
                            // Each record is expected to be a JSON object carrying guardFullName,
                            // accessTime and openWay_dictText, the three keys getView reads.
                            JSONArray itemList = JSON.parseObject(str).getJSONObject("data").getJSONArray("records");
                            // Names are read against the stored permissions' templates, so load them first.
                            if (!SpUtils.getValue("doorOpenRightNew").equals("")) {
                                ZMtoNumUtil.getInstance().updateSelfPrivacy();
                            }
                            addListView(itemList);
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG","请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG",msg+code+"这是Error信息");
                    }
                })
                .build()
                .get();
    }

    /**
     * Builds a new adapter that keeps a reference to itemList, so the row count and contents
     * follow that array. Only getCount and getView supply data; getItem returns null and getItemId
     * returns 0 for every position.
     */
    private void addListView(final JSONArray itemList){
        listView = findViewById(R.id.door_record_list);
        final LayoutInflater layoutInflater = LayoutInflater.from(this);

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {

                ViewHolder holder;
                // A cell is inflated and its three TextViews are cached in a ViewHolder tag only
                // when the ListView offers no view to reuse; otherwise the cached holder is taken
                // back and only the texts change.
                if(view==null){
                    view = layoutInflater.inflate(R.layout.doorrecord_cell, null);
                    holder = new ViewHolder();
                    holder.cellTitle = (TextView) view.findViewById(R.id.cell_door_name);
                    holder.cellTime = (TextView) view.findViewById(R.id.cell_door_time);
                    holder.cellWay = (TextView) view.findViewById(R.id.cell_door_way);

                    view.setTag(holder);
                }else{
                    holder = (ViewHolder) view.getTag();
                }

                JSONObject jsonObject = (JSONObject) itemList.get(i);
                String guardFullName = jsonObject.getString("guardFullName");

                // Names that ZMtoNumUtil recognises are replaced by the totalName entry of the map
                // it returns; any other name is shown as the server sent it. All three texts are
                // set on every call, so a recycled row never keeps an earlier record's values.
                if (ZMtoNumUtil.getInstance().isOurBluetooth(guardFullName)){
                    holder.cellTitle.setText((String) ZMtoNumUtil.getInstance().gainTotalName(guardFullName).get("totalName"));
                }else {
                    holder.cellTitle.setText(jsonObject.getString("guardFullName"));
                }
                holder.cellTime.setText(jsonObject.getString("accessTime"));
                holder.cellWay.setText(jsonObject.getString("openWay_dictText"));

                return view;
            }

        };

        listView.setAdapter(adapter);
    }

    /**
     * Caches one cell's TextViews so recycled rows skip findViewById. As a static nested class it
     * holds no reference to the activity.
     */
    static class ViewHolder {
        public TextView cellTitle;
        public TextView cellTime;
        public TextView cellWay;
    }
}
