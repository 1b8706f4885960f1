/*
 * Shows the access-control doors found over Bluetooth in a four-column grid and opens the chosen
 * one in one of three ways: tapping the centre image, scanning a QR code, or picking from a select
 * view. onCreate asks DoorRightManager whether the user's rights are usable, and only then does
 * initAction start the Bluetooth scan and register its two callbacks. Each list update is passed
 * through addIntoForCell, which rebuilds currentDoorList and picks a selection. Every open attempt
 * goes through openDoorFunc. Its result comes back through the operate-result callback, which
 * drives the openDoorControl states "0" to "3" and, on success, uploads an access record built
 * from openDoorWay, currentDeviceName and currentQRresult.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.viewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.BluetoothOperaterClass;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorOpenRecodeActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorRightManager;
import com.selnono.yunnanuc.testprojecttwo.dooropen.IRightOutOfDate;
import com.selnono.yunnanuc.testprojecttwo.dooropen.OperaterGuideActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup.AbnomalRecordListActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropen.doorOpenSelectView.DoorOpenSelectView;
import com.selnono.yunnanuc.testprojecttwo.dooropen.ifOwePopwindow.OwePopWindowDialog;
import com.selnono.yunnanuc.testprojecttwo.dooropen.newDoorOpen.DoorsItemAdapter;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.NewDoorsChoiceDialog;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One onClick handles every click, dispatching on view id: the title back and menu groups, the
 * centre image, the result cover, and the scan and key buttons.
 */
