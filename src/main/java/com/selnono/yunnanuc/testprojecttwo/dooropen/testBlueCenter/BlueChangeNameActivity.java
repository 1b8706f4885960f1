/*
 * Renames a Bluetooth LE device, chosen by the advertised name passed in the selectedName extra,
 * by sending hex-encoded commands over a fixed GATT service. Tapping the centre button fills
 * operAry with a rename command and a connect command and then starts an LE scan, and the scan
 * callback connects to the first device whose name matches. After service discovery the last
 * queued command is written, and each notification from the device triggers the next write until
 * the queue is empty. A reply to an empty queue that equals changeNameSuccess sets the result
 * label, and the connection is closed in either case.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.testBlueCenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BlueChangeNameActivity extends BaseActivity {

    private EditText blueName;
    private TextView centerBt;
    private TextView recodeResult;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Filled by setService and parsed with UUID.fromString in onServicesDiscovered.
     */
    private String SERVICESUUID = "";
    private String WRITEUUID = "";
    private String NOTIFYUUID = "";

    private String selectBlueName = "";

    /**
     * Expected replies, compared case-insensitively against the hex text of each notification.
     */
    private String changeNameSuccess = "";
    private String connacteSuccess = "";

    // 待发送的指令,从末尾依次取出
    private List<String> operAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluechangename);
        this.blueName = (EditText)findViewById(R.id.edit_name);
        this.centerBt = (TextView)findViewById(R.id.center_bt);
        this.recodeResult = (TextView)findViewById(R.id.result_label);
        this.selectBlueName = getIntent().getStringExtra("selectedName");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // setService must run before any scan, so the UUIDs and expected replies are in place when
        // the callbacks read them.
        this.setService();
        Log.d("TAG", "onCreate: sasdagshgsdh" + this.selectBlueName);
        centerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBlueName();
            }
        });
        // Only logs the decoded bytes, and only for a name of 4 characters or more.
        toMingWen(this.selectBlueName);
    }

    private void setService(){
        this.SERVICESUUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
        this.WRITEUUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
        this.NOTIFYUUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
        this.changeNameSuccess = "FEED";
        this.connacteSuccess = "adda";
    }

    private void changeBlueName(){
        // Clears commands left from an earlier attempt, so only the two new commands are queued.
        this.operAry.removeAll(operAry);
        String newName = blueName.getText().toString();
        // Each byte of the typed name becomes two hex digits, written after the "FE10" command.
        String newPwd = str2HexStr(newName);
        // Queued first but sent last: commands are taken from the end of the list, so the connect
        // command below goes out first. Example: the name "AB" queues "FE104142" and then
        // "A902DEED".
        this.operAry.add("FE10" + newPwd);
        this.operAry.add("A902DEED");//连接
        Log.d("TAG", "changeBlueName: sayoewuihg" + this.operAry);
        // Scanning starts only after the queue is built, because the GATT callbacks consume it.
        bluetoothAdapter.startLeScan(mBLEScanCallback);
    }

    public String str2HexStr(String str)
    {
        // Encodes each byte of the string, in the platform default charset, as two uppercase hex
        // digits.
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++)
        {
            // Masking before the shift keeps negative bytes in range: the byte 0xFE (-2) gives the
            // high digit F and the low digit E.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            // Stops any scan still running, so the callback is no longer invoked for this
            // activity, and then drops the adapter reference.
            bluetoothAdapter.stopLeScan(mBLEScanCallback);
            bluetoothAdapter = null;
        }
    }

    private BluetoothAdapter.LeScanCallback mBLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            // Devices that advertise no name are skipped. The first exact name match stops the
            // scan, so each scan makes one connection attempt.
            if (bluetoothDevice.getName() == null) {
                return;
            }
            if (bluetoothDevice.getName().equals(selectBlueName)) {
                bluetoothAdapter.stopLeScan(mBLEScanCallback);
                Log.d("TAG", "onLeScan: 已经到了这一步1111" + bluetoothDevice.getName());
                // A BluetoothDevice's toString is its hardware address, so this fetches the same
                // device by address. autoConnect false asks for a direct connection.
                BluetoothDevice blueDevice = bluetoothAdapter.getRemoteDevice(bluetoothDevice.toString());
                blueDevice.connectGatt(BlueChangeNameActivity.this, false, bluetoothGattCallback);
            }
        }
    };

    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any other state, including disconnection, closes the GATT client and ends the
            // exchange.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d("onConnectionStateChange", "连接成功");
                Log.d("TAG", "onLeScan: 已经到了这一步333");
                gatt.discoverServices();
            } else {
                Log.d("onConnectionStateChange", "连接断开");
                Log.d("TAG", "onLeScan: 已经到了这一步444");
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d("有数据","2");
            Log.d("TAG", "onLeScan: 已经到了这一步555");
            // Looks up the fixed service and both characteristics. writeValueToChar later writes
            // through writeCharacteristic.
            bluetoothGattService = gatt.getService(UUID.fromString(SERVICESUUID));
            writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(WRITEUUID));
            notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(NOTIFYUUID));
            // Registers the notify characteristic so the device's replies reach
            // onCharacteristicChanged, which drives the rest of the queue.
            gatt.setCharacteristicNotification(notifyCharacteristic, true);
            // Sends the last queued command and then removes it. With the queue built in
            // changeBlueName, this is the connect command, which leaves the rename command for the
            // first reply.
            String str = operAry.get(operAry.size() - 1);
            Log.d("TAG", "onLeScan: 已经到了这一步555" + str);
            writeValueToChar(gatt,str);
            operAry.remove(operAry.size() - 1);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notification bytes become lowercase hex, for example {0x12, 0xAB} gives "12ab",
            // which is why the comparisons ignore case.
            String oldStr = bytesToHexFun(characteristic.getValue());
            Log.d("TAG", "onLeScan: 已经到了这一步222" + oldStr + String.valueOf(operAry));
            // An empty queue means the rename command has already been written, so this reply ends
            // the exchange. The label changes only on the expected reply, but the connection
            // closes on any reply.
            if(operAry.size() == 0){
                if(oldStr.equalsIgnoreCase(changeNameSuccess)){
                    // Notifications arrive on a Binder thread; the label is set on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recodeResult.setText("修改成功！");
                        }
                    });
                }
                gatt.close();
            }else{
                // The toast depends on the reply, but while commands remain, the next one is
                // written after any reply.
                if(oldStr.equalsIgnoreCase(connacteSuccess)){
                    ToastSelfUtil.toastShortMessage(BlueChangeNameActivity.this,"已连接");
                }
                String str = operAry.get(operAry.size() - 1);
                writeValueToChar(gatt,str);
                operAry.remove(operAry.size() - 1);
            }

        }
    };

    private void writeValueToChar(BluetoothGatt gatt,String writeStr){
        byte[] bytes = this.StringtoBytes(writeStr);
        writeCharacteristic.setValue(bytes);
        // Writes without waiting for a write acknowledgement; the device answers through the
        // notify characteristic instead.
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    public static String bytesToHexFun(byte[] bytes) {
        // Each byte is masked to the range 0 to 255 and printed as two lowercase hex digits.
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for(byte byteChar : bytes)
            stringBuilder.append(String.format("%02x", new Integer(byteChar & 0xFF)));
        return stringBuilder.toString();
    }

    public static byte[] StringtoBytes(String s) {
        byte[] ret;
        // Null or blank input gives an empty array. Otherwise each pair of characters is parsed as
        // one hex byte, for example "FE10" gives {0xFE, 0x10}, and an odd trailing character is
        // ignored because the length is halved with integer division.
        if (s == null || s.trim().equals("")) {
            ret = new byte[0];
        } else {
            ret = new byte[s.length() / 2];
            for (int i = 0; i < ret.length; i++) {
                String str = s.substring(2 * i, 2 * i + 2);
                // The cast keeps only the low 8 bits, so "FE" parses to 254 and is stored as the
                // byte -2.
                ret[i] = ((byte) Integer.parseInt(str, 16));
            }
        }
        return ret;
    }

    public String str2HexStr(byte[] b)
    {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");

        int bit;

        for (int i = 0; i < b.length; i++)
        {
            // Same encoding as the String overload but starting from raw bytes, for example {0x41,
            // 0x42} gives "4142".
            bit = (b[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = b[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    public void toMingWen(String str) {
        // The 4-character minimum guarantees that bytes[0] and bytes[1] exist for the two logs
        // below.
        if (str == null || str.length() < 4) {
            return;
        }

        String s="0123456789ABCDEF";
        char[] sourceData = str.toCharArray();

        byte[] bytes=new byte[str.length()/2];

        int i=0;
        while (i<bytes.length) {

            // Each pair of digits becomes one byte from their positions in the uppercase table:
            // "41" gives 4*16+1 = 65.
            bytes[i]=(byte)(s.indexOf(sourceData[2*i])*16+s.indexOf(sourceData[2*i+1]) & 0xff);

            System.out.println("sasgdg" + (char)bytes[i]);
            Log.d("TAG", "toMingWen: sayewonglsaaaa" + (char)bytes[i]);
            i++;

        }

        System.out.println(bytes[0]);
        Log.d("TAG", "toMingWen: sayewonglsabbb" + (int)bytes[0]);

        System.out.println(bytes[1]);
        Log.d("TAG", "toMingWen: sayewonglsaccc" + (int)bytes[1]);

        // Decodes the bytes with the platform default charset, so the input "4142" logs "AB".
        String as = new String(bytes);
        Log.d("TAG", "toMingWen: sayewonglsaddd" + as);
        Log.d("TAG", "toMingWen: sayewonglsaeee" + bytes);

    }


}
