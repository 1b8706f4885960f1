/*
 * Scans for Bluetooth LE door and lift controllers, lists the ones the account may use, and opens
 * a chosen one by writing commands over GATT. Scan results arrive on the UI thread through
 * scanCallback and collect in scanAry. Every four seconds onTimer merges them into showAry, which
 * NewLiftDoAdapter displays. A list tap, an adapter button or a scanned QR code goes through
 * owePayWindow and then openEq. openEq builds a command stack in operaterAry and connects.
 * gattCallback then sends one command per notification, and when the stack is empty it reports
 * success and uploads an access record; a six-second timer shows the failure state if that never
 * happens.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropen.ifOwePopwindow.OwePopWindowDialog;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.BluetoothPermissionUtil;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.ITimerListener;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.doorOpen.EntrancePwdUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.lxj.xpopup.core.BasePopupView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Implements ITimerListener so the BaseTimerTask scheduled in startCircyleScan can call onTimer
 * for each four-second scan window.
 */
public class NewLiftADoorActivityTwo extends Activity implements ITimerListener {
    private List<ScanFilter> filters;
    private ScanSettings settings;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    private ImageView emptyImg;
    private LinearLayoutCompat backView;
    /**
     * Entries heard in the current scan window. Each map holds scanName, scanName9 and rssi.
     * Grouped door entries also hold a "menhao" list of member maps; every other entry holds its
     * own "peripheral". The list is emptied at every tick and in stopTimer.
     */
    private List<Map<String,Object>> scanAry;
    /**
     * The list the adapter shows, rebuilt by pxRssiFunc. The item click and the lift callback
     * index into it, so it must match what the adapter was last given.
     */
    private List<Map<String,Object>> showAry;
    private OwePopWindowDialog
            oweDialog;
    /**
     * The scan entry last passed to openEq. uploadRecord reads its scanName as the device name.
     */
    private Map<String,Object> currentShowDic;
    /**
     * "0" when the open comes from the list or an adapter button, "1" when it comes from a QR
     * code. uploadRecord attaches the QR text only for "1".
     */
    private String openDoorWay="";

    private Timer scanTimer = null;
    /**
     * Stays true until the first tick. Until then each new device refreshes the list at once, so
     * the list appears before the first four-second window closes.
     */
    private Boolean ifFirstLoop = true;
    private NewDoorLiftforNewDialog newDoorLiftforNewDialog;
    private NewOpenCoverDialog newOpenCoverDialog;
    private NewSelectDoorsNewDialog newSelectDoorsNewDialog;
    private BluetoothPermissionUtil bluetoothPermissionUtil=null;
    private BasePopupView loadView;

    private long mLastClickTime=0;
    /**
     * Taps on list rows less than this many milliseconds apart are ignored.
     */
    private static final long MIN_CLICK_INTERVAL=1000;
    /**
     * Hops to the UI thread so scanAry and the adapter are only touched from the main thread.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices that advertise no name are skipped, since every later step slices
                    // the name by position.
                    if(result.getDevice().getName()!=null){
                        BluetoothDevice peripheral=result.getDevice();
                        String scanName=peripheral.getName();
                        // ifHasRight yields a type string: "door-sutong" entries are grouped,
                        // "lift" entries feed the strongest-lift tracking, and "no" drops the
                        // device.
                        String type= NewBaseSystemManager.getInstance().ifHasRight(scanName);
                        if(type!="no"){
                            addPeripheral(peripheral,scanName,result.getRssi(),type);
                        }
                    }
                }
            });

        }
    };
    private ListView listView;
    private NewLiftDoAdapter newLiftDoAdapter;
    private LinearLayout backBt;
    private ImageView statusImgView;
    private TextView tipLabel;
    /**
     * xinhMJ/xinhMJRssi hold the strongest non-lift name and signal of the current window,
     * xinhTK/xinhTKRssi the strongest lift. onTimer resets both signals to -100 after each push,
     * but not the names.
     */
    private String xinhMJ="";
    private int xinhMJRssi=-100;
    private String xinhTK="";
    private int xinhTKRssi=-100;

    /**
     * The single open connection. Both openEq and endOpenTimer disconnect and close it before
     * anything else uses the field.
     */
    private BluetoothGatt currentGatt;
    private BluetoothGattService bluetoothGattService;
    private Timer openTimer;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattDescriptor descriptor;