public class NewInsideDoorActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayoutCompat backView;
    private LinearLayoutCompat rightView;
    /**
     * Null until initAction runs, which happens only after the rights check passes. Both onDestroy
     * and finish call exitBlueDoors and then null it, so the second of them finds null and skips
     * the call.
     */
    private BluetoothOperaterClass bluetoothOperaterClass = null;
    private GridView doorsItemView;
    private DoorsItemAdapter doorsItemAdapter;

    /**
     * Holds "slideType", "selectType" or "scanType" while an attempt is in flight. openDoorSuccess
     * reads it and then resets it to "".
     */
    private String openDoorType = "";   //全局字段记录开门  扫码   选择小区  滑动开门
    /**
     * deviceName of the grid entry marked ifSelected "1". "" means nothing is selected, which
     * changePageStatus turns into the searching image and a disabled centre tap.
     */
    private String currentSelectName = "";  //首页当前
    /**
     * Sent as openWay in the uploaded record: "0" for the centre tap, "1" for a scan, "2" for the
     * select view. The value "1" also adds the raw QR string to the record.
     */
    private String openDoorWay  = "";   //开门方式 扫码  选择小区 滑动开门
    /**
     * The whole scanned string, stored only once its second part starts with "GTST". It is
     * uploaded when openDoorWay is "1".
     */
    private String currentQRresult = "";    //扫码二维码的结果

    private LinearLayoutCompat bottomContentView;
    private RelativeLayout mainContentView;
    private TextView centerDoorName;
    private ImageView centerImageview;  //中间图片
    private RelativeLayout resultCoverView;  //中间的结果覆盖提示view
    private ImageView resultMainImage;   //结果覆盖页的image
    /**
     * Set by changePageStatus to true exactly when currentSelectName is non-empty. It gates the
     * centre-image open in onClick.
     */
    private boolean ifCanSlid = false;

    private RelativeLayout resultBackView;   //中间用于获取点击事件  才能在子控件绑定事件

    private OwePopWindowDialog oweDialog;

    private ImageView scanBt;
    private ImageView keyBt;

    private int screenW;
    private int screenH;



    /**
     * Set in openDoorFunc from the map sent to Bluetooth. The success record therefore names the
     * device last sent, which for scan and select opens need not be the grid selection.
     */
    private String currentDeviceName;   //记录在产生开门记录后的方法里使用


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the enter animation replaces the default transition for
        // this launch.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_silent);  //activity_silent跳转页面效果
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdoor_open_new);

        bottomContentView = findViewById(R.id.view_two);
        mainContentView = findViewById(R.id.view_one);
        centerImageview = findViewById(R.id.viewone_center_image);
        centerImageview.setOnClickListener(this);
        backView = findViewById(R.id.page_title_left_group);
        backView.setOnClickListener(this);
        rightView = findViewById(R.id.page_title_right_group);
        rightView.setOnClickListener(this);
        centerDoorName = findViewById(R.id.main_door_name);
        resultCoverView = findViewById(R.id.view_one_forcover);
        resultMainImage = findViewById(R.id.viewone_center_image_forcoverview);
        resultBackView = findViewById(R.id.result_cover_view) ;
        resultBackView.setOnClickListener(this);
        scanBt = findViewById(R.id.scanBt);
        scanBt.setOnClickListener(this);
        keyBt = findViewById(R.id.keyBt);
        keyBt.setOnClickListener(this);

        // Starts in the idle state: centre image shown, result overlay hidden.
        openDoorControl("0");   //初始化进来  状态

        //判断当前用户是否有权限  如果没有权限就直接finish掉
        DoorRightManager.getInstance().ifDoorRightOutDate(new IRightOutOfDate() {
            @Override
            public void onResult(Map<String, Object> data) {
                // Messages whose "type" is not "rightResult" are ignored. "notOutOfDate" and any
                // other actionType both call initAction, so a grace period behaves like valid
                // rights. Any result other than "canUse" shows a toast and finishes the activity.
                if(data.get("type").equals("rightResult")){
                    if(data.get("result").equals("canUse")){
                        if(data.get("actionType").equals("notOutOfDate")){      //权限没有过期

                            initAction();
                        }else {     //权限过期，但是在缓存期

                            initAction();
                        }
                    }else {    //权限完全过期了。。。

                        Toast.makeText(NewInsideDoorActivity.this, "权限已经失效！", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                }

            }
        });

        // Runs regardless of the rights outcome. It sizes the views and creates the grid adapter
        // over the still-empty doorsList.
        initUI();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters because finish may already have released and cleared the instance
        // before onDestroy runs.
        if(bluetoothOperaterClass!=null){
            bluetoothOperaterClass.exitBlueDoors();
            bluetoothOperaterClass = null;
        }
    }

    //权限没有毛病之后  实现的方法
    private void initAction(){
        //更新门禁权限信息
        DoorRightManager.getInstance().updateDoorRightStr();


        Log.d("sdagfs", "onCreate: "+DoorRightManager.getInstance().doorRightStr);
        // A fresh scanner is created on each call. Scanning starts before the listeners are
        // attached by backUpdateAndResult on the next line.
        bluetoothOperaterClass = new BluetoothOperaterClass();
        bluetoothOperaterClass.startScanDoors(NewInsideDoorActivity.this);
        backUpdateAndResult();

        Intent intent=getIntent();    //得到当前的intent
        // A scan result from the home screen arrives as the "erweiScan" extra. It is handled only
        // here, after the scanner exists, because the open path calls into bluetoothOperaterClass.
        if(intent.getStringExtra("erweiScan")!=null){   //intent里面是否带有首页扫码的结果
            dealWithHomeScan(intent.getStringExtra("erweiScan"));
        }
    }

    //动作返回 更新列表 还有开门结果
    private void backUpdateAndResult(){

        // backUpdateList returns an object on which backOperaterResult is chained, so both
        // listeners are registered on the same scanner in one expression.
        bluetoothOperaterClass.backUpdateList(new BluetoothOperaterClass.IOnListUpdateListener() {
            @Override
            public void onUpdate(List<String> data) {   //list的事设备名字数组

                // The accumulated doorsList and the newly reported names go to gainLinkData, and
                // its result replaces doorsList. The grid is then fed the decorated maps from
                // addIntoForCell, not the raw names.
                doorsList = DoorRightManager.getInstance().gainLinkData(doorsList,data);

                doorsItemAdapter.updateGrid(addIntoForCell(doorsList));   //doorsList这个是全部列表
                Log.d("执行了刷新列表方法", 1+addIntoForCell(doorsList).toString());

            }
        }).backOperaterResult(new BluetoothOperaterClass.IOnOperaterResultListener() {
            @Override
            public void onOperaterResult(Map<String, String> data) {
                // Only "doorOpenResult" messages are handled. A "result" of "success" leads to the
                // success flow plus upload, and "false" leads to the failure state.
                if(data.get("type").equals("doorOpenResult")){  //参数中的typr
                    String doorOperate = data.get("result");
                    if(doorOperate.equals("success")){
                        // Both branches change views, so they are posted to the UI thread.
                        // openDoorSuccess runs first; it clears openDoorType but leaves
                        // openDoorWay and currentDeviceName, which uploadRecord still reads.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openDoorSuccess();
                                uploadRecord();     //发送记录到服务器
                            }
                        });

                    }else if(doorOperate.equals("false")){  //失败需要做一些提示的处理
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // State "3" shows the failure image and starts the two-second
                                // timer back to state "0".
                                openDoorControl("3");
                                reSetSlide();   //将滑动的状态设置回去
                            }
                        });

                    }


                }

            }


        });

    }

    /**
     * Rebuilt on every list update and on grid selection. Each entry is a device map with an added
     * ifSelected of "1" or "0", and the same list object is handed to the adapter.
     */
    private List<Map<String,String>> currentDoorList = new ArrayList<>();   //这个集合中只有一个数据是被选中的
    //将传进来的数据  加上ifSelected字段   另外做了一些逻辑处理   这是核心方法
    private List<Map<String,String>> addIntoForCell(List<String> list){

        // Cleared in place rather than replaced, so the object returned and given to the adapter
        // is always this same list.
        currentDoorList.removeAll(currentDoorList); //先将自己清空

        int listLite = list.size();   //list列表的数据量是多少

        // If no entry has ifOwe "0", ii stays -1: nothing is marked, currentSelectName stays "",
        // and perparDicToPage leaves the centre name unchanged.
        if (currentSelectName=="") { //没有选择门禁的情况   默认的 选择第一个门禁的方法
            int i = 0;
            int ii = -1;    //这个是记录当前已经被选择了的数据的
            for(i=0;i<listLite;i++){
                // Parsing produces a fresh map per call, so putting ifSelected here changes only
                // this copy, not whatever gainDicFromName returned.
                Map<String, String> changeMap = JSON.parseObject(DoorRightManager.getInstance().gainDicFromName(list.get(i)).toString(),Map.class);
                if (ii == -1) {   //相当于当目前没有被选中的数据

                    // Only entries with ifOwe "0" are auto-selected. Entries with "1" or "-1" need
                    // the owe dialog through a grid tap.
                    if(changeMap.get("ifOwe").toString().equals("0")){  //只有在这种情况下  可以把
                        changeMap.put("ifSelected","1");
                        currentSelectName = changeMap.get("deviceName").toString();
                        ii = i;
                    }else {
                        changeMap.put("ifSelected","0");
                    }

                }else {

                    changeMap.put("ifSelected","0");
                }

                currentDoorList.add(changeMap);
            }
            perparDicToPage(ii);

        }else {     //已经存在一个选择了的门禁设备名称

            // This branch does not call perparDicToPage, so currentDoorMap and the centre name
            // keep the values from the earlier selection.
            if(list.contains(currentSelectName)){  //当前已经有选取的，然后数组中是包含了当前的门禁的数据的    数据正常处理
                for(int i=0;i<list.size();i++){
                    Map<String, String> changeMap = JSON.parseObject(DoorRightManager.getInstance().gainDicFromName(list.get(i)).toString(),Map.class);

                    if(changeMap.get("deviceName").toString().equals(currentSelectName)){
                        changeMap.put("ifSelected","1");
                    }else {
                        changeMap.put("ifSelected","0");
                    }

                    currentDoorList.add(changeMap);
                }

            }else {     //数据中并不包含选择了的设备名称   使用第一个数据进行处理
                // Reset first so that, if no entry qualifies below, the page falls back to the
                // searching state instead of keeping a device that is no longer listed.
                currentSelectName = "";
                int i = 0;
                int ii = -1;    //这个是记录当前已经被选择了的数据的

                for(i=0;i<listLite;i++){
                    Map<String, String> changeMap = JSON.parseObject(DoorRightManager.getInstance().gainDicFromName(list.get(i)).toString(),Map.class);

                    if (ii == -1) {   //相当于当目前没有被选中的数据
                        if(changeMap.get("ifOwe").toString().equals("0")){
                            changeMap.put("ifSelected", "1");
                            currentSelectName = changeMap.get("deviceName").toString();
                            ii = i;
                        }else {
                            changeMap.put("ifSelected","0");
                        }
                    }else {

                        changeMap.put("ifSelected", "0");
                    }

                    currentDoorList.add(changeMap);
                }
                perparDicToPage(ii);


            }

        }

        // Runs after every rebuild, so ifCanSlid and the centre image always follow the final
        // currentSelectName.
        changePageStatus();

        return currentDoorList;
    }


    /**
     * -1 means no selection and leaves the centre name and currentDoorMap as they were. Otherwise
     * the entry's guardFullName is shown and its map becomes the target of the centre-image open.
     */
    private void perparDicToPage(int index){
        if(index != -1){
            Map<String,String> perUseData = currentDoorList.get(index);
            centerDoorName.setText(perUseData.get("guardFullName"));
            currentDoorMap = perUseData;
        }
    }

    //处理首页扫码带进来的二维码结果  根据权限情况开门或者弹出欠费的弹窗
    private void dealWithHomeScan(String info){
        openDoorWay = "1";
        String[] info_qr = info.split("&");
        if (info_qr.length < 2)
            return;
        String infoTemp = info_qr[1];
        Log.d("TAG", "QRreuslt: " + infoTemp);
        String[] info_details = infoTemp.split(",");
        if(info_details.length < 2)
            return;
        if(info_details[0].equals("GTST")){
            currentQRresult = info;
            byte[] str_byte;
            try {
                str_byte = Base64.decode(info_details[1], Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return;
            }
            String str = new String(str_byte);
            Log.d("TAG", "QRreuslt: " + str);
            String[] str_details = str.split(",");
            String name = str_details[0];
            // The answer "no" shows a toast, "0" opens at once, "-1" offers the owe dialog as
            // "canOpen", and "1" offers it as "cannotOpen". Any other value does nothing.
            String ifRight = DoorRightManager.getInstance().ifHasRightOfName(name);
            Log.d("扫码结构",ifRight);
            if(ifRight.equals("no")){   //完全没有这个门禁的权限   提示
                Log.d("扫码结构","无权限");
                Toast.makeText(this,"没有权限！",Toast.LENGTH_SHORT).show();
            }else if(ifRight.equals("0")){  //可以直接进行权限处理 开门操作
                Map<String, String> releaseMap = DoorRightManager.getInstance().releaseAndAddCode(name);
                openDoorType = "scanType";
                openDoorFunc(releaseMap);
                Log.d("扫码结构","0");
            }else if(ifRight.equals("-1")){     //权限过期类型  需要弹窗继续开门 或者缴费开门
                showOweDialog(name,"erweiScan",0,null,"canOpen");

            }else if(ifRight.equals("1")){  //权限到期  只能选择缴费
                showOweDialog(name,"erweiScan",0,null,"cannotOpen");
                Log.d("扫码结构","1");
            }

        }
    }


    //根据当前选择的门禁名字   改变中间展示部分的状态
    private void changePageStatus(){
        // Empty selection disables the centre tap and shows the searching image and text.
        // Otherwise the open logo is shown, while the door name stays whatever perparDicToPage
        // last set.
        if(currentSelectName.equals("")){
            ifCanSlid = false;
            centerImageview.setImageResource(R.mipmap.nofine_forany_doors);
            centerDoorName.setText("正在搜索中");
        }else {
            ifCanSlid = true;
            centerImageview.setImageResource(R.mipmap.newdoor_open_logo);
        }
    }

    //当资费开门 或者 权限过期得时候才去使用这个弹窗  资费开门和续缴费等问题
    //type 区分了方案   name 需要传的传输名字的内容
    private void showOweDialog(String name, String type,int position,Map<String,String> map,String oweType){
        // For a grid tap, the device name is captured now because the list can be rebuilt while
        // the dialog is open. onGoOn looks the entry up by this name, not by the old position.
        final String slideName = type.equals("slideDoor") ? currentDoorList.get(position).get("deviceName") : null;
        oweDialog = new OwePopWindowDialog(NewInsideDoorActivity.this,oweType,name);

        oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {
            @Override
            public void onGoOn(OwePopWindowDialog dialog) {
                // "erweiScan" and "selectDoor" open the named device, differing only in
                // openDoorType. "slideDoor" only selects the door in the grid, and a later centre
                // tap opens it.
                if(type.equals("erweiScan")){
                    Map<String, String> releaseMap = DoorRightManager.getInstance().releaseAndAddCode(name);
                    openDoorType = "scanType";
                    openDoorFunc(releaseMap);
                }else if(type.equals("slideDoor")){  //上面门禁列表中的选中事件
                    int index = -1;
                    // The loop does not break, so if names repeat the last match wins. A name no
                    // longer in the list aborts without changing the selection.
                    for(int i=0;i<currentDoorList.size();i++){
                        if(currentDoorList.get(i).get("deviceName").equals(slideName)){
                            index = i;
                        }
                    }
                    if(index == -1){
                        return;
                    }
                    changeListSelect(index);     //改变数据中的选择数据
                    perparDicToPage(index);      //根据数据情况改变数据中展示点位数据
                    changePageStatus();     //根据展示模块的数据改变 页面数据
                }else if(type.equals("selectDoor")){
                    Map<String, String> releaseMap = DoorRightManager.getInstance().releaseAndAddCode(name);
                    openDoorType = "selectType";
                    openDoorFunc(releaseMap);
                }

            }
        });

        oweDialog.setGoPay(new OwePopWindowDialog.IOnGoPayListener() {
            @Override
            public void onGoPay(Map<String, Object> result) {

            }
        });

        oweDialog.show();



    }
    //改变数据中的选择数据
    private void changeListSelect(int position){
        int listLite = currentDoorList.size();
        for(int i=0;i<listLite;i++) {
            Map<String, String> changeMap = currentDoorList.get(i);
            if(position == i){
                changeMap.put("ifSelected","1");
                currentSelectName = changeMap.get("deviceName");
                Log.d("TAG", "changeListSelect: sdaghoiunug"+currentSelectName);
            }else {
                changeMap.put("ifSelected","0");
            }
        }

        doorsItemAdapter.updateGrid(currentDoorList);
    }

    //开门成功之后的操作    其他的action都可以写在外层
    private void openDoorSuccess(){ //这个方法是要在主线程中执行的
        switch (openDoorType){
            case "slideType":
                Log.d("开门成功回调方法已经执行",openDoorType);
                reSetSlide();
                break;
            case "selectType":

                break;
            case "scanType":

                break;

        }

        openDoorControl("2");

        openDoorType = "";   //置空当前的使用过的开门方式
    }


    /**
     * Sizes the main area so it and the bottom panel fill the screen below fixed title and action
     * heights. For example, with a width of 1080 px, a height of 2160 px, and getPxByDp giving 189
     * and 555: imageViewH is 540, bottomViewH is (540-189)*1.06 = 372 and needHeight is
     * 2160-555-372 = 1233.
     */
    private void initUI(){

        initDoorItems();




        //空间体积判断函数
        screenW = ScreenUtil.getScreenWidth(this);
        screenH = ScreenUtil.getScreenHeight(this);
        int imageViewH = (int) (screenW*0.5);
        int titleViewH = ScreenUtil.getPxByDp(63,this);
        int bottomViewH = (int) ((imageViewH-titleViewH)*1.06);

        int actionBarH = ScreenUtil.getPxByDp(185,this);
        int needHeight = screenH-actionBarH-bottomViewH;
        ViewGroup.LayoutParams layoutParams = mainContentView.getLayoutParams();
        layoutParams.height = needHeight;
        mainContentView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = bottomContentView.getLayoutParams();
        layoutParams2.height = bottomViewH;
        bottomContentView.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams3 = centerImageview.getLayoutParams();
        // The width minus 32 dp, halved, so the image keeps a 2:1 shape. With a 1080 px width and
        // 96 px for 32 dp, that gives 492.
        layoutParams3.height = (int) ((screenW-ScreenUtil.getPxByDp(32,this))*0.5);    //布局中的宽到时候  去掉的高量
        int maybeNeedHeight = layoutParams3.height;    //中间可能需要的高度
        centerImageview.setLayoutParams(layoutParams3);

        // The cover gets the same height as the main area and the result image the same height as
        // the centre image, so swapping visibility in openDoorControl keeps the layout still.
        ViewGroup.LayoutParams layoutParams4 = resultCoverView.getLayoutParams();
        layoutParams4.height = needHeight;
        resultCoverView.setLayoutParams(layoutParams4);

        ViewGroup.LayoutParams layoutParams5 = resultMainImage.getLayoutParams();
        layoutParams5.height = maybeNeedHeight;
        resultMainImage.setLayoutParams(layoutParams5);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.page_title_left_group:
                finish();
                break;
            case R.id.page_title_right_group:
                showRightBtAction();
                break;
            case R.id.viewone_center_image:  //滑动开门
                // Opens the device in currentDoorMap, set by perparDicToPage, using
                // releaseCodeByMap rather than a lookup by name as the scan and select paths do.
                if(ifCanSlid){
                    addVibrator();
                    Map<String, String> releaseMap = DoorRightManager.getInstance().releaseCodeByMap(currentDoorMap);
                    openDoorType = "slideType";
                    openDoorWay = "0";  //滑动开门
                    openDoorFunc(releaseMap);
                }
                break;
            case R.id.result_cover_view:

                break;
            case R.id.keyBt:    //选择门禁开门事件
                selectDoorAction();
                break;
            case R.id.scanBt:   //扫码的点击事件
                privacyOfScan();
                break;

        }
    }


    /**
     * Raw list of known device names, passed to the adapter at construction and replaced by
     * gainLinkData on each update. The grid itself is refreshed with addIntoForCell output.
     */
    private List doorsList = new ArrayList<>();

    //初始化门禁列表  每行4个
    private void initDoorItems(){
        doorsItemView = findViewById(R.id.doors_item_view);
        // The grid is fixed at four columns. Taps are routed to selectedDoorFor with the cell
        // position.
        doorsItemView.setNumColumns(4);
        doorsItemAdapter = new DoorsItemAdapter(NewInsideDoorActivity.this,doorsList);
        doorsItemView.setAdapter(doorsItemAdapter);

        doorsItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                selectedDoorFor(position);

            }
        });

    }


    //点击上面门禁列表选中   传过来的选中的数据位置
    private void selectedDoorFor(int position){
        // Positions at or past the end of currentDoorList are ignored, for example position 4 when
        // the list holds 4 entries.
        if(currentDoorList.size()<position+1){  //有些数据是没有的  没有数据的位置
            return;
        }
        Log.d("TAG", "selectedDoorFor: sdayeousjadghoisudh"+currentDoorList);

        Log.d("TAG", "selectedDoorFor: "+currentDoorList.get(position));

        // A grid tap never opens a door. An ifOwe of "0" selects the door directly, while "1" and
        // "-1" go through the owe dialog with "cannotOpen" or "canOpen". Other values do nothing.
        String ifOwe = currentDoorList.get(position).get("ifOwe");  //是否欠费信息
        if(ifOwe.equals("1")){  //权限过期  弹出窗
            showOweDialog(null,"slideDoor",position,null,"cannotOpen");
        }else if(ifOwe.equals("-1")){   //处理缓存期
            showOweDialog(null,"slideDoor",position,null,"canOpen");
        }else if(ifOwe.equals("0")){    //可以直接选中

            changeListSelect(position);     //改变数据中的选择数据
            perparDicToPage(position);      //根据数据情况改变数据中展示点位数据
            changePageStatus();     //根据展示模块的数据改变 页面数据
        }

    }

    /**
     * Posts {"recordDTO":[{accessTime, deviceName, openWay, qrcode?}]} as raw JSON. The time uses
     * the device's default time zone and the pattern shown. qrcode is included only for scan
     * opens.
     */
    private void uploadRecord(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());

        Map<String, String> paramsMap = new WeakHashMap<>();
        paramsMap.put("accessTime", sdf.format(date));
        paramsMap.put("deviceName", currentDeviceName);
        paramsMap.put("openWay", openDoorWay);
        if(openDoorWay.equals("1")){
            paramsMap.put("qrcode", currentQRresult);
        }

        List<Map<String,String >> sendList = new ArrayList<>();
        sendList.add(paramsMap);
        Map<String, List<Map<String, String>>> finalWeixinBind = new WeakHashMap<>();
        finalWeixinBind.put("recordDTO", sendList);
        Log.d("TAG", "finalSendWeixinBind:mapTostring " + finalWeixinBind.toString());
        final String jsonString = JSONObject.toJSONString(finalWeixinBind);

        RestClient.builder()
                .url("ownerApi/check/saveCustomRecord")
                .raw(jsonString)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int loginResult = JSON.parseObject(response).getInteger("code");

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

    //打开对应门禁的方法   滑动开门    扫码开门   选择门禁开门都会调用
    private void openDoorFunc(Map<String,String> map){
        if(initStatusTimer != null){
            initStatusTimer.cancel();
            initStatusTimer = null;
        }
        bluetoothOperaterClass.openDoorOfName(map);
        openDoorControl("1");
        // Recorded after the request is sent, so it names the device used if the success callback
        // later uploads a record.
        currentDeviceName = map.get("deviceName");

    }


    //这里是关于判定当中页面的滑动部分   除了滑动部分   其他的页面都进行了相关的隐藏处理
    private void openDoorControl(String type){
        switch (type){
            case "0":   //初始化图片
                centerImageview.setVisibility(View.VISIBLE);
                resultBackView.setVisibility(View.INVISIBLE);
                resultMainImage.setImageResource(R.mipmap.searching_imageview);
                break;
            case "1":   //正在开门自动  滑动关闭默认不处理事件
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.searching_imageview);
                break;

            case "2":   //成功开门动画
                addVibrator();  //蓝牙开门震动提示
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.door_open_forsuccess);
                startATimerForInitStatus();
                break;

            case "3":   //开门失败
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.fail_open_door);
                startATimerForInitStatus();
                break;
        }


    }

    private CountDownTimer initStatusTimer;

    private void startATimerForInitStatus(){    //将页面恢复到最开始的状态   最开始是希望进行开门的状态
        // Only onFinish matters. The latest timer is kept so that openDoorFunc can cancel it.
        CountDownTimer cdt = new CountDownTimer(2000,1) {
            @Override
            public void onTick(long l) {


            }

            @Override
            public void onFinish() {
                Log.d("TAG", "onTick: shaogussdga222");
                openDoorControl("0");   //最开始的初始状态
            }
        };
        initStatusTimer = cdt;
        cdt.start();
    }

    private void reSetSlide(){  //重置滑动按钮的位置
        
    }


    private Map<String ,String> currentDoorMap;     //当前页面展示的门禁设备数据信息

    @Override
    public void finish() {
        super.finish();
        //退出界面时，finish掉activity然后执行下面的activity动画
        overridePendingTransition(R.anim.activity_silent, R.anim.activity_out);
        if(bluetoothOperaterClass!=null){
            bluetoothOperaterClass.exitBlueDoors();
            bluetoothOperaterClass = null;
        }

    }


    //show    点击右上角筛选的方式   类型的 dialog
    private void showRightBtAction(){
        // The first three options each start one activity: open records, abnormal records and the
        // guide. The fourth callback does nothing.
        NewDoorsChoiceDialog dialog = new NewDoorsChoiceDialog(NewInsideDoorActivity.this,
                new NewDoorsChoiceDialog.IOnOnelListener() {
            @Override
            public void onOne(NewDoorsChoiceDialog dialog) {
                //开门记录
                Intent intent=new Intent( NewInsideDoorActivity.this, DoorOpenRecodeActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnTwoListener() {
            @Override
            public void onTwo(NewDoorsChoiceDialog dialog) {
                //异常记录
                Intent intent=new Intent( NewInsideDoorActivity.this, AbnomalRecordListActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnThreeListener() {
            @Override
            public void onThree(NewDoorsChoiceDialog dialog) {
                //开门指南
                Intent intent=new Intent( NewInsideDoorActivity.this, OperaterGuideActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnFourListener() {
            @Override
            public void onFour(NewDoorsChoiceDialog dialog) {

            }
        });
        dialog.show();

    }
    private void privacyOfScan(){
        // Requests permission under code 601. The scan window opens only when the callback reports
        // type 601 with result "pass", and it is posted to the UI thread before being shown.
        PravcyManager.getInstance().getPermissonFor(NewInsideDoorActivity.this, 601, new IResultForPravcy() {
            @Override
            public void onResult(final Map<String, Object> dataMap) {
                if(!((Integer)dataMap.get("type")==601)){
                    return;
                }else {
                    if(dataMap.get("result").equals("pass")){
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
        // The scan window is anchored to mainContentView. The result goes through the same parsing
        // and rights dispatch as dealWithHomeScan.
        QRcodeScanManager.getInstance().showScanWindow(NewInsideDoorActivity.this, mainContentView, new QRpopWindow.IQRresultListener() {
            @Override
            public void QRreuslt(String info) {
                openDoorWay = "1";
                String[] info_qr = info.split("&");
                if (info_qr.length < 2)
                    return;
                String infoTemp = info_qr[1];
                Log.d("TAG", "QRreuslt: " + infoTemp);
                String[] info_details = infoTemp.split(",");
                if(info_details.length < 2)
                    return;
                if(info_details[0].equals("GTST")){
                    currentQRresult = info;
                    byte[] str_byte;
                    try {
                        str_byte = Base64.decode(info_details[1], Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    String str = new String(str_byte);
                    Log.d("TAG", "QRreuslt: " + str);
                    String[] str_details = str.split(",");
                    String name = str_details[0];
                    String ifRight = DoorRightManager.getInstance().ifHasRightOfName(name);
                    Log.d("扫码结构",ifRight);
                    if(ifRight.equals("no")){   //完全没有这个门禁的权限   提示
                        Log.d("扫码结构","无权限");
                        Toast.makeText(NewInsideDoorActivity.this,"没有权限！",Toast.LENGTH_SHORT).show();
                    }else if(ifRight.equals("0")){  //可以直接进行权限处理 开门操作
                        Map<String, String> releaseMap = DoorRightManager.getInstance().releaseAndAddCode(name);
                        openDoorType = "scanType";
                        openDoorFunc(releaseMap);
                        Log.d("扫码结构","0");
                    }else if(ifRight.equals("-1")){     //权限过期类型  需要弹窗继续开门 或者缴费开门
                        showOweDialog(name,"erweiScan",0,null,"canOpen");
                        Log.d("扫码结构","-1");

                    }else if(ifRight.equals("1")){  //权限到期  只能选择缴费
                        showOweDialog(name,"erweiScan",0,null,"cannotOpen");
                        Log.d("扫码结构","1");
                    }

                }
            }
        });
    }
    //选择小区开门
    private void selectDoorAction(){

        DoorOpenSelectView view = new DoorOpenSelectView(NewInsideDoorActivity.this);
        view.show();
        view.setSelectListener(new DoorOpenSelectView.IOnDoorSelectResult() {
            @Override
            public void onResult(Map<String, Object> data) {
                // Set before the status check, so it also covers the dialog's go-on open for
                // "selectDoor". Unlike a grid tap, an ifOwe of "0" opens at once instead of
                // selecting.
                openDoorWay = "2";
                String payStatus = (String) data.get("ifOwe");
                if (payStatus.equals("0")) {
                    Log.d("TAG", "onResult: sdaien" + data.toString());
                    Map<String, String> releaseMap = DoorRightManager.getInstance().releaseAndAddCode((String)data.get("deviceName"));
                    openDoorType = "selectType";
                    openDoorFunc(releaseMap);
                } else if (payStatus.equals("-1")) {

                    showOweDialog((String)data.get("deviceName"),"selectDoor",0,null,"canOpen");

                } else if (payStatus.equals("1")) {

                    showOweDialog((String)data.get("deviceName"),"selectDoor",0,null,"cannotOpen");

                }
            }
        });
    }

    private void addVibrator(){
        // A 20 ms pulse. A successful centre-tap open vibrates twice: once on the tap and once in
        // state "2".
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }




}
