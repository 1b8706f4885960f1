/*
 * Scans for Bluetooth LE door and lift controllers, reports nearby ones in three-second batches,
 * and opens a chosen one by writing hex commands over GATT. startScanDoors starts the scan and the
 * periodic timer. In browsing mode onLeScan sorts device names into a door list and a lift list,
 * which onTimer hands to the list listeners and then empties. openDoorOfName or openLiftOfName
 * switches the scan into matching mode and arms a 7-second timeout. The first matching device is
 * connected, turnDicToAry loads its commands, and the GATT callback writes them one per
 * notification before reporting a result map; exitBlueDoors stops the scan and both timers.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.selnono.yunnanuc.testprojecttwo.utils.doorOpen.EntrancePwdUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.WeakHashMap;

public class NewBluetoothOperaterClass implements ITimerListener
{
    private  BluetoothAdapter bluetoothAdapter;
    /**
     * Hex command strings still to send for the current open request; turnDicToAry fills it and
     * the GATT callback consumes it from the end, so the last one added is written first.
     */
    private List<String> operAry = new ArrayList<String>();
    /**
     * Door names seen in the current three-second window, each stored once.
     */
    private List<String> currentAry = new ArrayList<String>();
    /**
     * Lift entries seen in the current window, each stored as name/rssi and deduplicated by name.
     */
    private List<String> currentLiftAry = new ArrayList<String>();
    private Activity activity = null;
    /**
     * blueName is the device wanted by the open request and successStr is the hex reply a door
     * must return; the three UUID strings are parsed in onServicesDiscovered, so turnDicToAry must
     * have filled them before the connection gets that far.
     */
    private String blueName = "",connectStr = "",operaterStr = "",successStr = "",SERVICESUUID = "",WRITEUUID = "",NOTIFYUUID = "";
    private IOnListUpdateListener updateListener;
    private IOnListLiftUpdateListener updateLiftListener;
    private IOnOperaterResultListener operaterResultListener;
    private Timer mTimer = null;
    /**
     * Counts timer ticks. The first tick fires at once, so the count is 1 only until the second
     * tick three seconds later; during that window new names are pushed to the listeners
     * immediately.
     */
    private int ifFirstPeriod=0;
    /**
     * True while an open request is waiting for its device to show up in the scan; the scan
     * callback clears it on the first match so that only one connection is made.
     */
    private boolean exactTheDoor = false;
    private String exactOpenType = "";
    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Seven-second timeout for the open request in progress; it is cancelled when a result is
     * reported.
     */
    private Timer excatTimer;
    /**
     * Request map of the current lift open; its riginalName entry supplies the floor code.
     */
    private Map<String,Object> liftDic;
    /**
     * GATT link to the last matched device, which the timeout closes.
     */
    private BluetoothGatt currentGatt;

    public void startScanDoors(Activity a)
    {
        // The activity is kept for connectGatt and for posting list updates to the UI thread.
        activity = a;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initTimer();
        bluetoothAdapter.startLeScan(mBLEScanCallback);
    }

    /**
     * Puts the scanner into matching mode for the door named under deviceName. Pending commands
     * are cleared and any earlier timeout is replaced. If no result arrives within 7000 ms, the
     * timer closes the link and reports result false with openType door, from the timer's own
     * thread.
     */
    public void openDoorOfName(final Map<String,String> enterDic)
    {
        operAry.removeAll(operAry);
        blueName = enterDic.get("deviceName");
        exactOpenType = "door";
        exactTheDoor = true;
        if(excatTimer != null)
        {
            excatTimer.cancel();
            excatTimer = null;
        }
        excatTimer = new Timer();
        excatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                exactTheDoor = false;
                if(currentGatt != null)
                {
                    currentGatt.close();
                    currentGatt = null;
                }
                WeakHashMap<String,String> dic = new WeakHashMap<String, String>();
                dic.put("type","doorOpenResult");
                dic.put("result","false");
                dic.put("openType","door");
                operaterResultListener.onOperaterResult(dic);
            }
        }, 7000);
    }

    /**
     * Works like openDoorOfName but for a lift: the target name comes from blueEqName, and the
     * whole map is kept so turnDicToAry can read riginalName for the floor code. The timeout
     * report carries openType lift.
     */
    public void openLiftOfName(final Map<String,Object> enterDic)
    {
        operAry.removeAll(operAry);
        blueName = (String) enterDic.get("blueEqName");
        exactOpenType = "lift";
        liftDic = enterDic;
        exactTheDoor = true;
        if(excatTimer != null)
        {
            excatTimer.cancel();
            excatTimer = null;
        }
        excatTimer = new Timer();
        excatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                exactTheDoor = false;
                if(currentGatt != null)
                {
                    currentGatt.close();
                    currentGatt = null;
                }
                WeakHashMap<String,String> dic = new WeakHashMap<String, String>();
                dic.put("type","doorOpenResult");
                dic.put("result","false");
                dic.put("openType","lift");
                operaterResultListener.onOperaterResult(dic);
            }
        }, 7000);
    }

    /**
     * The list listeners and the result listener are called without null checks, so they must be
     * set before scanning or opening starts.
     */
    public NewBluetoothOperaterClass backUpdateList(IOnListUpdateListener listener,IOnListLiftUpdateListener listenerLift)
    {
        updateListener = listener;
        updateLiftListener = listenerLift;
        return this;
    }

    public NewBluetoothOperaterClass backOperaterResult(IOnOperaterResultListener listener)
    {
        operaterResultListener = listener;
        return this;
    }

    /**
     * Schedules a BaseTimerTask built on this listener to run at once and then every 3000 ms.
     */
    private void initTimer()
    {
        mTimer = new Timer();
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        mTimer.schedule(mTimerTask,0,3000);
    }

    @Override
    public void onTimer() {
        // Runs on the UI thread. The same list objects are handed to the listeners and then
        // emptied, so each window starts from scratch, and a listener that keeps the reference
        // will see the list cleared.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ifFirstPeriod += 1;
                updateListener.onUpdate(currentAry);
                updateLiftListener.onUpdate(currentLiftAry);
                currentAry.removeAll(currentAry);
                currentLiftAry.removeAll(currentLiftAry);
            }
        });
    }

    private BluetoothAdapter.LeScanCallback mBLEScanCallback = new BluetoothAdapter.LeScanCallback()
    {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Unnamed devices can be neither matched nor classified, so they are skipped.
            if(device.getName() == null)
            {
                return;
            }
            String str = device.getName();
            Log.d("TAG", "onLeScan: eoqaudnsajgnds///222"+str+"///"+exactTheDoor);
            if(exactTheDoor)
            {
                if(exactOpenType.equals("door"))
                {
                    // Only the first 12 characters take part in the match, and either the
                    // truncated or the full name may equal blueName; for example, a device named
                    // ABCDEFGHIJKLMN matches blueName ABCDEFGHIJKL.
                    if(str.length() >= 12)
                    {
                        str = String.valueOf(str.substring(0,12));
                    }
                    if(str.equals(blueName) || device.getName().equals(blueName))
                    {
                        Log.d("TAG", "onLeScan: sjdaousdafsdgghds///"+device.getName()+"///"+blueName+"///"+str);
                        Log.d("TAG", "onLeScan: sjdaoughds1111///"+device.getName()+"///"+blueName);
                        turnDicToAry(device.getName());
                        // BluetoothDevice.toString gives the hardware address, which is used here
                        // to fetch the device for connecting.
                        BluetoothDevice mDevice=bluetoothAdapter.getRemoteDevice(device.toString());
                        currentGatt = mDevice.connectGatt(activity,false,bluetoothGattCallback);
                        // Cleared so that later scan results for the same device do not open a
                        // second connection.
                        exactTheDoor = false;
                    }
                }
                else if(exactOpenType.equals("lift"))
                {
                    Log.d("TAG", "onLeScan: dsafewtrdhsdfg///111"+device.getName());
                    Log.d("TAG", "onLeScan: dsafewtrdhsdfg///222"+blueName);
                    // For a lift, the target name up to its first hyphen must appear inside the
                    // device name; for example, blueName L1-3 becomes L1 and matches any name
                    // containing L1.
                    if(device.getName().contains(blueName.contains("-")?blueName.split("-")[0]:blueName))
                    {
                        Log.d("TAG", "onLeScan: dsafewtrdhsdfg///333"+device.getName()+"///"+blueName);
                        turnDicToAry(device.getName());
                        Log.d("TAG", "onLeScan: eoqaudnsajgnds///333"+device.getName());
                        BluetoothDevice mDevice=bluetoothAdapter.getRemoteDevice(device.toString());
                        currentGatt = mDevice.connectGatt(activity,false,bluetoothGattCallback);
                        exactTheDoor = false;
                    }
                }
            }
            else
            {
                // Browsing mode: the name is classified as door, lift or no, and only door and
                // lift names reach the lists.
                str = ZMtoNumUtil.getInstance().backDoorAndLiftPravcy(device.getName());
                if(!str.equals("no"))
                {
                    if(str.equals("door"))
                    {
                        removeSame(device.getName());
                    }
                    else if(str.equals("lift"))
                    {
                        noSameItemForLift(device.getName(),rssi);
                    }
                }
            }
        }
    };
    private  final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            super.onConnectionStateChange(gatt, status, newState);
            // Any state other than connected, including a failed connect, closes the link; if no
            // result came, the timeout then reports failure.
            if(newState == BluetoothProfile.STATE_CONNECTED)
            {
                Log.d("onConnectionStateChange","连接成功");
                gatt.discoverServices();
            }
            else
            {
                Log.d("onConnectionStateChange","连接断开");
                gatt.close();
            }
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d("有数据","2");
            // If the service is missing, the link is closed without a report, and the 7-second
            // timer reports false later.
            bluetoothGattService = gatt.getService(UUID.fromString(SERVICESUUID));
            if(bluetoothGattService == null)
            {
                gatt.close();
                return;
            }
            writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(WRITEUUID));
            notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(NOTIFYUUID));
            // Notifications from the read characteristic drive the rest of the exchange in
            // onCharacteristicChanged.
            gatt.setCharacteristicNotification(notifyCharacteristic, true);
            // Sends the last queued command first: for a door that is connectStr, and for a lift
            // it is the only command, the one carrying the floor code.
            String str = operAry.get(operAry.size()-1);
            writeValueToChar(gatt,str);
            operAry.remove(operAry.size()-1);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.d("有数据","5");
            byte[] value = characteristic.getValue();
            String valueStr = bytesToHexFun(value);
            Log.d("开门1314！",valueStr);
            Log.d("开门131123！",successStr);
            // An empty queue means the final command has been answered, so this reply is the
            // result. For a door, the first notification triggers the second write, and only the
            // reply after that is judged.
            if(operAry.size() == 0)
            {
                if(exactOpenType.equals("door"))
                {
                    // Only a reply whose hex equals codeRead counts as success for a door. A
                    // mismatch closes the link, cancels the timeout and reports "false" at once.
                    if (valueStr.equalsIgnoreCase(successStr))
                    {
                        Log.d("开门成功！",valueStr);
                        WeakHashMap<String,String> dic = new WeakHashMap<String, String>();
                        dic.put("type","doorOpenResult");
                        dic.put("result","success");
                        dic.put("openType","door");
                        operaterResultListener.onOperaterResult(dic);
                        gatt.close();
                        if(excatTimer != null)
                        {
                            excatTimer.cancel();
                            excatTimer = null;
                        }
                    }
                    else
                    {
                        gatt.close();
                        if(excatTimer != null)
                        {
                            excatTimer.cancel();
                            excatTimer = null;
                        }
                        WeakHashMap<String,String> dic = new WeakHashMap<String, String>();
                        dic.put("type","doorOpenResult");
                        dic.put("result","false");
                        dic.put("openType","door");
                        operaterResultListener.onOperaterResult(dic);
                    }
                }
                else if(exactOpenType.equals("lift"))
                {
                    // For a lift, any reply to its single command is reported as success.
                    Log.d("开门成功！",valueStr);
                    WeakHashMap<String,String> dic = new WeakHashMap<String, String>();
                    dic.put("type","doorOpenResult");
                    dic.put("result","success");
                    dic.put("openType","lift");
                    operaterResultListener.onOperaterResult(dic);
                    gatt.close();
                    if(excatTimer != null)
                    {
                        excatTimer.cancel();
                        excatTimer = null;
                    }
                }
            }
            else
            {
                // 还有待发送的指令，继续写入下一条
                String str = operAry.get(operAry.size()-1);
                writeValueToChar(gatt,str);
                operAry.remove(operAry.size()-1);
            }
        }
    };
    /**
     * Adds a door name once per window. During the first window each new name is also pushed to
     * the listener at once instead of waiting for the next tick.
     */
    private void removeSame(String blueName)
    {
        if(currentAry.contains(blueName))
        {
            return;
        }
        else
        {
            currentAry.add(blueName);
            if(ifFirstPeriod == 1)
            {
                updateListener.onUpdate(currentAry);
                Log.d("执行了4秒一次的操作","成功"+currentAry.toString());
            }
        }
    }

    /**
     * Entries have the form name/rssi, for example LIFT01/-67. A name already present keeps the
     * rssi from its first sighting in this window, and during the first window a new entry is
     * pushed at once.
     */
    private void noSameItemForLift(String names,int rst)
    {
        boolean inSameItem = false;
        for(int k = 0;k<currentLiftAry.size();k++)
        {
            String str = currentLiftAry.get(k);
            String[] ary = str.split("/");
            String name = ary[0];
            if(name.equals(names))
            {
                //集合中已经存在此电梯名称
                inSameItem = true;
                break;
            }
        }
        if(inSameItem == false)
        {
            String str = names + "/" +String.valueOf(rst);
            currentLiftAry.add(str);
            if(ifFirstPeriod == 1)
            {
                updateLiftListener.onUpdate(currentLiftAry);
            }
        }
    }

    /**
     * Stops the scan and both timers. The adapter reference is cleared, so startScanDoors must run
     * again before scanning resumes.
     */
    public void exitBlueDoors()
    {
        if(bluetoothAdapter != null)
        {
            bluetoothAdapter.stopLeScan(mBLEScanCallback);
            bluetoothAdapter = null;
        }
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if(excatTimer != null)
        {
            excatTimer.cancel();
            excatTimer = null;
        }
    }

    /**
     * Loads the command set and UUIDs for the matched device and queues the commands. At most the
     * first 12 characters of the name are used for the operation code.
     */
    private void turnDicToAry(String name)
    {
        // Every value below comes from the map returned for this device name; codeRead becomes the
        // reply a door must send back.
        Map<String,String> liftDataDic = ZMtoNumUtil.getInstance().gainPiciModel(name);
        connectStr = liftDataDic.get("codeConnect");
        Log.d("TAG", "turnDicToAry: dsaiughjkhoklsjg///"+blueName+"///"+name);
        operaterStr = EntrancePwdUtil.getCodeOper(name.substring(0,Math.min(12,name.length())),"YOUR_CODE_KEY",liftDataDic.get("codeOper"));
        successStr = liftDataDic.get("codeRead");
        SERVICESUUID = liftDataDic.get("serviceCode");
        WRITEUUID = liftDataDic.get("featureCodeWrite");
        NOTIFYUUID = liftDataDic.get("featureCodeRead");
        Log.d("TAG", "openDoorOfName: sdaygoeingk"+liftDataDic);
        // Door commands are queued as operate then connect. Because sending takes the last one
        // first, the connect command goes out first and the operate command follows the first
        // notification.
        if(exactOpenType.equals("door"))
        {
            operAry.add(operaterStr);
            operAry.add(connectStr);
        }
        else if(exactOpenType.equals("lift"))
        {
            String liftLevels = ZMtoNumUtil.getInstance().releaseLiftLevelCode((String) liftDic.get("riginalName"));
            // Every dot in the operation command is replaced with the level code derived from
            // riginalName, which gives the single command sent to a lift.
            String opStr = operaterStr.replace(".",liftLevels);
            operAry.add(opStr);
            Log.d("TAG", "turnDicToAry: ewqoukdsjaghjks///"+liftLevels);
        }
    }
    /**
     * Converts the hex command to bytes and writes it with write type 1, the platform's
     * WRITE_TYPE_NO_RESPONSE; writeCharacteristic must already have been looked up by
     * onServicesDiscovered.
     */
    private void writeValueToChar(BluetoothGatt mGatt,String str)
    {
        byte[] value = StringtoBytes(str);
        writeCharacteristic.setValue(value);
        writeCharacteristic.setWriteType(1);
        mGatt.writeCharacteristic(writeCharacteristic);
    }
    /**
     * 以指定的格式打印一个byte[]
     * @param bytes
     * @return
     */
    public static String bytesToHexFun(byte[] bytes) {
        // Masking with 0xff stops sign extension, so byte -1 becomes ff. The output is lowercase
        // with two digits per byte, which is why the door check ignores case.
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for(byte b : bytes) { // 使用String的format方法进行转换
            buf.append(String.format("%02x", new Integer(b & 0xff)));
        }

        return buf.toString();
    }
    /***
     * @param src
     * @return
     * 十六进制字符串转字节数组
     */
    public static byte[] StringtoBytes(String src) {

        // Null or blank input gives an empty array.
        if (src == null || src.trim().equals("")) {

            return new byte[0];
        }
        // Takes two characters per byte and drops an odd trailing character: 0A1b gives 0x0A,
        // 0x1B, and abc gives only 0xAB. A pair that is not hex throws NumberFormatException.
        byte[] b = new byte[src.length() / 2];
        for (int i = 0; i < src.length() / 2; i++) {

            b[i] = (byte) Integer.parseInt(
                    src.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    public interface IOnListUpdateListener
    {
        void onUpdate(List<String> names);
    }

    public interface IOnListLiftUpdateListener
    {
        void onUpdate(List<String> names);
    }

    public interface IOnOperaterResultListener
    {
        void onOperaterResult(Map<String,String> dic);
    }
}
