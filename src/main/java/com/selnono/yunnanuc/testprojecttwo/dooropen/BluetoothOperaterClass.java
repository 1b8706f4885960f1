/*
 * Scans for Bluetooth LE door devices and opens one by writing hex commands to its GATT
 * characteristic. startScanDoors starts the scan and a 4-second timer; in listing mode, accepted
 * device names collect in currentAry and go to the list listener on each tick. openDoorOfName
 * loads the door's settings, switches the scan callback to exact mode and arms a 5-second failure
 * timer. When the named device is seen, the GATT callback connects, finds the service and writes
 * the queued commands one per notification, then compares the last reply with the expected code.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.WeakHashMap;

public class BluetoothOperaterClass implements ITimerListener {
    //配置获得的指令数据，写指令用
    private List<String> operAry=new ArrayList<>();
    //每次搜索到的蓝牙名称列表
    private List<String> currentAry=new ArrayList<>();
    private Activity activity=null;
    private String blueName="";//蓝牙名字
    private String connectStr="";
    private String operaterStr="";
    private String successStr="";
    private String  SERVICESUUID="";//service对应的uuid
    private String WRITEUUID="";//写指令的特征
    private String  NOTIFYUUID="";//回调的特征
    /**
     * Call this before openDoorOfName, because it sets the activity and adapter that the scan and
     * GATT callbacks use, and its scan is the one that later finds the target door. Register both
     * listeners first, since they are called without null checks.
     */
    public void startScanDoors(Activity activity){
        this.activity=activity;
        bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        initTimer();
        bluetoothAdapter.startLeScan(mBLEScanCallback);
    }
    //蓝牙适配器、GATT服务
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGattService bluetoothGattService;
    /** 用于发送指令给设备 */
    private BluetoothGattCharacteristic writeCharacteristic;
    /** 接收设备返回的数据特点码 */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private Timer mTimer=null;
    /**
     * Counts timer ticks. The first tick runs at time 0 and sets it to 1, so removeSame reports
     * new names at once only during the first 4 seconds.
     */
    private int ifFirstPeriod=0;
    //开门流程
    public void openDoorOfName(Map<String,String> dataMap){
        // Clearing drops commands left from an earlier attempt, so the stack holds just these two.
        operAry.removeAll(operAry);
        blueName=dataMap.get("deviceName");
        connectStr=dataMap.get("codeConnect");
        operaterStr=dataMap.get("mingwenCode");
        successStr=dataMap.get("codeRead");
        SERVICESUUID=dataMap.get("serviceCode");
        WRITEUUID=dataMap.get("featureCodeWrite");
        NOTIFYUUID=dataMap.get("featureCodeRead");
        operAry.add(operaterStr);
        operAry.add(connectStr);
        // From here on, the scan callback stops collecting names and waits for a device whose name
        // equals blueName.
        exactTheDoor=true;
        if(excatTimer!=null){
            excatTimer.cancel();
            excatTimer=null;
        }
        excatTimer=new Timer();
        // If no success arrives within 5 seconds, this leaves exact mode, closes any connection
        // and reports result "false". The success path cancels it. It runs on the Timer thread,
        // not the UI thread.
        excatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                exactTheDoor=false;
                if(bluetoothGatt!=null){
                    bluetoothGatt.close();
                    bluetoothGatt=null;
                }
                WeakHashMap<String,String> operaterResultMap=new WeakHashMap<>();
                operaterResultMap.put("type","doorOpenResult");
                operaterResultMap.put("result","false");
                operaterResultListener.onOperaterResult(operaterResultMap);
            }
        },5000);

    }
    private Timer excatTimer;
    private BluetoothGatt bluetoothGatt;

    public interface IOnListUpdateListener{
        void onUpdate(List<String> listNames);
    }
    private IOnListUpdateListener updateListener;
    public BluetoothOperaterClass backUpdateList(IOnListUpdateListener updateListener){
        this.updateListener=updateListener;
        return this;
    }

    public interface IOnOperaterResultListener{
        void onOperaterResult(Map<String,String> resultMap);
    }
    private IOnOperaterResultListener operaterResultListener;
    public BluetoothOperaterClass backOperaterResult(IOnOperaterResultListener operaterResultListener){
        this.operaterResultListener=operaterResultListener;
        return this;
    }
    private void initTimer(){
        mTimer=new Timer();
        BaseTimerTask baseTimerTask=new BaseTimerTask(this);
        mTimer.schedule(baseTimerTask,0,1000*4);
    }
    @Override
    public void onTimer() {
        // Each tick hands the collected names to the listener on the UI thread and then empties
        // the list. The listener gets the same list object that is cleared right after, so it must
        // copy it to keep the names.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ifFirstPeriod++;
                updateListener.onUpdate(currentAry);
                currentAry.removeAll(currentAry);
            }
        });
    }
    /**
     * Skips names already seen in this period. For example, names A, B, A arriving in the first
     * period give updates [A] and [A, B], and the repeated A adds nothing.
     */
    private void removeSame(String str){
        if(!currentAry.contains(str)){
            currentAry.add(str);
            if(ifFirstPeriod==1){
                updateListener.onUpdate(currentAry);
                Log.d("执行了4秒一次的操作","成功"+currentAry.toString());
            }

        }
    }
    /**
     * Stops the scan and both timers. The adapter is set to null, so startScanDoors must run again
     * before scanning resumes.
     */
    public void exitBlueDoors() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(mBLEScanCallback);
            bluetoothAdapter=null;
        }
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        if(excatTimer!=null){
            excatTimer.cancel();
            excatTimer=null;
        }
    }
    /**
     * 蓝牙扫描回调
     */
    private boolean exactTheDoor=false;
    private BluetoothAdapter.LeScanCallback mBLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
             if(device.getName()==null){
                 return;
             }
            String deviceName=device.getName();
            if(!exactTheDoor){//只要是门禁类的账号
               if(DoorRightManager.getInstance().ifHasThisEq(deviceName) ){
                   removeSame(deviceName);
               }
            }else{ //蓝牙开门--精准到某个门
                // A match opens a single connection: exactTheDoor is cleared right after
                // connectGatt, so later results from the same scan fall back to listing mode.
                if(deviceName.equals(blueName)){
                    BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
                    //查找GATT服务
                    bluetoothGatt=bluetoothDevice.connectGatt(activity, false, bluetoothGattCallback);
                    exactTheDoor=false;
                }
            }
            Log.d("符合的蓝牙地址",device.getName());
        }
    };
    /**
     * GattCallback回调
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any state other than connected, including a drop after connecting, closes the GATT
            // client.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d("onConnectionStateChange", "连接成功");
                gatt.discoverServices();
            } else {
                Log.d("onConnectionStateChange", "连接断开");
                gatt.close();
            }
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d("有数据", "2");
            bluetoothGattService = gatt.getService(UUID.fromString(SERVICESUUID));
            // If discovery fails or the configured service is missing, no command is written, and
            // the 5-second timer later reports failure.
            if (status != BluetoothGatt.GATT_SUCCESS || bluetoothGattService == null) {
                gatt.close();
                return;
            }
            writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(WRITEUUID));
            notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(NOTIFYUUID));
            gatt.setCharacteristicNotification(notifyCharacteristic,true);
            // Writes the last queued command (the connect code) and pops it. The next command is
            // sent from onCharacteristicChanged.
            String toWriteStr=operAry.get(operAry.size()-1);
            writeValueToChar(gatt,toWriteStr);
            operAry.remove(operAry.size()-1);
    }
        /** 直到所有 指令写完之后+收到回调，才会断开 */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.d("有数据", "5");
            String getCodeStrinf=bytesToHexFun(characteristic.getValue());
            Log.d("开门1314！",getCodeStrinf);
            Log.d("开门131123！",successStr);
            // Each notification either sends the next queued command or, once the stack is empty,
            // checks the reply. Trace: [oper, connect]; connect is written at discovery; the first
            // notification writes oper; the second notification's hex is compared with successStr.
            if(operAry.size()==0){
                // bytesToHexFun gives lowercase hex, so the case-insensitive compare lets
                // successStr be stored in either case. A mismatch only closes the connection, and
                // the timer reports the failure later.
                if(getCodeStrinf.equalsIgnoreCase(successStr)){
                    Log.d("开门成功！",getCodeStrinf);
                    WeakHashMap<String,String> operaterResultMap=new WeakHashMap<>();
                    operaterResultMap.put("type","doorOpenResult");
                    operaterResultMap.put("result","success");
                    operaterResultListener.onOperaterResult(operaterResultMap);
                    gatt.close();
                    if(excatTimer!=null){
                        excatTimer.cancel();
                        excatTimer=null;
                    }
                }else{
                    gatt.close();
                }
            }else{
                String toWriteStr=operAry.get(operAry.size()-1);
                writeValueToChar(gatt,toWriteStr);
                operAry.remove(operAry.size()-1);
            }
        }
   };
    /***指令写入到指定特征码中*/
    private void writeValueToChar(BluetoothGatt gatt,String codeSTR){
        byte[] a =StringtoBytes(codeSTR);
        writeCharacteristic.setValue(a);
        // Write type 1 is BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE.
        writeCharacteristic.setWriteType(1);
        gatt.writeCharacteristic(writeCharacteristic);
    }
    //收到数据后要转译成字符串
    public static String bytesToHexFun(byte[] bytes) {
        // Each byte is masked to 0..255 and printed as two lowercase hex digits, so {0x0A,
        // (byte)0xFF} gives "0aff".
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) { // 使用String的format方法进行转换
            buf.append(String.format("%02x", new Integer(b & 0xff)));
        }
        return buf.toString();
    }
    //发送数据时要转译成16进制
    public static byte[] StringtoBytes(String string) {
        if (string == null || string.trim().equals("")) {
            return new byte[0];
        }
        // Reads two hex digits per byte, so "0AFF" gives {0x0A, (byte)0xFF}. An odd trailing digit
        // is ignored ("ABC" gives {0xAB}), and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[string.length() / 2];
        for (int i = 0; i < string.length() / 2; i++) {
            String subStr = string.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }
}
