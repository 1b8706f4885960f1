/*
 * Shows the names of nearby Bluetooth LE devices in a list and lets the user pick one to rename.
 * onCreate binds the list view to currentList and then starts a BlueInfoGainClass scan. The scan's
 * callback replaces currentList and pushes the same list into the adapter on the UI thread.
 * Tapping a row reads that row's "name" from currentList and opens BlueChangeNameActivity with it
 * as "selectedName". testNetData fetches a JSON permission map and passes its "result" object to
 * ifSameOne, which checks currentName against that map.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.testBlueCenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.ZMtoNumUtil;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取附近的蓝牙，识别我们的蓝牙门禁
 */

public class BlueInfoActivity extends BaseActivity {

    private ListView blueListView;
    private BlueInfoGainClass blueInfoGainClass;
    /**
     * Starts empty and is the list the adapter first receives. After a scan it is replaced by the
     * scanner's list, so click positions index whatever was last reported.
     */
    private List<Map<String,Object>> currentList = new ArrayList<>();
    private BlueListAdapter blueListAdapter;
    private String currentName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blueinfo);
        // The adapter must exist before the scan is started; otherwise the null check in the
        // callback drops the result.
        addListView();
        blueInfoGainClass = new BlueInfoGainClass(BlueInfoActivity.this, new BlueInfoGainClass.IOnResultListener() {
            @Override
            public void onResult(final List<Map<String, Object>> blueList) {
                // Assigned on the thread that delivers the result, which is the scanner's Timer
                // thread when the 4 s timeout stops the scan.
                currentList = blueList;
                if (blueListAdapter != null) {
                    // Adapter changes have to run on the UI thread, and the result arrives on a
                    // background Timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            blueListAdapter.updateListView(blueList);
                        }
                    });
                }
            }
        });
        // The scan runs for 4 s, and results are delivered once, when it stops.
        blueInfoGainClass.startScanDoors();
        Log.d("TAG", "onCreate: sagsdgsdagsdfa"+ZMtoNumUtil.getInstance().ABCToInt("ng97O3"));
        Log.d("TAG", "onCreate: sagsdgsdagsdfa"+ZMtoNumUtil.getInstance().intToABC(993143234));
    }

    /**
     *
     * 给列表增加数据的方法
     */
    private void addListView() {
        blueListView = (ListView) findViewById(R.id.main_list);
        blueListAdapter = new BlueListAdapter(BlueInfoActivity.this,currentList);
        blueListView.setAdapter(blueListAdapter);
        blueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Yncce.getApplicationContext(),BlueChangeNameActivity.class);
                //细节问题，这个可以只传递蓝牙对象实现，然后内部改名的时候使用蓝牙对象调用修改名字的方法
                String selectedName = (String) currentList.get(position).get("name");
                intent.putExtra("selectedName",selectedName);
                startActivity(intent);
            }
        });
    }

    /**
     * 测试原型阶段
     * 获取网络上的数据和具体蓝牙的Name进行对比
     * 判断是否是我们的门禁设备
     */
    private void testNetData(){
        RestClient.builder()
                .url("http://192.168.1.117:8081/proprietor/entrance/managementOa/getOaOwnPermissions")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The response is parsed twice: first to read the "success" flag, then as
                        // a plain Map to reach "result".
                        boolean success = JSON.parseObject(response).getBoolean("success");
                        Log.d("TAG", "onSuccess:dsagsdhsdg "+response);
                        if(success){
                            Map innnerMap = JSON.parseObject(response,Map.class);
                            Object secondObj = innnerMap.get("result");
                            // "result" is read as a map from the first part of a device name to a
                            // list of allowed second parts.
                            Map map = (Map<String, Object>) secondObj;
                            ifSameOne(map);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg+code+"这是Error信息");
                    }
                })
                .build()
                .get();
    }

    /**
     * 判断是否是我们的设备
     * @param resultMap
     */
    private void ifSameOne(Map<String,Object> resultMap){
        // Example: currentName "X_12" gives partOne "X" and partTwo "12". If resultMap maps "X" to
        // [12, 34], String.valueOf(12) equals "12", so ifMessageTwo becomes true.
        String[] nameAry = currentName.split("_");
        String partOne = nameAry[0];
        String partTwo = nameAry[1];
        boolean ifMessageTwo = false;
        if(resultMap.containsKey(partOne)){
            //判断开锁码是否准确Object不是String
            Object oObj = resultMap.get(partOne);
            List<Object> objList = (List) oObj;
            for(int i = 0; i < objList.size(); i++){
                if(partTwo.equals(String.valueOf(objList.get(i)))){
                    ifMessageTwo = true;
                    break;
                }
            }
        }
        if(ifMessageTwo){
            Log.d("TAG", "asdfasdgdfhgj有这一项");
        }else{
            Log.d("TAG", "asdfasdgdfhgj没有此项");
        }
    }

}
