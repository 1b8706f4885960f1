/*
 * Main tab-host screen: onCreate starts storage, push, verification, network and device-info
 * services, registers with WeChat, and opens the socket link when the stored sign-in flag is
 * "true", while the views and tab fragments are built later, on the first onStart. Taps on the
 * bottom bar go through tabClick, which switches among four fragments created once in initView by
 * hiding the old one and adding or showing the new one in swichContentKeep. The door-open tab
 * shows no fragment; it runs a chain of checks ending in newDooropenSide, which chooses a door
 * activity from the stored "newUserType". Activity results go to the current fragment, and
 * permission results go to PravcyManager.
 */
package com.selnono.yunnanuc.testprojecttwo.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jpush.android.api.JPushInterface;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;
import com.selnono.yunnanuc.testprojecttwo.WholeInfoUpdateClass;
import com.selnono.yunnanuc.testprojecttwo.around.orderView.OrderViewFragment;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.AndroidBug5497Workaround;
import com.selnono.yunnanuc.testprojecttwo.dooropen.newDoorOpen.NewDoorOpenActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.NetStateManager;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewBaseSystemManager;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewLiftADoorActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.helper.functionSwitch.FunctionSwitchManager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.NewHomeFragment;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverTwoUtil;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverUtil;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.serviceListCov.NewChatKFFragment;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.socketIoManager.SocketIoManager;
import com.selnono.yunnanuc.testprojecttwo.others.BackgroundTasks;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.HpDoorSideManager;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.self.newSelf.NewUISelfViewFragment;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist.SignRegistStateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private static final int EXIT_TIME = 2000;
    private long mExitTime = 0;

    /**
     * The fragment now visible in R.id.emty_view; swichContentKeep hides it on the next switch and
     * then stores the new one here.
     */
    private Fragment mFragment; // 记录的Fragment,不会为空
    /**
     * Receives forwarded onActivityResult calls; tabClick sets it to null after a door-tab tap,
     * because that case chooses no fragment.
     */
    private Fragment mainCurrentFragment; //用于record当前的Fragment
    //新首页fragment
    private NewHomeFragment homeFragment;
    //客服fragment
    private NewChatKFFragment newChatKFFragment;
    //附近订单列表fragment
    private OrderViewFragment orderViewFragment;
    //个人管理中心fragment
    private NewUISelfViewFragment selfFragment;
    //首次onStart时初始化视图的flag
    private boolean initFlag = true;
    //按钮的View
    private TextView mHomeBtn;
    private TextView mCommunityBtn;
    private ImageView mDooropenBtn;
    private TextView mAroundBtn;
    private TextView mSelfBtn;

    //个人界面点击次数
    private int selfFragCount = 0;
    //社区界面点击次数
    private int communityFragCount = 0;
    //附近界面点击次数
    private int aroundFragCount= 0;

    //包裹view
    private LinearLayoutCompat mainView;

    //消息未读标签
    private TextView unread_label;

    //微信开放平台申请到的app_id
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //微信api控制器
    private IWXAPI api;
    //门禁弹窗
    private HpDoorSideManager hpDoorSideManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation of this activity resets the stored "isOpenMenJin" value to "no".
        SpUtils.setValue(this,"isOpenMenJin","no");
        DatabaseManager.getInstance().init(this);
        BackgroundTasks.initInstance();
        NewBaseSystemManager.getInstance().initThis(this);
        //初始化极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String id = JPushInterface.getRegistrationID(this);
        Log.d("TAG","RegistrationID"+id);
        //初始化极光认证
        JVerificationInterface.init(this);
        JVerificationInterface.setDebugMode(true);
        // Pre-login is given a 5000 ms timeout, and its callback ignores both the code and the
        // config.
        JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
            @Override
            public void onResult(final int code, final String config) {

            }
        });

        //网络监测器创建
        NetStateManager.getInstance().gainReciver(this);
        //设备信息管理器初始化
        PravcyManager.getInstance().initDeviceInfo(this);
        Log.d(TAG, "onCreate方法调用了");
        //注册微信
        regToWx();
        //初始化ShareSDK
        initShareSDK();

        // The window background is set to white before any content view exists, since
        // setContentView only runs later in initView.
        getWindow().setBackgroundDrawableResource(R.color.white);
        //跳转控制
        Intent intent= getIntent();
        // A launch from a URI only reads and logs its "parameter" query value; it does not change
        // which screen is shown.
        if (intent.getData()!= null){
            Uri uri=intent.getData();
           String parameter= uri.getQueryParameter("parameter");
            Log.d(TAG, "onCreate: sdagho"+parameter);
        }
        //清理缓存
        CleanCacheDataManager.clearAllCache(this);
        //整体数据更新
        new WholeInfoUpdateClass().gainDataToUpdate(this);
        //功能权限获取
        FunctionSwitchManager.getInstance().gainFunctionSwitch();
        // Passing true asks for dark status-bar icons and lets the layout extend under the status
        // bar.
        setAndroidNativeLightStatusBar(this,true);
        //如果已登录，初始化socket.io的连接
        String ifSignIn = SpUtils.getValue("ifSignIn");
        // Only the exact stored string "true" counts as signed in, and only then is the socket
        // link registered.
        if (ifSignIn.equals("true")){
            Log.d(TAG, "onCreate: sdafsdszgasfgsd///建立了链接");
            SocketIoManager.getInstance().registSocketLink(this);
        }
        //初始化chatview
        ServiceConverTwoUtil.getInstance().giveContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




    /**
     * The door-tab gate checks, in this order: the "entranceGuard" switch, the sign-in flag,
     * Bluetooth support, Bluetooth state, location services, and finally permission request 603.
     * Every failed step ends the flow without retrying, so the user has to tap the tab again.
     */
    private void gotoDoorOpenview() {

        String ifSignIn = SpUtils.getValue("ifSignIn");
        Log.d(TAG, "tabClick: 是否已经登录"+ifSignIn);

        // The switch map holds a Boolean under "ifCanUse" and, when the feature is off, a message
        // under "unableStr" that is shown in the outer else branch.
        Map<String, Object> entranceGuard = FunctionSwitchManager.getInstance().ifCanUse("entranceGuard");
        boolean ifFuncUse = (boolean) entranceGuard.get("ifCanUse");

        if (ifFuncUse){
            if (ifSignIn.equals("true")){

                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // If the device has no Bluetooth adapter, the method returns silently with no
                // toast.
                if (adapter == null) {
                    //设备不支持蓝牙
                } else {
                    if (!adapter.isEnabled()){
                        //蓝牙没打开
                        Toast.makeText(this,"请打开蓝牙！",Toast.LENGTH_SHORT).show();
                        // After asking the adapter to turn on, the flow stops here, so a second
                        // tap is needed once Bluetooth is on.
                        adapter.enable();
                    }else{
                        //蓝牙打开了
                        //判断位置权限打开没
                        if (checkLocationOpen()){//请求权限
                            // checkLocationOpen opens the location settings and returns false when
                            // location is off, so the permission request only runs when location
                            // is already on.
                            PravcyManager.getInstance().getPermissonFor(this, 603, new IResultForPravcy() {
                                @Override
                                public void onResult(Map<String, Object> dic) {
                                    int type = (int) dic.get("type");
                                    // The callback acts only on results tagged 603 whose "result"
                                    // is "pass"; any other outcome does nothing.
                                    if (type == 603){
                                        String status = (String) dic.get("result");
                                        if (status.equals("pass")){
                                            newDooropenSide();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }

            }else{
                Toast.makeText(this,"请先登录！",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this,(String)entranceGuard.get("unableStr"),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 改变状态栏字体颜色和图标颜色
     *
     * @param activity
     * @param light
     */
    public void setAndroidNativeLightStatusBar(Activity activity, boolean light) {
        // setSystemUiVisibility replaces all earlier flags. true gives LIGHT_STATUS_BAR plus
        // LAYOUT_FULLSCREEN, and false drops the light flag and uses LAYOUT_FULLSCREEN with
        // LAYOUT_STABLE.
        View decor = activity.getWindow().getDecorView();
        if (light) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    /**
     * 初始化视图
     */
    private void initView() {
        //设置view
        setContentView(R.layout.activity_main_two);
        //初始化按钮
        mHomeBtn = (TextView) findViewById(R.id.home);
        mCommunityBtn = (TextView) findViewById(R.id.community);
        mDooropenBtn = (ImageView) findViewById(R.id.dooropen);
        mAroundBtn = (TextView) findViewById(R.id.around);
        mSelfBtn = (TextView) findViewById(R.id.self);

        unread_label = (TextView) findViewById(R.id.unread_label);
        //初始化fragment
        homeFragment = new NewHomeFragment();
        // Only the home fragment is placed here, with replace and commitAllowingStateLoss. The
        // other three are just created and are added on their first visit through
        // swichContentKeep.
        getSupportFragmentManager().beginTransaction().replace(R.id.emty_view, homeFragment).commitAllowingStateLoss();
        //初始化记录fragment
        mFragment = homeFragment;
        mainCurrentFragment = homeFragment;
        newChatKFFragment = new NewChatKFFragment();

        orderViewFragment = new OrderViewFragment();

        selfFragment = new NewUISelfViewFragment();

        //默认选中首页，否则恢复上次选中的tab
        if (mLastTab == null) {
            // On the first run the home group is recorded as the last tab, so tapping home again
            // returns early in tabClick.
            mLastTab = findViewById(R.id.home_btn_group);
        } else {
            // mLastTab is cleared before tabClick so its same-tab guard does not return early, and
            // then it is set back to the restored tab.
            View mytab = mLastTab;
            mLastTab = null;
            tabClick(mytab);
            mLastTab = mytab;
        }

        //将窗口加进监听
        mainView = (LinearLayoutCompat)findViewById(R.id.main_activity_view);
        AndroidBug5497Workaround.assistActivity(this,mainView);

        //未读信息更新
        ServiceConverUtil.getInstance().changeUnreadCountListener(new ServiceConverUtil.IOnMainUnreadListener() {
            @Override
            public void onUnread(Map<String, Object> dic) {
                String action = (String)dic.get("action");
                // Only the "unreadCount" action is handled. Its string count is parsed on the UI
                // thread, and Integer.valueOf throws NumberFormatException if the text is not
                // numeric.
                if (action.equals("unreadCount")){
                    final String count = (String)dic.get("unreadCount");
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int countNum = Integer.valueOf(count).intValue();
                        }
                    });
                }
            }
        });
        //更新未读信息
        ServiceConverTwoUtil.getInstance().unreadCountChangeListener(new ServiceConverTwoUtil.UnreadChangeListener() {
            @Override
            public void onBackDic(Map<String, Object> dic) {
            }
        });
    }

    /**
     * 底部导航栏点击事件
     */
    private View mLastTab;

    @SuppressLint("NewApi")
    public void tabClick(View view) {

        // Taps on the tab that is already selected are ignored, except for the door tab, which
        // runs its whole check chain again on every tap.
        if (view.getId() != R.id.dooropen_btn_group) {
            if (mLastTab != null && mLastTab.getId() == view.getId()) {
                return;
            }
        }

        // 社区权限
        if (view.getId() == R.id.community_btn_group){
            // If the "/communityTieba" switch is off, the method shows a toast and returns before
            // mLastTab or any highlight changes, so the previous tab stays selected.
            Map<String, Object> communityTieba = FunctionSwitchManager.getInstance().ifCanUse("/communityTieba");
            boolean ifCanUse = (boolean) communityTieba.get("ifCanUse");
            if (!ifCanUse){
                String unableStr = (String) communityTieba.get("unableStr");
                Toast.makeText(this,unableStr,Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // mLastTab is updated for every tab, including the door tab, so after a door tap the next
        // tap on the still-visible tab is not treated as a repeat.
        mLastTab = view;
        //只有门禁的时候不重置样式
        if (view.getId()!=R.id.dooropen_btn_group){
            // resetMenuState clears all four text tabs, so skipping it for the door tab leaves the
            // previous tab highlighted while its fragment stays on screen.
            resetMenuState();
        }
        //选择mfragment
        BaseFragment fragment = null;
        switch (view.getId()) {
            case R.id.home_btn_group:
                //界面为首页
                fragment = homeFragment;
                //更改按钮颜色
                mHomeBtn.setTextColor(getResources().getColor(R.color.tab_text_selected_color));
                //更新homeframgt首页的数据
                homeFragment.updateHomePage();
                mHomeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.home_selected1, null), null, null);
                break;
            case R.id.community_btn_group:
                fragment = newChatKFFragment;
                mCommunityBtn.setTextColor(getResources().getColor(R.color.tab_text_selected_color));
                // The counter skips updateThis on the first visit, when the fragment is only just
                // being added, and refreshes it on later visits. For example, the first tap sees 0
                // and only adds the fragment, while the second sees 1 and calls updateThis.
                if (communityFragCount==0){

                }else{
                    //更新切换显示
                    newChatKFFragment.updateThis();
                }
                communityFragCount++;
                mCommunityBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.community_selected1, null), null, null);
                break;
            // The door case leaves fragment as null, so mainCurrentFragment becomes null and
            // activity results are not forwarded until another tab is chosen.
            case R.id.dooropen_btn_group:
                gotoDoorOpenview();
                break;
            case R.id.around_btn_group:
                fragment = orderViewFragment;
                mAroundBtn.setTextColor(getResources().getColor(R.color.tab_text_selected_color));
                if (aroundFragCount==0){

                }else{
                    //更新界面数据
                    orderViewFragment.updateThis();
                }
                aroundFragCount++;
                mAroundBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.around_selected1, null), null, null);
                break;
            case R.id.self_btn_group:
                fragment = selfFragment;
                mSelfBtn.setTextColor(getResources().getColor(R.color.tab_text_selected_color));
                // The self tab has the same first-visit rule, calling updateUserInfo(false) only
                // from the second selection onward.
                if (selfFragCount==0){

                }else{
                    //更新界面数据
                    selfFragment.updateUserInfo(false);
                }
                selfFragCount++;
                mSelfBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.self_selected1, null), null, null);
                break;
        }

        //记录切换界面
        mainCurrentFragment = fragment;


        // The door tab is excluded here because its fragment is null and the visible content must
        // not change.
        if (view.getId() != R.id.dooropen_btn_group) {
            swichContentKeep(mFragment, fragment);
        }
    }
    /**
     * The older H5 tabs' way into signing in: the current login flow.
     */
    public void gotoSignOrRegister(View view, NewLoginManager.ISignRegistResultListenerTwo listener) {
        SignRegistStateManager.getInstance().showSignInWindow(this, view, listener);
    }

    //将门禁的逻辑单独提出来
    private void newDooropenSide(){
        // "newUserType" routing: an empty value or "6" opens NewDoorOpenActivity, "7" shows the
        // chooser dialog, and "0", "-1" or any other value goes through gotoNewDoor.
        String doorOpenType = SpUtils.getValue("newUserType");
        if (doorOpenType.equals("")){//进入初始化界面
            //授权
            Intent intent = new Intent(this, NewDoorOpenActivity.class);
            startActivity(intent);
        }else{//进入选择界面
            switch (doorOpenType){
                case "0"://未授权但是没跳门禁授权界面，要跳上个
                    gotoNewDoor();
                    break;
                case "6"://老门禁
                    Intent intent = new Intent(this, NewDoorOpenActivity.class);
                    startActivity(intent);
                    break;
                case "7"://跳hpSide 门禁选择
                    choiceDoorView();
                    break;
                case "-1"://未授权且跳了门禁授权界面
                    gotoNewDoor();
                    break;
                default://未授权且跳了门禁授权界面
                    gotoNewDoor();
                    break;
            }
        }
    }
    //跳新门禁
    private void gotoNewDoor(){
        // The callback's map is ignored. The launch of NewLiftADoorActivity is posted with
        // runOnUiThread, so it runs on the UI thread whichever thread delivers the callback.
        NewBaseSystemManager.getInstance().openAction(false, new NewBaseSystemManager.OnUpdateCallBackDic() {
            @Override
            public void backDic(Map<String, Object> dic) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, NewLiftADoorActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }
    //跳门禁选择
    private void choiceDoorView(){
        // In the chooser dialog, the first button opens NewDoorOpenActivity, the second goes
        // through gotoNewDoor, and cancel does nothing. The dialog is kept in a field once it is
        // shown.
        hpDoorSideManager = new HpDoorSideManager(this, new HpDoorSideManager.IOnBtOneListener() {
            @Override
            public void onConfirm(HpDoorSideManager sDoorSideManager) {
                //新门禁
                Intent intent1 = new Intent(MainActivity.this, NewDoorOpenActivity.class);
                MainActivity.this.startActivity(intent1);
            }
        }, new HpDoorSideManager.IOnBtTwoListener() {
            @Override
            public void onConfirm(HpDoorSideManager sDoorSideManager) {
                //新升级门禁
                gotoNewDoor();
            }
        }, new HpDoorSideManager.IOnCancelListener() {
            @Override
            public void onCancel(HpDoorSideManager sDoorSideManager) {

            }
        });
        hpDoorSideManager.show();
    }
    //更新老门禁的权限
    private void updateDoorRight(){

    }
    /**
     * 点击震动反馈
     */
    private void vibratorAct() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(80);
    }

    //重置导航按钮的显示
    private void resetMenuState() {
        // Only the four text tabs are reset; the door ImageView is left as it is, and tabClick
        // then highlights just the chosen tab.
        mHomeBtn.setTextColor(getResources().getColor(R.color.tab_text_normal_color));
        mHomeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.home_nomal1, null), null, null);
        mCommunityBtn.setTextColor(getResources().getColor(R.color.tab_text_normal_color));
        mCommunityBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.community_nonal1, null), null, null);
        mAroundBtn.setTextColor(getResources().getColor(R.color.tab_text_normal_color));
        mAroundBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.around_nomal1, null), null, null);
        mSelfBtn.setTextColor(getResources().getColor(R.color.tab_text_normal_color));
        mSelfBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.self_nomal1, null), null, null);
    }

    /**
     * Fragemnet切换
     */
    private void swichContentKeep(Fragment oldFragment, Fragment newFragment) {
        // Fragments are compared by reference, so choosing the visible fragment does nothing. Hide
        // and show keep every visited fragment alive with its state, and these commits use
        // commit(), not the state-loss variant used in initView.
        if (oldFragment != newFragment) {
            mFragment = newFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // On the first visit to a tab its fragment is added into R.id.emty_view; on later
            // visits the already-added instance is just shown.
            if (!newFragment.isAdded()) {
                // 隐藏当前的fragment，add下一个到Activity中
                transaction.hide(oldFragment).add(R.id.emty_view, newFragment).commit();
            } else {
                // 隐藏当前的fragment，显示下一个
                transaction.hide(oldFragment).show(newFragment).commit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initFlag makes initView run only on the first onStart, so returning from other
        // activities does not rebuild the views or recreate the fragments.
        if (initFlag) {
            initView();
            initFlag = false;
        }
        Log.d(TAG, "onStart方法调用了");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the fragment of the last non-door tab; after a door-tab tap it is
        // dropped because mainCurrentFragment is null.
        if (mainCurrentFragment != null) {
            mainCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void regToWx() {
        // The app is registered with WeChat right away, and again each time the WeChat refresh
        // broadcast arrives, through a receiver registered on this activity.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, true);

        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
        //建议动态监听微信启动广播进行注册到微信
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void initShareSDK(){
        // The privacy-policy grant is submitted as accepted, with no result callback.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    //权限获取的回调方法
    @Override
    public void onRequestPermissionsResult(@NonNull int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result for this activity is passed on to PravcyManager after the base
        // handling.
        PravcyManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    //判断位置信息打开没
    public boolean checkLocationOpen() {
        // Returns true if either the GPS or the network provider is on. Otherwise it opens the
        // system location settings and returns false, so the caller stops.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断是否开启GPS定位以及网络定位
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isOpen) {
            return true;
        } else {
            /**
             * 提示用户开启GPS定位
             */
            Intent i = new Intent();
            i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(i);
        }
        return false;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any font scale other than 1, such as 1.3, triggers a reset to a default Configuration,
        // so text ignores the system font-size setting; this runs on every getResources call.
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
