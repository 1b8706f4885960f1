/*
 * Drives a Bluetooth door-opening screen: it checks the user's door rights, scans for nearby
 * doors, lets the user pick one and opens it. A usable right makes initAction create a
 * BluetoothOperaterClass whose list callback rebuilds the grid through addIntoForCell and whose
 * result callback drives the status overlay. A door can be opened by tapping the centre image for
 * the selected door (openDoorWay "0"), by QR scan ("1") or from the key selector ("2"). Each of
 * these ends in openDoorFunc, and a reported success posts an access record to the server.
 * Selection state lives in currentSelectName, currentDoorList and currentDoorMap. openDoorControl
 * switches the overlay between states "0" to "3", and a 2-second timer returns it to "0".
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.newDoorOpen;

import android.content.Context;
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
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager.PingJiaWJManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.NewDoorsChoiceDialog;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NewDoorOpenActivity extends BaseActivity implements View.OnClickListener {
    private GridView doorsItemView;
    private DoorsItemAdapter doorsItemAdapter;
    private BluetoothOperaterClass bluetoothOperaterClass=null;
    private LinearLayoutCompat backView;
    private LinearLayoutCompat rightView;
    private ImageView scanBt;
    private ImageView keyBt;
    private LinearLayoutCompat bottomContentView;
    private RelativeLayout mainContentView;
    private ImageView centerImageview;
    private TextView centerDoorName;
    /**
     * Set to "slideType", "scanType" or "selectType" just before openDoorFunc; openDoorSuccess
     * reads it and then resets it to "".
     */
    private String openDoorType="";
    /**
     * deviceName of the selected grid cell; "" means no door is selected, which changePageStatus
     * turns into a disabled centre image.
     */
    private String currentSelectName="";
    /**
     * "0" centre tap, "1" QR scan, "2" key selector; sent as openWay by uploadRecord, which reads
     * it when the success arrives rather than when the open started.
     */
    private String openDoorWay="";
    private ImageView resultMainImage;
    private RelativeLayout resultBackView;
    private RelativeLayout resultCoverView;
    /**
     * Set by openDoorFunc from the released dict so uploadRecord can name the door that was
     * opened.
     */
    private String currentDeviceName;
    /**
     * Full raw scan text, stored only when the "GTST" prefix matched and uploaded only when
     * openDoorWay is "1".
     */
    private String currentQRresult="";
    private int screenW;
    private int screenH;
    private OwePopWindowDialog oweDialog;
    /**
     * Gate for the centre-image tap, kept in step with currentSelectName by changePageStatus.
     */
    private boolean ifCanSlid=false;
    /**
     * Raw door list handed to the adapter at creation and replaced on each scan update by the
     * result of gainLinkData.
     */
    private List doorsList = new ArrayList();
    /**
     * One map per visible door, each with an "ifSelected" of "1" or "0"; grid positions index into
     * it, so it is cleared and refilled in place rather than replaced.
     */
    private List<Map<String,String>> currentDoorList= new ArrayList<>();
    /**
     * Dict of the selected door, from which the centre tap releases an open code; null until
     * perparDicToPage first runs with a real index.
     */
    private Map<String,String> currentDoorMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition is set before super.onCreate so it applies to this screen's entry.
        overridePendingTransition(R.anim.activity_in,R.anim.activity_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdoor_open);
        // Marks the door screen as open; onDestroy writes "no" back.
        SpUtils.setValue(this,"isOpenMenJin","yes");
        bottomContentView=findViewById(R.id.view_two);
        mainContentView=findViewById(R.id.view_one);
        centerImageview=findViewById(R.id.viewone_center_image);
        centerImageview.setOnClickListener(this);
        backView=findViewById(R.id.page_title_left_group);
        backView.setOnClickListener(this);
        rightView=findViewById(R.id.page_title_right_group);
        rightView.setOnClickListener(this);
        centerDoorName=findViewById(R.id.main_door_name);
        resultCoverView=findViewById(R.id.view_one_forcover);
        resultMainImage=findViewById(R.id.viewone_center_image_forcoverview);
        resultBackView=findViewById(R.id.result_cover_view);
        resultBackView.setOnClickListener(this);
        scanBt=findViewById(R.id.scanBt);
        scanBt.setOnClickListener(this);
        keyBt=findViewById(R.id.keyBt);
        keyBt.setOnClickListener(this);
        // Starts in the idle state: centre image shown, result overlay hidden.
        openDoorControl("0");
        // Only a "rightResult" reply is acted on. "canUse" leads to initAction whatever actionType
        // says; any other result shows a toast that the right has expired and closes the screen.
        DoorRightManager.getInstance().ifDoorRightOutDate(new IRightOutOfDate() {
            @Override
            public void onResult(Map<String, Object> map) {
                if (map.get("type").equals("rightResult")){
                    if (map.get("result").equals("canUse")){
                        if (map.get("actionType").equals("notOutOfDate")){
                            initAction();
                        }else {
                            initAction();
                        }
                    }else {
                        Toast.makeText(NewDoorOpenActivity.this,"权限已经失效！",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
        // initUI creates doorsItemAdapter, which the list-update callback set up in initAction
        // writes to.
        initUI();
    }

    @Override
    protected void onDestroy() {
        // finish also exits Bluetooth and nulls the field, so the null check here keeps the exit
        // from running twice.
        super.onDestroy();
        SpUtils.setValue(this,"isOpenMenJin","no");
        if (bluetoothOperaterClass!=null){
            bluetoothOperaterClass.exitBlueDoors();
            bluetoothOperaterClass=null;
        }
        // Hands the door-access item (MENJIN) to PingJiaWJManager with an empty second argument
        // once the screen goes away.
        PingJiaWJManager.getInstance().ifItemShouldWJ(PingJiaWJManager.getInstance().MENJIN,"",this);
    }

    /**
     * Refreshes the cached right string, then starts the Bluetooth scan and registers its
     * callbacks. After that, a QR text passed in under "erweiScan" is handled as if just scanned.
     * That last step must stay after the operator is built, because dealWithHomeScan may reach
     * openDoorFunc, which calls it.
     */
    private void initAction(){
        DoorRightManager.getInstance().updateDoorRightStr();
        Log.d("sdagfs", "onCreate: "+DoorRightManager.getInstance().doorRightStr);
        bluetoothOperaterClass=new BluetoothOperaterClass();
        bluetoothOperaterClass.startScanDoors(this);
        //每次其更改数据列表的时候都需要把这个变成刷新后的东西
        backUpdateAndResult();
        Intent gainIntent=getIntent();
        if (gainIntent.getStringExtra("erweiScan")!=null){
            dealWithHomeScan(gainIntent.getStringExtra("erweiScan"));
        }
    }

    /**
     * Registers both operator callbacks in one chain. Scan updates feed the grid, and open results
     * drive the overlay, running on the UI thread because they touch views.
     */
    private void backUpdateAndResult(){
        bluetoothOperaterClass
                .backUpdateList(new BluetoothOperaterClass.IOnListUpdateListener() {
                    @Override
                    public void onUpdate(List<String> list) {
                        doorsList=DoorRightManager.getInstance().gainLinkData(doorsList,list);
                        // The log line after this calls addIntoForCell again, which rebuilds
                        // currentDoorList and reruns changePageStatus a second time.
                        doorsItemAdapter.updateGrid(addIntoForCell(doorsList));
                        Log.d("执行了刷新列表方法","1"+addIntoForCell(doorsList).toString());

                    }
                })
                .backOperaterResult(new BluetoothOperaterClass.IOnOperaterResultListener() {
                    @Override
                    public void onOperaterResult(Map<String, String> map) {
                        // Any other message type and any result besides "success" or "false" leave
                        // the screen unchanged.
                        if (map.get("type").equals("doorOpenResult")){
                            //开关门是否成功
                            String result=map.get("result");
                            if (result.equals("success")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openDoorSuccess();
                                        // The record is sent only after the success overlay is
                                        // shown, using currentDeviceName and openDoorWay as they
                                        // stand at that moment.
                                        uploadRecord();
                                    }
                                });
                            }else if (result.equals("false")){
                                //开门失败显示一次
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openDoorControl("3");
                                        reSetSlide();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Rebuilds currentDoorList from the visible names, re-parsing each dict from gainDicFromName,
     * and chooses the selection. With no selection, the first door whose ifOwe is "0" is selected
     * and shown. If the selected name is still in the list, only its flag is kept. If it has
     * vanished, the choice starts over. Example: [A ifOwe 1, B 0, C 0] with nothing selected gives
     * B selected at index 1. A later [C, D] without B resets the selection and picks C.
     */
    private List<Map<String,String>> addIntoForCell(List<String> list){
        currentDoorList.removeAll(currentDoorList);
        int listCount=list.size();
        int autoReflectPosition=-1;
        boolean ifReflect=false;//是否已经有了推荐的
        if (currentSelectName==""){
            //说明是第一次进入
            for (int i=0;i<listCount;i++){
                // The dict is turned into a new map through JSON, so the "ifSelected" flags added
                // here do not change DoorRightManager's own data.
                Map<String,String> doorMap=JSON.parseObject(DoorRightManager.getInstance().gainDicFromName(list.get(i)).toString(), Map.class);
                if (ifReflect==false){
                    if (doorMap.get("ifOwe").toString().equals("0")){
                        doorMap.put("ifSelected","1");
                        ifReflect=true;
                        currentSelectName=doorMap.get("deviceName").toString();
                        autoReflectPosition=i;
                    }else {
                        doorMap.put("ifSelected","0");
                    }
                }else {
                    doorMap.put("ifSelected","0");
                }
                currentDoorList.add(doorMap);
            }
            // If no door has ifOwe "0", the index is still -1, nothing is shown, and
            // changePageStatus puts the page into its searching state.
            perparDicToPage(autoReflectPosition);
        }else {
            //不是第一次进入的判断条件是否一样
            if (list.contains(currentSelectName)){
                // In this branch perparDicToPage is not called, so currentDoorMap keeps the map
                // object built on the earlier pass.
                for (int i=0;i<listCount;i++){
                    Map<String,String> doorMap=JSON.parseObject(DoorRightManager.getInstance().gainDicFromName(list.get(i)).toString(), Map.class);
                    if (doorMap.get("deviceName").toString().equals(currentSelectName)){
                        doorMap.put("ifSelected","1");

                    }else {
                        doorMap.put("ifSelected","0");
                    }
                    currentDoorList.add(doorMap);
                }
            }else {
                currentSelectName="";
                for (int i=0;i<listCount;i++){
                    Map<String,String> doorMap=JSON.parseObject(DoorRightManager.getInstance().gainDicFromName(list.get(i)).toString(), Map.class);
                    if (ifReflect==false){
                        if (doorMap.get("ifOwe").toString().equals("0")){
                            doorMap.put("ifSelected","1");
                            ifReflect=true;
                            currentSelectName=doorMap.get("deviceName").toString();
                            autoReflectPosition=i;
                        }else {
                            doorMap.put("ifSelected","0");
                        }
                    }else {
                        doorMap.put("ifSelected","0");
                    }
                    currentDoorList.add(doorMap);
                }
                perparDicToPage(autoReflectPosition);
            }
        }
        changePageStatus();
        return currentDoorList;
    }

    /**
     * -1 means no door was picked, and the name label and currentDoorMap are left as they were.
     */
    private void perparDicToPage(int index){
        if (index!=-1){
            Map<String,String> doorDic=currentDoorList.get(index);
            centerDoorName.setText(doorDic.get("guardFullName"));
            currentDoorMap=doorDic;
        }
    }

    /**
     * Handles a QR text passed in from the home screen. The part after the first "&" must read
     * "GTST,<base64>". The decoded text is split on commas, and its first field is the door name.
     * Malformed text or bad base64 returns silently, though openDoorWay is already "1". The right
     * check then chooses the action: "no" shows a toast, "0" opens at once, and "-1" or "1" shows
     * the owe dialog as canOpen or cannotOpen.
     */
    private void dealWithHomeScan(String resultData){
        openDoorWay="1";
        String QR=resultData;
        String[]qr1=QR.split("&");
        if(qr1.length<2){
            return;
        }
        String QRreuslt=qr1[1];
        Log.d("TAG", "QRreuslt: " + (QRreuslt));
        String[]qr2=QRreuslt.split(",");
        if(qr2.length<2){
            return;
        }
        if (qr2[0].equals("GTST")) {
            currentQRresult=resultData;
            byte[] decode;
            try {
                decode = Base64.decode(qr2[1], Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return;
            }
            QRreuslt = new String(decode);
            Log.d("TAG", "QRreuslt: " + (QRreuslt));
            String[] qr = QRreuslt.split(",");
            // split returns at least one element, so qr[0] exists even when the decoded text has
            // no comma.
            String doorName=qr[0];
            String result=DoorRightManager.getInstance().ifHasRightOfName(doorName);
            Log.d("扫码结构",result);
            if (result.equals("no")){
                //直接弹出无权限的弹窗
                Log.d("扫码结构","无权限");
                Toast.makeText(this,"没有权限！",Toast.LENGTH_SHORT).show();
            } else if (result.equals("0")){
                //直接调用函数去打开
                Map<String,String> dic=DoorRightManager.getInstance().releaseAndAddCode(doorName);
                openDoorType="scanType";
                openDoorFunc(dic);
                Log.d("扫码结构","0");
            } else if (result.equals("-1")){
                showOweDialog(doorName,"erweiScan",0,null,"canOpen");
            }else if (result.equals("1")){
                showOweDialog(doorName,"erweiScan",0,null,"cannotOpen");
                Log.d("扫码结构","1");
            }
        }
    }

    /**
     * Keeps ifCanSlid, the centre image and the placeholder label in step with whether a door is
     * selected; the real door name comes from perparDicToPage.
     */
    private void changePageStatus(){
        if (currentSelectName.equals("")){
            ifCanSlid=false;
            centerImageview.setImageResource(R.mipmap.nofine_forany_doors);
            centerDoorName.setText("正在搜索中");
        }else {
            ifCanSlid=true;
            centerImageview.setImageResource(R.mipmap.newdoor_open_logo);
        }
    }

    /**
     * The openDoorWay parameter hides the field of the same name. Its values are "erweiScan",
     * "selectDoor" and "slideDoor". For the first two, Continue opens the door; for slideDoor it
     * only moves the selection to the door that was at openPosition when the dialog opened.
     */
    private void showOweDialog(String doorName,String openDoorWay,int openPosition,Map<String, String> doorDic,String status){
        // The name is taken now because scan updates may rebuild currentDoorList before Continue
        // is tapped. onGoOn finds it again by name and gives up if the door has gone.
        final String slideName=openDoorWay.equals("slideDoor")?currentDoorList.get(openPosition).get("deviceName"):null;
        oweDialog=new OwePopWindowDialog(this, status, doorName);
        oweDialog.setGoOn(new OwePopWindowDialog.IOnGoOnListener() {//点击继续按钮后的回调接口
            @Override
            public void onGoOn(OwePopWindowDialog window) {
                if (openDoorWay.equals("erweiScan")){
                    Map<String,String> dic=DoorRightManager.getInstance().releaseAndAddCode(doorName);
                    openDoorType="scanType";
                    openDoorFunc(dic);
                }else if (openDoorWay.equals("slideDoor")){
                    int index=-1;
                    // With duplicate names the last match wins, since the loop does not stop at
                    // the first.
                    for (int i=0;i<currentDoorList.size();i++){
                        if (currentDoorList.get(i).get("deviceName").equals(slideName)){
                            index=i;
                        }
                    }
                    if (index==-1){
                        return;
                    }
                    changeListSelect(index);
                    perparDicToPage(index);
                    changePageStatus();
                }else if (openDoorWay.equals("selectDoor")){
                    Map<String,String> dic=DoorRightManager.getInstance().releaseAndAddCode(doorName);
                    openDoorType="selectType";
                    openDoorFunc(dic);
                }
            }
        }).setGoPay(new OwePopWindowDialog.IOnGoPayListener() {
            @Override
            public void onGoPay(Map<String, Object> doorMap) {

            }
        });
        oweDialog.show();
    }

    /**
     * Sets exactly one "ifSelected" to "1" and refreshes the grid. It leaves currentDoorMap and
     * the page state alone, so callers follow it with perparDicToPage and changePageStatus.
     */
    private void changeListSelect(int newReflectPosition){
        int listCount=currentDoorList.size();
        for (int i=0;i<listCount;i++){
            Map<String,String> doorMap=currentDoorList.get(i);
            if (newReflectPosition==i){
                doorMap.put("ifSelected","1");
                currentSelectName=doorMap.get("deviceName");
                Log.d("TAG", "changeListSelect: sdaghoiunug"+currentSelectName);
            }else {
                doorMap.put("ifSelected","0");
            }
        }
        doorsItemAdapter.updateGrid(currentDoorList);
    }

    /**
     * Only "slideType" gets extra handling. Every type then shows the success state, and the type
     * is cleared so a later result is not matched to a stale open.
     */
    private void openDoorSuccess(){
        switch (openDoorType){
            case "slideType":
                Log.d("开门成功回调方法已经执行",openDoorType);
                reSetSlide();
                break;
            case "scanType":
                break;
        }
        openDoorControl("2");
        openDoorType="";
    }

    private void reSetSlide(){
    }

    /**
     * Splits the screen between the top area and the door grid. For example, with screenW 1080,
     * screenH 2340 and getPxByDp giving 189 for 63, 555 for 185 and 96 for 32: viewTwoH = (540 -
     * 189) * 1.06 = 372, viewOneH = 2340 - 555 - 372 = 1413, and the images are (1080 - 96) * 0.5
     * = 492 high.
     */
    private void initUI(){
        initDoorItems();
        screenW= ScreenUtil.getScreenWidth(this);
        screenH=ScreenUtil.getScreenHeight(this);
        int viewTwoH=(int) (((int) (screenW*0.5)-ScreenUtil.getPxByDp(63,this))*1.06);
        int viewOneH=screenH-ScreenUtil.getPxByDp(185,this)-viewTwoH;
        ViewGroup.LayoutParams oneLayoutParams= mainContentView.getLayoutParams();
        oneLayoutParams.height=viewOneH;
        mainContentView.setLayoutParams(oneLayoutParams);
        ViewGroup.LayoutParams twoLayoutParams= bottomContentView.getLayoutParams();
        twoLayoutParams.height=viewTwoH;
        bottomContentView.setLayoutParams(twoLayoutParams);
        ViewGroup.LayoutParams imageLayoutParams= centerImageview.getLayoutParams();
        int imageHeight=(int) ((screenW-ScreenUtil.getPxByDp(32,this))*0.5);
        imageLayoutParams.height=imageHeight;
        centerImageview.setLayoutParams(imageLayoutParams);
        // The result cover takes the same height as the main area, and its image the same height
        // as the centre image, so the overlay sits exactly over them.
        ViewGroup.LayoutParams coverLayoutParams= resultCoverView.getLayoutParams();
        coverLayoutParams.height=viewOneH;
        resultCoverView.setLayoutParams(coverLayoutParams);
        ViewGroup.LayoutParams resultImagerLayoutParams= resultMainImage.getLayoutParams();
        resultImagerLayoutParams.height=imageHeight;
        resultMainImage.setLayoutParams(resultImagerLayoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.page_title_left_group://返回事件
                finish();
                break;
            case R.id.page_title_right_group://右边的图标可能是显示界面选项的
                showRightBtAction();
                break;
            case R.id.scanBt://扫描事件
                privacyOfScan();
                break;
            case R.id.keyBt://选取钥匙事件
                selectDoorAction();
                break;
            case R.id.viewone_center_image://主图事件,这个钥匙选择事件释放一下码
                // Nothing happens until a door is selected; each path that sets a selection also
                // sets currentDoorMap.
                if(!ifCanSlid){
                    return;
                }
                addVibrator();
                Map<String,String> dic=DoorRightManager.getInstance().releaseCodeByMap(currentDoorMap);
                openDoorType="slideType";
                openDoorWay="0";
                openDoorFunc(dic);
                break;
        }
    }

    /**
     * Four-column grid; a cell tap only selects a door, and opening needs the centre tap.
     */
    private void initDoorItems(){
        doorsItemView=findViewById(R.id.doors_item_view);
        doorsItemView.setNumColumns(4);
        doorsItemAdapter=new DoorsItemAdapter(this,doorsList);
        doorsItemView.setAdapter(doorsItemAdapter);
        doorsItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDoorFor(position);
            }
        });
    }

    private void selectedDoorFor(int position){
        // The grid can show a position that currentDoorList no longer holds after a rebuild, so
        // such taps are dropped.
        if (currentDoorList.size()<(position+1)){
            return;//防止崩溃
        }
        Log.d("TAG", "selectedDoorFor: sdayeousjadghoisudh"+currentDoorList);
        Log.d("TAG", "selectedDoorFor: "+String.valueOf(currentDoorList.get(position)));
        // ifOwe "1" and "-1" route through the owe dialog as cannotOpen and canOpen, "0" selects
        // directly, and any other value does nothing.
        String ifOwe=currentDoorList.get(position).get("ifOwe");
        if (ifOwe.equals("1")){
            showOweDialog(null,"slideDoor",position,null,"cannotOpen");
        }else if (ifOwe.equals("-1")){
            showOweDialog(null,"slideDoor",position,null,"canOpen");
        }else if (ifOwe.equals("0")){
            changeListSelect(position);
            perparDicToPage(position);
            changePageStatus();
        }
    }

    /**
     * Posts {"recordDTO":[{accessTime, deviceName, openWay, qrcode when scanned}]} as a raw JSON
     * body, with the time in local "yyyy-MM-dd HH:mm:ss" form.
     */
    private void uploadRecord(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        Map map1=new WeakHashMap();
        map1.put("accessTime",formatter.format(date));
        map1.put("deviceName",currentDeviceName);
        map1.put("openWay",openDoorWay);
        if (openDoorWay.equals("1")){
            map1.put("qrcode",currentQRresult);
        }
        List list=new ArrayList();
        list.add(map1);
        Map map=new WeakHashMap();
        map.put("recordDTO",list);
        Log.d("TAG", "finalSendWeixinBind:mapTostring "+map.toString());
        final String json = JSONObject.toJSONString(map);//转换成JSON
        RestClient
                .builder()
                .url("ownerApi/check/saveCustomRecord")
                .raw(json)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(response);
                        int stateCount = jsonObject.getInteger("code");
                    }})
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {}})
                .build()
                .post();
    }

    /**
     * A pending reset timer is cancelled first, so an earlier success or failure overlay cannot
     * flip back to idle while this attempt shows "searching". bluetoothOperaterClass is set only
     * in initAction, so this needs a usable right.
     */
    private void openDoorFunc(Map<String, String> dic){
        Log.d("TAG", "openDoorFunc: sdajhgosdiugewkh"+dic);
        if (initStatusTimer!=null){
            initStatusTimer.cancel();
            initStatusTimer=null;
        }
        bluetoothOperaterClass.openDoorOfName(dic);
        openDoorControl("1");
        currentDeviceName=dic.get("deviceName");
        Log.d("TAG", "openDoorFunc: sdajhgosdiugewkh111"+currentDeviceName);
    }

    /**
     * "0" idle, "1" opening in progress, "2" success with a vibration, "3" failure; "2" and "3"
     * start the timer that returns to "0", and other codes change nothing.
     */
    private void openDoorControl(String status){
        switch (status){
            case "0":
                //定义初始化状态
                centerImageview.setVisibility(View.VISIBLE);
                resultBackView.setVisibility(View.INVISIBLE);
                resultMainImage.setImageResource(R.mipmap.searching_imageview);
                break;
            case "1":
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.searching_imageview);
                break;
            case "2":
                addVibrator();
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.door_open_forsuccess);
                startATimerForInitStatus();
                break;
            case "3":
                centerImageview.setVisibility(View.INVISIBLE);
                resultBackView.setVisibility(View.VISIBLE);
                resultMainImage.setImageResource(R.mipmap.fail_open_door);
                startATimerForInitStatus();
                break;
        }
    }

    private CountDownTimer initStatusTimer;

    private void startATimerForInitStatus(){
        // 2000 ms in total with a 1 ms tick; only onFinish does any work. The latest timer is kept
        // so that openDoorFunc can cancel it.
        CountDownTimer timer=new CountDownTimer(2000,1) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.d("TAG", "onTick: shaogussdga222");
                openDoorControl("0");
            }
        };
        // A timer already held here is replaced without being cancelled, so it still runs to its
        // own onFinish.
        initStatusTimer=timer;
        timer.start();
    }

    @Override
    public void finish() {
        // The exit transition is set after super.finish so it applies to leaving this screen;
        // Bluetooth is then stopped and the field nulled for onDestroy's check.
        super.finish();
        overridePendingTransition(R.anim.activity_silent,R.anim.activity_out);
        if (bluetoothOperaterClass!=null){
            bluetoothOperaterClass.exitBlueDoors();
            bluetoothOperaterClass=null;
        }
    }

    /**
     * Menu whose first three choices open the access records, the abnormal record list and the
     * operating guide.
     */
    private void showRightBtAction(){
        NewDoorsChoiceDialog newDoorsChoiceDialog=new NewDoorsChoiceDialog(this, new NewDoorsChoiceDialog.IOnOnelListener() {
            @Override
            public void onOne(NewDoorsChoiceDialog newDoorsChoiceDialog) {
                Intent intent = new Intent(NewDoorOpenActivity.this,
                        DoorOpenRecodeActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnTwoListener() {
            @Override
            public void onTwo(NewDoorsChoiceDialog newDoorsChoiceDialog) {
                Intent intent = new Intent(NewDoorOpenActivity.this,
                        AbnomalRecordListActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnThreeListener() {
            @Override
            public void onThree(NewDoorsChoiceDialog newDoorsChoiceDialog) {
                Intent intent = new Intent(NewDoorOpenActivity.this,
                        OperaterGuideActivity.class);
                startActivity(intent);
            }
        }, new NewDoorsChoiceDialog.IOnFourListener() {
            @Override
            public void onFour(NewDoorsChoiceDialog newDoorsChoiceDialog) {

            }
        });
        newDoorsChoiceDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PravcyManager can finish the request started in privacyOfScan.
        PravcyManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks PravcyManager for permission under request code 601; the scan window opens only for a
     * 601 reply with result "pass", and is posted to the UI thread.
     */
    private void privacyOfScan(){
        PravcyManager.getInstance().getPermissonFor(this, 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> dic) {
                if ((int)dic.get("type")==601&&dic.get("result").equals("pass")){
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
     * Parses the scanned text by the same rules as dealWithHomeScan and reaches the same actions,
     * so both must change together if the code format changes.
     */
    private void scanErweiAct(){
        QRcodeScanManager.getInstance().showScanWindow(this, mainContentView, new QRpopWindow.IQRresultListener() {
            @Override
            public void QRreuslt(String resultData) {
                openDoorWay="1";
                String QR=resultData;
                String[]qr1=QR.split("&");
                if(qr1.length<2){
                    return;
                }
                String QRreuslt=qr1[1];
                Log.d("TAG", "QRreuslt: " + (QRreuslt));
                String[]qr2=QRreuslt.split(",");
                if(qr2.length<2){
                    return;
                }
                if (qr2[0].equals("GTST")) {
                    currentQRresult=resultData;
                    byte[] decode;
                    try {
                        decode = Base64.decode(qr2[1], Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    QRreuslt = new String(decode);
                    Log.d("TAG", "QRreuslt: " + (QRreuslt));
                    String[] qr = QRreuslt.split(",");
                    String doorName=qr[0];
                    String result=DoorRightManager.getInstance().ifHasRightOfName(doorName);
                    Log.d("扫码结构",result);
                    if (result.equals("no")){
                        //直接弹出无权限的弹窗
                        Log.d("扫码结构","无权限");
                        Toast.makeText(NewDoorOpenActivity.this,"没有权限！",Toast.LENGTH_SHORT).show();
                    } else if (result.equals("0")){
                        //直接调用函数去打开
                        Map<String,String> dic=DoorRightManager.getInstance().releaseAndAddCode(doorName);
                        openDoorType="scanType";
                        openDoorFunc(dic);
                        Log.d("扫码结构","0");
                    } else if (result.equals("-1")){
                        showOweDialog(doorName,"erweiScan",0,null,"canOpen");
                        Log.d("扫码结构","-1");
                    }else if (result.equals("1")){
                        showOweDialog(doorName,"erweiScan",0,null,"cannotOpen");
                        Log.d("扫码结构","1");
                    }
                }
            }
        });
    }

    /**
     * Picking a door sets openDoorWay to "2" before its ifOwe code is checked. "0" opens at once
     * as "selectType", and "-1" or "1" goes through the owe dialog as "selectDoor".
     */
    private void selectDoorAction(){
        DoorOpenSelectView selectView=new DoorOpenSelectView(this);
        selectView.show();
        selectView.setSelectListener(new DoorOpenSelectView.IOnDoorSelectResult() {
            @Override
            public void onResult(Map<String, Object> dic) {
                openDoorWay="2";
                String oweCode=(String) dic.get("ifOwe");
                if (oweCode.equals("0")){
                    Log.d("TAG", "onResult: sdaien"+dic.toString());
                    Map<String,String> doorDic=DoorRightManager
                            .getInstance()
                            .releaseAndAddCode((String) dic.get("deviceName"));
                    openDoorType="selectType";
                    openDoorFunc(doorDic);
                }else if (oweCode.equals("-1")){
                    showOweDialog((String) dic.get("deviceName"),"selectDoor",0,null,"canOpen");
                }else if (oweCode.equals("1")){
                    showOweDialog((String) dic.get("deviceName"),"selectDoor",0,null,"cannotOpen");
                }
            }
        });
    }

    /**
     * 20 ms pulse, used on the centre tap and on a successful open.
     */
    private void addVibrator(){
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }
}