    /**
     * Callback chain for one open attempt: connect, then discover services, then enable
     * notifications, then answer each notification with the next queued command.
     */
    final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Only the connected state is acted on. A dropped or failed connection is left to the
            // six-second timer from startOpenTimer.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 连接成功，开始扫描服务
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // 获取服务和特性
                        bluetoothGattService = gatt.getService(UUID.fromString(serviceUUid));
                        if (bluetoothGattService != null) {
                            writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(writeUUid));
                            notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(notifyUUid));
                            // Enabling notification locally is not enough: the descriptor write
                            // below asks the peripheral itself to start sending notifications.
                            gatt.setCharacteristicNotification(notifyCharacteristic, true);
                            // 启用通知
                            descriptor = notifyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                // No command is written here. The first queued command goes out
                                // only when the first notification reaches
                                // onCharacteristicChanged.
                                gatt.writeDescriptor(descriptor);
                            }
                        }
                    }
                }
            });

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each notification sends the next queued command. A notification that arrives
                    // after the stack is empty counts as completion of the whole sequence.
                    if (operaterAry.size()!=0){
                        writeValueToCal(gatt);
                    }else {
                        // 处理通知返回数据
                        if (gatt!=null){
                            gatt.disconnect();
                            gatt.close();
                        }
                        // Cancels the timeout so it cannot later switch the dialog to the failure
                        // state. It also closes currentGatt, which refers to the same connection
                        // closed just above.
                        endOpenTimer();
                        openShow(2);
                        uploadRecord();
                    }
                }
            });

        }
    };
    /**
     * Starts at 1, so a first showTipText(1) changes nothing; the label and empty image change
     * only when the status actually switches.
     */
    private int currentTipStatus=1;
    /**
     * Defaults only: openEq replaces all three UUID strings from the device model before each
     * connection.
     */
    private String serviceUUid ="0000FFB0-0000-1000-8000-00805F9B34FB";
    private String notifyUUid = "0000FFB2-0000-1000-8000-00805F9B34FB";

    private String writeUUid = "0000FFB1-0000-1000-8000-00805F9B34FB";

    /**
     * Set by owePayWindow and read by openEq to choose between the door command and the lift
     * commands.
     */
    private boolean ifDoor=true;
    /**
     * Used as a stack: commands are taken from the end. openEq therefore adds them in reverse of
     * send order; a door open adds codeOper then codeConnect, so codeConnect is sent first.
     */
    private List<String> operaterAry=new ArrayList<>();
    /**
     * The client characteristic configuration descriptor, written with ENABLE_NOTIFICATION_VALUE
     * in onServicesDiscovered.
     */
    private UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The full text of the last QR code containing GTST, sent with the record when openDoorWay is
     * "1".
     */
    private String currentQRresult="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newlift_adoor_activity);
        // From Lollipop on, the status bar is drawn transparent with the layout extended beneath
        // it. KitKat only supports the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.clear_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ScreenUtil.setAndroidNativeLightStatusBar(this, true);


        // The result map carries canUse and message. When use is not allowed, a dialog whose
        // confirm and cancel buttons both finish the activity is shown.
        bluetoothPermissionUtil=  new BluetoothPermissionUtil();
        bluetoothPermissionUtil.isPermissionValid(this, new BluetoothPermissionUtil.IonPrivacyBackListener() {
            @Override
            public void onData(Map<String, Object> dic) {
                Log.d("TAG", "onData: dsahoudsngka"+dic);
                boolean canUse=(Boolean)dic.get("canUse");
                String message=(String) dic.get("message");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback may arrive after the user has left, and a dialog must not
                        // be shown on a finishing activity.
                        if(NewLiftADoorActivityTwo.this.isFinishing()){return;}
                        if(canUse==false){
                            CustomDialog customDialog= new CustomDialog(NewLiftADoorActivityTwo.this);
                            customDialog.setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                @Override
                                public void onConfirm(CustomDialog dialog) {
                                    finish();
                                }
                            }).setCancel("取消", new CustomDialog.IOnCancelListener() {
                                @Override
                                public void onCancel(CustomDialog dialog) {
                                    finish();
                                }
                            }).setTitle("权限异常").setMessage(message).show();
                            customDialog.setCanceledOnTouchOutside(false);// 设置外部不能点击消失

                        }
                    }
                });
            }
        });

        // Both lists must exist before addListView hands showAry to the adapter and before any
        // scan result arrives.
        scanAry = new ArrayList<>();
        showAry = new ArrayList<>();
        listView = (ListView)findViewById(R.id.door_listView);
        tipLabel = (TextView)findViewById(R.id.tishi_label);
        // The views must be found before scanErcode, lookAllPrivacy and addListView attach
        // listeners and the adapter to them.
        btOne = (ImageView)findViewById(R.id.btone);
        btTwo = (ImageView)findViewById(R.id.bttwo);
        backView = (LinearLayoutCompat)findViewById(R.id.page_title_left_group);
        emptyImg = (ImageView) findViewById(R.id.empty_img);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanErcode();
        lookAllPrivacy();

        addListView();

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // getBluetoothLeScanner returns null while Bluetooth is off, so startScan fetches it again
        // on each resume.
        bluetoothLeScanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // 打开蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // If the user turns Bluetooth on, the following onResume calls startScan, which picks
            // up the scanner at that point.
            startActivityForResult(enableBtIntent, 1);

        }

        // 请求地理位置权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }




        // A ScanFilter with no criteria matches every advertiser, so all filtering happens in
        // scanCallback through ifHasRight.
        ScanFilter scanFilter = new ScanFilter.Builder().build();
        // 设置扫描设备的过滤条件
        List<ScanFilter> filters = new ArrayList<ScanFilter>();
        filters.add(scanFilter);

        // Low-latency mode reports devices fastest, which the four-second refresh window depends
        // on.
        settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }

    // 开始扫描
    private void startScan() {
        // Covers the case where Bluetooth was off during onCreate and the scanner was still null
        // then.
        if (bluetoothLeScanner == null && bluetoothAdapter != null) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.startScan(filters, settings, scanCallback);
        }
    }

    // 停止扫描
    private void stopScan() {
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
    }

    /**
     * Scanning and the refresh timer run only while the activity is in the foreground; onPause
     * stops both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startScan();
        startCircyleScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tick before the scan, so no half-filled window is merged after the scan ends.
        stopTimer();
        stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
        // Dropping the references means later scanCallback or startScan calls find nothing to use.
        bluetoothLeScanner=null;
        bluetoothAdapter=null;
    }

    private void startCircyleScan(){
        // Each resume creates a new Timer. Because onPause always cancels the previous one, only
        // one tick timer runs at a time in a normal lifecycle.
        scanTimer = new Timer();
        BaseTimerTask baseTimerTask = new BaseTimerTask(this);
        // The first tick comes after 2 seconds, then one every 4 seconds, each on the timer
        // thread.
        scanTimer.schedule(baseTimerTask,2000,4000);

    }
    private void stopTimer(){
        if (scanTimer==null){return;}
        scanTimer.cancel();
        scanTimer = null;
        // Discards results of the unfinished window so the next resume starts empty.
        scanAry.removeAll(scanAry);//移除所有元素
    }
    @Override
    public void onTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends the first-loop mode, so from now on scan results wait for the tick instead
                // of updating the list immediately.
                if(ifFirstLoop){ifFirstLoop = false;}
                pxRssiFunc();
                newLiftDoAdapter.updateListview(showAry,xinhMJ,xinhMJRssi,xinhTK,xinhTKRssi);
                // Resetting to -100 makes the strongest-signal names of the next window depend
                // only on that window's results.
                xinhMJRssi=-100;
                xinhTKRssi=-100;
                scanAry.removeAll(scanAry);//移除所有元素
            }
        });
    }

    /**
     * Adds one advertisement to the current window. The name must have at least 9 characters, and
     * door-sutong names at least 11. A name already present as its own entry, or as a member of
     * its nine-character group, is skipped, so the first RSSI heard for a name in a window is
     * kept.
     */
    private void addPeripheral(BluetoothDevice peripheral,String scanName,int rssi,String type) {
        int jiancha=0;
        // The first nine characters of the name. Door-sutong devices sharing this prefix are
        // grouped under one entry keyed by it.
        String temStr=String.valueOf(scanName.substring(0,9));
        for(int i=0;i<scanAry.size();i++){
            Map<String,Object> oneDic=scanAry.get(i);
            String lirScan= (String) oneDic.get("scanName9");
            // A standalone entry's scanName9 is its full name, so this matches a repeat of a
            // non-grouped device. The branch below searches inside an existing group.
            if(lirScan.equals(scanName)){
                jiancha=1;
                break;
            }else if(lirScan.equals(temStr)){
                List<Map<String,Object>> pAry=(List<Map<String,Object>>) oneDic.get("menhao");
                for(int j=0;j<pAry.size();j++){
                    Map<String,Object> onepDic=pAry.get(j);
                    String scaNaemf=(String) onepDic.get("scanName");
                    if(scaNaemf.equals(scanName)){
                        jiancha=1;
                        break;
                    }
                }
                if(jiancha==1){
                    break;
                }
            }
        }
        if(jiancha==1){return;}
        Map<String,Object> dic=new HashMap<>();
        if(type.equals("door-sutong")){

                //添加的門號是有排序醬紫
                int foundit=-1;
                for(int i=0;i<scanAry.size();i++){
                    Map<String,Object> aScanDic=scanAry.get(i);
                    String scanName9=(String)aScanDic.get("scanName9");
                    if(scanName9.length()==9){
                        if(scanName9.equals(temStr)){
                            foundit=i;
                            break;
                        }
                    }
                }

                // Characters 9 and 10 of the name become the sort key within the group through
                // ABCToInt.
                String menhaoName= String.valueOf(scanName.substring(9,11));
                int menhaoInt= NewBaseSystemManager.getInstance().ABCToInt(menhaoName);

                // First member of a new group: the entry's own scanName and rssi come from this
                // device, and no peripheral is kept at the top level.
                if(foundit==-1){
                    dic.put("scanName",scanName);
                    dic.put("scanName9",temStr);
                    dic.put("rssi",rssi);
                    List<Map<String,Object>> thpary=new ArrayList<>();
                    Map<String,Object> pdic=new HashMap<>();
                    pdic.put("peripheral",peripheral);
                    pdic.put("scanName",scanName);
                    pdic.put("scanName9",temStr);
                    pdic.put("rssi",rssi);
                    pdic.put("menhaoInt",menhaoInt);
                    thpary.add(pdic);
                    dic.put("menhao",thpary);
                    scanAry.add(dic);
                }else {
                    Map<String,Object> oldDic=scanAry.get(foundit);
                    // The member list is copied, extended and sorted, then stored in a new entry
                    // map that replaces the old one at the same index, so the group keeps its
                    // position in scanAry.
                    List<Map<String,Object>> thpary= new ArrayList<>((List<Map<String,Object>>)oldDic.get("menhao"));
                    Map<String,Object> pdic=new HashMap<>();
                    pdic.put("peripheral",peripheral);
                    pdic.put("scanName",scanName);
                    pdic.put("scanName9",temStr);
                    pdic.put("rssi",rssi);
                    pdic.put("menhaoInt",menhaoInt);
                    thpary.add(pdic);
                    ArrayList<Map<String, Object>> mapList = new ArrayList<>(thpary);//拷贝排序
                    Collections.sort(mapList, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> o1, Map<String, Object> o2) { // 根据 menhaoInt 的值进行排序
                            // Ascending by menhaoInt, so members appear in door-number order
                            // whatever order they were heard in.
                            if((int)o1.get("menhaoInt")>(int)o2.get("menhaoInt")){return 1;}else {return -1;}
                        }
                    });

                    // The replacement entry takes its scanName and rssi from the newest member.
                    dic.put("scanName",scanName);
                    dic.put("scanName9",temStr);
                    dic.put("rssi",rssi);
                    dic.put("menhao",mapList);
                    scanAry.set(foundit,dic);
                }
        }else{
            // Non-grouped devices keep their peripheral in the entry itself, and scanName9 holds
            // the whole name.
            dic.put("peripheral",peripheral);
            dic.put("scanName",scanName);
            dic.put("scanName9",scanName);
            dic.put("rssi",rssi);
            scanAry.add(dic);
        }

        // For a grouped entry the tracked name is the nine-character key, not the member's full
        // name.
        if(type.equals("lift")){
            if(rssi >xinhTKRssi){xinhTKRssi=rssi;xinhTK=(String) dic.get("scanName9");}
        }else{
            if(rssi >xinhMJRssi){xinhMJRssi=rssi;xinhMJ=(String) dic.get("scanName9");}
        }

        // Before the first tick, each new device is shown immediately.
        if(ifFirstLoop){
            pxRssiFunc();
            newLiftDoAdapter.updateListview(showAry,xinhMJ,xinhMJRssi,xinhTK,xinhTKRssi);
        }

    }

    /**
     * Arms the open timeout. After 6 seconds without completion, the connection is closed and the
     * dialog shows state 3. Calling it again replaces any earlier timer.
     */
    private void startOpenTimer(){
        if(openTimer!=null){
            openTimer.cancel();
            openTimer = null;
        }
        openTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endOpenTimer();
                        openShow(3);
                    }
                });
            }
        };
        openTimer.schedule(timerTask,6000);
    }

    /**
     * Shared by success and timeout. It closes the connection, then cancels the timer, so
     * whichever happens first stops the other.
     */
    private void endOpenTimer(){
        if(currentGatt!=null){
            currentGatt.disconnect();
            currentGatt.close();
            currentGatt =null;
        }
        if(openTimer!=null){
            openTimer.cancel();
            openTimer = null;
        }
    }
    /**
     * Sends the command at the end of the stack. A "sleep/N" entry is removed and replaced by a
     * wait of N*100 ms, after which MyRunnable sends the entry beneath it. For example, "sleep/3"
     * delays the next command by 300 ms.
     */
    private void writeValueToCal(BluetoothGatt gatt) {
        // 获取要写入的数据
        String value = operaterAry.get(operaterAry.size()-1);
        if(value.contains("sleep")){
            String[] array = value.split("/");
            int tym=100*Integer.valueOf(array[1]);
            operaterAry.remove(operaterAry.size()-1);
            MyRunnable swiftRunnable=new MyRunnable(gatt);
            // Posting to the main looper keeps every operaterAry access on the main thread, the
            // same thread as the GATT handlers.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(swiftRunnable,tym);//发送到主线程
        }else {
            // 设置写入特性值
            writeCharacteristic.setValue(StringtoBytes(value));
            // 设置写入特性类型
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // 写入数据
            gatt.writeCharacteristic(writeCharacteristic);
            operaterAry.remove(operaterAry.size()-1);
        }
    }
    /**
     * Sends the command that followed a sleep entry. The stack must still hold an entry at that
     * point; openEq always places a close command under the sleep entry.
     */
    class MyRunnable implements Runnable {
        private BluetoothGatt sendGatt;
        public  MyRunnable(BluetoothGatt sendGatt){
            this.sendGatt=sendGatt;
        }

        @Override
        public void run() {
            String value = operaterAry.get(operaterAry.size()-1);
            // 设置写入特性值
            writeCharacteristic.setValue(StringtoBytes(value));
            // 设置写入特性类型
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // 写入数据
            sendGatt.writeCharacteristic(writeCharacteristic);
            operaterAry.remove(operaterAry.size()-1);
        }
    }

    /**
     * Rebuilds showAry. With more than one new entry, entries already shown stay in their order
     * with fresh data, entries no longer heard are dropped, and new ones go to the end. For
     * example, shown [A,B,C] and heard [C,D,A] give [A,C,D].
     */
    private void pxRssiFunc(){
        if(ifFirstLoop==true){
            showAry=new ArrayList<>(scanAry);
        }else{
            // With zero or one entry heard, order cannot matter, so the window is copied as is;
            // hearing nothing empties the list.
            if(scanAry.size()<=1){
                showAry=new ArrayList<>(scanAry);
            }else{
                List<Map<String,Object>> allAry=new ArrayList<>();
                for(int i=0;i<showAry.size();i++){
                    Map<String,Object> oneDic=showAry.get(i);
                    // ifStillScan also removes the match from scanAry, so the addAll below appends
                    // only entries that were not shown before.
                    Map<String,Object> isDic=ifStillScan(oneDic);
                    if(isDic.keySet().size()!=0){
                        allAry.add(isDic);
                    }
                }

                if(scanAry.size()!=0){
                    allAry.addAll(scanAry);//剩下一半原样添加
                }
                showAry=allAry;

            }
        }

        if(showAry.size()==0){
            showTipText(1);
        }else{
            showTipText(2);
        }

    }

    /**
     * Returns a copy of the current window's entry with the same scanName9 and removes it from
     * scanAry. Returns an empty map if the entry was not heard in this window.
     */
    private Map<String,Object> ifStillScan( Map<String,Object> oneDic){
        Map<String,Object> iskp=new HashMap<>();
        for(int i=0;i<scanAry.size();i++){
            String id= (String) oneDic.get("scanName9");
            Map<String,Object> oneKp=scanAry.get(i);
            String lirScan= (String) oneKp.get("scanName9");
            if(id.equals(lirScan)){
                iskp=new HashMap<>(oneKp);
                scanAry.remove(oneKp);
                break;
            }
        }
        return iskp;
    }

    /**
     * Type 1 is the empty state with the empty image visible; type 2 is the state where the list
     * has items. Views change only when the type differs from currentTipStatus.
     */
    private void showTipText(int type){
        if(currentTipStatus==type){
            return;
        }else{
            if(type==1){
                tipLabel.setText("提示：信号扫描中，请靠近门禁或进入电梯");
                emptyImg.setVisibility(View.VISIBLE);//下面的显示出来
            }else if(type==2){
                tipLabel.setText("提示：如乘梯请进入电梯后再点击按钮");
                emptyImg.setVisibility(View.INVISIBLE);
            }
            currentTipStatus=type;
        }
    }


    private void addListView(){
        // The adapter gets the initial, empty values here. Later data reaches it only through
        // updateListview.
        newLiftDoAdapter = new NewLiftDoAdapter(this,
                showAry, xinhMJ, xinhMJRssi, xinhTK, xinhTKRssi, new NewLiftDoAdapter.OnShowLiftClickListener() {
            @Override
            public void onClick(Map<String,Object> dic) {
                // The dic argument carries "result", the chosen level map, and "index", the row's
                // position in showAry, used as the scan entry.
                openDoorWay="0";
                owePayWindow("liftExpande",(Map<String,Object>) dic.get("result"),showAry.get((int)dic.get("index")));
            }
        }, new NewLiftDoAdapter.OnShowSutongClickListener() {
            @Override
            public void onSutClick(Map<String,Object> dic) {
                openDoorWay="0";
                // The grouped-door button passes the member map, which serves both as the rule
                // source and as the scan entry holding the peripheral.
                owePayWindow("door",dic,dic);
            }
        });
        listView.setAdapter(newLiftDoAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long now= SystemClock.elapsedRealtime();
                // elapsedRealtime does not jump when the wall clock changes, so the one-second
                // throttle holds across clock changes.
                if(now-mLastClickTime>MIN_CLICK_INTERVAL){
                    mLastClickTime=now;
                    Map<String,Object> scanDic=showAry.get(position);
                    String scanName=(String) scanDic.get("scanName");
                    // The tapped name must have at least 12 characters. Characters 7–8 equal to
                    // "QQ" select the lift path, and the first 12 characters identify the device
                    // to NewBaseSystemManager.
                    String chongwu=String.valueOf(scanName.substring(7,9));
                    String yonghuName=String.valueOf(scanName.substring(0,12));
                    Map<String,Object> chuzhiDic= NewBaseSystemManager.getInstance().gainTotalName(yonghuName);
                    List<String> gateArray=new ArrayList<>();
                    openDoorWay="0";
                    // Grouped entries, keyed by nine characters, do nothing on a row tap; their
                    // members open through the adapter's sutong button.
                    if(((String) scanDic.get("scanName9")).length()==9){
                        return;
                    }else{
                        if(chongwu.equals("QQ")){
                            List<String> liftAry= NewBaseSystemManager.getInstance().gainLiftKnowAry(yonghuName);
                            // The level dialog is shown only when the list has more than five
                            // entries. With five or fewer, the tap does nothing.
                            if(liftAry.size()>5){
                                if(newDoorLiftforNewDialog!=null){newDoorLiftforNewDialog=null;}
                                newDoorLiftforNewDialog = new NewDoorLiftforNewDialog(chuzhiDic, liftAry, NewLiftADoorActivityTwo.this, new NewDoorLiftforNewDialog.IOnSelectlListener() {
                                    @Override
                                    public void onSelected(Map<String, Object> dic) {
                                        owePayWindow("lift",dic,scanDic);
                                    }
                                });
                                newDoorLiftforNewDialog.show();
                            }
                        }else{
                            owePayWindow("door",chuzhiDic,scanDic);
                        }
                    }
                }


            }
        });
    }
    /**
     * Chooses the rule id, then acts on the arrears result. Doors use backIfDoorOwe on the device
     * name. Lifts use the text after "/" in riginalName (for example "x/7" gives "7"), or "0" when
     * there is none. "hasRight" opens at once, "oweCanOpen" opens only if the user chooses to
     * continue, "oweDontOpen" only shows the dialog, and any other result does nothing.
     */
    private void owePayWindow(String type,Map<String,Object> dic,Map<String,Object> scanDic){

        String ruleId="";
        if(type.equals("door")){
            // ifDoor is set here because openEq reads it rather than its own type argument.
            ifDoor=true;
            String scanName= (String) scanDic.get("scanName");
            ruleId= NewBaseSystemManager.getInstance().backIfDoorOwe(scanName);
        }else{
            ifDoor=false;
            String tlevelName=(String) dic.get("riginalName");
            if(tlevelName.contains("/")){
                String[]  array=tlevelName.split("/");
                ruleId=array[1];
            }else{
                ruleId="0";
            }
        }

        String oweResult= NewBaseSystemManager.getInstance().backOweResult(ruleId);
        if(oweResult.equals("hasRight")){
            openEq(type,dic,scanDic);
        }else if(oweResult.equals("oweCanOpen")){
            String scanName=(String) scanDic.get("scanName");
             oweDialog = new OwePopWindowDialog(NewLiftADoorActivityTwo.this,"canOpen",scanName);
            oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
                @Override
                public void onGoOn(OwePopWindowDialog dialog) {
                    openEq(type,dic,scanDic);
                }
            }).setGoPay(new OwePopWindowDialog.IOnGoPayListener() {
                @Override
                public void onGoPay(Map<String, Object> payDic) {}
            });
            oweDialog.show();
        }else if(oweResult.equals("oweDontOpen")){
            String scanName=(String) scanDic.get("scanName");
            oweDialog = new OwePopWindowDialog(NewLiftADoorActivityTwo.this,"cannotOpen",scanName);
            oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
                @Override
                public void onGoOn(OwePopWindowDialog dialog) {}
            }).setGoPay(new OwePopWindowDialog.IOnGoPayListener() {
                @Override
                public void onGoPay(Map<String, Object> payDic) {}
            });
            oweDialog.show();
        }

    }

    /**
     * Starts one open attempt: feedback, timeout, cover dialog, then the device model from
     * gainPiciModel, which supplies the UUIDs and command templates. Any previous connection is
     * closed and the stack is refilled before connecting, so every notification is answered from
     * this attempt's commands.
     */
    private void openEq(String type,Map<String,Object> dic,Map<String,Object> scanDic){
        vibrateAction();
        startOpenTimer();
        openShow(1);

        String scanName=(String) scanDic.get("scanName");
        Map<String,Object> piciModel= NewBaseSystemManager.getInstance().gainPiciModel(scanName);
        serviceUUid =(String) piciModel.get("serviceCode");
        notifyUUid=(String) piciModel.get("featureCodeRead");
        writeUUid=(String) piciModel.get("featureCodeWrite");
        if(currentGatt!=null){
            currentGatt.disconnect();
            currentGatt.close();
            currentGatt =null;
        }

        if(operaterAry.size()!=0){
            operaterAry.removeAll(operaterAry);
        }
        // In every template below, each "," is replaced by this value and each "." by the lift
        // level.
        String menhaoName= EntrancePwdUtil.getMingwStr(scanName);
        if(ifDoor==true){
            String codeOper=(String) piciModel.get("codeOper");
            String cs=codeOper;
            cs=cs.replace(",",menhaoName);
            operaterAry.add(cs);
            operaterAry.add((String) piciModel.get("codeConnect"));

        }else{
            String codeOper=(String) piciModel.get("codeOper");
            String tlevelName=(String) dic.get("riginalName");
            String levelCount=(String) dic.get("levelCount");
            String liftLevel= NewBaseSystemManager.getInstance().releaseLiftRealLevelTwo(levelCount,tlevelName);
            int panduan=0;
            // Character 12 of riginalName selects the lift mode. If it is missing or "0", panduan
            // stays 0 and one combined command is sent; otherwise ABCToInt turns it into a number.
            if(tlevelName.length()>12){
                String yu=String.valueOf(tlevelName.charAt(12));
                if(!yu.equals("0")){
                    panduan= NewBaseSystemManager.getInstance().ABCToInt(yu);
                }
            }

            if(panduan==0){
                String ns2="";
                codeOper=codeOper.replace(".",liftLevel);
                codeOper=codeOper.replace(",",menhaoName);
                ns2=codeOper;
                operaterAry.add(ns2);
            }else{
                String codeOpen=(String) piciModel.get("codeOpen");
                String codeClose=(String) piciModel.get("codeClose");
                codeOpen=codeOpen.replace(".",liftLevel);
                codeOpen=codeOpen.replace(",",menhaoName);
                codeClose=codeClose.replace(".",liftLevel);
                codeClose=codeClose.replace(",",menhaoName);

                // Because the stack is read from the end, codeOpen is sent first. With panduan 1,
                // codeClose follows immediately. Otherwise a pause of panduan*100 ms comes between
                // them; for example, panduan 5 gives 500 ms.
                if(panduan==1){
                    operaterAry.add(codeClose);
                    operaterAry.add(codeOpen);
                }else{
                    operaterAry.add(codeClose);
                    operaterAry.add("sleep/"+String.valueOf(panduan));
                    operaterAry.add(codeOpen);
                }

            }
        }

        // autoConnect false asks for a direct connection now. The scan entry must carry a
        // peripheral, which standalone entries and group members do.
        currentGatt = ((BluetoothDevice)scanDic.get("peripheral")).connectGatt(this,false,gattCallback);
        // Kept for uploadRecord, which runs once the command stack has been used up.
        currentShowDic=scanDic;

    }
    /**
     * State 1 creates and shows the cover dialog. State 2 (success) vibrates and switches it.
     * State 3 (timeout) only switches it. States 2 and 3 do nothing if no dialog was created.
     */
    private void openShow(int type){
        if(type==1) {
            if(newOpenCoverDialog!=null){newOpenCoverDialog=null;}

            newOpenCoverDialog=new NewOpenCoverDialog(NewLiftADoorActivityTwo.this, new NewOpenCoverDialog.IOnCancelOperlListener() {
                @Override
                public void onCancelOper(Map<String, Object> dic) {

                }
            });
            newOpenCoverDialog.show();
        }else if(type==2){
            vibrateAction();
            if(newOpenCoverDialog!=null){
                newOpenCoverDialog.changeStatus(2);
            }

        }else if(type==3){
            if(newOpenCoverDialog!=null){
                newOpenCoverDialog.changeStatus(3);
            }

        }

    }

    //将16进制的字符串转化为byte数组
    public static byte[] StringtoBytes(String values) {

        // Blank or null input gives an empty array rather than an error.
        if (values == null || values.trim().equals("")) return new byte[]{};

        // Two hex characters make one byte, so an odd trailing character is ignored. For example,
        // "0A1F" gives {0x0A, 0x1F}, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[values.length() / 2];

        for (int i = 0; i < values.length() / 2; i++) {

            String subStr = values.substring(i * 2, i * 2 + 2);

            bytes[i] = (byte) Integer.parseInt(subStr, 16);

        }

        return bytes;

    }



    public static String bytesToHexFun(byte[] bytes) {

        StringBuilder buf = new StringBuilder(bytes.length * 2);

        for(byte b : bytes) { // 使用String的format方法进行转换

            // Masking with 0xff stops negative bytes from sign-extending, so (byte)0xAB gives "ab"
            // rather than a longer negative value; the output is lowercase.
            buf.append(String.format("%02x", new Integer(b & 0xff)));

        }

        return buf.toString();

    }

    /**
     * 震动
     */
    private void vibrateAction(){
        // A 20 ms pulse, used when an open starts and again when it succeeds.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }

    /**
     * btOne starts the QR scan and btTwo opens the door selection dialog. Both are assigned in
     * onCreate before their listeners are attached.
     */
    private ImageView btOne,btTwo;
    private void scanErcode(){
        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanAction();
                    }
                });

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PravcyManager's requests, such as code 601 in scanAction, only get their callbacks if
        // results are forwarded here.
        PravcyManager.getInstance().onRequestPermissionsResult( requestCode,permissions,grantResults);
    }

    /**
     * The scanner opens only when PravcyManager reports "pass" for request 601; a refusal does
     * nothing.
     */
    private void scanAction(){
        PravcyManager.getInstance().getPermissonFor(this, 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> dic) {
                if((int)dic.get("type")==601){
                    if(dic.get("result").equals("pass")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scanErweiAct();
                            }
                        });

                    }
                }
            }
        });
    }
    private void scanErweiAct(){


        // The scan window is anchored to btOne, and the result is handled on the callback's
        // thread.
        QRcodeScanManager.getInstance().showScanWindow(this, btOne, new QRpopWindow.IQRresultListener() {
            @Override
            public void QRreuslt(String result) {

                // Only a web URL containing "GTST" is handled. Its GTST query parameter is Base64
                // text made of "&"-separated fields, and the second field is the device code. It
                // needs at least two fields, or the code is ignored.
                boolean panduanURL = Patterns.WEB_URL.matcher(result).matches();

                if(panduanURL){
                    Log.d("TAG", "QRreuslt: sdaygosiudg");
                    if(result.contains("GTST")) {
                        currentQRresult=result;
                        Uri uri = Uri.parse(result);
                        String value = uri.getQueryParameter("GTST");
                        if(value==null){return;}
                        String  value2;
                        try {
                            value2 = new String(Base64.decode(value.getBytes(), Base64.DEFAULT));
                        } catch (IllegalArgumentException e) {
                            return;
                        }

                        String[] valueArry=value2.split("&");
                        // Checks the field count and length before slicing, so a short or
                        // malformed payload is dropped without error.
                        if(valueArry.length<2||valueArry[1].length()<9){return;}
                        String yunnan=valueArry[1];
                        // Characters 7–8 of the code must be "00"; any other value is treated as a
                        // lift, and lifts are not opened by QR.
                        String chongwu= String.valueOf(yunnan.substring(7,9));
                        //判断是不是梯控
                        if(!chongwu.equals("00")){
                            ToastSelfUtil.toastShortMessage(NewLiftADoorActivityTwo.this,"梯控无需扫码！");
                            return;
                        }
                        if(showAry.size()==0){
                            ToastSelfUtil.toastShortMessage(NewLiftADoorActivityTwo.this,"不在范围内！");
                        }else{
                            //在范围内可以扫码
                             currentQRresult=result;
                            openDoorWay="1";
                            Map<String,Object> resultDic=new HashMap<>();
                            // Searches the shown list for a device whose name contains the code.
                            // In groups only members are compared; otherwise the entry's own name
                            // is. The first match wins.
                            for(int i=0;i<showAry.size();i++){
                                Map<String,Object> itemDic=showAry.get(i);
                                String scanName=(String) itemDic.get("scanName");
                                if(((String) itemDic.get("scanName9")).length()==9){
                                    //判断门禁里的
                                    List<Map<String,Object>> menhao=(List<Map<String,Object>>)itemDic.get("menhao");
                                    for(int j=0;j<menhao.size();j++){
                                        Map<String,Object>  aMenhao=menhao.get(j);
                                        String scanNameMenhao=(String)aMenhao.get("scanName");
                                        if(scanNameMenhao.contains(yunnan)){
                                            resultDic=aMenhao;
                                            break;
                                        }
                                    }
                                    if(resultDic.keySet().size()!=0){
                                        break;//跳出第一层
                                    }

                                }else{
                                    if(scanName.contains(yunnan)){
                                        resultDic=itemDic;
                                        break;
                                    }
                                }
                            }
                            if(resultDic.keySet().size()==0){
                                ToastSelfUtil.toastShortMessage(NewLiftADoorActivityTwo.this,"无信号或无权限！");
                            }else{
                                // The door path of owePayWindow and openEq reads only the scan
                                // entry, so an empty map is enough for the first argument.
                                owePayWindow("door",new HashMap<>(),resultDic);
                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * btTwo only shows NewSelectDoorsNewDialog; the selection it returns is not used here.
     */
    private void lookAllPrivacy(){
        btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      newSelectDoorsNewDialog=new NewSelectDoorsNewDialog(NewLiftADoorActivityTwo.this, new NewSelectDoorsNewDialog.IonResultSelected() {
                          @Override
                          public void onResult(Map<String,Object> selectDic) {

                          }
                      });

                      newSelectDoorsNewDialog.show();
                  }
              });
            }
        });
    }

    /**
     * Builds one record with the device-local time in "yyyy-MM-dd HH:mm:ss" format, the device
     * name and the open way, plus the QR text for QR opens. The record is wrapped in a list under
     * recordDTO, serialized with fastjson and posted as the raw body to ownerApi/openDoor.
     */
    private void uploadRecord(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        Map<String,Object> backDao=new WeakHashMap<>();

        backDao.put("accessTime", simpleDateFormat.format(date));

        backDao.put("deviceName", currentShowDic.get("scanName"));
        backDao.put("openWay", openDoorWay);

        if(openDoorWay.equals("1")){
            backDao.put("qrcode", currentQRresult);
        }


        List<Map<String,Object>> ary=new ArrayList<>();
        ary.add(backDao);

        Map<String,Object> params=new WeakHashMap<>();
        params.put("recordDTO",ary);
        Log.d("TAG", "finalSendWeixinBind:mapTostring "+params.toString());
        String recordStr= JSONObject.toJSONString(params);

        RestClient.builder()
                .url("ownerApi/openDoor")
                .raw(recordStr)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The response body is parsed only for logging. Failures and errors have
                        // empty handlers, so a lost record is not retried or reported to the user.
                        int code= JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "onSuccess: sahoenglk"+response);
                        if(code==0) {
                            Log.d("TAG", "onSuccess: sahoenglk"+response);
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
}
