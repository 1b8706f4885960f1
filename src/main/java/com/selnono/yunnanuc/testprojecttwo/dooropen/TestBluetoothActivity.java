/*
 * A test screen for the door-opening feature. When it is created it binds click handling to four
 * text views, asks for coarse location permission once and creates a BluetoothOperaterClass. The
 * first view reports whether that permission is granted and asks for it again if it is not. The
 * fourth view logs the sign data of the record stored under the fixed key "6789". Finishing the
 * activity tells the operator object to exit the doors.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;

public class TestBluetoothActivity extends Activity implements View.OnClickListener{
    private TextView btOne;
    private TextView btTwo;
    private TextView btThree;
    private TextView btFour;
    /**
     * Created at the end of onCreate and used again only in finish, where exitBlueDoors is called
     * on it.
     */
    BluetoothOperaterClass bluetoothOperaterClass =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_bluetooth);
        btOne=(TextView)findViewById(R.id.bluetooth_btone);
        btTwo=(TextView)findViewById(R.id.bluetooth_bttwo);
        btThree=(TextView)findViewById(R.id.bluetooth_btthree);
        btFour=(TextView)findViewById(R.id.bluetooth_btfour);
        btOne.setOnClickListener(this);
        btTwo.setOnClickListener(this);
        btThree.setOnClickListener(this);
        btFour.setOnClickListener(this);
        // Asks for the permission up front, so that the first button usually finds it already
        // decided.
        getPermission();
        bluetoothOperaterClass =new BluetoothOperaterClass();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.bluetooth_btone:
                // The permission is checked again on each click because the user may have denied
                // or revoked it since onCreate asked.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "hava this permission", Toast.LENGTH_SHORT).show();
                    Log.d("权限：","有定位权限");
                }else{
                    getPermission();
                    Toast.makeText(this, "no this permission", Toast.LENGTH_SHORT).show();
                    Log.d("权限：","无定位权限");
                }
                break;
            case  R.id.bluetooth_btfour:
                // The DAO is loaded twice: once to guard against a missing record and again to
                // read its sign data.
                if (DatabaseManager.getInstance().getDao().load("6789") != null) {
                    Log.d("TAG", DatabaseManager.getInstance().getDao().load("6789").getSignDataStr());
                }
                break;
        }
    }
    // 检查蓝牙权限，没有则申请
    private void checkBluetoothPermission() {
        // Before API 23 (M) location is granted at install time, so nothing needs to be requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(TestBluetoothActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TestBluetoothActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                Log.d("权限：","已开");
            }
        }
    }

    /**
     * Asks for coarse location at runtime when it is missing. It is called from onCreate and from
     * the first button's click.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有定位权限
            int permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            // A permission that is already granted is left alone, so calling this again does not
            // prompt the user.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限，申请定位权限
                // 第二个参数是一个字符串数组，里面是你需要申请的权限 可以设置申请多个权限
                // 最后一个参数是标识你这次申请的权限，该常量在onRequestPermissionsResult中使用到
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish() on every call to finish, so each exit from this screen also
        // exits the doors.
        bluetoothOperaterClass.exitBlueDoors();
    }
}
