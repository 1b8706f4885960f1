/*
 * Runs a Bluetooth door-opening screen. It first asks DoorRightManager whether door rights are
 * still usable, then starts a Bluetooth scan whose updates rebuild a list of doors that can be
 * selected. A door is opened in one of three ways, each recorded in openDoorWay: dragging the
 * slider for the selected list door ("0"), scanning a QR code ("1"), or picking from a selection
 * view ("2"). Each way ends in openDoorFunc, and doors whose ifOwe flag is "-1" or "1" pass
 * through an arrears dialog first. A success reported by the Bluetooth callback shows the result
 * and uploads an access record built from the shared fields.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.AbnomalRecordListActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.adapter.SelectDoorAdatper;
import com.selnono.yunnanuc.testprojecttwo.dooropen.doorOpenSelectView.DoorOpenSelectView;
import com.selnono.yunnanuc.testprojecttwo.dooropen.ifOwePopwindow.OwePopWindowDialog;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 门禁蓝牙界面
 */
public class DoorOpenBluetoothActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatButton bottomBtOne;
    private AppCompatButton bottomBtTwo;
    private RelativeLayout middleMainView;
    private TextView settingBt;
    private TextView backBt;
    private PopupWindow mPop;
    private ListView mListView;


    /**
     * Raw screen X of the finger at ACTION_DOWN; each MOVE and UP measures its drag distance from
     * this value.
     */
    private float x = 0;
    /**
     * Left edge, in screen coordinates, of the slider when the finger went down.
     */
    private float startX;
    /**
     * Set once the slider reaches the far end, so the touch listener ignores further events until
     * reSetSlide clears it and finishAction runs only once per slide.
     */
    private boolean ifFinshSlide = false;
    private TextView slideBackView;
    private TextView doorSlideName;
    private RelativeLayout slideView;
    private ImageView lockIcon;
    private TextView noDoorText;
    private ImageView gifBackView;
    private RelativeLayout gifBackViewForgif;
    /**
     * Layout params of the track fill behind the slider; its width is changed on every move so the
     * fill follows the knob.
     */
    private RelativeLayout.LayoutParams slideBackParams;

    private DoorResultDialog doorResultDialog;
    private OwePopWindowDialog oweDialog;//点击已停用等选项弹出有欠费窗口
    private BluetoothOperaterClass bluetoothOperaterClass = null;
    private SelectDoorAdatper selectDoorAdatper = null;
    /**
     * Door names from the scan, merged by DoorRightManager.gainLinkData on each list update.
     */
    private List<String> doorsList = new ArrayList<>();
    /**
     * Entry of the currently selected list door; finishAction hands it to releaseCodeByMap when a
     * slide completes.
     */
    private Map<String, String> currentDoorMap;
    /**
     * deviceName of the selected list door; empty means nothing is selected, and changePageStatus
     * then disables the slider.
     */
    private String currentSelectName = "";
    /**
     * Given to the adapter in addListView, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<Map<String, String>> currentDoorList = new ArrayList<>();
    /**
     * Which open path is pending ("slideType", "scanType" or "selectType"); openDoorSuccess reads
     * it and clears it.
     */
    private String openDoorType = "";
    private boolean ifCanSlid = false;
    /**
     * Open way sent as openWay in uploadRecord: "0" slide, "1" QR scan, "2" selection view.
     */
    private String openDoorWay = "";
    /**
     * Full raw QR text of the last accepted scan, sent as qrcode when openDoorWay is "1".
     */
    private String currentQRresult = "";
    /**
     * deviceName of the last open request, recorded by openDoorFunc for uploadRecord.
     */
    private String currentDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_in, R.anim.activity_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dooropen);
        initView();
        // Every canUse result leads to initAction, whatever its actionType. Any other result shows
        // a toast and closes the screen, so Bluetooth is started only when rights are usable.
        DoorRightManager.getInstance().ifDoorRightOutDate(new IRightOutOfDate() {
            @Override
            public void onResult(Map<String, Object> map) {
                Object type = map.get("type");
                if (type.equals("rightResult")) {
                    Object result = map.get("result");
                    if (result.equals("canUse")) {
                        Object actionType = map.get("actionType");
                        if (actionType.equals("notOutOfDate")) {
                            initAction();
                        } else {
                            initAction();
                        }
                    } else {
                        //不可用
                        Toast.makeText(DoorOpenBluetoothActivity.this, "权限已经失效！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
        // Middle area height is the screen height minus 250dp; for example, a 2000px screen with
        // 250dp = 750px gives 1250px.
        ViewGroup.LayoutParams paramNew = middleMainView.getLayoutParams();
        paramNew.height = ScreenUtil.getScreenHeight(this) - ScreenUtil.getPxByDp(250,this);
        middleMainView.setLayoutParams(paramNew);

    }

    /**
     * Order matters here: the result dialog is created before the scan starts because the result
     * callbacks use it. The listeners are registered through backUpdateAndResult, and a QR code
     * passed in by the launching intent is processed last.
     */
    private void initAction(){
        DoorRightManager.getInstance().updateDoorRightStr();
        Log.d("sdagfs", "onCreate: " + DoorRightManager.getInstance().doorRightStr);
        doorResultDialog = new DoorResultDialog(this);
        doorResultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, including back, keeps the loading or result dialog from
                // being dismissed by keys.
                return true;
            }
        });
        //初始化蓝牙操作类
        bluetoothOperaterClass = new BluetoothOperaterClass();
        bluetoothOperaterClass.startScanDoors(this);
        backUpdateAndResult();
        Intent erweiIntent = getIntent();
        // The "erweiScan" extra is optional; when present it carries a QR text to open directly.
        if (erweiIntent.getStringExtra("erweiScan") != null) {
            dealWithHomeScan(erweiIntent.getStringExtra("erweiScan"));
        }
    }

    private void initView() {
        bottomBtOne = findViewById(R.id.bottom_btone);
        bottomBtTwo = findViewById(R.id.bottom_bttwo);
        middleMainView = findViewById(R.id.middle_main_view);
        // Builds the list and its adapter around currentDoorList before any scan update can
        // arrive.
        addListView();
        bottomBtOne.setOnClickListener(this);
        bottomBtTwo.setOnClickListener(this);
        slideBackView = findViewById(R.id.slide_backview);
        slideBackParams = (RelativeLayout.LayoutParams) slideBackView.getLayoutParams();
        doorSlideName = findViewById(R.id.door_slide_name);
        // Selecting the TextView lets marquee scrolling run for long door names when the layout
        // sets ellipsize to marquee.
        doorSlideName.setSelected(true);
        settingBt = findViewById(R.id.setting_bt);
        settingBt.setOnClickListener(this);
        lockIcon = findViewById(R.id.door_lock_icon);
        noDoorText = findViewById(R.id.dooropen_nodoortext);
        backBt = findViewById(R.id.door_backbt);
        backBt.setOnClickListener(this);
        slideView = findViewById(R.id.door_slide);
        slideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are handled only while a door is selectable and no slide has completed;
                // returning false otherwise lets the event pass on untouched.
                if (!ifFinshSlide && ifCanSlid) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //获取手指刚按到时的位置
                            x = event.getRawX();
                            //获取控件的左坐标
                            Rect rect = new Rect();
                            v.getGlobalVisibleRect(rect);
                            // startX is taken from the view's global visible rect so it shares the
                            // coordinate space of getRawX.
                            startX = rect.left;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //传送：为了保证平滑移动
                            float nextX = startX + event.getRawX() - x - ScreenUtil.getPxByDp(51,DoorOpenBluetoothActivity.this);
                            // Clamped at 0 on the left. Reaching screen width minus 188dp pins the
                            // slider at that end, marks the slide finished and starts the open in
                            // the same move event.
                            if (nextX < 0) {
                                nextX = 0;
                            } else if (nextX >= ScreenUtil.getScreenWidth(DoorOpenBluetoothActivity.this) - ScreenUtil.getPxByDp(188,DoorOpenBluetoothActivity.this)) {
                                ifFinshSlide = true;
                                nextX = ScreenUtil.getScreenWidth(DoorOpenBluetoothActivity.this) - ScreenUtil.getPxByDp(188,DoorOpenBluetoothActivity.this);
                                finishAction();
                            }
                            // Track fill width is the offset plus 83dp, matching the 83dp that
                            // reSetSlide restores at offset 0.
                            slideBackParams.width = (int) nextX + ScreenUtil.getPxByDp(83,DoorOpenBluetoothActivity.this);
                            slideBackView.setLayoutParams(slideBackParams);
                            slideView.setTranslationX(nextX);
                            Log.d("传送", String.valueOf(nextX));
                            break;
                        case MotionEvent.ACTION_UP:
                            //获取手指放开时的位置
                            float endX = startX + event.getRawX() - x - ScreenUtil.getPxByDp(51,DoorOpenBluetoothActivity.this);
                            float endWidth = ScreenUtil.getScreenWidth(DoorOpenBluetoothActivity.this) - ScreenUtil.getPxByDp(188,DoorOpenBluetoothActivity.this);
                            // A release before the end is reached snaps the slider back; a
                            // completed slide stays at the end until the open result resets it.
                            if (!ifFinshSlide) {
                                cancelAction();
                            }
                            break;
                        default:
                            break;
                    }
                    // Consuming DOWN is required for this view to keep receiving MOVE and UP
                    // events.
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * The open result arrives later through onOperaterResult, which replaces the loading state
     * with success or failure. deviceName is stored here so the upload after success names the
     * opened door.
     */
    private void openDoorFunc(Map<String,String> openDic){
        bluetoothOperaterClass.openDoorOfName(openDic);
        doorResultDialog.show();
        doorResultDialog.loadingShow();
        currentDeviceName = openDic.get("deviceName");
    }

    private void cancelAction() {
        Log.d("取消操作", "zhangsan");
        reSetSlide();
    }

    /**
     * Runs from the move handler when the slider hits the end; it converts the selected entry into
     * an open request with releaseCodeByMap.
     */
    private void finishAction() {
        Log.d("完成操作", "zhangsan");
        addVibrator();
        Map<String, String> openDic = DoorRightManager.getInstance().releaseCodeByMap(currentDoorMap);
        openDoorType = "slideType";
        openDoorWay = "0";
        //开门操作在此
        openDoorFunc(openDic);

    }

    private void addVibrator(){
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 20 ms pulse confirms the completed slide.
        vib.vibrate(20);
    }


    /**
     * Returns knob and fill to their start positions and clears ifFinshSlide, which re-enables the
     * touch listener for a new slide.
     */
    private void reSetSlide() {
        slideView.setTranslationX(0);
        slideBackParams.width = ScreenUtil.getPxByDp(83,this);
        slideBackView.setLayoutParams(slideBackParams);
        ifFinshSlide = false;
    }


    @Override
    public void onClick(View v) {
        // Dispatches the clicks of the two bottom buttons, the settings button and the back button
        // registered in initView.
        switch (v.getId()) {
            case R.id.bottom_btone:
                //打开扫码页面
                scanErweiAct();
                break;
            case R.id.bottom_bttwo:
                //打开选择UI
                selectDoorAction();
                break;
            case R.id.setting_bt:
                rightPopwindow();
                break;
            case R.id.door_backbt:
                finish();
                break;
        }
    }


    /**
     * 右边setting的选择框
     */
    private void rightPopwindow() {
        // Popup is 110dp wide and drops below the settings button, shifted 95dp left and 8dp down;
        // focusable plus outside-touchable lets a tap outside close it. A new popup replaces mPop
        // on each click.
        View contentView = getLayoutInflater().inflate(R.layout.dooropen_popupwindow_view, null);
        mPop = new PopupWindow(
                contentView, ScreenUtil.getPxByDp(110,this), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.showAsDropDown(settingBt, ScreenUtil.getPxByDp(-95,this), ScreenUtil.getPxByDp(8,this));
        TextView pop_viewone = contentView.findViewById(R.id.pop_viewone);
        TextView pop_viewtwo = contentView.findViewById(R.id.pop_viewtwo);
        TextView pop_viewthree = contentView.findViewById(R.id.pop_viewthree);
        // Each of the three menu items opens its own screen (open records, usage guide, abnormal
        // feedback) and dismisses the popup.
        pop_viewone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent recoderIntent = new Intent(DoorOpenBluetoothActivity.this,DoorOpenRecodeActivity.class);
                startActivity(recoderIntent);
                mPop.dismiss();
                //打开开门记录
            }
        });
        pop_viewtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent recoderIntent = new Intent(DoorOpenBluetoothActivity.this, OperaterGuideActivity.class);
                startActivity(recoderIntent);
                //使用方法说明
                mPop.dismiss();

            }
        });
        pop_viewthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                Intent intent = new Intent(DoorOpenBluetoothActivity.this, AbnomalRecordListActivity.class);
                startActivity(intent);
                //异常反馈页面
            }
        });
    }




    /**
     * Expected QR form is P&GTST,Q: the text after the first "&" is split on ",", its head must be
     * GTST, and Q is Base64-decoded. The first comma field of the decoded text is the device code
     * checked against door rights; shorter or other codes are silently ignored.
     */
    private void scanErweiAct() {
        QRcodeScanManager.getInstance().showScanWindow(this, bottomBtOne, new QRpopWindow.IQRresultListener() {
            @Override
            public void QRreuslt(String result) {
                // Set before any validation, so it holds "1" even when the scan is rejected.
                openDoorWay = "1";
                String[] erweiArray = result.split("&");
                if (erweiArray.length < 2) {
                    return;
                }
                String erweiDic = erweiArray[1];
                Log.d("TAG", "QRreuslt: " + erweiDic);
                String[] ewmdicArray = erweiDic.split(",");
                if (ewmdicArray.length < 2) {
                    return;
                }
                String ewmdicHead = ewmdicArray[0];
                if (ewmdicHead.equals("GTST")) {
                    //门禁二维码
                    currentQRresult = result;
                    String bottomCode = ewmdicArray[1];
                    byte[] outByte;
                    try {
                        outByte = Base64.decode(bottomCode, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String outStr = new String(outByte);
                    Log.d("TAG", "QRreuslt: " + outStr);
                    String[] outStrArray = outStr.split(",");
                    String realBottomCode = outStrArray[0];
                    // Status "no" means no right; "0" opens at once; "-1" warns but lets the user
                    // continue; "1" shows the arrears dialog with cannotOpen. Any other status
                    // does nothing.
                    String rightStatus = DoorRightManager.getInstance().ifHasRightOfName(realBottomCode);
                    Log.d("扫码结构",rightStatus);
                    if (rightStatus.equals("no")){
                        Log.d("扫码结构","无权限");
                        Toast.makeText(DoorOpenBluetoothActivity.this,"没有权限！",Toast.LENGTH_SHORT).show();
                    }else if (rightStatus.equals("0")){
                        Map<String,String> currentOpenMap = DoorRightManager.getInstance().releaseAndAddCode(realBottomCode);
                        openDoorType = "scanType";
                        openDoorFunc(currentOpenMap);
                        Log.d("扫码结构","0");
                    }else if (rightStatus.equals("-1")){
                        // Position 0 and the null map are placeholders; the erweiScan branch of
                        // showOweDialog uses only the device code.
                        showOweDialog(realBottomCode,"erweiScan",0,null,"canOpen");
                        Log.d("扫码结构","-1");
                    }else if (rightStatus.equals("1")){
                        showOweDialog(realBottomCode,"erweiScan",0,null,"cannotOpen");
                        Log.d("扫码结构","1");
                    }
                }


            }
        });
    }

    /**
     * 首页在刷新获取二维码结构调用(外联使用)
     * @param result
     */
    private void dealWithHomeScan(String result){
        openDoorWay = "1";
        String[] erweiArray = result.split("&");
        if (erweiArray.length < 2) {
            return;
        }
        String erweiDic = erweiArray[1];
        Log.d("TAG", "QRreuslt: " + erweiDic);
        String[] ewmdicArray = erweiDic.split(",");
        if (ewmdicArray.length < 2) {
            return;
        }
        String ewmdicHead = ewmdicArray[0];
        if (ewmdicHead.equals("GTST")) {
            //门禁二维码
            currentQRresult = result;
            String bottomCode = ewmdicArray[1];
            byte[] outByte;
            try {
                outByte = Base64.decode(bottomCode, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return;
            }
            String outStr = new String(outByte);
            Log.d("TAG", "QRreuslt: " + outStr);
            String[] outStrArray = outStr.split(",");
            String realBottomCode = outStrArray[0];
            String rightStatus = DoorRightManager.getInstance().ifHasRightOfName(realBottomCode);
            Log.d("扫码结构",rightStatus);
            if (rightStatus.equals("no")){
                Log.d("扫码结构","无权限");
                Toast.makeText(DoorOpenBluetoothActivity.this,"没有权限！",Toast.LENGTH_SHORT).show();
            }else if (rightStatus.equals("0")){
                Map<String,String> currentOpenMap = DoorRightManager.getInstance().releaseAndAddCode(realBottomCode);
                openDoorType = "scanType";
                openDoorFunc(currentOpenMap);
                Log.d("扫码结构","0");
            }else if (rightStatus.equals("-1")){
                showOweDialog(realBottomCode,"erweiScan",0,null,"canOpen");
            }else if (rightStatus.equals("1")){
                showOweDialog(realBottomCode,"erweiScan",0,null,"cannotOpen");
                Log.d("扫码结构","1");
            }

        }
    }

    /**
     * 选择门禁
     */
    private void selectDoorAction(){
        // The selection view reports a map with ifOwe and deviceName; "0" opens at once, while
        // "-1" and "1" go through the arrears dialog with type selectDoor.
        DoorOpenSelectView selectView = new DoorOpenSelectView(this);
        selectView.show();
        selectView.setSelectListener(new DoorOpenSelectView.IOnDoorSelectResult() {
            @Override
            public void onResult(Map<String, Object> result) {
                openDoorWay = "2";
                String ifOwe = (String) result.get("ifOwe");
                if (ifOwe.equals("0")){
                    Log.d("TAG", "onResult: sdaien" + result.toString());
                    String name = (String) result.get("deviceName");
                    Map<String,String> openDict = DoorRightManager.getInstance().releaseAndAddCode(name);
                    openDoorType = "selectType";
                    openDoorFunc(openDict);
                }else if (ifOwe.equals("-1")){
                    String name = (String) result.get("deviceName");
                    showOweDialog(name,"selectDoor",0,null,"canOpen");
                }else if (ifOwe.equals("1")){
                    String name = (String) result.get("deviceName");
                    showOweDialog(name,"selectDoor",0,null,"cannotOpen");
                }
            }
        });

    }


    /**
     * 蓝牙门禁方法操作类返回结果
     */
    private void backUpdateAndResult() {
        // Both listeners are registered on the same Bluetooth object through chained calls; list
        // updates rebuild the door list and operation results finish an open.
        bluetoothOperaterClass.backUpdateList(new BluetoothOperaterClass.IOnListUpdateListener() {
            @Override
            public void onUpdate(List<String> result) {
                // The merged list is stored back in doorsList so later updates merge against it.
                // The log line calls addIntoForCell again, which rebuilds currentDoorList and
                // reapplies the selection a second time.
                doorsList = DoorRightManager.getInstance().gainLinkData(doorsList,result);
                selectDoorAdatper.updateListview(addIntoForCell(doorsList));
                Log.d("执行了刷新列表方法", "1" + addIntoForCell(doorsList).toString());
            }
        }).backOperaterResult(new BluetoothOperaterClass.IOnOperaterResultListener() {
            @Override
            public void onOperaterResult(Map<String, String> result) {
                String type = result.get("type");
                // Only doorOpenResult messages are handled, with result "success" or "false"; UI
                // work is posted to the main thread because the dialog and slider are views.
                if (type.equals("doorOpenResult")) {
                    //开门结果的返回
                    String operaterResult = result.get("result");
                    if (operaterResult.equals("success")) {
                        //开门成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // openDoorSuccess clears openDoorType first, which is safe because
                                // uploadRecord reads only openDoorWay, currentDeviceName and
                                // currentQRresult.
                                openDoorSuccess();
                                uploadRecord();
                            }
                        });
                    } else if (operaterResult.equals("false")) {
                        //开门失败
                        DoorOpenBluetoothActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the slider is reset for every open way, so a
                                // completed slide can be retried.
                                doorResultDialog.fialedAfterLoading();
                                reSetSlide();
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * 开门成功方法操作
     */
    private void openDoorSuccess() {
        // Only a slide open moves the slider back here; scan and selection opens leave it as is,
        // and the type is cleared after the success dialog starts.
        switch (openDoorType) {
            case "slideType": {
                Log.d("开门成功回调方法已经执行", openDoorType);
                reSetSlide();
                break;
            }
            case "scanType": {
                break;
            }
        }
        doorResultDialog.startSuccessShow();
        openDoorType = "";
    }

    /**
     * 将model添加进cell
     */
    private List<Map<String, String>> addIntoForCell(List<String> names) {
        // Emptied in place because the adapter holds this same list object.
        currentDoorList.removeAll(currentDoorList);
        int doorCount = names.size();
        if (currentSelectName == "") {
            int tempMarkIndex = -1;
            boolean ifShouMarked = false;
            for (int i = 0; i < doorCount; i++) {
                String deviceName = names.get(i);
                Map<String,Object> modelResults = DoorRightManager.getInstance().gainDicFromName(deviceName);
                // The entry's toString() text is parsed back as JSON into a new map, which relies
                // on gainDicFromName returning a map whose toString() is JSON text.
                String itemMapStr = modelResults.toString();
                Map<String,String> currentDic = JSON.parseObject(itemMapStr, Map.class);
                if (!ifShouMarked) {
                    if (currentDic.get("ifOwe").toString().equals("0")) {
                        //默认设置第一个ifOwe为0的为选中状态
                        currentDic.put("ifSelected", "1");
                        currentSelectName = currentDic.get("deviceName").toString();
                        ifShouMarked = true;
                        tempMarkIndex = i;
                    }else {
                        currentDic.put("ifSelected", "0");
                    }
                }else {
                    currentDic.put("ifSelected", "0");
                }
                currentDoorList.add(currentDic);
            }
            perparDicToPage(tempMarkIndex);
        } else {
            // The selected door is still listed, so only the ifSelected flags are rewritten and
            // the slider label is left unchanged.
            if (names.contains(currentSelectName)) {
                //名字列中存在当前选中的名字，更新选中状态
                for (int i = 0; i < doorCount; i++) {
                    String deviceName = names.get(i);
                    Map<String,Object> modelResults = DoorRightManager.getInstance().gainDicFromName(deviceName);
                    String itemMapStr = modelResults.toString();
                    Map<String,String> currentDic = JSON.parseObject(itemMapStr, Map.class);
                    if (currentDic.get("deviceName").toString().equals(currentSelectName)) {
                        currentDic.put("ifSelected", "1");
                    } else {
                        currentDic.put("ifSelected", "0");
                    }
                    currentDoorList.add(currentDic);
                }
            } else {
                //当前选中项已不在列表中，重新分配选中状态
                currentSelectName = "";
                int tempIndex = -1;
                boolean ifShouMarked = false;
                for (int i = 0; i < doorCount; i++) {
                    String deviceName = names.get(i);
                    Map<String,Object> modelResults = DoorRightManager.getInstance().gainDicFromName(deviceName);
                    String itemMapStr = modelResults.toString();
                    Map<String,String> currentDic = JSON.parseObject(itemMapStr, Map.class);
                    if (!ifShouMarked) {
                        if (currentDic.get("ifOwe").toString().equals("0")) {
                            //默认设置第一个ifOwe为0的为选中状态
                            currentDic.put("ifSelected", "1");
                            currentSelectName = currentDic.get("deviceName").toString();
                            ifShouMarked = true;
                            tempIndex = i;
                        }else {
                            currentDic.put("ifSelected", "0");
                        }
                    }else {
                        currentDic.put("ifSelected", "0");
                    }
                    currentDoorList.add(currentDic);
                }
                perparDicToPage(tempIndex);
            }
        }
        // Refreshes slider enablement and the empty-list text for the rebuilt list.
        changePageStatus();
        return currentDoorList;
    }

    /**
     * 创建listview
     */
    private void addListView() {
        mListView = findViewById(R.id.msg_list);
        mListView = findViewById(R.id.dooropen_listview);
        // The adapter receives currentDoorList itself, so in-place edits appear after
        // updateListview.
        selectDoorAdatper = new SelectDoorAdatper(this, currentDoorList);
        mListView.setAdapter(selectDoorAdatper);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDoorFor(position);
            }
        });
    }

    /**
     * 选中门禁
     *
     * @param position
     */
    private void selectedDoorFor(int position) {
        // A row with ifOwe "1" or "-1" is selected only through the dialog's go-on callback; a row
        // with "0" is selected directly. Selecting only moves the slider to that door, and no open
        // happens until a slide completes.
        Log.d("TAG", "selectedDoorFor: " + currentDoorList.get(position));
        String ifOwe = currentDoorList.get(position).get("ifOwe");
        if (ifOwe.equals("1")) {
            //展示欠费不能开门的弹出窗口
            showOweDialog(null, "slideDoor", position, null, "cannotOpen");
        } else if (ifOwe.equals("-1")) {
            //展示欠费能开门的弹出窗口
            showOweDialog(null, "slideDoor", position, null, "canOpen");
        } else if (ifOwe.equals("0")) {
            changeListSelect(position);
            perparDicToPage(position);
            changePageStatus();
        }
    }

    /**
     * 更改列选中项
     */
    private void changeListSelect(int position) {
        // Marks exactly the row at position as selected and all others as not; position must be a
        // valid index into currentDoorList.
        int doorCount = currentDoorList.size();
        for (int i = 0; i < doorCount; i++) {
            Map<String, String> currentDoorDic = currentDoorList.get(i);
            if (position == i) {
                currentDoorDic.put("ifSelected", "1");
                currentSelectName = currentDoorDic.get("deviceName");
            } else {
                currentDoorDic.put("ifSelected", "0");
            }
        }
        selectDoorAdatper.updateListview(currentDoorList);
    }

    /**
     * 准备更新页面
     */
    private void perparDicToPage(int position) {
        // -1 means no selectable door was found, and the label and currentDoorMap keep their
        // previous values.
        if (position != -1) {
            Map<String, String> currentDoorDic = currentDoorList.get(position);
            doorSlideName.setText(currentDoorDic.get("guardFullName"));
            currentDoorMap = currentDoorDic;
        }
    }


    /**
     * The exit animation is set after super.finish. Bluetooth is stopped and the reference is
     * nulled, so onDestroy does not stop it twice.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_silent, R.anim.activity_out);

        if (bluetoothOperaterClass != null) {
            bluetoothOperaterClass.exitBlueDoors();
            bluetoothOperaterClass = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers the case where rights were rejected and initAction never created the
        // Bluetooth object.
        if (bluetoothOperaterClass != null) {
            bluetoothOperaterClass.exitBlueDoors();
            bluetoothOperaterClass = null;
        }
    }

    /**
     * 展示欠费弹出窗口
     *
     * @param canOpenType（canOpen：欠费能开门 cannotOpen：欠费不能开门）
     */
    private void showOweDialog(String name, String type, int position, Map<String, String> didOpenDic, String canOpenType) {
        // A new dialog is built per call. The erweiScan and selectDoor types use name to open at
        // once, differing only in openDoorType, while slideDoor uses position to select the row
        // without opening.
        oweDialog = new OwePopWindowDialog(DoorOpenBluetoothActivity.this, canOpenType, name);
        oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
            @Override
            public void onGoOn(OwePopWindowDialog dialog) {
                if (type.equals("erweiScan")) {
                    Map<String, String> currentOpenMap = DoorRightManager.getInstance().releaseAndAddCode(name);
                    openDoorType = "scanType";
                    openDoorFunc(currentOpenMap);
                } else if (type.equals("slideDoor")) {
                    changeListSelect(position);
                    perparDicToPage(position);
                    changePageStatus();
                }else if (type.equals("selectDoor")){
                    Map<String, String> currentOpenMap = DoorRightManager.getInstance().releaseAndAddCode(name);
                    openDoorType = "selectType";
                    openDoorFunc(currentOpenMap);
                }

            }
        });
        oweDialog.setGoPay(new OwePopWindowDialog.IOnGoPayListener() {
            @Override
            public void onGoPay(Map<String, Object> result) {
                //点击去交费方法


            }
        });
        oweDialog.show();


    }

    /**
     * 更改页面的状态
     */
    private void changePageStatus() {
        // An empty name disables sliding and shows the locked icons; any selected name enables
        // them.
        if (currentSelectName.equals("")) {
            slideView.setBackgroundResource(R.drawable.slide_circyle_unable);
            ifCanSlid = false;
            lockIcon.setImageResource(R.mipmap.door_lock_iconunable);
        } else {
            slideView.setBackgroundResource(R.drawable.slide_circyle);
            ifCanSlid = true;
            lockIcon.setImageResource(R.mipmap.door_lock_icon);
        }
        // INVISIBLE rather than GONE keeps the hint's layout space reserved.
        if (currentDoorList.size() == 0) {
            noDoorText.setVisibility(View.VISIBLE);
        } else {
            noDoorText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 上传开门记录
     */
    private void uploadRecord() {
        // Posts {"recordDTO":[{accessTime, deviceName, openWay, qrcode?}]} as raw JSON. accessTime
        // uses the device's local time in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        WeakHashMap<String, Object> mapModel = new WeakHashMap<>();
        mapModel.put("accessTime", simpleDateFormat.format(date));
        mapModel.put("deviceName", currentDeviceName);
        mapModel.put("openWay", openDoorWay);
        // qrcode is added only for QR opens; slide and selection opens send just time, device and
        // way.
        if (openDoorWay.equals("1")) {
            mapModel.put("qrcode", currentQRresult);
        }
        List<Map<String, Object>> listModel = new ArrayList<>();
        listModel.add(mapModel);
        WeakHashMap<String, Object> sendWeixinBind = new WeakHashMap<>();
        sendWeixinBind.put("recordDTO", listModel);
        Log.d("TAG", "finalSendWeixinBind:" + "mapTostring " + sendWeixinBind.toString());
        String jsonData = JSONObject.toJSONString(sendWeixinBind);
        RestClient.builder().url("ownerApi/check/saveCustomRecord").raw(jsonData)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject weixinResultJson = JSON.parseObject(response);
                        int statusData = weixinResultJson.getInteger("code");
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
