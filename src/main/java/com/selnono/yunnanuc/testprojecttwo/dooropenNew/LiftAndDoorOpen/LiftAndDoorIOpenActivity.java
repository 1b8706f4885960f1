/*
 * Runs a screen that opens access doors and calls lifts over Bluetooth. The screen has two
 * full-width pages in a horizontal scroll view, doors on the left and lifts on the right, which
 * snap into place on a swipe or a tap on the top nav buttons. After the Bluetooth permission check
 * passes, initLiftUI and initAction build the lift list and start a NewBluetoothOperaterClass
 * scan; its callbacks refresh the door grid and lift list and report the result of each open
 * request. A door can be opened by tapping the center image for the selected door, by an in-page
 * QR scan, by a home-screen scan passed in the intent, or from a manual picker; each route goes
 * through openDoorFunc, which checks rights through ZMtoNumUtil and may show an arrears dialog
 * before trueOpenTheDoor. Results drive the four display states of openDoorControl, and a
 * successful door open posts a record to the server.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.LiftAndDoorOpen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorOpenRecodeActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorRightManager;
import com.selnono.yunnanuc.testprojecttwo.dooropen.OperaterGuideActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.AbnomalRecordListActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.ifOwePopwindow.OwePopWindowDialog;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.BluetoothPermissionUtil;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.DoorOpenSelectViewNew;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.NewBluetoothOperaterClass;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.ZMtoNumUtil;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager.PingJiaWJManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.NewDoorsChoiceDialog;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Acts as the touch listener for the scroll view and as the click listener for every button
 * registered in initMainUI and menJinviewAdd, so onClick and onTouch dispatch on the view that
 * fired.
 */
public class LiftAndDoorIOpenActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

    private int positionSun = 0;
    /**
     * Drag threshold in pixels. On ACTION_UP, onTouch turns the page only when the finger moved
     * more than 150 px away from the current page origin; shorter drags snap back.
     */
    private int mScrollX = 150;
    /**
     * Screen width in pixels, set in initMainUI. Each page container is given this width, and
     * every page turn moves the scroll position by exactly this amount.
     */
    private int w = 0;
    /**
     * Written only by topBtChange. The nav button handlers read it so that tapping the button of
     * the page already shown does not scroll.
     */
    private int navCurrentStatus = 0;//代表当前选中的按钮顺序,0为左，1为右
    /**
     * Cleared by openDoorControl in the opening, success and failure states and set again in the
     * normal state. While it is false, onTouch consumes every touch, so the pages cannot be swiped
     * during an open.
     */
    private boolean scrollViewCanScroll = true;

    /**
     * Read by openDoorSuccess to choose the follow-up step, and reset to an empty string after
     * each successful door open.
     */
    private String openDoorType = "";//选择的开门类型scanType,selectType,slideType
    private String currentSelectName = "";//记录当前选中的门name
    /**
     * Sent as "openWay" in uploadRecord. The value "1" also causes the scanned string in
     * currentQRresult to be attached as "qrcode".
     */
    private String openDoorWay = "";//开门方式0：滑动，1：扫码，2：选择
    private String currentQRresult = "";//扫码开门的扫码结果记录
    /**
     * Set by changePageStatus: true only while a door is selected. A tap on the center image opens
     * a door only when this is true.
     */
    private boolean ifCanSlid = false;
    private int screenW, screenH;
    /**
     * Raw door list. It is handed to the grid adapter at creation and replaced by
     * DoorRightManager.gainLinkData on every scan update.
     */
    private List doorsList = new ArrayList();
    /**
     * Rebuilt from scratch by addIntoForCell on each scan update. Each map carries an "ifSelected"
     * flag of "1" or "0", and changeListSelect, perparDicToPage and selectedDoorFor look entries
     * up by grid position.
     */
    private List<Map<String,String>> currentDoorList = new ArrayList<>();//当前的门列表

    private DoorsItemNewAdapter doorsItemAdapter;
    private String currentDoorId = "";//扫码解析出的门id
    /**
     * Set by openDoorFunc from the request map before the rights check. uploadRecord therefore
     * reports the name of the most recent open attempt.
     */
    private String currentDeviceName;
    private GridView doorsItemView;
    /**
     * Map of the door shown in the center, set by perparDicToPage. A tap on the center image
     * passes it to openDoorFunc.
     */
    private Map<String,String> currentDoorMap;
    
    private FrameLayout containOne,containTwo;
    private HorizontalScrollView mainScrollView;
    private RelativeLayout topCoverView;
    private TextView navBtOne,navBtTwo,centerDoorName;
    private ImageView erweiBt,centerImageview,keyBt,scanBt,backBt,moreBt,resultMainImage;

    /**
     * Scroll offset of the left edge of the current page: 0 for the door page and w for the lift
     * page. getBaseScrollX measures drags against it.
     */
    private int mBaseScrollX;
    private BluetoothPermissionUtil bluetoothPermissionUtil = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the enter animation before the window is created.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liftanddoor_open_activity);
        // Flags in shared preferences that the door screen is open. onDestroy writes "no" back.
        SpUtils.setValue(this,"isOpenMenJin","yes");
        ScreenUtil.setAndroidNativeLightStatusBar(this,true);

        Log.d("TAG", "onCreate: sdajhgoeugnlk" + ZMtoNumUtil.getInstance().ifSaveDataOk());
        //大厅布局
        initMainUI();

        //清空选中的电梯数组
        ZMtoNumUtil.getInstance().selectedLiftAry.removeAll(ZMtoNumUtil.getInstance().selectedLiftAry);
    }

    @Override
    protected void onDestroy() {
        // finish() already stops Bluetooth and nulls the field, so this null check keeps
        // exitBlueDoors from running twice on a normal close. It still catches destruction paths
        // that bypass finish().
        super.onDestroy();


        Log.d("TAG", "onDestroy: weyoajksdhgiusdf///");
        SpUtils.setValue(this,"isOpenMenJin","no");
        if (newBluetoothOperaterClass != null){
            newBluetoothOperaterClass.exitBlueDoors();
            newBluetoothOperaterClass = null;
        }
        // Asks the survey manager whether an evaluation is due for the door module when the screen
        // goes away.
        PingJiaWJManager.getInstance().ifItemShouldWJ(PingJiaWJManager.getInstance().MENJIN,"",null);//门禁评价判断
    }

    private RelativeLayout mainViewOne,mainViewTwo,mainContentView,resultCoverView,resultBackView;
    private LinearLayoutCompat bottomContentView;
    /**
     * Builds the two-page scroller: one page for doors and one for lifts. It then hands off to
     * menJinviewAdd, which needs topCoverView and mainViewOne to exist already.
     */
    private void initMainUI(){
        //定位控件加
        containOne = (FrameLayout)findViewById(R.id.contain_one);
        containTwo = (FrameLayout)findViewById(R.id.contain_two);
        mainScrollView = (HorizontalScrollView) findViewById(R.id.main_scrollerview);
        backBt = (ImageView)findViewById(R.id.back_bt);
        erweiBt = (ImageView)findViewById(R.id.erwei_bt);
        moreBt = (ImageView)findViewById(R.id.more_bt);
        navBtOne = (TextView)findViewById(R.id.nav_bt_one);
        navBtTwo = (TextView)findViewById(R.id.nav_bt_two);
        topCoverView = (RelativeLayout)findViewById(R.id.maintopp_cover_view);
        //点击事件加
        topCoverView.setOnClickListener(this);
        backBt.setOnClickListener(this);
        moreBt.setOnClickListener(this);
        navBtOne.setOnClickListener(this);
        navBtTwo.setOnClickListener(this);

        w = ScreenUtil.getScreenWidth(this);

        // Both containers are forced to the full screen width, so the scroll content is exactly
        // two screens wide and each page turn of w lands on a page edge.
        ViewGroup.LayoutParams layoutParam = containOne.getLayoutParams();
        layoutParam.width = w;
        containOne.setLayoutParams(layoutParam);
        ViewGroup.LayoutParams layoutParamTwo = containTwo.getLayoutParams();
        layoutParamTwo.width = w;
        containTwo.setLayoutParams(layoutParamTwo);

        // Page snapping is done by hand in onTouch instead of relying on free scrolling.
        mainScrollView.setOnTouchListener(this);

        mainViewOne = (RelativeLayout)getLayoutInflater().inflate(R.layout.door_side_view,null);
        mainViewTwo = (RelativeLayout)getLayoutInflater().inflate(R.layout.door_side_lift_view,null);

        containOne.addView(mainViewOne);
        containTwo.addView(mainViewTwo);

        //门禁布局控件加
        menJinviewAdd();
    }

    /**
     * Binds the door page views and shows the normal state. It then starts the asynchronous
     * Bluetooth permission check; initUI runs at once, without waiting for that check to return.
     */
    private void menJinviewAdd(){
        bottomContentView = (LinearLayoutCompat) mainViewOne.findViewById(R.id.view_two);
        mainContentView = (RelativeLayout)mainViewOne.findViewById(R.id.view_one);
        centerImageview = (ImageView)mainViewOne.findViewById(R.id.viewone_center_image);
        centerImageview.setOnClickListener(this);
        centerDoorName = (TextView)mainViewOne.findViewById(R.id.main_door_name);
        resultCoverView =  (RelativeLayout)mainViewOne.findViewById(R.id.view_one_forcover);
        resultMainImage = (ImageView)mainViewOne.findViewById(R.id.viewone_center_image_forcoverview);
        resultBackView =  (RelativeLayout)mainViewOne.findViewById(R.id.result_cover_view);
        resultBackView.setOnClickListener(this);

        scanBt = (ImageView)mainViewOne.findViewById(R.id.scanBt);
        scanBt.setOnClickListener(this);
        keyBt = (ImageView)mainViewOne.findViewById(R.id.keyBt);
        keyBt.setOnClickListener(this);

        // Needs resultBackView, resultMainImage and centerImageview bound above, and topCoverView
        // from initMainUI. Otherwise the state switch would hit null views.
        openDoorControl("0");

        //开启权限获取开门工具
        bluetoothPermissionUtil = new BluetoothPermissionUtil();
        // The result may come from a non-UI thread, so the work is posted to the UI thread and
        // skipped if the activity is already finishing.
        bluetoothPermissionUtil.isPermissionValid(this, new BluetoothPermissionUtil.IonPrivacyBackListener(){
            @Override
            public void onData(Map<String, Object> dataDic) {
                Log.d("TAG", "onData: dsahoudsngka" + dataDic);
                // 在闭包中使用变量时，要在前面加上final
                final boolean canUse = (boolean) dataDic.get("canUse");
                final String message = (String) dataDic.get("message");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()){

                            // When the permission check fails, both dialog buttons close the
                            // screen, and touching outside the dialog cannot dismiss it. The user
                            // can only leave.
                            if (canUse == false){
                                //不符合，提醒用户，然后退出
                                CustomDialog dialog = new CustomDialog(LiftAndDoorIOpenActivity.this);
                                dialog.setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                                    @Override
                                    public void onConfirm(CustomDialog customDialog) {
                                        finish();//点确认释放
                                    }
                                })
                                        .setCancel("取消", new CustomDialog.IOnCancelListener() {
                                            @Override
                                            public void onCancel(CustomDialog dialog) {
                                                // 取消按钮的点击事件
                                                finish();//点取消释放
                                            }
                                        })
                                        .setTitle("权限异常")
                                        .setMessage(message)
                                        .show();
                                dialog.setCanceledOnTouchOutside(false);
                            }else {
                                //符合，更新权限数据并初始化
                                ZMtoNumUtil.getInstance().updateSelfPrivacy();
                                initLiftUI();
                                initAction();
                            }

                        }
                    }
                });
            }
        });

        initUI();
    }

    /**
     * Loads the user's door rights, starts the Bluetooth scan, wires its callbacks, and then
     * handles any QR result passed in from the home screen.
     */
    private void initAction(){
        DoorRightManager.getInstance().updateDoorRightStr();//初始化用户权限
        Log.d("sdagfs", "onCreate: " + DoorRightManager.getInstance().doorRightStr);

        //仅开启蓝牙开门功能
        newBluetoothOperaterClass = new NewBluetoothOperaterClass();
        //开始扫描
        newBluetoothOperaterClass.startScanDoors(this);
        //方法回调实现
        backUpdateAndResult();

        //获取首页传过来的扫码结果
        Intent intent = getIntent();
        // Runs after the scanner exists, because the home-scan path ends in trueOpenTheDoor, which
        // calls newBluetoothOperaterClass.
        if (intent.getStringExtra("erweiScan") != null){
            //先获取门禁资格，再进行下一步操作
            dealWithHomeScan(intent.getStringExtra("erweiScan"));
        }
    }

    /**
     * Registers three callbacks on the Bluetooth tool as a chain: door list updates, lift list
     * updates and operation results.
     */
    private void backUpdateAndResult(){ //蓝牙操作工具
        newBluetoothOperaterClass.backUpdateList(new NewBluetoothOperaterClass.IOnListUpdateListener(){
            @Override
            public void onUpdate(List<String> newList) {
                //实时更新当前可用的门禁列表
                doorsList = DoorRightManager.getInstance().gainLinkData(doorsList,newList);
                doorsItemAdapter.updateGrid(addIntoForCell(doorsList));
                Log.d("执行了刷新列表方法",  "1"+addIntoForCell(doorsList).toString());
                Log.d("TAG", "onUpdate: wouasdjhgkhjg111///" + newList);
            }
        }, new NewBluetoothOperaterClass.IOnListLiftUpdateListener() {
            @Override
            public void onUpdate(List<String> list) {//更新电梯数据
                Log.d("TAG", "onUpdate: wouasdjhgkhjg222///" + list);
                //过滤一下
                liftAry = ZMtoNumUtil.getInstance().compareLiftRssiForNewAry(list,ZMtoNumUtil.getInstance().liftPrivacy);
                liftAdapter.updataList(liftAry);
            }
        }).backOperaterResult(new NewBluetoothOperaterClass.IOnOperaterResultListener() {
            @Override
            public void onOperaterResult(Map<String, String> resultDic) {//开门结果回调
                // A result map carries "openType" ("door" or "lift"), "type" and "result"
                // ("success" or "false"). Each UI change is posted to the main thread.
                String openType = resultDic.get("openType");
                if (openType.equals("door")){//跟门操作产生关联
                    if (resultDic.get("type").equals("doorOpenResult")){//开门结果反馈
                        //开门结果反馈,返还结果是success、false
                        String result = resultDic.get("result");
                        // On success, the door page shows the success state and a record is
                        // uploaded. On "false", it shows the failure state. Both states return to
                        // normal after two seconds.
                        if (result.equals("success")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openDoorSuccess();
                                    uploadRecord();
                                }
                            });
                        }else if (result.equals("false")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openDoorControl("3");
                                    reSetSlide();
                                }
                            });
                        }
                    }
                }else if (openType.equals("lift")){
                    if (resultDic.get("type").equals("doorOpenResult")){//开门结果反馈
                        //开门结果反馈,返还结果是success、false
                        String result = resultDic.get("result");
                        if (result.equals("success")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //将选中的电梯加入电梯选择列表
                                    ZMtoNumUtil.getInstance().selectedLiftAry.add(currentSelectedLiftDic);
                                    liftAdapter.updataList(liftAry);//刷新电梯列表，不然全选不住
                                }
                            });
                        }else if (result.equals("false")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                    // Runs for every lift callback, whatever the type or result, so the floor
                    // dialog opened in trueOpemLift closes once the lift answers.
                    if (liftButtonSelectDialog != null){
                        liftButtonSelectDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 刷新列表专用方法
     */
    private List<Map<String,String>> addIntoForCell(List<String> listData){
        // Clears the shared list in place, so the list returned here is the same object the
        // adapter already received.
        currentDoorList.removeAll(currentDoorList);//移除所有的元素
        //处理一下，将dictionary中加入，是否被选中
        int count = listData.size();
        // Nothing is selected yet, so the first device in the list becomes the selection.
        if (currentSelectName == ""){
            //之前没有选的，默认选第一个
            boolean firstHasOperate = false;
            int choiceIndex = -1;
            for (int i = 0;i < count;i++){
                String deviceName = listData.get(i);
                //从管理类里获取字典
                Map map =JSON.parseObject(ZMtoNumUtil.getInstance().gainDicFromName(deviceName).toString(),Map.class);
                if (firstHasOperate == false){
                    //第一个了
                    map.put("ifSelected", "1");
                    //给名字记录一下
                    currentSelectName = map.get("deviceName").toString();
                    choiceIndex = i;
                    firstHasOperate = true;
                }else {
                    //其余的不选
                    map.put("ifSelected", "0");
                }
                currentDoorList.add(map);//将数据列表加入
            }

            //让上次选中的门禁数据显示
            perparDicToPage(choiceIndex);
        }else{
            //说明之前有选过，重新刷新数据列表的时候，要保持选中
            boolean ifBeforeSome = listData.contains(currentSelectName);
            if (ifBeforeSome == true){
                //之前的选中还在的话
                for (int j = 0;j < count;j++){
                    String deviceName2 = listData.get(j);
                    //从管理类里获取字典
                    Map map =JSON.parseObject(ZMtoNumUtil.getInstance().gainDicFromName(deviceName2).toString(),Map.class);
                    if (map.get("deviceName").toString().equals(currentSelectName)){
                        //之前选中的
                        map.put("ifSelected", "1");

                    }else {
                        //其余的不选
                        map.put("ifSelected", "0");
                    }
                    currentDoorList.add(map);//将数据列表加入
                }
            }else {
                //之前的选中不在了
                currentSelectName = "";
                boolean firstHasOperate = false;
                int choiceIndex = -1;
                for (int i = 0;i < count;i++){
                    String deviceName = listData.get(i);
                    //从管理类里获取字典
                    Map map =JSON.parseObject(ZMtoNumUtil.getInstance().gainDicFromName(deviceName).toString(),Map.class);
                    if (firstHasOperate == false){
                        //第一个了
                        map.put("ifSelected", "1");
                        //给名字记录一下
                        currentSelectName = map.get("deviceName").toString();
                        choiceIndex = i;
                        firstHasOperate = true;
                    }else {
                        //其余的不选
                        map.put("ifSelected", "0");
                    }
                    currentDoorList.add(map);//将数据列表加入
                }

                //让上次选中的门禁数据显示
                perparDicToPage(choiceIndex);
            }
        }

        //设置一下现在界面的状态图片
        changePageStatus();
        return this.currentDoorList;
    }

    /**
     * 显示选中门禁的名称，并记录为当前门禁
     */
    private void perparDicToPage(int index){
        //能找到
        if (index == -1){
            return;
        }
        Map<String, String> navDic = currentDoorList.get(index);
        Map<String, Object> nameDic= ZMtoNumUtil.getInstance().gainTotalName((String) navDic.get("deviceName"));
        boolean ifSpecial = (boolean) nameDic.get("ifSpecilDoor");
        // For a door marked special, the label is the countryside name followed by the total name.
        // For example, "X" and "Y" give "XY"; other doors show the total name alone.
        String labelTitle = ifSpecial == true?nameDic.get("countrysideName") + ((String) nameDic.get("totalName")):(String) nameDic.get("totalName");
        centerDoorName.setText(labelTitle);
        Log.d("TAG", "perparDicToPage: sdaogudsngja" + currentDoorMap);
        // Assigned after the log line, so the log shows the map that was selected before.
        currentDoorMap = navDic;
    }

    /**
     * 处理首页传来的扫码结果数据
     * @param stringExtra
     */
    private void dealWithHomeScan(String stringExtra) {
        // Set before parsing, so a malformed string that returns early still leaves the open way
        // as "1".
        openDoorWay = "1";
        String[] array = stringExtra.split("&");
        if (array.length < 2){
            return;
        }
        String qrString = array[1];

        Log.d("TAG", "QRreuslt: " + qrString);

        String[] qrarray = qrString.split(",");
        if (qrarray.length < 2){
            return;
        }
        String idNum = qrarray[0];
        if (idNum.equals("GTST")){
            //门禁扫码扫到
            currentQRresult = stringExtra;//记录当前扫码结果，为上传扫码构造进行数据记录

            //解码
            byte[] base64;
            try {
                // Flag 0 is Base64.DEFAULT. Bad input throws IllegalArgumentException, which ends
                // the scan silently.
                base64 = Base64.decode(qrarray[1],0);
            } catch (IllegalArgumentException e) {
                return;
            }
            String jiema = new String(base64);

            Log.d("TAG", "QRreuslt: " + jiema);
            String[] jiemaAry = jiema.split(",");
            String bluetootnName = jiemaAry[0];
            //开门方法
            Map<String, String> navDic = DoorRightManager.getInstance().releaseAndAddCode(bluetootnName);
            openDoorType = "scanType";
            openDoorFunc(navDic);
        }

    }

    /**
     * Switches between the searching image, where the center cannot be tapped, and the open-door
     * image, depending on whether a door is selected.
     */
    private void changePageStatus(){
        if (currentSelectName.equals("")){
            //门禁页面显示没有匹配的
            ifCanSlid = false;
            centerImageview.setImageResource(R.mipmap.nofine_forany_doors);
            centerDoorName.setText("正在搜索中");
        }else{
            ifCanSlid = true;
            centerImageview.setImageResource(R.mipmap.newdoor_open_logo);
        }
        if (currentDoorList.size() == 0){
            return;
        }
    }

    private OwePopWindowDialog oweDialog;
    /**
     * Shows the arrears dialog. "Continue" then resumes the interrupted action chosen by type:
     * "erweiScan" and "selectDoor" open the named door with the matching openDoorType, and
     * "slideDoor" selects the grid entry at the given index.
     */
    private void showOweDialog(String oweName, String type, int index, Map<String, String> doorDetailDic,String moneyRecord){
        //不符合，弹框提醒用户需要充值
        oweDialog = new OwePopWindowDialog(this,moneyRecord,oweName);
        oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
            @Override
            public void onGoOn(OwePopWindowDialog customDialog) {
                if (type.equals("erweiScan")){
                    //扫码完成，要开门
                    Map<String, String> navDic = DoorRightManager.getInstance().releaseAndAddCode(oweName);
                    openDoorType = "scanType";
                    openDoorFunc(navDic);
                }else if (type.equals("slideDoor")){
                    //滑动开门
                    changeListSelect(index);
                    perparDicToPage(index);
                    changePageStatus();
                }else if (type.equals("selectDoor")){
                    Map<String, String> navDic = DoorRightManager.getInstance().releaseAndAddCode(oweName);
                    openDoorType = "selectType";
                    openDoorFunc(navDic);
                }
            }
        }).setGoPay(new OwePopWindowDialog.IOnGoPayListener(){
            @Override
            public void onGoPay(Map<String, Object> map) {
            }
        });
        oweDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to PravcyManager, which delivers them to the callback
        // registered in privacyOfScan.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //要传递给权限管理类
        PravcyManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * 初始化UI
     */

    private void initUI(){

        // Creates the grid first, so doorsItemAdapter exists before the scan callbacks call
        // updateGrid.
        initDoorItems();
        //修改数数据表高度
        screenW = ScreenUtil.getScreenWidth(this);
        screenH = ScreenUtil.getScreenHeight(this);

        int contentH = (int)(screenW * 0.5);//全大图的高度
        int singleH = contentH - ScreenUtil.getPxByDp(63,this);//单独的数据列表高度
        int bottomH = (int) (singleH * 1.06);//下排的高度
        int topFinalH = screenH - ScreenUtil.getPxByDp(218,this) - bottomH;//上排的高度

        //重新布局

        ViewGroup.LayoutParams params = mainContentView.getLayoutParams();
        params.height = topFinalH;
        mainContentView.setLayoutParams(params);

        ViewGroup.LayoutParams paramsTwo = bottomContentView.getLayoutParams();
        paramsTwo.height = bottomH;
        bottomContentView.setLayoutParams(paramsTwo);

        //中间图片高度取宽度的一半，以宽为基准

        int imageW = screenW - ScreenUtil.getPxByDp(32,this);
        int imageH = (int) (imageW * 0.5);

        ViewGroup.LayoutParams imageParams = centerImageview.getLayoutParams();
        imageParams.height = imageH;
        centerImageview.setLayoutParams(imageParams);

        // The result overlay and its image take the same heights as the top area and the center
        // image, so the result states exactly cover the normal view.
        ViewGroup.LayoutParams coverViewParams = resultCoverView.getLayoutParams();
        coverViewParams.height = topFinalH;
        resultCoverView.setLayoutParams(coverViewParams);

        ViewGroup.LayoutParams coverImageViewParams = resultMainImage.getLayoutParams();
        coverImageViewParams.height = imageH;
        resultMainImage.setLayoutParams(coverImageViewParams);

    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // A tap on the center image opens the selected door only when ifCanSlid is true, and
        // records it as a slide-type open with way "0".
        switch (v.getId()){
            case R.id.viewone_center_image:
                if (ifCanSlid){
                    //可以滑动
                    addVibrator();
                    openDoorType = "slideType";
                    openDoorWay = "0";
                    Log.d("TAG", "perparDicToPage: sdaogudsngja" + currentDoorMap);
                    openDoorFunc(currentDoorMap);
                }
                break;
            case R.id.more_bt://更多操作弹框
                showRightBtAction();
                break;
            case R.id.back_bt:
                //返回
                finish();
                break;
            case R.id.keyBt://手动选择门禁开门
                selectDoorAction();
            // Scrolls back to the door page only from the lift page. Both mBaseScrollX and the
            // page counter follow the move.
            case R.id.nav_bt_one:
                if (navCurrentStatus == 1){
                    baseSmoothScrollTo(-w);
                    mBaseScrollX -= w;
                    positionSun--;
                }
                break;
            case R.id.nav_bt_two:
                // Scrolls to the lift page only from the door page.
                if (navCurrentStatus == 0){
                    baseSmoothScrollTo(w);
                    mBaseScrollX += w;
                    positionSun++;
                }
                break;
            case R.id.scanBt:
                // The scanner opens only after the permission request with code 601 passes.
                privacyOfScan();
                break;
        }
    }

    
    
    private NewBluetoothOperaterClass newBluetoothOperaterClass = null;//蓝牙操作工具

    /**
     * Sets up a four-column door grid. Its adapter starts with doorsList, and tapping a cell moves
     * the selection through selectedDoorFor.
     */
    private void initDoorItems() {
        doorsItemView = (GridView) mainViewOne.findViewById(R.id.doors_item_view);

        //设置显示的列数目
        doorsItemView.setNumColumns(4);
        //实例化Adapter对象

        doorsItemAdapter = new DoorsItemNewAdapter(this,doorsList);
        //设置数据适配器
        doorsItemView.setAdapter(doorsItemAdapter);

        doorsItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDoorFor(position);
            }
        });



    }


    /**
     * 选择门
     * @param index
     */
    private void selectedDoorFor(int index){
        //选择了哪个门,不能选没有的
        if (currentDoorList.size() < index + 1){
            return;
        }


        Log.d("TAG", "selectedDoorFor: sdayeousjadghoisudh" + currentDoorList);
        Log.d("TAG", "selectedDoorFor: " + currentDoorList.get(index));
        changeListSelect(index);
        perparDicToPage(index);
        changePageStatus();
    }

    /**
     * 打开门后上传门禁信息到服务器
     */
    private void uploadRecord() {
        //获取现在的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dat = new Date(System.currentTimeMillis());
        //拼其余信息字典
        Map<String, Object> doorDic = new WeakHashMap<>();
        doorDic.put("accessTime",sdf.format(dat));
        doorDic.put("deviceName", currentDeviceName);
        doorDic.put("openWay",openDoorWay);
        // The raw QR string is attached only when the open came from a scan.
        if (openDoorWay.equals("1")){
            doorDic.put("qrcode",currentQRresult);
        }
        List doorList = new ArrayList();
        doorList.add(doorDic);
        Map<String, Object> totalData = new WeakHashMap<>();
        totalData.put("recordDTO",doorList);
        Log.d("TAG", "finalSendWeixinBind:mapTostring " + totalData.toString());
        String raw = JSONObject.toJSONString(totalData);
        RestClient.builder()
                .url("ownerApi/openDoor")
                .raw(raw)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int result = JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "onSuccess: sahoenglk" + response);
                        if (result == 0)
                        {
                            Log.d("TAG", "onSuccess: sahoenglk" + response);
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


    /**
     * Checks the rights for the Bluetooth name. "hasRight" opens the door directly. The arrears
     * branches show OwePopWindowDialog: in the can-open case, continuing calls trueOpenTheDoor; in
     * the cannot-open case, continuing does nothing. Any other result leaves the screen unchanged.
     */
    private void openDoorFunc(Map<String, String> navDic) {


        //去开门,先记录一下，保存下来门禁名字
        currentDeviceName = navDic.get("deviceName");
        String riginalNanme = navDic.get("bluetoothName");
        String result = ZMtoNumUtil.getInstance().doorPravcyNew(riginalNanme);
        if (result.equals("hasRight")){
            trueOpenTheDoor(navDic);
        }else if (result == "oweCanOpen"){
            oweDialog = new OwePopWindowDialog(this,"canOpen",riginalNanme);
            oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
                @Override
                public void onGoOn(OwePopWindowDialog customDialog) {
                    trueOpenTheDoor(navDic);
                }
            }).setGoPay(new OwePopWindowDialog.IOnGoPayListener(){
                @Override
                public void onGoPay(Map<String, Object> map) {
                }
            });
            oweDialog.show();
        }else if (result == "oweDontOpen"){
            oweDialog = new OwePopWindowDialog(this,"cannotOpen",riginalNanme);
            oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
                @Override
                public void onGoOn(OwePopWindowDialog customDialog) {
                }
            }).setGoPay(new OwePopWindowDialog.IOnGoPayListener(){

                @Override
                public void onGoPay(Map<String, Object> map) {
                }
            });
            oweDialog.show();
        }
    }

    /**
     * Sends the open request and switches to the opening state. The outcome arrives later through
     * the callback registered in backUpdateAndResult.
     */
    private void trueOpenTheDoor(Map<String, String> navDic){
        Log.d("TAG", "openDoorFunc: sdahogui///" + navDic);
        newBluetoothOperaterClass.openDoorOfName(navDic);
        openDoorControl("1");//出现开门中界面
    }

    /**
     * Display states: "0" is normal and allows swiping, "1" is opening, "2" is success with a
     * vibration, and "3" is failure. States 1 to 3 show the result overlay and top cover and
     * disable swiping, and states 2 and 3 schedule a return to "0".
     */
    private void openDoorControl(String state){
        switch (state){
            case "0":
                //正常展示
                centerImageview.setVisibility(View.VISIBLE);
                resultBackView.setVisibility(View.INVISIBLE);
                resultMainImage.setImageResource(R.mipmap.searching_imageview);
                topCoverView.setVisibility(View.INVISIBLE);
                scrollViewCanScroll = true;
                break;
            case "1":
                //开门中
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.searching_imageview);
                topCoverView.setVisibility(View.VISIBLE);
                scrollViewCanScroll = false;
                break;
            case "2":
                //开门成功
                addVibrator();
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.door_open_forsuccess);
                topCoverView.setVisibility(View.VISIBLE);
                scrollViewCanScroll = false;
                startATimerForInitStatus();
                break;
            case "3":
                //开门失败
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.fail_open_door);
                topCoverView.setVisibility(View.VISIBLE);
                scrollViewCanScroll = false;
                startATimerForInitStatus();
                break;
        }
    }

    private void startATimerForInitStatus(){
        // Runs for 2000 ms with a 1 ms tick interval. Only onFinish does anything, and it restores
        // the normal state.
        new CountDownTimer(2000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.d("TAG", "onTick: shaogussdga222");
                openDoorControl("0");
            }
        }.start();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation must be set after super.finish() to apply to this close.
        overridePendingTransition(R.anim.activity_silent, R.anim.activity_out);
        if (newBluetoothOperaterClass != null){
            newBluetoothOperaterClass.exitBlueDoors();
            newBluetoothOperaterClass = null;
        }
    }


    /**
     * Menu with four options. The first three open the door record list, the abnormal record list
     * and the operation guide; the fourth has no action.
     */
    private void showRightBtAction(){
        NewDoorsChoiceDialog newDoorsChoiceDialog = new NewDoorsChoiceDialog(this
                , new NewDoorsChoiceDialog.IOnOnelListener(){
            @Override
            public void onOne(NewDoorsChoiceDialog customDialog){
                //门禁记录
                Intent intent = new Intent(LiftAndDoorIOpenActivity.this, DoorOpenRecodeActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnTwoListener(){
            @Override
            public void onTwo(NewDoorsChoiceDialog customDialog){
                //异常处理记录
                Intent intent = new Intent(LiftAndDoorIOpenActivity.this, AbnomalRecordListActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnThreeListener(){
            @Override
            public void onThree(NewDoorsChoiceDialog customDialog){
                Intent intent = new Intent(LiftAndDoorIOpenActivity.this, OperaterGuideActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnFourListener(){
            @Override
            public void onFour(NewDoorsChoiceDialog customDialog){
            }
        });
        newDoorsChoiceDialog.show();
    }

    /**
     * Asks PravcyManager for permission code 601. The scanner opens on the UI thread only when the
     * reply has type 601 and the result "pass".
     */
    private void privacyOfScan(){
        PravcyManager.getInstance().getPermissonFor(this, 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> resultDic) {
                int code = (int) resultDic.get("type");
                if (code == 601 && resultDic.get("result").equals("pass")){
                    //成功，scan功能
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scanErweiAct();
                        }
                    });
                }
            }
        });
    }
    /**
     * Shows the QR scanner over the top area. Only results that are web URLs containing "GTST" are
     * used: the "GTST" query parameter is Base64-decoded and split on "&" into a door id and a
     * Bluetooth name, and the name then goes to openDoorFunc.
     */
    private void scanErweiAct(){
        QRcodeScanManager.getInstance().showScanWindow(this, mainContentView, new QRpopWindow.IQRresultListener() {
            @Override
            public void QRreuslt(String reuslt) {

                openDoorWay = "1";

                 if (Patterns.WEB_URL.matcher(reuslt).matches()) {
                    //链接
                     Log.d("TAG", "QRreuslt: sdaygosiudg");
                     if (reuslt.contains("GTST")){
                         currentQRresult = reuslt;//记录当前扫码结果，为上传扫码构造进行数据记录
                         Uri uri = Uri.parse(reuslt);
                         String quary = uri.getQueryParameter("GTST");
                         if (quary == null){
                             return;
                         }
                         // The query value is decoded as Base64 bytes, and a decoding error ends
                         // the scan without action.
                         byte[] base64Str =quary.getBytes();
                         byte[] base64;
                         try {
                             base64 = Base64.decode(base64Str,0);
                         } catch (IllegalArgumentException e) {
                             return;
                         }
                         String jiema = new String(base64);

                         String[] jiemaAry = jiema.split("&");
                         if (jiemaAry.length < 2){
                             return;
                         }
                         currentDoorId = jiemaAry[0];
                         String bluetootnName = jiemaAry[1];
                         Log.d("TAG", "QRreuslt: sdaourehg" + bluetootnName + "///" + quary + "///" + jiema + "///" + reuslt);
                         //开门方法
                         openDoorType = "scanType";
                         // The scanned name fills both keys, because openDoorFunc checks rights on
                         // "bluetoothName" and records "deviceName".
                         Map<String, String> map = new HashMap<>();
                         map.put("bluetoothName",bluetootnName);
                         map.put("deviceName",bluetootnName);
                         openDoorFunc(map);

                         Log.d("扫码结构", "0");
                     }
                }

            }
        });

    }

    /**
     * 切换当前选择的门，修改后面的状态实现
     * @param index
     */
    private void changeListSelect(int index){
        int count = currentDoorList.size();
        for (int i = 0;i < count;i++){
            Map<String,String> navDic = currentDoorList.get(i);
            if (index == i){
                //选中
                navDic.put("ifSelected", "1");
                currentSelectName = navDic.get("deviceName");
                Log.d("TAG", "changeListSelect: sdaghoiunug" + currentSelectName);
            }else{
                navDic.put("ifSelected", "0");
            }
        }
        doorsItemAdapter.updateGrid(currentDoorList);
    }

    private void openDoorSuccess(){
        // Only the slide route has an extra step. Every route then shows the success state and
        // clears openDoorType for the next attempt.
        switch (openDoorType){
            case "slideType":
                Log.d("开门成功回调方法已经执行", openDoorType);
                reSetSlide();//开门后恢复成初始状态
                break;
            case "scanType":
                break;
            case "selectType":
                break;
        }
        openDoorControl("2");
        openDoorType = "";//初始化
    }



    private void reSetSlide(){
    }




    /**
     * Opens the manual door picker. The chosen entry becomes a request map whose "bluetoothName"
     * and "deviceName" both hold the picked device name; it also carries "ifOwe", and it is opened
     * with way "2".
     */
    private void selectDoorAction(){
        //门禁选择列表数据展示
        DoorOpenSelectViewNew dosvn = new DoorOpenSelectViewNew(this);
        dosvn.show();
        dosvn.setSelectListener(new DoorOpenSelectViewNew.IOnDoorSelectResult() {
            @Override
            public void onResult(Map<String, Object> dataDic) {
                openDoorWay = "2";
                Log.d("TAG", "onResult: sdaoguglsh" + dataDic);
                //获得选出的数据,点击之后开门
                Log.d("TAG", "onResult: sdaien" + dataDic.toString());
                openDoorType = "selectType";
                //构造方法要用的字典
                dataDic.put("bluetoothName", dataDic.get("deviceName"));
                Map<String, String> map = new HashMap<>();
                map.put("ifOwe",(String) dataDic.get("ifOwe"));
                map.put("bluetoothName", (String) dataDic.get("deviceName"));
                map.put("deviceName", (String) dataDic.get("deviceName"));
                Log.d("TAG", "perparDicToPage: sdaogudsngja" + map);
                openDoorFunc(map);
            }
        });
    }

    private void addVibrator(){
        // A short 20 ms pulse, used for a center-tap open and for a successful open.
        Vibrator vibrator =  (Vibrator)getSystemService(this.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }


    /**
     * 左右滑动切换页面
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (v.equals(mainScrollView)){

            if (scrollViewCanScroll == false){
                return true;
            }

            int action = ev.getAction();
            switch (action){
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    int baseScrollX = getBaseScrollX();
                    // Turning a page updates mBaseScrollX after the scroll is started, because
                    // baseSmoothScrollTo computes its target from the old base.
                    if(baseScrollX > mScrollX){// 超过阈值则翻到下一页
                        baseSmoothScrollTo(w);
                        mBaseScrollX += w;
                        positionSun++;
                    }else if(baseScrollX > 0){
                        baseSmoothScrollTo(0);
                    }else if(baseScrollX > -mScrollX){
                        baseSmoothScrollTo(0);
                    }else{
                        baseSmoothScrollTo(-w);
                        mBaseScrollX -= w;
                        positionSun--;
                    }
                    return true;
            }


            // Other actions fall through to the activity's own onTouchEvent; when that returns
            // false, the scroll view keeps handling the drag itself.
            return super.onTouchEvent(ev);
        }else {
            return false;
        }
    }

    /**
     * Highlights the nav button of the given page and greys the other. erweiBt is visible only on
     * the lift page.
     */
    private void topBtChange(int position){
        navCurrentStatus = position;

        switch (position){
            case 0:
                navBtOne.setBackgroundResource(R.drawable.lift_top_view_one);
                navBtOne.setTextColor(getResources().getColor(R.color.white));
                navBtTwo.setBackgroundResource(R.drawable.lift_top_view_two);
                navBtTwo.setTextColor(getResources().getColor(R.color.gray_text_desc));
                erweiBt.setVisibility(View.INVISIBLE);
                break;
            case 1:
                navBtOne.setBackgroundResource(R.drawable.lift_top_view_two);
                navBtOne.setTextColor(getResources().getColor(R.color.gray_text_desc));
                navBtTwo.setBackgroundResource(R.drawable.lift_top_view_one);
                navBtTwo.setTextColor(getResources().getColor(R.color.white));
                erweiBt.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * 动态(快速)滚动
     */
    private void baseSmoothScrollTo(int deltaX){
        mainScrollView.smoothScrollTo(mBaseScrollX + deltaX, 0);
        if((mBaseScrollX + deltaX) == 0){
            topBtChange(0);
        }else if((mBaseScrollX + deltaX) > w - 100){
            topBtChange(1);
        }
    }

    /**
     * 获取bsscrolllveiw在x距离
     * @return
     */
    private int getBaseScrollX(){
        // A positive result means the user dragged toward the lift page, and a negative one toward
        // the door page, both measured from the current page origin.
        return mainScrollView.getScrollX()-mBaseScrollX;
    }




    private ListView liftListVew;
    private List<Map<String, Object>> liftAry;
    private LiftAdapter liftAdapter;
    /**
     * Builds the lift list from the lift rights stored in ZMtoNumUtil. A tapped entry without an
     * "rssi" key is rejected with a toast. Otherwise the rights check mirrors openDoorFunc, and
     * the allowed cases go to trueOpemLift.
     */
    private void initLiftUI() {

        liftListVew = (ListView) mainViewTwo.findViewById(R.id.lift_listView);
        liftAry = ZMtoNumUtil.getInstance().liftPrivacy;
        liftAdapter = new LiftAdapter(this, liftAry, new LiftAdapter.IonWhichToSelected() {
            @Override
            public void onResult(Map<String, Object> dic) {
                if (!dic.containsKey("rssi")){
                    ToastSelfUtil.toastShortMessage(LiftAndDoorIOpenActivity.this,"请先进入电梯！");
                    return;
                }
                String riginalName = (String) dic.get("riginalName");
                String result = ZMtoNumUtil.getInstance().liftPravcyNew(riginalName);
                Log.d("TAG", "onResult: woasdngjsh///" + result);
                if (result.equals("hasRight")){

                    //确定可以按电梯则，弹出选择层数弹框
                    trueOpemLift(dic);


                }else if (result == "oweCanOpen"){
                    oweDialog = new OwePopWindowDialog(LiftAndDoorIOpenActivity.this,"canOpen",riginalName);
                    oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
                        @Override
                        public void onGoOn(OwePopWindowDialog customDialog) {
                            trueOpemLift(dic);
                        }
                    }).setGoPay(new OwePopWindowDialog.IOnGoPayListener(){
                        @Override
                        public void onGoPay(Map<String, Object> map) {
                        }
                    });
                    oweDialog.show();
                }else if (result == "oweDontOpen"){
                    oweDialog = new OwePopWindowDialog(LiftAndDoorIOpenActivity.this,"cannotOpen",riginalName);
                    oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
                        @Override
                        public void onGoOn(OwePopWindowDialog customDialog) {
                        }
                    }).setGoPay(new OwePopWindowDialog.IOnGoPayListener(){

                        @Override
                        public void onGoPay(Map<String, Object> map) {
                        }
                    });
                    oweDialog.show();
                }
            }
        });
        liftListVew.setAdapter(liftAdapter);

        // The list height is set to the full height of its rows at setup time.
        setListViewHeightBasedOnChildren(liftListVew);
    }

    private LiftButtonSelectDialog liftButtonSelectDialog;
    private Map<String,Object> currentSelectedLiftDic;
    /**
     * 打开电梯
     * @param dic
     */
    private void trueOpemLift(Map<String,Object> dic){
        liftButtonSelectDialog = null;

        if (liftButtonSelectDialog == null){
            liftButtonSelectDialog = new LiftButtonSelectDialog(LiftAndDoorIOpenActivity.this,dic,new LiftButtonSelectDialog.IOnSelectListener(){
                @Override
                public void onSelect(String noth) {
                }
            });

        }
        liftButtonSelectDialog.setCancelable(false);
        liftButtonSelectDialog.setCanceledOnTouchOutside(false);
        liftButtonSelectDialog.show();

        Log.d("TAG", "onResult: sdaghoenglaksfh///" + dic);
        // Must be stored before the request goes out, because the success callback reads it.
        currentSelectedLiftDic = dic;//将字典存进来。到开门后直接用

        newBluetoothOperaterClass.openLiftOfName(dic);
    }

    /**
     * public void setListViewHeightBasedOnChildren(ListView listView)来动态的计算ListView的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        LiftAdapter listAdapter = (LiftAdapter) listView.getAdapter();

        // Without an adapter there are no rows to measure, so the height is left unchanged.
        if (listAdapter == null) {

            // pre-condition

            return;

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // AT_MOST at the display width lets each row wrap its text as it would on screen. The
        // height spec of 0 is UNSPECIFIED, so each row reports its natural height.
        int width = View.MeasureSpec.makeMeasureSpec(

                getWindowManager().getDefaultDisplay().getWidth(),

                View.MeasureSpec.AT_MOST);

        int totalHeight = 0;

        View item = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {

            item = listAdapter.getView(i, null, listView);

            item.measure(width, 0);

            totalHeight += item.getMeasuredHeight();

        }

        // Adds the divider height once per row plus one more.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() + 1);

        listView.setLayoutParams(params);

    }

}
