/*
 * Runs a Bluetooth LE scan for a fixed 4 seconds and reports the distinct, non-null device names
 * it saw. startScanDoors clears the shared list, starts the scan with mBLEScanCallback and
 * schedules a one-shot Timer task that calls stopScanDoors. Each scan result adds a {"name": name}
 * map unless an equal map is already present. stopScanDoors stops the scan and hands the list to
 * the listener, on the Timer thread when the timeout triggers it.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.testBlueCenter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 蓝牙设备的搜索，
 * 扫描4s后停止，并通过接口回调扫描到的蓝牙名字列表。
 */

public class BlueInfoGainClass {
    private Activity activity = null;
    private Timer mTimer = null;

    //以map形式为存储数据对象，添加名字
    private List<Map<String,Object>> blueList = new ArrayList<>();
    private IOnResultListener iOnResultListener;

    public BlueInfoGainClass(Activity activity,IOnResultListener iOnResultListener) {
        this.activity = activity;
        this.iOnResultListener = iOnResultListener;
    }

    private BluetoothAdapter bluetoothAdapter;

    /**
     * 开启扫描的方法
     */
    public void startScanDoors(){
        // The same list instance is reused across scans and given to the listener, so a holder of
        // the previous result sees it emptied here.
        blueList.removeAll(blueList);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.startLeScan(mBLEScanCallback);
        delay();
    }

    /**
     * 开启定时任务，4s关闭蓝牙
     */
    private void delay(){
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                stopScanDoors();
            }
        };
        mTimer = new Timer();
        // One-shot delay of 4000 ms; the task runs on the Timer's own thread.
        mTimer.schedule(mTimerTask,4000);
    }

    /**
     * 停止扫描的方法
     */
    public void stopScanDoors(){
        // Nulling the adapter makes a second call, such as a manual stop followed by the timer,
        // report the list only once.
        if(bluetoothAdapter != null){
            bluetoothAdapter.stopLeScan(mBLEScanCallback);
            bluetoothAdapter = null;
            iOnResultListener.onResult(blueList);
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 蓝牙扫描结果的回调
     */
    private BluetoothAdapter.LeScanCallback mBLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            if(bluetoothDevice.getName() == null){
                return;
            }
            String macName = bluetoothDevice.getName();
            Log.d("TAG", "toMingWen: sayewonglsadsagshaaa2222"+macName);
            addItemToList(macName);
        }
    };

    /**
     * 在列表数据中增加一条蓝牙数据（去重）
     */
    private void addItemToList(String macName){
        HashMap<String,Object> map = new HashMap<>();
        map.put("name",macName);
        // HashMap equality compares entries, so a map with the same "name" already in the list
        // counts as present; the check is a linear scan.
        if(!blueList.contains(map)){
            blueList.add(map);
        }
    }

    /**
     * 接口自定义回调内容
     */
    public interface IOnResultListener{
        void onResult(List<Map<String,Object>> blueList);
    }

}
