/*
 * Scans Bluetooth LE advertisements for door and lift controllers, lists the ones
 * NewBaseSystemManager grants a right to, and opens the one the user picks from the list or from a
 * scanned QR code. Each scan callback adds the device to scanAry, and a repeating timer moves
 * scanAry into showAry and the list adapter before clearing it. A pick goes through owePayWindow,
 * which checks arrears, and then openEq, which fills the operaterAry command queue and connects
 * over GATT. The GATT callbacks write one queued command per notification until the queue is
 * empty; then success is shown and a record is posted, while a 6-second timer reports failure if
 * that never happens.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorOpenRecodeActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.OperaterGuideActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.AbnomalRecordListActivity;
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
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.NewDoorsChoiceDialog;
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
 * The activity is the ITimerListener for its own scan timer, so onTimer drives the periodic list
 * refresh.
 */
public class NewLiftADoorActivity
        extends Activity implements ITimerListener {

    private ImageView                          btOne,btTwo,emptyImg,moreBt;
    private BluetoothAdapter                   bluetoothAdapter;
    /**
     * Entries heard since the last timer tick; onTimer empties it after each refresh.
     */
    private List<Map<String, Object>>          scanAry;
    /**
     * The list the adapter currently shows; pxRssiFunc rebuilds it from scanAry.
     */
    private List<Map<String, Object>>          showAry;
    /**
     * Created by startCircyleScan and cancelled by stopTimer; stopTimer treats null as already
     * stopped.
     */
    private Timer                              scanTimer                  = null;
    private LinearLayout                       backBt;
    private ListView                           listView;
    private BluetoothPermissionUtil             bluetoothPermissionUtil;
    private ImageView                          statusImgView;
    private NewLiftDoAdapter                   newLiftDoAdapter;
    /**
     * Stays true until the first timer tick; until then each new device refreshes the list at once
     * instead of waiting for the tick.
     */
    private Boolean                            ifFirstLoop                = true;
    private BasePopupView                      loadView;
    private NewDoorLiftforNewDialog            newDoorLiftforNewDialog;
    private TextView tipLabel;
    private NewSelectDoorsNewDialog   newSelectDoorsNewDialog;
    private ImageView                 rollCloseBt;
    private RelativeLayout            rollerView;
    private TextView                  rollTitleText;
    private LinearLayoutCompat backView;
    /**
     * Sent as openWay in the upload: set to "0" for list and button picks and to "1" for QR picks,
     * which also adds the scanned text to the record.
     */
    private String openDoorWay = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The LE scan and the refresh timer below start right away; they do not wait for the
        // permission callback, which only shows a blocking dialog when permission is refused.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newlift_adoor_activity);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window=getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.clear_color));
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ScreenUtil.setAndroidNativeLightStatusBar(NewLiftADoorActivity.this,true);
        loadView=ScreenUtil.getPopLoadingView(NewLiftADoorActivity.this,"开门中..");
        bluetoothPermissionUtil=new BluetoothPermissionUtil();

        // On refusal, both dialog buttons finish the activity and outside touches are ignored, so
        // the page cannot be used without Bluetooth permission; the isFinishing check skips the
        // dialog if the page is already closing.
        bluetoothPermissionUtil.isPermissionValid(this, new BluetoothPermissionUtil.IonPrivacyBackListener() {
            @Override
            public void onData(Map<String, Object> map) {
                Log.d("TAG", "onData: dsahoudsngka"+map);
                boolean can=(boolean) map.get("canUse");
                String message=(String) map.get("message");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (NewLiftADoorActivity.this.isFinishing()){

                        }else {
                            if (can){

                            }else {
                                CustomDialog customDialog= new CustomDialog(NewLiftADoorActivity.this);
                                customDialog.setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                    @Override
                                    public void onConfirm(CustomDialog customDialog) {
                                        NewLiftADoorActivity.this.finish();
                                    }
                                }).setCancel("取消", new CustomDialog.IOnCancelListener() {
                                    @Override
                                    public void onCancel(CustomDialog customDialog) {
                                        NewLiftADoorActivity.this.finish();
                                    }
                                }).setTitle("权限异常").setMessage(message).show();
                                customDialog.setCanceledOnTouchOutside(false);
                            }
                        }
                    }
                });
            }
        });

        scanAry = new ArrayList<>();
        showAry = new ArrayList<>();

        listView = (ListView) findViewById(R.id.door_listView);
        tipLabel = (TextView) findViewById(R.id.tishi_label);
        btOne = (ImageView)findViewById(R.id.btone);
        btTwo = (ImageView) findViewById(R.id.bttwo);
        backView = (LinearLayoutCompat) findViewById(R.id.page_title_left_group);
        emptyImg = (ImageView) findViewById(R.id.empty_img);
        moreBt = (ImageView) findViewById(R.id.more_bt);

        moreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRightBtAction();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewLiftADoorActivity.this.finish();
            }
        });
        // The button listeners must be set after findViewById has filled btOne and btTwo, and
        // addListView must create the adapter before any scan result can call updateListview.
        scanErcode();
        lookAllPrivacy();
        addListView();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The legacy startLeScan callback delivers every advertisement seen; stopLeScan in
        // onDestroy must receive this same callback object.
        bluetoothAdapter.startLeScan(mBLEScanCallback);
        startCircyleScan();
        // Found after the scan starts but before addRollText, which reads these views.
        rollerView = (RelativeLayout) findViewById(R.id.roll_view_cover);
        rollTitleText = (TextView) findViewById(R.id.roll_top_title);
        rollCloseBt = (ImageView) findViewById(R.id.close_rollview_bt);
        rollTitleText.setSelected(true);
        // Hides the banner and sets the list's top margin back to 4 pixels, undoing the 46 dp
        // offset from addRollText.
        rollCloseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rollerView.setVisibility(View.INVISIBLE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)listView.getLayoutParams();
                layoutParams.topMargin = 4;
                listView.setLayoutParams(layoutParams);
            }
        });
        addRollText();
    }

    /**
     * Shows the expiry banner only when the manager returns a non-empty message; with "" the
     * banner and list margin stay as the layout sets them.
     */
    private void addRollText() {
        String message = NewBaseSystemManager.getInstance().overDateMsg();
        if (message.equals("")){
            return;
        }

        rollerView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)listView.getLayoutParams();
        // Pushes the list down by 46 dp, converted to pixels, so it starts below the banner.
        layoutParams.topMargin = ScreenUtil.getPxByDp(46.0f,this);
        listView.setLayoutParams(layoutParams);
        rollTitleText.setText(message);
    }

    /**
     * Four menu choices: the first three open record, abnormal-record and guide pages, and the
     * fourth hands this activity to NewBaseSystemManager and calls openAction(true) with a
     * callback that ignores its result.
     */
    private void showRightBtAction() {
        NewDoorsChoiceDialog choiceDialog = new NewDoorsChoiceDialog(this, new NewDoorsChoiceDialog.IOnOnelListener() {
            @Override
            public void onOne(NewDoorsChoiceDialog newDoorsChoiceDialog) {
                Intent intent = new Intent(NewLiftADoorActivity.this, DoorOpenRecodeActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnTwoListener() {
            @Override
            public void onTwo(NewDoorsChoiceDialog newDoorsChoiceDialog) {

                Intent intent = new Intent(NewLiftADoorActivity.this, AbnomalRecordListActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnThreeListener() {
            @Override
            public void onThree(NewDoorsChoiceDialog newDoorsChoiceDialog) {

                Intent intent = new Intent(NewLiftADoorActivity.this, OperaterGuideActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnFourListener() {
            @Override
            public void onFour(NewDoorsChoiceDialog newDoorsChoiceDialog) {
                Log.d("TAG", "onFour: sdagnskdhgfksdf///");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewBaseSystemManager.getInstance().gainMenJinActivity(NewLiftADoorActivity.this);
                        NewBaseSystemManager.getInstance().openAction(true, new NewBaseSystemManager.OnUpdateCallBackDic() {
                            @Override
                            public void backDic(Map<String, Object> dic) {

                            }
                        });
                    }
                });
            }
        });
        choiceDialog.show();
    }

    /**
     * The first tick comes 2000 ms after start, then one every 3000 ms.
     */
    private void startCircyleScan() {
        scanTimer = new Timer();
        BaseTimerTask baseTimerTask = new BaseTimerTask(this);
        scanTimer.schedule(baseTimerTask,2000,3000);
    }

    /**
     * Each tick merges the current scan set into the list, passes the strongest door and lift to
     * the adapter, then resets both strengths to -100 and clears scanAry so the next tick only
     * reflects devices heard during the coming 3 seconds.
     */
    @Override
    public void onTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ifFirstLoop){
                    ifFirstLoop = false;
                }
                pxRssiFunc();
                newLiftDoAdapter.updateListview(showAry,xinhMJ,xinhMJRssi,xinhTK,xinhTKRssi);
                xinhMJRssi = -100;
                xinhTKRssi = -100;
                scanAry.removeAll(scanAry);
            }
        });
    }

    /**
     * Scan results come on a Bluetooth thread, so they are moved to the UI thread before touching
     * scanAry; devices without a name are skipped.
     */
    private BluetoothAdapter.LeScanCallback mBLEScanCallback = new BluetoothAdapter.LeScanCallback(){
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device.getName() != null){
                        String scanName = device.getName();
                        // The manager's answer is passed on as liftOrMenjin; "door-sutong" and
                        // "lift" are the values addPeripheral checks.
                        String ifHasRight = NewBaseSystemManager.getInstance().ifHasRight(scanName);
                        if (ifHasRight != "no"){
                            addPeripheral(device,scanName,rssi, ifHasRight);
                        }
                    }
                }
            });

        }
    };

    private String xinhMJ = "";
    private int xinhMJRssi = -100;
    private String xinhTK = "";
    private int xinhTKRssi = -100;

    /**
     * Adds one advertisement to scanAry unless its name was already recorded this period. Names
     * must have at least 9 characters, and "door-sutong" names at least 11. Sutong doors sharing a
     * 9-character prefix are grouped in one entry whose "menhao" list holds each door sorted by
     * the number from characters 9 and 10. Every other device is stored alone with its full name
     * as "scanName9".
     */
    private void addPeripheral(BluetoothDevice device, String scanName, int rssi, String liftOrMenjin) {
        //判断是否有重复
        String scanName9 = String.valueOf(scanName.substring(0, 9));
        boolean isHasDoor = false;
        // Duplicate check: an ungrouped entry matches on its full name; a grouped entry whose key
        // equals this name's 9-character prefix is searched through its "menhao" list.
        for (int i = 0; i < scanAry.size(); i++) {
            Map<String, Object> dic = scanAry.get(i);
            String dicName = (String) dic.get("scanName9");

            if (dicName.equals(scanName)) {
                isHasDoor = true;
                break;
            } else if (dicName.equals(scanName9)) {
                List menhao = (List) dic.get("menhao");
                for (int j = 0; j < menhao.size(); j++) {
                    Map<String, Object> dicTwo = (Map<String, Object>)menhao.get(j);
                    String scanNameDic = (String) dicTwo.get("scanName");
                    if (scanNameDic.equals(scanName)) {
                        isHasDoor = true;
                        break;
                    }
                }
                if (isHasDoor == true) {
                    break;
                }
            }

        }
        if (isHasDoor == true) {
            return;
        }
        Map<String, Object> dic = new HashMap<>();

        // Only grouped entries have a key of exactly 9 characters, so the length test limits the
        // prefix search to groups.
        if (liftOrMenjin.equals("door-sutong")) {//苏通门禁
            int index = -1;

            for (int i = 0; i < scanAry.size(); i++) {
                Map<String, Object> dic2 = scanAry.get(i);
                int lengthTwo = ((String) dic2.get("scanName9")).length();
                if (lengthTwo == 9) {
                    if (((String) dic2.get("scanName9")).equals(scanName9)) {
                        index = i;
                        break;
                    }
                }
            }
            // Characters 9 and 10 give the door number within the group, which the manager
            // converts to an int for sorting.
            String menhaoChar = String.valueOf(scanName.substring(9,11));
            int menhaoChaoInt = NewBaseSystemManager.getInstance().ABCToInt(menhaoChar);
            // No group with this prefix yet: a new entry is added with a one-element "menhao"
            // list.
            if (index == -1) {

                dic.put("scanName",scanName);
                dic.put("scanName9",scanName9);
                dic.put("rssi",rssi);

                List ary = new ArrayList();
                Map<String,Object> menhaoDic = new HashMap<>();
                menhaoDic.put("peripheral",device);
                menhaoDic.put("scanName",scanName);
                menhaoDic.put("scanName9",scanName9);
                menhaoDic.put("rssi",rssi);
                menhaoDic.put("menhaoInt",menhaoChaoInt);
                ary.add(menhaoDic);

                dic.put("menhao",ary);
                scanAry.add(dic);
            } else {
                // The group is rebuilt in a new list and a new map and stored back at the same
                // index, so the older list is not changed in place.
                Map<String,Object> dicChanged = scanAry.get(index);
                List ary = new ArrayList((List)dicChanged.get("menhao"));
                Map<String,Object> menhaoDic = new HashMap<>();
                menhaoDic.put("peripheral",device);
                menhaoDic.put("scanName",scanName);
                menhaoDic.put("scanName9",scanName9);
                menhaoDic.put("rssi",rssi);
                menhaoDic.put("menhaoInt",menhaoChaoInt);
                ary.add(menhaoDic);

                List<Map<String,Object>> secondAry = new ArrayList<>(ary);
                // Sorts ascending by menhaoInt; for example doors numbered 3, 1, 2 end up as 1, 2,
                // 3.
                Collections.sort(secondAry, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> s, Map<String, Object> t1) {
                        if (Integer.valueOf((Integer) s.get("menhaoInt")) > Integer.valueOf((Integer) t1.get("menhaoInt"))) {
                            return 1;
                        }
                        return -1;
                    }
                });

                // The group entry takes the name and signal of the newest member, and it is the
                // "rssi" of that entry that pxRssiFunc and the adapter see.
                dic.put("scanName",scanName);
                dic.put("scanName9",scanName9);
                dic.put("rssi",rssi);
                dic.put("menhao",secondAry);

                scanAry.set(index,dic);
            }
        } else {
            // Ungrouped devices keep their BluetoothDevice directly in the entry, whereas grouped
            // doors keep it inside each "menhao" item.
            dic.put("peripheral",device);
            dic.put("scanName",scanName);
            dic.put("scanName9",scanName);
            dic.put("rssi",rssi);

            scanAry.add(dic);
        }

        // Tracks the strongest lift and strongest non-lift device this period; for example door
        // signals of -70 and then -60 leave xinhMJ on the -60 device. onTimer resets both
        // strengths to -100.
        if (liftOrMenjin.equals("lift")) {
            if (rssi > xinhTKRssi) {
                xinhTKRssi = rssi;
                xinhTK = (String) dic.get("scanName9");
            }
        } else {
            if (rssi > xinhMJRssi) {
                xinhMJRssi = rssi;
                xinhMJ = (String) dic.get("scanName9");
            }
        }

        // Before the first tick the list is refreshed on every new device, so results appear
        // without waiting the 2 s initial delay.
        if (ifFirstLoop == true) {
            pxRssiFunc();
            newLiftDoAdapter.updateListview(showAry,xinhMJ,xinhMJRssi,xinhTK,xinhTKRssi);
        }
    }

    private Timer openTimer;
    /**
     * Starts a 6-second deadline for the current open attempt; any earlier deadline is cancelled
     * first so only one can fire.
     */
    private void startOpenTimer() {
        if (openTimer != null) {
            openTimer.cancel();
            openTimer = null;
        }

        // The timer thread posts to the UI thread, where it closes the connection and shows result
        // 3 on the cover dialog.
        openTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endOpenTimer();
                        openShow(3);
                    }
                });
            }
        };
        // The success path in onCharacteristicChanged and cancelOpenAction both call endOpenTimer,
        // which cancels this deadline before it fires.
        openTimer.schedule(timerTask,6000);
    }

    /**
     * Closes any open GATT connection and cancels the deadline; each step is skipped when its
     * field is already null.
     */
    private void endOpenTimer() {

        if (currentGatt != null){
            currentGatt.disconnect();
            currentGatt.close();
            currentGatt = null;
        }

        if (openTimer != null) {
            openTimer.cancel();
            openTimer = null;
        }
    }

    /**
     * The connection and characteristics for the current open attempt; openEq replaces them and
     * endOpenTimer or the success path clears currentGatt.
     */
    private BluetoothGatt currentGatt;
    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothDevice findPer;

    /**
     * Runs the command exchange: connect, discover services, write the first command, then treat
     * each notification as the signal to send the next one.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any other state, such as a disconnect, is only logged; a lost link ends up reported
            // by the 6-second deadline.
            currentGatt = gatt;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d("onConnectionStateChange", "连接成功");
                gatt.discoverServices();
            } else {
                Log.d("onConnectionStateChange", "连接断开");
            }
        }

        // The service and characteristic UUIDs are those openEq loaded from the device's model, so
        // openEq must run before the connection reaches this point.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("有数据", "2");
                    bluetoothGattService = gatt.getService(UUID.fromString(serviceUUid));
                    writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(writeUUid));
                    notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(notifyUUid));
                    // Notifications must be enabled before the first write because every later
                    // command is only sent from onCharacteristicChanged.
                    gatt.setCharacteristicNotification(notifyCharacteristic, true);
                    writeValueToCal(gatt);
                }
            });
        }

        // Every notification counts as a reply to the last write. While commands remain the next
        // is written; when the queue is empty the link is closed, success (2) is shown, the
        // deadline is cancelled and the open record is uploaded.
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentGatt = gatt;
                    if (operaterAry.size() != 0) {
                        writeValueToCal(gatt);
                    } else {
                        gatt.disconnect();
                        gatt.close();

                        if (currentGatt != null){
                            currentGatt.disconnect();
                            currentGatt.close();
                            currentGatt = null;
                        }
                        endOpenTimer();
                        openShow(2);
                        uploadRecord();
                    }
                }
            });
        }
    };

    /**
     * Sends the last command in operaterAry and removes it, so the queue is used from its end and
     * commands added last go out first. A "sleep/N" item is removed at once and the next command
     * is written N×100 ms later by MyRunnable; for example "sleep/3" gives a 300 ms pause.
     */
    private void writeValueToCal(BluetoothGatt gatt) {

        String operater = (String) operaterAry.get(operaterAry.size() - 1);
        if (operater.contains("sleep")) {
            String[] canshuAry = operater.split("/");
            int time = Integer.valueOf((String) canshuAry[1]);
            time = time * 100;
            operaterAry.remove(operaterAry.size() - 1);

            MyRunnable myRunnable = new MyRunnable(gatt);
            new Handler(Looper.getMainLooper()).postDelayed(myRunnable,time);
        } else {
            // Commands are hex text turned into raw bytes by StringtoBytes.
            byte[] dataRsaEncode = StringtoBytes(operater);

            writeCharacteristic.setValue(dataRsaEncode);
            // No-response writes mean the next step depends on the device's notification, not on a
            // write confirmation.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            gatt.writeCharacteristic(writeCharacteristic);

            operaterAry.remove(operaterAry.size() - 1);
        }
    }

    /**
     * Delayed write that follows a "sleep" item: it sends the command that is then last in
     * operaterAry and removes it, on the connection given when it was posted.
     */
    class MyRunnable implements Runnable {

        private BluetoothGatt sendGatt;

        public MyRunnable(BluetoothGatt sendGatt) {
            this.sendGatt = sendGatt;
        }

        @Override
        public void run() {
            String operater = (String) operaterAry.get(operaterAry.size() - 1);
            byte[] dataRsaEncode = StringtoBytes(operater);
            writeCharacteristic.setValue(dataRsaEncode);
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            sendGatt.writeCharacteristic(writeCharacteristic);

            operaterAry.remove(operaterAry.size() - 1);
        }
    }

    /**
     * Builds showAry from scanAry. Before the first tick, or when at most one entry was heard, it
     * copies scanAry. Otherwise rows already shown and heard again keep their order with fresh
     * data, rows not heard are dropped, and new devices are added at the end. Example: shown
     * [A,B], heard [B,C,D] gives [B,C,D].
     */
    private void pxRssiFunc() {
        if (ifFirstLoop == true) {
            showAry = new ArrayList<>(scanAry);
        } else {

            if (scanAry.size() <= 1) {
                showAry = new ArrayList<>(scanAry);
            } else {
                List<Map<String, Object>> newArray = new ArrayList<>();
                for (int i = 0; i < showAry.size(); i++) {
                    Map<String, Object> showDic = showAry.get(i);
                    // ifStillScan also removes the matching entry from scanAry, which is why the
                    // addAll below only appends devices not yet shown.
                    Map<String, Object> stillScanDic = ifStillScan(showDic);
                    if (stillScanDic.keySet().size() != 0) {
                        newArray.add(stillScanDic);
                    }
                }
                if (scanAry.size() != 0) {
                    newArray.addAll(scanAry);
                }
                showAry = newArray;
            }
        }

        // Switches the hint text and empty image between the "nothing found" and "devices found"
        // states.
        if (showAry.size() == 0) {
            showTipText(1);
        } else {
            showTipText(2);
        }
    }

    /**
     * Returns a copy of the scanAry entry whose "scanName9" equals the shown row's and removes
     * that entry from scanAry; returns an empty map when none matches, which pxRssiFunc treats as
     * "no longer heard".
     */
    private Map<String,Object> ifStillScan(Map<String,Object> showDic) {

        Map<String, Object> dic = new HashMap<>();
        for (int i = 0; i < scanAry.size(); i++) {
            Map<String, Object> scanDic = scanAry.get(i);
            String showName = (String) showDic.get("scanName9");
            String scanName = (String) scanDic.get("scanName9");
            if (showName.equals(scanName)) {
                dic = new HashMap<>(scanDic);
                scanAry.remove(scanDic);
                break;
            }
        }
        return dic;
    }

    /**
     * Starts at 1, so a first call with 1 changes nothing and the layout's own hint and image stay
     * in place.
     */
    private int currentTipStatus = 1;

    /**
     * Does nothing when the requested state is already shown, avoiding resetting the same text
     * each tick.
     */
    private void showTipText(int i) {
        if (currentTipStatus == i) {
            return;
        }

        if (i == 1) {//未扫描到
            tipLabel.setText("提示：信号扫描中，请靠近门禁或进入电梯");
            emptyImg.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            tipLabel.setText("提示：如乘梯请进入电梯后再点击按钮");
            emptyImg.setVisibility(View.INVISIBLE);
        }
        currentTipStatus = i;
    }

    private void addListView() {
        // The adapter's lift callback passes the chosen floor in "result" and the row position in
        // "index"; its sutong callback passes a single door entry, used as both arguments to
        // owePayWindow.
        newLiftDoAdapter = new NewLiftDoAdapter(NewLiftADoorActivity.this, showAry, xinhMJ, xinhMJRssi, xinhTK, xinhTKRssi, new NewLiftDoAdapter.OnShowLiftClickListener() {
            @Override
            public void onClick(Map<String, Object> dic) {
                openDoorWay = "0";
                owePayWindow("liftExpande", (Map<String, Object>) dic.get("result"), showAry.get((int) dic.get("index")));
            }
        }, new NewLiftDoAdapter.OnShowSutongClickListener() {
            @Override
            public void onSutClick(Map<String, Object> dic) {
                openDoorWay = "0";
                owePayWindow("door",dic,dic);
            }
        });

        listView.setAdapter(newLiftDoAdapter);

        // A row tap needs a name of at least 12 characters: characters 7 and 8 give the device
        // type and the first 12 characters the lookup key. Grouped sutong rows, with a 9-character
        // key, do nothing here and are handled by the adapter's own callbacks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Map<String,Object> dic = showAry.get(i);
                String scanname = (String) dic.get("scanName");
                String code = String.valueOf(scanname.substring(7, 9));
                String scanName12 = String.valueOf(scanname.substring(0, 12));
                final Map<String, Object> totalDic = NewBaseSystemManager.getInstance().gainTotalName(scanName12);

                List<String> ary = new ArrayList<>();
                openDoorWay = "0";
                if (((String)dic.get("scanName9")).length() == 9) {

                } else {
                    // For lift rows the floor picker only opens when the manager returns more than
                    // 5 entries; with 5 or fewer the tap is ignored.
                    if (code.equals("QQ")) {//电梯
                        ary = NewBaseSystemManager.getInstance().gainLiftKnowAry(scanName12);
                        if (ary.size() > 5) {

                        } else {
                            return;
                        }

                        if (newDoorLiftforNewDialog != null) {
                            newDoorLiftforNewDialog = null;
                        }
                        newDoorLiftforNewDialog = new NewDoorLiftforNewDialog(totalDic, ary, NewLiftADoorActivity.this, new NewDoorLiftforNewDialog.IOnSelectlListener() {
                            @Override
                            public void onSelected(Map<String, Object> dic1) {
                                // The picked floor map becomes the dic that owePayWindow and
                                // openEq read "riginalName" and "levelCount" from.
                                owePayWindow("lift",dic1, dic);
                            }
                        });
                        newDoorLiftforNewDialog.show();
                    } else {
                        owePayWindow("door",totalDic, dic);
                    }
                }
            }
        });
    }

    /**
     * Set by owePayWindow and read by openEq to choose door or lift commands, so owePayWindow must
     * run first.
     */
    private boolean ifDoor = true;
    /**
     * The command queue for the current open attempt; filled by openEq and used from its end by
     * writeValueToCal and MyRunnable.
     */
    private List<String> operaterAry = new ArrayList<>();
    /**
     * Holds the name used as "deviceName" when uploadRecord runs after a successful open.
     */
    private Map<String,Object> currentShowDic;
    private NewOpenCoverDialog newOpenCoverDialog;
    /**
     * Checks arrears before opening. For doors the state comes from the manager by device name;
     * for lifts it is the part after "/" in the floor's "riginalName", or "0" without one.
     * "hasRight" opens at once, "oweCanOpen" opens when the user chooses to go on, and
     * "oweDontOpen" opens only from the pay callback when "ifSerious" is false.
     */
    private void owePayWindow(final String doorOrlift, final Map<String,Object> dic, final Map<String,Object> scanDic) {


        String oweState = "";
        if (doorOrlift.equals("door")) {
            ifDoor = true;
            oweState = NewBaseSystemManager.getInstance().backIfDoorOwe((String) scanDic.get("scanName"));
        } else {
            ifDoor = false;
            String originalName = (String) dic.get("riginalName");
            if (originalName.contains("/")) {
                String[] stringAry = originalName.split("/");
                oweState = (String) stringAry[1];
            } else {
                oweState = "0";
            }
        }

        String str = NewBaseSystemManager.getInstance().backOweResult(oweState);
        if (str.equals("hasRight")) {
            openEq(doorOrlift,dic,scanDic);
        } else if (str.equals("oweCanOpen")) {

            String scannameT = (String) scanDic.get("scanName");
            oweDialog = new OwePopWindowDialog(NewLiftADoorActivity.this, "canOpen", scannameT);
            oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
                @Override
                public void onGoOn(OwePopWindowDialog owePopWindowDialog) {
                    openEq(doorOrlift,dic,scanDic);
                }
            }).setGoPay(new OwePopWindowDialog.IOnGoPayListener() {
                @Override
                public void onGoPay(Map<String, Object> payDic) {

                }
            });
            oweDialog.show();
        } else if (str.equals("oweDontOpen")) {

            String scannameT = (String) scanDic.get("scanName");
            oweDialog = new OwePopWindowDialog(NewLiftADoorActivity.this, "cannotOpen", scannameT);
            oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
                @Override
                public void onGoOn(OwePopWindowDialog owePopWindowDialog) {
                }
            }).setGoPay(new OwePopWindowDialog.IOnGoPayListener() {
                @Override
                public void onGoPay(Map<String, Object> payDic) {
                    // A serious arrears result leaves the door closed; anything else goes on to
                    // open.
                    boolean de = (boolean) payDic.get("ifSerious");
                    if (de) {

                    } else {
                        openEq(doorOrlift,dic,scanDic);
                    }
                }
            });
            oweDialog.show();
        }
    }

    private OwePopWindowDialog oweDialog;

    /**
     * Defaults only; openEq replaces all three with the values from the device's model before
     * connecting.
     */
    private String serviceUUid = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private String notifyUUid = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private String writeUUid = "0000FFB1-0000-1000-8000-00805F9B34FB";

    /**
     * Prepares and starts one open attempt. The device's model supplies the UUIDs and command
     * templates; in each template "," is replaced by the string EntrancePwdUtil derives from the
     * name and "." by the floor. Any previous connection is closed and the queue cleared before
     * the new commands are added.
     */
    private void openEq(String doorOrlift,Map<String,Object> dic, Map<String,Object> scanDic) {

        vibrateAction();

        // The deadline and the cover dialog start before connecting, so a connect that never
        // completes is still reported.
        startOpenTimer();
        openShow(1);

        String scanName = (String) scanDic.get("scanName");
        Map<String, Object> prciModel = NewBaseSystemManager.getInstance().gainPiciModel(scanName);
        serviceUUid = (String) prciModel.get("serviceCode");
        notifyUUid = (String) prciModel.get("featureCodeRead");
        writeUUid = (String) prciModel.get("featureCodeWrite");

        if (currentGatt != null){
            currentGatt.disconnect();
            currentGatt.close();
            currentGatt = null;
        }

        if (operaterAry.size() != 0) {
            operaterAry.removeAll(operaterAry);
        }

        String mingwStr = EntrancePwdUtil.getMingwStr(scanName);

        String oper = "";
        String connect = "";
        String currentStr = "";
        // Door queue is [oper, connect]; since the queue is used from its end, the connect command
        // is written first and oper after the first notification.
        if (ifDoor) {//门禁

            oper = (String) prciModel.get("codeOper");
            oper = oper.replace(",", mingwStr);
            operaterAry.add(oper);

            connect = (String) prciModel.get("codeConnect");
            operaterAry.add(connect);
        } else {
            oper = (String) prciModel.get("codeOper");
            String originalName = (String) dic.get("riginalName");

            currentStr = originalName;
            String levelCount = (String) dic.get("levelCount");
            // The manager turns the floor count and the floor's name into the level text that
            // replaces "." in the templates.
            String realLevel = NewBaseSystemManager.getInstance().releaseLiftRealLevelTwo(levelCount, originalName);

            int belowLevel = 0;
            if (originalName.length() > 12) {
                // Character 12 of the floor name, when present and not "0", gives the basement
                // depth through ABCToInt; 0 means an above-ground floor that needs only one
                // command.
                String belowStr = String.valueOf(originalName.charAt(12));
                if (!belowStr.equals("0")) {
                    belowLevel = NewBaseSystemManager.getInstance().ABCToInt(belowStr);
                }
            }
            if (belowLevel == 0) {
                oper = oper.replace(".", realLevel);
                oper = oper.replace(",", mingwStr);
                operaterAry.add(oper);
            } else { //地下层
                String open = (String) prciModel.get("codeOpen");
                String close = (String) prciModel.get("codeClose");
                open = open.replace(".", realLevel);
                open = open.replace(",", mingwStr);

                close = close.replace(".", realLevel);
                close = close.replace(",", mingwStr);

                // Depth 1 queues [close, open], so open is sent first and close after the reply.
                // Deeper floors add "sleep/N" between them; for depth 3 close is sent 300 ms after
                // the reply to open.
                if (belowLevel == 1){
                    operaterAry.add(close);
                    operaterAry.add(open);
                }else {
                    operaterAry.add(close);
                    operaterAry.add("sleep/" + String.valueOf(belowLevel));
                    operaterAry.add(open);
                }
            }
        }
        findPer = (BluetoothDevice)scanDic.get("peripheral");
        // The device is looked up by its hardware address. autoConnect false makes one direct
        // connection attempt.
        currentGatt = bluetoothAdapter.getRemoteDevice(findPer.getAddress()).connectGatt(NewLiftADoorActivity.this, false, bluetoothGattCallback);
        // For lifts the uploaded name is the floor's name; for doors it is the scanned device's
        // name.
        currentShowDic = scanDic;
        if (!currentStr.equals("")) {
            Map<String,Object > dicT = new HashMap<>();
            dicT.put("scanName",currentStr);
            currentShowDic = dicT;
        } else {
            currentShowDic = scanDic;
        }
    }

    /**
     * Drives the cover dialog: 1 opens a new one whose cancel action stops the attempt, 2 shows
     * success with a vibration, 3 shows the timeout result and 4 the cancelled result.
     */
    private void openShow(int i) {
        if (i == 1) {

            if (newOpenCoverDialog != null) {
                newOpenCoverDialog = null;
            }
            newOpenCoverDialog = new NewOpenCoverDialog(NewLiftADoorActivity.this, new NewOpenCoverDialog.IOnCancelOperlListener() {
                @Override
                public void onCancelOper(Map<String, Object> dic) {
                    String type = (String)dic.get("type");
                    if (type.equals("cancel")) {
                        cancelOpenAction();
                    }
                }
            });
            newOpenCoverDialog.show();
        } else if (i == 2) {
            vibrateAction();

            if (newOpenCoverDialog != null) {
                newOpenCoverDialog.changeStatus(2);
            }
        } else if (i == 3) {

            if (newOpenCoverDialog != null) {
                newOpenCoverDialog.changeStatus(3);
            }
        } else if (i == 4) {

            newOpenCoverDialog.changeStatus(4);
        }
    }

    /**
     * User cancel: closes the connection, cancels the deadline and shows state 4.
     */
    private void cancelOpenAction() {
        if (currentGatt != null){
            currentGatt.disconnect();
            currentGatt.close();
            currentGatt = null;
        }

        endOpenTimer();
        openShow(4);
    }

    /**
     * Turns hex text into bytes, two characters per byte; null or blank text gives an empty array.
     * For example "0aFF" gives 0x0A and 0xFF (-1 as a Java byte). With an odd length the last
     * character is ignored, and a non-hex pair makes parseInt throw NumberFormatException.
     */
    public static byte[] StringtoBytes(String hexString) {
        if (hexString == null || hexString.trim().equals("")) {
            return new byte[0];
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            String subStr = hexString.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }

    /**
     * Turns bytes into lowercase hex text, two digits per byte; masking with 0xff keeps negative
     * bytes from printing as negative numbers, so -1 becomes "ff".
     */
    public static String bytesToHexFun(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for(byte b : bytes) { // 使用String的format方法进行转换
            buf.append(String.format("%02x", new Integer(b & 0xff)));
        }
        return buf.toString();
    }

    /**
     * Stops the refresh timer and clears pending scan results; a second call returns early because
     * the timer is null.
     */
    private void stopTimer() {
        if (scanTimer == null) {
            return;
        }

        scanTimer.cancel();
        scanTimer = null;
        scanAry.removeAll(scanAry);
    }

    /**
     * Stops the refresh timer, any open attempt and the LE scan; the adapter is cleared last since
     * stopLeScan needs it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        endOpenTimer();
        bluetoothAdapter.stopLeScan(mBLEScanCallback);
        bluetoothAdapter = null;
    }

    private void stopBluetoothScan() {
        bluetoothAdapter.stopLeScan(mBLEScanCallback);
    }

    /**
     * A 20 ms vibration, used when an attempt starts and when it succeeds.
     */
    private void vibrateAction() {
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(20);
    }

    /**
     * Binds the QR button, which goes through the camera permission check before scanning.
     */
    private void scanErcode() {
        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanAction();
                    }
                });
            }
        });
    }

    /**
     * Passes results on to PravcyManager so the callback given in scanAction receives the outcome
     * of its request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PravcyManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * The scan only starts when the callback reports request type 601 with result "pass"; any
     * other result does nothing.
     */
    private void scanAction() {

        //相机权限是否申请
        PravcyManager.getInstance().getPermissonFor(this, 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> resultDic) {
                int backDic = (int) resultDic.get("type");
                if (backDic == 601) {
                    if (resultDic.get("result").equals("pass")) {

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

    private String currentQRresult = "";
    /**
     * Handles a scanned code: it must be a web URL containing "GTST". That query parameter is
     * Base64-decoded and split on "&", and the second field is the device code; parse errors end
     * the scan silently. Characters 7 and 8 of the code must be "00", otherwise a toast says lifts
     * need no QR code.
     */
    private void scanErweiAct() {
        QRcodeScanManager.getInstance().showScanWindow(NewLiftADoorActivity.this, btOne, new QRpopWindow.IQRresultListener() {
            @Override
            public void QRreuslt(String qrResult) {

                if (Patterns.WEB_URL.matcher(qrResult).matches()) {
                    Log.d("TAG", "QRreuslt: sdaygosiudg");
                    if (qrResult.contains("GTST")) {
                        currentQRresult = qrResult;
                        String sid;
                        String scanTypeT;
                        try {
                            Uri uri = Uri.parse(qrResult);
                            String gtst = uri.getQueryParameter("GTST");
                            byte[] b = gtst.getBytes();
                            byte[] lestByte = Base64.decode(b, Base64.DEFAULT);
                            String gtstStr = new String(lestByte);
                            String[] stringAry = gtstStr.split("&");
                            sid = stringAry[1];
                            scanTypeT = String.valueOf(sid.substring(7, 9));
                        } catch (NullPointerException | IllegalArgumentException | IndexOutOfBoundsException e) {
                            return;
                        }
                        if (scanTypeT.equals("00")){

                        } else {
                            ToastSelfUtil.toastShortMessage(NewLiftADoorActivity.this,"梯控无需扫码！");
                            return;
                        }

                        // At least one device must be on the list, since the QR code only picks
                        // one of them.
                        if (showAry.size() != 0) {
                        } else {
                            ToastSelfUtil.toastShortMessage(NewLiftADoorActivity.this,"不在范围内！");
                            return;
                        }
                        currentQRresult = qrResult;
                        openDoorWay = "1";
                        Map<String,Object> finalShowDic = new HashMap<>();
                        // Searches shown rows, and the doors inside grouped rows, for a device
                        // name containing the QR code's device field; the first match wins.
                        for (int i = 0; i < showAry.size(); i++) {
                            Map<String,Object> showDic = showAry.get(i);
                            String scannameT = (String) showDic.get("scanName");
                            String scanName9T = (String) showDic.get("scanName9");

                            if (scanName9T.length() == 9) {
                                List menhaoAry = (List) showDic.get("menhao");
                                for (int j = 0; j < menhaoAry.size(); j++) {
                                    Map<String,Object> dic = (Map<String, Object>) menhaoAry.get(j);
                                    String scanNameT = (String) dic.get("scanName");
                                    if (scanNameT.contains(sid)) {
                                        finalShowDic = dic;
                                        break;
                                    }
                                }
                                if (finalShowDic.keySet().size() != 0) {
                                    break;
                                }
                            } else if (scannameT.contains(sid)) {
                                finalShowDic = showDic;
                                break;
                            }
                        }
                        // No match means the door is not in range or not permitted, and nothing is
                        // opened.
                        if (finalShowDic.keySet().size() == 0) {
                            ToastSelfUtil.toastShortMessage(NewLiftADoorActivity.this,"无信号或无权限！");
                            return;
                        }
                        // QR opens always take the door path, with an empty floor map.
                        owePayWindow("door",new HashMap<>(),finalShowDic);
                    }
                }
            }
        });
    }

    /**
     * Binds the second button to the door selection dialog, whose result is not used here.
     */
    private void lookAllPrivacy() {

        btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newSelectDoorsNewDialog = new NewSelectDoorsNewDialog(NewLiftADoorActivity.this, new NewSelectDoorsNewDialog.IonResultSelected() {
                            @Override
                            public void onResult(Map<String, Object> dic) {

                            }
                        });
                        newSelectDoorsNewDialog.show();
                    }
                });
            }
        });
    }

    /**
     * Posts one open record to "ownerApi/openDoor" as JSON: local time, device name and open way,
     * plus the QR text for QR opens, inside a one-element "recordDTO" list. A response code of 0
     * is only logged, and failures and errors are ignored.
     */
    private void uploadRecord() {
        SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
        Date curDatetime = new Date(System.currentTimeMillis());
        String currentTime = formatter.format(curDatetime);

        Map<String,Object> recordMap = new WeakHashMap<>();
        recordMap.put("accessTime",currentTime);

        recordMap.put("deviceName",currentShowDic.get("scanName"));
        recordMap.put("openWay",openDoorWay);
        if (openDoorWay.equals("1")) {
            recordMap.put("qrcode",currentQRresult);
        }

        List uploadAryT = new ArrayList();
        uploadAryT.add(recordMap);

        Map<String,Object> finalMapTemp = new WeakHashMap<>();
        finalMapTemp.put("recordDTO",uploadAryT);

        Log.d("TAG", "finalSendWeixinBind:mapTostring "+finalMapTemp.toString());

        Log.d("TAG", "run: wouasdlfhuiwgasdf///" + finalMapTemp);
        String  s = JSONObject.toJSONString(finalMapTemp);
        RestClient.builder().url("ownerApi/openDoor").raw(s)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("TAG", "run: wouasdlfhuiwgasdf///" + response);
                        JSONObject responseObj = JSON.parseObject(response);
                        // getInteger returns an Integer, so a response without "code" would fail
                        // when unboxed into this int.
                        int  codeI = responseObj.getInteger("code");

                        Log.d("TAG", "onSuccess: sahoenglk" + response);
                        if (codeI == 0) {

                            Log.d("TAG", "onSuccess: sahoenglk" + response);
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {

            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {

            }
        }).build().post();
    }
}
