/*
 * Drives the home tab: it fills a banner pager, a notice line, four fixed top shortcuts, a
 * four-column shortcut grid and a list of news modules, and keeps the title bar's house name and
 * unread badge current. The grid and top-row definitions live as JSON in SpUtils under
 * "newHomeItem": placeholders are written on first run, and the server list replaces them when the
 * home response sets refreshopt. Shortcut taps that pass their checks go through initTimer and
 * verifyIfJump, which show a loading popup, start a 6-second timeout and fetch user info before
 * choosing a web page or the house-binding dialog. onStart and updateHomePage refresh the badge
 * and reload home data when flags ask for it. On creation the fragment also checks for an app
 * update, a changed splash ad and disabled notifications.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.Yncce;
import com.selnono.yunnanuc.testprojecttwo.around.orderView.IntercepterPopView;
import com.selnono.yunnanuc.testprojecttwo.dooropen.newDoorOpen.NewDoorOpenActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.NewBaseSystemManager;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.upDatePrivacyWindowGroups.DoorUpdateWindowDialog;
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.helper.getUerInforFromRespone.GetUserInfoFromRespone;
import com.selnono.yunnanuc.testprojecttwo.helper.NetPathManager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.bindHouseWindow.BindHouseManager;
import com.selnono.yunnanuc.testprojecttwo.home.message.HomeMessageActivity;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.BannerViewManager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.MyViewPager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeGride.MiddleGrideAdapter;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeGride.NewHomeNewsAdapter;
import com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager.PingJiaDialog;
import com.selnono.yunnanuc.testprojecttwo.home.pingJiaManager.PingJiaWJManager;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.ServiceChatListActivity;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverTwoUtil;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRcodeScanManager;
import com.selnono.yunnanuc.testprojecttwo.others.QRcodeUseage.QRpopWindow;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PhoneServceDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.UpdateDialogTwo;
import com.selnono.yunnanuc.testprojecttwo.others.database.DatabaseManager;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.updateManager.UpdateManager;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist.SignRegistStateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.doorOpen.EntrancePwdUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.getUserInfoFromDatabase.GetUserInfoFromDatabase;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.IResultForPravcy;
import com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl.PravcyManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Implements View.OnClickListener for the four top tiles and the two notice texts, which all share
 * the onClick switch below, and ITimerListener so the 6-second loading timeout started in
 * initTimer calls back into onTimer.
 */
public class NewHomeFragment extends BaseFragment implements View.OnClickListener ,ITimerListener{
    /**
     * topFlag is the scroll state just measured (true when the scroll view is at its very top) and
     * currentFlag is the last state applied to redView; comparing them means the view's visibility
     * is only changed when the state flips.
     */
    private boolean topFlag=true;
    private boolean currentFlag=true;
    private MiddleGrideAdapter middleGrideAdapter=null;
    private TextView noticeText;
    private ImageView redView;
    private RelativeLayout gonggaoBackView;
    private RelativeLayout topItemViewOne;
    private RelativeLayout topItemViewTwo;
    private RelativeLayout topItemViewThree;
    private RelativeLayout topItemViewFour;
    private TextView houseName;
    private TextView noReadText;

    private NewHomeNewsAdapter newHomeNewsAdapter=null;
    private BannerViewManager bannerViewManager=null;
    private View mBaseView;//缓存的界面
    private GridView middleView;
    private ListView bottomList;
    private PingJiaDialog pingJiaDialog;
    /**
     * Set to true when verifyIfJump sends its request and cleared when the loading popup reports
     * "dismiss". The user-info success callback checks it, so a response that arrives after the
     * popup was dismissed only closes the popup and opens nothing.
     */
    private boolean ifCanjump=false;
    //创建定时器
    private Timer mTimer=null;

    private boolean ifGoToLogIn=false;

    /**
     * Chooses what the title bar's first button does: 0 opens the sign-in window, 1 opens the
     * house-binding dialog, 2 opens the house selection page. It starts at 0 and only upHouseName
     * changes it, to 1 for house state 1 and to 2 for states 2 and 3.
     */
    private int titleBtType=0;

    /**
     * After a successful home response this is the whole "data" map; each name in strAry is a key
     * into it whose value is a module map with "enabled", "data" and "disabledReason" entries.
     */
    private Map<String,Object> newsDic=new HashMap<>();
    /**
     * Null until the first successful home response; the banner click handler reads its "data"
     * list by the clicked position, so it is installed only after loadBanner has stored real
     * banners.
     */
    private Map<String,Object> bannersMap;
    /**
     * Null until the first successful home response, which is why gongGaoAction returns without
     * doing anything when it is still null.
     */
    private Map<String,Object> noticesMap;


    private boolean ifGotoSwitchHouse=false;

    /**
     * Static, so the module name list is shared by every instance of the fragment and keeps the
     * last server list across fragment recreation; it starts as an empty list, which gives the
     * news list zero rows until home data arrives.
     */
    private static List<String> strAry=new ArrayList<>();

    /**
     * Static grid item list, assigned from the cached "more" array in initItemSaveData and handed
     * to MiddleGrideAdapter at creation.
     */
    private static List<Object> middleItem=new ArrayList<>();

    private HomeTitleBarLayoutFornew mTitleBarLayout;



    private TextView genduoText;

    private ImageView topItemOne;
    private ImageView topItemTwo;
    private ImageView topItemThree;
    private ImageView topItemFour;

    private TextView topTextOne;
    private TextView topTextTwo;
    private TextView topTextThree;
    private TextView topTextFour;

    private TextView wjFileName;
    private RelativeLayout pjView;
    /**
     * Full survey address built as the survey url followed by its id; the survey row's click
     * listener reads it when tapped, so it always opens the latest value.
     */
    private String currentWJUrl="";

    private ScrollView scrollView;

    private LinearLayoutCompat mPointContainer;
    private MyViewPager myLoopPager;

    private String currentUserInfo;
    private DoorUpdateWindowDialog doorUpdateWindowDialog;

    /**
     * Kept as a field so the binding dialog created by the title bar or by verifyIfJump stays
     * referenced while it is shown.
     */
    private BindHouseManager bindHouseManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first because initView finds every view through mBaseView.
        // initView then starts the home and user-info requests; the update, splash-ad and
        // notification checks follow.
        mBaseView = inflater.inflate(R.layout.home_fragment_fornew,container,false);
        initView();
        checkIfNeedUpdate();
        getIfNeedUpdateAD();
        getNotification();
        return mBaseView;
    }
    private void initView() {
        // An empty "newFastDoorPrivacy" preference means the value has never been stored, and in
        // that case NewBaseSystemManager is asked to change its update state for this activity.
        if (SpUtils.getValue("newFastDoorPrivacy").equals("")){
            NewBaseSystemManager.getInstance().changeIfNeedUpdate(getActivity());
        }
        mTitleBarLayout=mBaseView.findViewById(R.id.home_title);
        scrollView=mBaseView.findViewById(R.id.mian_scroll_view);
        redView=mBaseView.findViewById(R.id.test_view);
        noticeText=mBaseView.findViewById(R.id.notice_text);
        topItemOne=mBaseView.findViewById(R.id.home_top_one);
        topItemTwo=mBaseView.findViewById(R.id.home_top_two);
        topItemThree=mBaseView.findViewById(R.id.home_top_three);
        topItemFour=mBaseView.findViewById(R.id.home_top_four);
        topTextOne=mBaseView.findViewById(R.id.home_toptext_one);
        topTextTwo=mBaseView.findViewById(R.id.home_toptext_Two);
        topTextThree=mBaseView.findViewById(R.id.home_toptext_three);
        topTextFour=mBaseView.findViewById(R.id.home_toptext_four);
        gonggaoBackView=mBaseView.findViewById(R.id.newhome_view_two);
        topItemViewOne=mBaseView.findViewById(R.id.home_topview_one);
        topItemViewTwo=mBaseView.findViewById(R.id.home_topview_two);
        topItemViewThree=mBaseView.findViewById(R.id.home_topview_three);
        topItemViewFour=mBaseView.findViewById(R.id.home_topview_four);
        genduoText=mBaseView.findViewById(R.id.genduo_text);
        pjView=mBaseView.findViewById(R.id.newhome_view_twofive);
        wjFileName=mBaseView.findViewById(R.id.notice_textfive);
        topItemViewOne.setOnClickListener(this);
        topItemViewTwo.setOnClickListener(this);
        topItemViewThree.setOnClickListener(this);
        topItemViewFour.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        genduoText.setOnClickListener(this);
        // First title button; its action depends on titleBtType, which stays 0 (sign in) until a
        // user-info response has been parsed by upHouseName.
        mTitleBarLayout.setOnOneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleBtType==0){
                    //前往登录
                    goToSign();
                }else  if (titleBtType==1){
                    //未绑定过房屋前往绑定房屋
                    bindHouseManager=new BindHouseManager(getActivity(), new BindHouseManager.IOnBindChoiceResult() {
                        @Override
                        public void onResult(Map<String, Object> typeMap) {
                            // The binding result opens the bind-house page through runOnUiThread,
                            // so the activity start and closing the loading popup happen on the
                            // main thread whichever thread BindHouseManager calls back on.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent=new Intent(getContext(),NewCommonWebActivity.class);
                                    intent.putExtra("pathUrl","https://h5.service.example/bindOnlyHouse");
                                    intent.putExtra("ifTotallUrl",true);
                                    startActivity(intent);
                                    IntercepterPopView.getInstance().closeAction();
                                }
                            });
                        }
                    });
                    bindHouseManager.show();
                }else  if (titleBtType==2){
                    //前往切换房屋
                    ifGotoSwitchHouse=true;
                    Intent intent=new Intent(getContext(),NewCommonWebActivity.class);
                    intent.putExtra("pathUrl","https://h5.service.example/houseSelect");
                    intent.putExtra("ifTotallUrl",true);


                    startActivity(intent);
                }
            }
        });
        // Search button; unlike the other web pages it passes a relative "/search" path and no
        // ifTotallUrl extra, so WebCommonActivity receives a path rather than a full address.
        mTitleBarLayout.setOnTwoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick: sdagsdh");
                Intent intent=new Intent(getContext(),WebCommonActivity.class);
                intent.putExtra("pathUrl","/search");

                startActivity(intent);
            }
        });
        mTitleBarLayout.setOnThreeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick: sdagsdh");
                scanErweiCode();
            }
        });
        mTitleBarLayout.setOnFourClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick: sdagsdh");
                Intent intent=new Intent(getContext(),HomeMessageActivity.class);
                startActivity(intent);
            }
        });

        // Both views belong to the title bar layout and are read straight from its public fields;
        // upHouseName writes houseName and loadUnreadCount writes noReadText.
        houseName=mTitleBarLayout.houseName;
        noReadText=mTitleBarLayout.noReadText;

        //设置selected属性为true即可使文字跑马。
        houseName.setSelected(true);
        // Caps the marquee house name so it leaves 195dp for the title bar's other content; for
        // example a 1080px-wide screen at density 3 gives 1080 - 585 = 495px.
        int width= ScreenUtil.getScreenWidth(getContext());
        int magBorder= ScreenUtil.getPxByDp(195f,getContext());
        houseName.setMaxWidth(width-magBorder);
        //初始化位置的所有视图
        redView.setVisibility(View.INVISIBLE);
        // The scroll listener API exists on View only from API 23, so on older devices redView
        // keeps the INVISIBLE state set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    // At scroll offset 0 the indicator is hidden and at any other offset it is
                    // shown; because of the flag comparison, scrolling from 10 to 20 does nothing,
                    // and only crossing 0 changes visibility.
                    if (view.getScrollY()==0){
                        topFlag=true;
                        if (topFlag!=currentFlag){
                            redView.setVisibility(View.INVISIBLE);
                            Log.d("TAG", "onScrollChange: sdasgd改为隐藏");
                            currentFlag=topFlag;
                        }
                    }else {
                        topFlag=false;
                        if (topFlag!=currentFlag){
                            redView.setVisibility(View.VISIBLE);
                            Log.d("TAG", "onScrollChange: sdasgd改为显示");
                            currentFlag=topFlag;
                        }
                    }
                }
            });
        }
       // The news adapter and bottomList are created before the home request starts, because its
       // success callback calls updateList and setListViewHeightAuto on them.
       loadNewsList();
       getHomeDate();
        //初始化banner
        bannerViewManager=new BannerViewManager();
        myLoopPager = mBaseView.findViewById(R.id.looper_pager);
        mPointContainer = mBaseView.findViewById(R.id.points_container);
        List<String> bannerUrls=new ArrayList<>();
        bannerUrls.add("https://files.service.example/default-banner.jpeg");
        bannerViewManager.addBannerView(getActivity(),myLoopPager,bannerUrls,mPointContainer);
        // loadMiddleItem seeds or reads the cached shortcut layout and builds the grid;
        // useToSwitchhouse then fetches user info to set the house name and titleBtType.
        loadMiddleItem();
        useToSwitchhouse();
        String nameEn="G0Gn30N0k0t";
        String idCard="MDk2NzZiNTY4ZTFhOTJmMg==";
        String resultCodeTwo=  EntrancePwdUtil.getCodeOperTest(nameEn,idCard);
        Log.d("TAG","onCreate: sdaygouejshdig///" + resultCodeTwo);
        Log.d("TAG", "initView: 一键登录sdk号码读取权限监控：拦截并已关闭");
        Log.d("TAG", "initView: 一键登录sdk号码读取权限监控：拦截并已关闭");
        Log.d("TAG", "initView: 一键登录sdk号码读取权限监控：拦截并已关闭");
        Log.d("TAG", "initView: 一键登录sdk号码读取权限监控：拦截并已关闭");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1024 always reloads home data and the house name; 1025 does the same only
        // when the returned intent carries "ifUpdate" equal to "yes".
        if (requestCode==1024){
            //切换房屋的回调
            getHomeDate();
            useToSwitchhouse();
        }else  if (requestCode==1025){
            if (data!=null){
                String ifUp=data.getStringExtra("ifUpdate");
                if(ifUp.equals("yes")){
                    getHomeDate();
                    useToSwitchhouse();
                }
            }
        }
    }

    private void getBannerClick() {
        // The position reported by the pager is used directly as an index into bannersMap's "data"
        // list, so the image order in loadBanner must match that list; the list is read at click
        // time, so it follows the latest response.
        bannerViewManager.setClickAction(new BannerViewManager.IOnClickListener() {
            @Override
            public void onClicked(int position) {
                List<Map<String,Object>> bannerList=(List<Map<String, Object>>) bannersMap.get("data");
                Map<String,Object> currentBanner=bannerList.get(position);
                String linkUrl=(String)currentBanner.get("link");

                // A banner with an empty "link" is not clickable; any other value is opened in
                // WebCommonActivity as a full address.
                if (!linkUrl.equals("")){
                    Intent intent=new Intent(getContext(),WebCommonActivity.class);
                    intent.putExtra("pathUrl",linkUrl);
                    intent.putExtra("ifTotallUrl",true);
                    startActivity(intent);
                }

            }
        });
    }

    private void loadMiddleItem() {
        middleView=mBaseView.findViewById(R.id.newhome_view_three);
        // Fixed at 4 columns; the row count used for the grid height below assumes this.
        middleView.setNumColumns(4); //设置每行列数
        initItemSaveData();
        //未读消息数
        int noReadCount= ServiceConverTwoUtil.getInstance().gainCountOfUnread();
        middleGrideAdapter=new MiddleGrideAdapter(getContext(),middleItem,noReadCount);
        middleView.setAdapter(middleGrideAdapter);
        //动态设置控件高度
        int middleCount=middleItem.size();
        // Works out the number of rows as the item count divided by 4, rounded up; 8 items give 2
        // rows and 9 give 3. An empty list gives 0 rows.
        if (middleCount%4!=0){
            if (middleCount%4==3||middleCount%4==1||middleCount%4==2){
                middleCount=middleCount/4;
                middleCount=middleCount+1;
            }
        }else {
            middleCount=middleCount/4;
        }

        ViewGroup.LayoutParams para = middleView.getLayoutParams();
        // Each row takes 72dp and 22dp is added for padding, so 2 rows come to 166dp converted to
        // pixels; the grid is sized to show every row at once.
        para.height= ScreenUtil.getPxByDp(72f,getContext())*middleCount+ScreenUtil.getPxByDp(22f,getContext());
        middleView.setLayoutParams(para);

        middleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                testAnimate(view);
                // ifCanClick reads the cached item at this position and returns "-1" when it
                // already handled the tap (hotline dialog or disabled toast); an empty string
                // means an enabled item with no address, and both cases stop here.
                String jumpPath= ifCanClick("more",position);
                if (jumpPath.equals("-1")){
                    return;
                }
                if (jumpPath.equals("")){
                    return;
                }
                // The loading popup and 6-second timeout start before the user-info request, so
                // the popup is closed either by the response or by onTimer.
                initTimer();
                verifyIfJump(jumpPath,true,true,"");

            }
        });
    }

    private void loadNewsList() {
        //list中的新闻data
        newHomeNewsAdapter=new NewHomeNewsAdapter(getContext(),strAry);
        bottomList=mBaseView.findViewById(R.id.newhome_list);
        bottomList.setAdapter(newHomeNewsAdapter);
        // Sizes the list to the total height of its rows, recomputed after each home response
        // because the row count changes.
        setListViewHeightAuto(strAry.size(),newHomeNewsAdapter,bottomList);
        bottomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                View backView=view.findViewById(R.id.cell_backview);
                testAnimate(backView);
                // The row's module name picks its map out of newsDic; an enabled module opens the
                // "redirectUrl" of its first entry in "data", so that list must hold at least one
                // entry.
                Map<String,Object> currentDic=(Map<String, Object>) newsDic.get(strAry.get(position));
                boolean hasMessage=(boolean)currentDic.get("enabled");
                Log.d("TAG", "onItemClick: sdaghoiu" + currentDic);
                if (hasMessage){
                    List<Map<String,Object>> messageData=(List<Map<String, Object>>) currentDic.get("data");
                    Map<String,Object> firtstMessage=messageData.get(0);
                    Intent intent=new Intent(getContext(),WebCommonActivity.class);
                    intent.putExtra("pathUrl",(String) firtstMessage.get("redirectUrl"));
                    intent.putExtra("ifTotallUrl",true);
                    startActivity(intent);
                }else {
                    // A disabled module shows the server-provided reason as a toast instead of
                    // opening anything.
                    String errorReason=(String)currentDic.get("disabledReason");
                    ToastSelfUtil.toastShortMessage(getContext(),errorReason);
                }

                // The row's "more" button gets its listener only inside the row click, so it
                // responds only after that row has been tapped once; each row tap sets the
                // listener again.
                TextView goMoreText=view.findViewById(R.id.content_more_bt);

                goMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("TAG", "onClick: saghouiergasd");

                        Map<String,Object> currentDic=(Map<String, Object>) newsDic.get(strAry.get(position));
                        boolean hasMessage=(boolean)currentDic.get("enabled");
                        Log.d("TAG", "onItemClick: sdaghoiu" + currentDic);
                        if (hasMessage){
                            List<Map<String,Object>> messageData=(List<Map<String, Object>>) currentDic.get("data");
                            Map<String,Object> firtstMessage=messageData.get(0);
                            Intent intent=new Intent(getContext(),WebCommonActivity.class);
                            // Unlike the row click above, this opens the module map's own
                            // "redirectUrl" rather than that of the module's first message.
                            intent.putExtra("pathUrl",(String) currentDic.get("redirectUrl"));
                            intent.putExtra("ifTotallUrl",true);
                            startActivity(intent);
                        }else {
                            String errorReason=(String)currentDic.get("disabledReason");
                            ToastSelfUtil.toastShortMessage(getContext(),errorReason);
                        }
                    }
                });
            }
        });
    }

    private void loadNotice(Map<String,Object> noticesMap) {
        //公告部分
        int len=((List)noticesMap.get("data")).size();
        if (len!=0){
            Map<String,Object> lastNotice=(Map<String, Object>) ((List)noticesMap.get("data")).get(0);
            noticeText.setText((String)lastNotice.get("content"));
        }else {
            noticeText.setText("暂无公告");
        }
    }

    private void loadBanner(Map<String,Object> bannersMap) {
        //获取banner数据
        List<Map<String,Object>> bannerArray=(List<Map<String, Object>>) bannersMap.get("data");
        // Only a non-empty banner list replaces the pager; with zero banners the previous images
        // and click behaviour stay.
        int bannerCount=bannerArray.size();
        if (bannerCount!=0){
            List<String> bannerUrls=new ArrayList<>();
            for (int index=0;index<bannerCount;index++){
                bannerUrls.add((String)bannerArray.get(index).get("bound"));
            }
            // The old manager's click listener is cleared and a new manager built on the same
            // pager and dot container; getBannerClick then attaches the handler to the new
            // manager.
            bannerViewManager.iOnClickListener=null;
            bannerViewManager=null;
            bannerViewManager=new BannerViewManager();
            bannerViewManager.addBannerView(getActivity(),myLoopPager,bannerUrls,mPointContainer);
            getBannerClick();
        }
    }

    private void getHomeDate() {
        // Loads the home data with GET; failures and error codes are only logged, leaving the
        // placeholders and any earlier data in place.
        RestClient.builder()
                .url(NetPathManager.ownerApi_home)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Only code 0 is handled; any other code leaves the page as it is.
                        int code=JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "doorRingtSuccess梵蒂冈: " + response);
                        if (code==0){
                            //取值
                            JSONObject dataJson=JSON.parseObject(response).getJSONObject("data");
                            Map<String,Object> dataMap=JSONObject.toJavaObject(dataJson,Map.class);
                            bannersMap=(Map<String, Object>) dataMap.get("banners");
                            loadBanner(bannersMap);
                            noticesMap=(Map<String, Object>) dataMap.get("notices");
                            loadNotice(noticesMap);
                            // moduleList gives the order of news rows, and the same data map
                            // becomes newsDic so each row name can be looked up in it.
                            strAry=(List<String>)dataMap.get("moduleList");
                            newsDic=dataMap;
                            newHomeNewsAdapter.updateList(strAry,newsDic);
                            setListViewHeightAuto(strAry.size(),newHomeNewsAdapter,bottomList);

                            // The cast requires "refreshopt" to be present as a boolean; when true
                            // the shortcut layout is fetched again and the cache overwritten.
                            if ((boolean)dataJson.get("refreshopt")){
                                saveItemData();
                            }

                            // A "questionBean" entry shows or hides the survey row depending on
                            // whether its id is empty.
                            if(dataMap.keySet().contains("questionBean")){
                                //问卷调查
                                Map<String,Object> wjDic=(Map<String, Object>) dataMap.get("questionBean");
                                showOrHiddenWJ(wjDic);
                            }
                            Log.d("TAG", "onSuccess: aoshdjkfhkjsaf///" + dataMap);
                            // Evaluation data is handed to PingJiaWJManager with the activity;
                            // what it does with it is up to that manager.
                            if (dataMap.keySet().contains("evaluationBeans")){
                                Log.d("TAG", "onSuccess: aoshdjkfhkjsaf///111" + dataMap);
                                //处理评价问卷
                                PingJiaWJManager.getInstance().saveInitData((List)dataMap.get("evaluationBeans"),getActivity());
                            }

                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG",msg+code+"这是Error信息");
                    }
                }).build().get();
    }

    private void showOrHiddenWJ(Map<String, Object> wjDic) {
        // An empty id hides the survey row; otherwise the row shows the title and opens the
        // combined address when tapped.
        String wjId=(String)wjDic.get("id");
        String wjUrl=(String)wjDic.get("url");
        String wjTitle=(String)wjDic.get("title");
        if (wjId.equals("")){
            //隐藏问卷view
            pjView.setVisibility(View.GONE);
        }else {
            //显示问卷view
            pjView.setVisibility(View.VISIBLE);
            wjFileName.setText(wjTitle);
            // The address is the url with the id appended; for example url "survey/" and id "7"
            // give "survey/7".
            currentWJUrl=wjUrl+wjId;
            pjView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getContext(),WebCommonActivity.class);
                    intent.putExtra("pathUrl",currentWJUrl);
                    intent.putExtra("ifTotallUrl",true);

                    startActivity(intent);
                }
            });
        }
    }

    private void saveItemData() {
        // Fetches the current grid and top-row definitions with GET and, on code 0, stores them in
        // place of the cache that ifCanClick and initItemSaveData read.
        RestClient.builder()
                .url(NetPathManager.switchAdapt_list)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code=JSON.parseObject(response).getInteger("code");
                        Log.d("TAG", "doorRingtSuccess梵蒂冈树大根深电话: " + response);
                        if (code==0){
                            JSONObject dataJson=JSON.parseObject(response).getJSONObject("data");
                            Map<String,Object> dataMap=JSONObject.toJavaObject(dataJson,Map.class);
                            Map<String,Object> totalMap=new HashMap<>();
                            // Wrapped under "newHomeItemDic" so the stored JSON has the same shape
                            // as the placeholders written in initItemSaveData.
                            totalMap.put("newHomeItemDic",dataMap);
                            SpUtils.setValue(getContext(),"newHomeItem", JSON.toJSONString(totalMap));

                            //底部item
                            List<Object> middleItem=(List<Object>)dataMap.get("more");
                            Log.d("TAG", "onSuccess: sdayockarg" + middleItem);
                            //更新底部view
                            middleGrideAdapter.updateGrid(middleItem);
                            //更新顶部view
                            List<Object> topItem=(List<Object>)dataMap.get("main");
                            addTopItem(topItem);

                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG",msg+code+"这是Error信息");
                    }
                }).build().get();
    }

    /**
     * Ensures the shortcut cache exists, then loads the grid list and the top row from it;
     * loadMiddleItem calls this before building its adapter.
     */
    private void initItemSaveData() {
        //item 本地存储操作，
        if (SpUtils.getValue("newHomeItem").equals("")){
            // Each local icon name is paired by index with the label in the next array; the loop
            // below reads exactly 8 entries from both arrays.
            String[] moreBoundArray={"home_middle_groupbuy","home_middle_around","home_middle_suggest","home_middle_prise","home_middle_video","home_middle_servce","home_middle_questionnaire","home_middle_vote"};
            String[] moreContentArray={"社区团购","周边生活","咨询建议","投诉表扬","视频中心","联系物业","调查问卷","活动投票"};
            //底部8个
            List<Object> moreItemArray=new ArrayList<>();
            for (int index=0;index<8;index++){
                Map<String,Object> currentItem=new HashMap<>();
                currentItem.put("bound","");
                currentItem.put("localIconName",moreBoundArray[index]);
                currentItem.put("enable",false);
                currentItem.put("disabledReason","请连接网络！");
                currentItem.put("content",moreContentArray[index]);
                moreItemArray.add(currentItem);
            }

            // The top row also uses two parallel arrays, read by index for exactly 4 entries;
            // addTopItem only draws a list of exactly 4.
            String[] mainBoundArray={"home_top_pay","home_top_report","home_top_carpay","home_top_visitor"};
            String[] mainContentArray={"在线缴费","报事报修","停车缴费","访客通行"};
            //顶部四个
            List<Object> mainItemArray=new ArrayList<>();
            for (int index=0;index<4;index++){
                Map<String,Object> currentItem=new HashMap<>();
                currentItem.put("bound","");
                currentItem.put("localIconName",mainBoundArray[index]);
                currentItem.put("enable",false);
                currentItem.put("disabledReason","请连接网络！");
                currentItem.put("content",mainContentArray[index]);
                mainItemArray.add(currentItem);
            }
            //我的页面
            String[] myBoundArray={"","","",""};
            String[] myContentArray={"物业缴费","维修缴费","车辆缴费","我的积分"};
            List<Object> myItemArray=new ArrayList<>();
            for (int index=0;index<4;index++){
                Map<String,Object> currentItem=new HashMap<>();
                currentItem.put("bound","");
                currentItem.put("localIconName",myBoundArray[index]);
                currentItem.put("enable",false);
                currentItem.put("disabledReason","请连接网络！");
                currentItem.put("content",myContentArray[index]);
                myItemArray.add(currentItem);
            }
            String[] mySelfBoundArray={"self_new_house","self_new_carpay","self_new_paylist","self_new_huiyuan","self_servce"};
            String[] mySelfContentArray={"我的房屋","我的车辆","我的账单","会员中心","客服中心"};
            for (int index=0;index<5;index++){
                Map<String,Object> currentItem=new HashMap<>();
                currentItem.put("bound","");
                currentItem.put("localIconName",mySelfBoundArray[index]);
                currentItem.put("enable",false);
                currentItem.put("disabledReason","请连接网络！");
                currentItem.put("content",mySelfContentArray[index]);
                myItemArray.add(currentItem);
            }


            // Placeholder items carry no "id" or "redirectUrl", so ifCanClick shows their disabled
            // reason and returns "-1" for them.
            Map<String,Object> newHomeItemDic=new HashMap<>();
            newHomeItemDic.put("more",moreItemArray);
            newHomeItemDic.put("main",mainItemArray);
            newHomeItemDic.put("my",myItemArray);

            Map<String,Object> totalMap=new HashMap<>();
            totalMap.put("newHomeItemDic",newHomeItemDic);
            SpUtils.setValue(getContext(),"newHomeItem",JSON.toJSONString(totalMap));
        }

        //初始化底部view

        JSONObject jsonObject=JSON.parseObject(SpUtils.getValue("newHomeItem"));
        Map<String,Object> jsonDic=(Map<String,Object>)jsonObject.get("newHomeItemDic");
        //底部item
        middleItem=(List<Object>)jsonDic.get("more");
        //顶部4个
        List<Object> topItem=(List<Object>)jsonDic.get("main");
        addTopItem(topItem);
    }

    /**
     * Fills the four fixed top tiles from item maps; a list of any size other than 4 leaves the
     * tiles unchanged.
     */
    private void addTopItem(List<Object> topItem) {
        if (topItem.size()==4){
            Map<String,Object> itemOneMap=(Map<String,Object>)topItem.get(0);
            String itemUrl= (String) itemOneMap.get("localIconName");
            // The local icon name is looked up as a mipmap resource in the app package;
            // Resources.getIdentifier returns 0 when no resource has that name.
            int resID=getContext().getResources().getIdentifier(itemUrl,"mipmap","com.selnono.yunnanuc");
            topTextOne.setText((String)itemOneMap.get("content"));
            // An empty "bound" shows the local icon; otherwise Glide loads the remote image with
            // the local icon as placeholder. The same steps repeat for the other three tiles.
            if (itemOneMap.get("bound").equals("")){
                topItemOne.setImageResource(resID);
            }else {
                Glide.with(getContext())
                        .load((String)itemOneMap.get("bound"))
                        .placeholder(resID)
                        .into(topItemOne);
            }
            Map<String,Object> itemTwoMap=(Map<String,Object>)topItem.get(1);
            String itemTwoUrl=(String) itemTwoMap.get("localIconName");
            int resIDTwo=getContext().getResources().getIdentifier(itemTwoUrl,"mipmap","com.selnono.yunnanuc");
            topTextTwo.setText((String)itemTwoMap.get("content"));
            if (itemTwoMap.get("bound").equals("")){
                topItemTwo.setImageResource(resIDTwo);
            }else {
                Glide.with(getContext())
                        .load((String)itemTwoMap.get("bound"))
                        .placeholder(resIDTwo)
                        .into(topItemTwo);
            }
            Map<String,Object> itemThreeMap=(Map<String,Object>)topItem.get(2);
            String itemThreeUrl=(String) itemThreeMap.get("localIconName");
            int resIDThree=getContext().getResources().getIdentifier(itemThreeUrl,"mipmap","com.selnono.yunnanuc");
            topTextThree.setText((String)itemThreeMap.get("content"));
            if (itemThreeMap.get("bound").equals("")){
                topItemThree.setImageResource(resIDThree);
            }else {
                Glide.with(getContext())
                        .load((String)itemThreeMap.get("bound"))
                        .placeholder(resIDThree)
                        .into(topItemThree);
            }
            Map<String,Object> itemFourMap=(Map<String,Object>)topItem.get(3);
            String itemFourUrl=(String) itemFourMap.get("localIconName");
            int resIDFour=getContext().getResources().getIdentifier(itemFourUrl,"mipmap","com.selnono.yunnanuc");
            topTextFour.setText((String)itemFourMap.get("content"));
            if (itemFourMap.get("bound").equals("")){
                topItemFour.setImageResource(resIDFour);
            }else {
                Glide.with(getContext())
                        .load((String)itemFourMap.get("bound"))
                        .placeholder(resIDFour)
                        .into(topItemFour);
            }
        }
    }

    /**
     * Plays the zoomin animation on the tapped view as touch feedback; it does not delay or block
     * the action that follows.
     */
    private void testAnimate(View someView){
        Animation animation= AnimationUtils.loadAnimation(getActivity(),R.anim.zoomin);
        someView.setAnimation(animation);
        someView.startAnimation(animation);
    }

    //动态设置listView高度
    private void setListViewHeightAuto(int itemCount, Adapter listDataAdapter,ListView listView) {
        // Builds each row with the adapter, measures it with unspecified width and height, and
        // adds up the heights; 3 rows measured at 80px each give a list height of 240px.
        int totalHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View listItem = listDataAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // Only the second top tile fills jumpPath; the other cases either start their own request
        // or do not navigate through it.
        String jumpPath="";
        switch (view.getId()){
           // Online payment skips the cached enable check and goes straight to user-info
           // verification; its title makes verifyIfJump open the payment page.
           case R.id.home_topview_one:

                testAnimate(topItemViewOne);
                initTimer();
               //在线缴费
                verifyIfJump("https://h5.service.example/pay",true,false,"在线缴费");

                break;
           case R.id.home_topview_two:
               testAnimate(topItemViewTwo);

               // The second tile checks cached "main" item 1 first; "-1" stops here, and an
               // enabled item's address is used by the shared call after the switch.
               String jumpPathTwo= ifCanClick("main",1);
               if (jumpPathTwo.equals("-1")){
                   return;
               }
               //报事报修
               jumpPath=jumpPathTwo;
                break;
           // Parking payment also skips the cache check; for this title verifyIfJump opens a fixed
           // page and does not use the path passed here.
           case R.id.home_topview_three:
               testAnimate(topItemViewThree);
                initTimer();
               //停车缴费
               verifyIfJump("https://h5.service.example/houseSelect",true,false,"固定车");
                break;
           // Visitor access passes ifNeedBind false, so verifyIfJump opens the visitor page
           // instead of offering the binding dialog to new users.
           case R.id.home_topview_four:
               testAnimate(topItemViewFour);
               //访客通行
               initTimer();
               verifyIfJump("https://h5.service.example/houseSelect",true,false,"访客通行");
                break;
            // Tapping the notice text opens the first notice's page; tapping "more" opens the
            // notice list page.
            case R.id.notice_text:
                    testAnimate(gonggaoBackView);
                    gongGaoAction("detail");
                break;
            case R.id.genduo_text:
                testAnimate(gonggaoBackView);
                gongGaoAction("list");
                break;
        }
        // If the second tile's item is enabled but has an empty address, jumpPath stays empty and
        // the tap only plays the animation.
        if (!jumpPath.equals("")){
            initTimer();
            verifyIfJump(jumpPath,true,true,"");
        }
    }

    /**
     * Requires home data first; the "detail" type opens the first notice's own address and any
     * other type opens the address of the notice group.
     */
    private void gongGaoAction(String type) {
        //公告跳转
        if (noticesMap==null){return;}
        boolean gonggaoEnabld=(boolean)noticesMap.get("enabled");
        List gonggaoData=(List)noticesMap.get("data");
        // The cast requires "enabled" as a boolean; navigation needs it true and at least one
        // notice, and an empty address leaves the tap with no effect.
        if (gonggaoEnabld&&gonggaoData.size()!=0){
            String gonggaoUrl;
            if (type.equals("detail")){
                Map<String,Object> firstgonggao=(Map<String, Object>) gonggaoData.get(0);
                gonggaoUrl=(String) firstgonggao.get("redirectUrl");
            }else {
                gonggaoUrl=(String)noticesMap.get("redirectUrl");
            }
            if (!"".equals(gonggaoUrl)){
                Intent intent=new Intent(getContext(),WebCommonActivity.class);
                intent.putExtra("pathUrl",gonggaoUrl);
                intent.putExtra("ifTotallUrl",true);
                startActivity(intent);
            }
        }else {
            // Reached when notices are disabled or the list is empty; in both cases the server's
            // disabledReason is shown as a toast.
            String errorReason=(String)noticesMap.get("disabledReason");
            ToastSelfUtil.toastShortMessage(getContext(),errorReason);
        }
    }

    private void initTimer() {
        // Shows the loading popup first, then schedules the timeout; BaseTimerTask gets this
        // fragment as its ITimerListener, so onTimer runs if 6000 ms pass first.
        loadingAnimate();
        mTimer = new Timer();
        BaseTimerTask task = new BaseTimerTask(this);
        //6s后超时
        mTimer.schedule(task, 6000);
    }

    //验证身份，跳转页面
    private void verifyIfJump(String jumpPath,boolean ifTotalUrl,boolean ifNeedBind,String titleStr) {
        // Marks the request as still wanted; the loading popup's dismiss callback clears it, which
        // makes a late response do nothing but close the popup.
        ifCanjump=true;
        Log.d("TAG", "checkIfNeedUpdate: sdhaoeugh///ownerApi/userInfo");
        RestClient.builder()
                .url("ownerApi/userInfo")

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw response is kept in currentUserInfo before the ifCanjump check,
                        // so it is updated even when the response is otherwise ignored.
                        currentUserInfo=response;
                        Log.d("TAG", "checkIfNeedUpdate: sdhaodsafdfgeugh///" + response);
                        if (!ifCanjump){
                            IntercepterPopView.getInstance().closeAction();
                            return;
                        }
                        //返回信息组装
                        int code=JSON.parseObject(response).getInteger("code");
                        if (code==0){
                            // From "data" the code reads isNew, havePassHouse, tbUser.houseId,
                            // userType and noreadnum; each lookup expects the key to be present
                            // with the matching type.
                            JSONObject dataJson=JSON.parseObject(response).getJSONObject("data");
                            boolean ifNewUser=dataJson.getBoolean("isNew");
                            boolean ifHavePassHouse=dataJson.getBoolean("havePassHouse");
                            JSONObject tbUser=dataJson.getJSONObject("tbUser");
                            String houseId=tbUser.getString("houseId");

                            // Stores the user type and unread count in SpUtils; loadUnreadCount
                            // shows that count on the next onStart or updateHomePage.
                            SpUtils.setValue(getContext(),"newUserType",dataJson.getString("userType"));
                            Log.d("TAG", "onSuccess: sdahgoiudngk//" + dataJson.getString("userType"));
                            int noReadCount=dataJson.getInteger("noreadnum");
                            Log.d("TAG", "onSuccess: sdaghoilh" + response);

                            //缓存新通知始数
                            SpUtils.setValue(getContext(),"messageNoReadCount",String.valueOf(noReadCount));

                            // Payment and parking titles open fixed pages no matter the house
                            // state, close the popup and return early.
                            if (titleStr.equals("在线缴费")){
                                Intent intent=new Intent(getContext(),NewCommonWebActivity.class);
                                intent.putExtra("pathUrl","https://h5.service.example/pay");
                                intent.putExtra("ifTotallUrl",true);
                                startActivity(intent);
                                IntercepterPopView.getInstance().closeAction();
                                return;
                            }else if (titleStr.equals("固定车")){
                                Intent intent=new Intent(getContext(),NewCommonWebActivity.class);
                                intent.putExtra("pathUrl","https://h5.service.example/stableCarFeeView");
                                intent.putExtra("ifTotallUrl",true);
                                startActivity(intent);
                                IntercepterPopView.getInstance().closeAction();
                                return;
                            }else {
                                // New users who tapped a shortcut that needs a house (ifNeedBind
                                // true) get the binding dialog; otherwise visitor access opens its
                                // page and other shortcuts open jumpPath with isFromSelf.
                                if (ifNewUser){
                                    //没有绑定过房屋
                                    Log.d("TAG", "onSuccess: weouajksdhgiu///" + ifNeedBind);
                                    if (ifNeedBind){
                                        bindHouseManager=new BindHouseManager(getActivity(), new BindHouseManager.IOnBindChoiceResult() {
                                            @Override
                                            public void onResult(Map<String, Object> typeMap) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent=new Intent(getContext(),NewCommonWebActivity.class);
                                                        intent.putExtra("pathUrl","https://h5.service.example/bindOnlyHouse");
                                                        intent.putExtra("ifTotallUrl",true);
                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        });
                                        bindHouseManager.show();
                                    }else {
                                        if (titleStr.equals("访客通行")){
                                            Intent intent=new Intent(getContext(),NewCommonWebActivity.class);
                                            intent.putExtra("pathUrl","https://h5.service.example/visitorApplyView");
                                            intent.putExtra("ifTotallUrl",true);
                                            startActivity(intent);
                                            IntercepterPopView.getInstance().closeAction();
                                            return;
                                        }else {
                                            Intent intent=new Intent(getContext(),WebCommonActivity.class);
                                            intent.putExtra("ifTotallUrl",ifTotalUrl);
                                            intent.putExtra("pathUrl",jumpPath);
                                            intent.putExtra("isFromSelf","yes");
                                            startActivity(intent);
                                        }
                                    }
                                } else if (ifNewUser==false&&ifHavePassHouse==false&&!houseId.equals("")){
                                    if (titleStr.equals("访客通行")){
                                        Intent intent=new Intent(getContext(),NewCommonWebActivity.class);
                                        intent.putExtra("pathUrl","https://h5.service.example/visitorApplyView");
                                        intent.putExtra("ifTotallUrl",true);
                                        startActivity(intent);
                                        IntercepterPopView.getInstance().closeAction();
                                        return;
                                    }else {
                                        //继续访问h5地址
                                        Intent intent=new Intent(getContext(),WebCommonActivity.class);
                                        intent.putExtra("ifTotallUrl",ifTotalUrl);
                                        intent.putExtra("pathUrl",jumpPath);
                                        startActivity(intent);
                                    }
                                }else {
                                    if (titleStr.equals("访客通行")){
                                        Intent intent=new Intent(getContext(),NewCommonWebActivity.class);
                                        intent.putExtra("pathUrl","https://h5.service.example/visitorApplyView");
                                        intent.putExtra("ifTotallUrl",true);
                                        startActivity(intent);
                                        IntercepterPopView.getInstance().closeAction();
                                        return;
                                    }else {
                                        Intent intent=new Intent(getContext(),WebCommonActivity.class);
                                        intent.putExtra("ifTotallUrl",ifTotalUrl);
                                        Log.d("TAG", "onSuccess: dsayoguelgalsdgha///" + jumpPath);
                                        intent.putExtra("pathUrl",jumpPath);
                                        intent.putExtra("isFromSelf","yes");
                                        startActivity(intent);
                                    }
                                }
                            }
                        }else if (code==700){
                            SpUtils.setValue(getContext(),"ifSignIn","false");
                            goToSign();
                        }

                        // Reached on every path that did not return early, including codes other
                        // than 0 and 700, so the loading popup is closed.
                        IntercepterPopView.getInstance().closeAction();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {

                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG",msg+code+"这是Error信息");
                    }
                }).build().post();
    }

    //切换房屋后回调，
    private void useToSwitchhouse() {
        // POSTs for user info; code 0 stores the response, updates the house name and title
        // action, and saves userType. There is no failure or error handler here.
        RestClient.builder()
                .url("ownerApi/userInfo")

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        //返回信息组装
                        int code=JSON.parseObject(response).getInteger("code");
                        if (code==0){
                            currentUserInfo=response;
                            //有用户信息保存后就执行，无用户信息不执行操作
                            upHouseName(response);
                            JSONObject dataJson=JSON.parseObject(response).getJSONObject("data");
                            SpUtils.setValue(getContext(),"newUserType",dataJson.getString("userType"));
                        }else if (code==700){
                            // Code 700 shows a sign-in prompt as the house name and marks the user
                            // as signed out; titleBtType is left as it was.
                            houseName.setText("点击登录以显示您的房屋信息");
                            SpUtils.setValue(getContext(),"ifSignIn","false");
                        }
                    }
                })

                .build().post();
    }

    private void loadingAnimate(){
        //动画dissmiss回调
        IntercepterPopView.getInstance().showLoadingView(getActivity(), noticeText, new IntercepterPopView.IOnDismissListener() {
            @Override
            public void onDismiss(String type) {
                if (type.equals("dismiss")){
                    ifCanjump=false;
                    if (mTimer!=null){
                        mTimer.cancel();
                    }
                    mTimer=null;

                }
            }
        });
    }

    private void goToSign(){
        // Set when the sign-in window opens and cleared when the window is dismissed without
        // signing in.
        ifGoToLogIn=true;
        //前往登录
        SignRegistStateManager.getInstance().showSignInWindow(getActivity(),noticeText, new NewLoginManager.ISignRegistResultListenerTwo() {
            @Override
            public void callBackResult(WeakHashMap<String, Object> signRegistMap) {
                // A successful sign-in shows a 3-second success message and reloads home data and
                // the house name; "dismiss" only clears the flag.
                String result=signRegistMap.get("result").toString();
                if (result=="signInSuccess"){
                    MessageAlertManager.getInstance().showAMessage("success","登录成功！",3.0f,getContext(),noticeText);
                    getHomeDate();
                    //切换房屋
                    useToSwitchhouse();
                }else if (result=="dismiss"){
                    ifGoToLogIn=false;
                }
            }
        });
    }

    //顶部添加按钮是否是灰色的
    private String ifCanClick(String key,int index){
        // Parses the cached shortcut JSON on every call, so it always reflects the last cache
        // write; key and index must exist in that cache.
        String jsonStr = SpUtils.getValue("newHomeItem");
        //json转map
        JSONObject jsonObject=JSON.parseObject(jsonStr);
        Map<String,Object> jsonMap=(Map<String,Object>)jsonObject.get("newHomeItemDic");
        List<Map<String,Object>> newArray=(List<Map<String,Object>>) jsonMap.get(key);
        Map<String,Object> currentItem=newArray.get(index);
        boolean isEnable=(boolean)currentItem.get("enable");
        String currentId=(String)currentItem.get("id");
        Log.d("TAG", "ifCanClick: sdaghoi" + currentItem.toString());
        // An item with id "11" always opens the hotline dialog and returns "-1", whether it is
        // enabled or not.
        if ("11".equals(currentId)){
            //点击拨打服务热线
            serviceWindow(isEnable,(String)currentItem.get("disabledReason"));
            return "-1";
        }

        // For enabled items the "redirectUrl" is returned as the path to open; for disabled ones
        // the reason is shown and "-1" tells the caller to stop.
        if (isEnable){
            String jumpPath=(String)currentItem.get("redirectUrl");
            return jumpPath;
        }else {
            String errorReason=(String)currentItem.get("disabledReason");
            ToastSelfUtil.toastShortMessage(getContext(),errorReason);
            return "-1";
        }
    }

    @Override
    public void onTimer() {
        // Runs when the 6-second task fires; the body is posted to the UI thread because it closes
        // the popup and shows a toast, then cancels and drops the timer.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IntercepterPopView.getInstance().closeAction();
                ToastSelfUtil.toastShortMessage(getContext(),"加载失败，请重试！");
                if (mTimer!=null){
                    mTimer.cancel();
                }
                mTimer=null;
            }
        });
    }

    //更新房屋名字和按钮状态
    private void upHouseName(String response) {
        // House state comes from GetUserInfoFromRespone: 1 means no house, 2 a house under review
        // with a suffix on the name, 3 a normal house. Any other value leaves the name and
        // titleBtType unchanged.
        int houseState=GetUserInfoFromRespone.getInstance().getUserHouseStatus(response);
        if (houseState==1){
            //没绑定过房屋
            titleBtType=1;
            houseName.setText("您还没有绑定过任何房屋，点击前往绑定。");
        }else if (houseState==2){
            //审核中的房屋
            titleBtType=2;
            String houseNameStr=GetUserInfoFromRespone.getInstance().getHouseName(response);
            houseName.setText(houseNameStr+"(审核中)");
        }else if (houseState==3){
            titleBtType=2;
            String houseNameStr=GetUserInfoFromRespone.getInstance().getHouseName(response);
            houseName.setText(houseNameStr);
        }
    }

    private void scanErweiCode() {
        // Request type 601 must come back as "pass" before the scanner window opens on the UI
        // thread; other results do nothing.
        PravcyManager.getInstance().getPermissonFor(getActivity(), 601, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> createMap) {
                int typeCode=(int)createMap.get("type");
                if (typeCode==601&&createMap.get("result").equals("pass")){
                    //扫码使用方法
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The scan result is used only when the "ifSignIn" preference is
                            // "true"; otherwise a sign-in prompt is shown and the code is ignored.
                            QRcodeScanManager.getInstance().showScanWindow(getActivity(), mBaseView, new QRpopWindow.IQRresultListener() {
                                @Override
                                public void QRreuslt(String s) {
                                    //判断是否登录
                        if (!SpUtils.getValue("ifSignIn").equals("true")){
                            MessageAlertManager.getInstance().showAMessage("info","请先登录！",3.0f,getContext(),noticeText);
                            return;
                        }
                        //结果判断
                        boolean ifNormal=false;
                        // A bill code has three comma parts starting with "H5" and "link"; for
                        // "H5,link,a=U1&b=2" the address is "a=U1&b=2", its first parameter is
                        // "a=U1" and the compared id is "U1".
                        String[] splitOne=s.split(",");
                        if (splitOne.length==3&&splitOne[0].equals("H5")&&splitOne[1].equals("link")){
                            ifNormal=true;
                            String unionId=GetUserInfoFromDatabase.getCurrentHouse().getString("userId");
                            String jumpUrl=splitOne[2];
                            String[] countArray=jumpUrl.split("&");
                            String[] firstParam=countArray[0].split("=");
                            String otherUnionId=firstParam.length>1?firstParam[1]:"";
                            // The bill opens only when that id equals the userId of the current
                            // house from GetUserInfoFromDatabase; otherwise a not-your-bill
                            // message is shown.
                            if (unionId.equals(otherUnionId)){
                                Log.d("TAG", "QRreuslt: salhosidg" + jumpUrl);
                                Intent intent=new Intent(getContext(),WebCommonActivity.class);
                                intent.putExtra("pathUrl",jumpUrl);

                                startActivity(intent);
                            }else {
                                MessageAlertManager.getInstance().showAMessage("info","不是本人账单！",3.0f,getContext(),noticeText);
                            }
                        }
                        // A door code splits into exactly two parts on "&", and the second part
                        // must be two comma parts starting with "GTST"; for example "X&GTST,Y"
                        // matches.
                        String[] splitTwo=s.split("&");
                        if (splitTwo.length==2){
                            //判断是否是开门码
                            String[] doorCode=splitTwo[1].split(",");
                            if (doorCode.length==2&&doorCode[0].equals("GTST")){
                                ifNormal=true;
                                BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
                                //蓝牙未开启
                                if(blueadapter==null || !blueadapter.isEnabled()) {
                                    Toast.makeText(getContext(),"请打开蓝牙！",Toast.LENGTH_SHORT).show();
                                    if (blueadapter!=null){
                                        blueadapter.enable();
                                    }
                                }else {
                                    //已开启蓝牙
                                    //判断定位是否开启
                                    if (checkLocationOpen()){
                                        //请求动态权限，跳转到扫描页
                                        PravcyManager.getInstance().getPermissonFor(getActivity(), 603, new IResultForPravcy() {
                                            @Override
                                            public void onResult(Map<String, Object> createMap) {
                                                // After location services are confirmed on,
                                                // permission request 603 must pass before
                                                // NewDoorOpenActivity opens with the whole scanned
                                                // text.
                                                int typeCode=(int)createMap.get("type");
                                                if (typeCode==603&&createMap.get("result").equals("pass")){
                                                    //定位权限请求成功，蓝牙，定位执行开锁操作
                                                    Intent intent=new Intent(getContext(),NewDoorOpenActivity.class);
                                                    intent.putExtra("erweiScan",s);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // A text that matched neither format shows an invalid-code message; a
                        // matched code never shows it, even if a later check stopped the flow.
                        if (!ifNormal){
                            MessageAlertManager.getInstance().showAMessage("failed","无效识别！",3.0f,getContext(),noticeText);
                        }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    //检查定位是否开启
    public boolean checkLocationOpen() {
        //获取状态
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //判断GPS是否正常启动
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //判断网络是否正常启动
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider is enough; when both are off the system location
        // settings open and false is returned, which ends the door-open flow.
        if (gps||network) {
            return true;
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivity(intent);
            return false;
        }
    }

    private void loadUnreadCount() {
        // An empty or "0" count hides the title badge and clears the launcher badge through JPush;
        // any other value is shown and parsed as the badge number.
        String unreadCountStr=SpUtils.getValue("messageNoReadCount");
        if (!unreadCountStr.equals("")){
            if (unreadCountStr.equals("0")){
                noReadText.setVisibility(View.INVISIBLE);
                //极光设置未读数量
                JPushInterface.setBadgeNumber(getContext(),0);
            }else {
                noReadText.setVisibility(View.VISIBLE);
                noReadText.setText(unreadCountStr);
                //极光设置未读数量
                JPushInterface.setBadgeNumber(getContext(),Integer.parseInt(unreadCountStr));
            }
        }else {
            noReadText.setVisibility(View.INVISIBLE);
            //极光设置未读数量
            JPushInterface.setBadgeNumber(getContext(),0);
        }
    }

    private void serviceWindow(boolean confirmCanClick,String confirmAction){
        callPhone();
    }

    private void gotoNewService() {
        Intent intent = new Intent(getActivity(), ServiceChatListActivity.class);
        startActivity(intent);
    }

    private void callPhone() {
        //呼叫的固定热线
        String ifSignin = SpUtils.getValue("ifSignIn");
        // Builds the hotline list for the phone dialog: signed-in users get "hotlineList" from the
        // stored sign-in data, others get a single 24-hour entry built from the "centerPhone"
        // preference.
        JSONArray totalArray=new JSONArray();
        if (ifSignin.equals("true")){
            // The sign-in record is loaded from the database with a fixed key; if its data string
            // is null or empty, or lacks "hotlineList", the dialog gets an empty list.
            String signWindowData=DatabaseManager.getInstance().getDao().load("12345").getSignDataStr();
            if (signWindowData!=null&&!signWindowData.equals("")){
                //已登录,取登录信息
                JSONObject jsonObject=JSON.parseObject(signWindowData);
                JSONObject dataDic=jsonObject.getJSONObject("data");
                JSONObject userDic=dataDic.getJSONObject("tbUser");
                if (userDic.containsKey("hotlineList")){
                    totalArray=userDic.getJSONArray("hotlineList");
                }
            }
        }else {
            String centerPhone = SpUtils.getValue("centerPhone");
            JSONObject onePhoneObject=new JSONObject();
            onePhoneObject.put("telPhone",centerPhone);
            onePhoneObject.put("serviceTime","24小时");
            onePhoneObject.put("serviceName","信息中心服务热线");
            onePhoneObject.put("projectId","1");
            totalArray.add(onePhoneObject);
        }
        // Choosing a number in the dialog passes it to gotoPhoneCall, which asks for confirmation
        // first.
        PhoneServceDialog customDialog=new PhoneServceDialog(getContext(), totalArray, new PhoneServceDialog.IOnPhoneListener() {
            @Override
            public void onPhone(String phoneStr) {
                gotoPhoneCall(phoneStr);
            }
        });
        customDialog.show();
    }

    private void gotoPhoneCall(String phone) {
        // Confirming first clears the app cache through CleanCacheDataManager and then opens the
        // dialer with the number filled in; ACTION_DIAL does not place the call by itself. Cancel
        // does nothing.
        CustomDialog customDialog=new CustomDialog(getContext()).setConfirm("确认", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                CleanCacheDataManager.clearAllCache(getContext());
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+phone));
                startActivity(intent);
            }
        }).setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {

            }
        }).setTitle("联系物业").setMessage("  拨打物业管家号码："+ phone);
        customDialog.show();
    }

    public void updateHomeNews(){
        // Reloads when the "homeUpdate" preference is "1" or "2" or NewLoginManager's flag is set;
        // both are reset first so the next onStart does not reload again.
        String ifNeedUpdate=SpUtils.getValue("homeUpdate");
        if (ifNeedUpdate.equals("1")||ifNeedUpdate.equals("2")||NewLoginManager.getInstance().ifHomeNeedUpdate){
            SpUtils.setValue(Yncce.getApplicationContext(),"homeUpdate","0");
            NewLoginManager.getInstance().ifHomeNeedUpdate=false;
            getHomeDate();
            //切换房屋
            useToSwitchhouse();
        }
    }
    /**
     * Shared by onStart and the public updateHomePage: refreshes the unread badge from SpUtils,
     * then reloads home data only if a reload was requested.
     */
    private void refreshEverTime(){
        Log.d("TAG", "onStart: 重新开始加载了回答是的萨嘎");
        loadUnreadCount();
        updateHomeNews();
    }

    public void updateHomePage(){
        refreshEverTime();
    }

    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible, so the badge reflects the count stored by
        // the last user-info request.
        super.onStart();
        //重新开始，加载
        refreshEverTime();
    }

    private void checkIfNeedUpdate(){
        // When the update check reports "update" true, UpdateDialogTwo opens with the new version,
        // description, download address and forceUpdate flag; false does nothing.
        UpdateManager updateManager=new UpdateManager();
        updateManager.checkIfNeedUpdate(getContext(), new UpdateManager.IOnNetUpdateListener() {
            @Override
            public void onNetUpdate(Map<String, Object> updateMap) {
                Log.d("TAG", "onNetUpdate: sdyaowekjhassdf///" + updateMap);
                boolean needUpdate=(boolean) updateMap.get("update");
                if (needUpdate){
                    //更新窗口  强制更新，选择更新状态
                    String newVersion=(String)updateMap.get("newVersion");
                    String content=(String)updateMap.get("updateDescription");
                    String netUrl=(String)updateMap.get("apkUrl");
                    boolean ifCompelUpdate=(boolean)updateMap.get("forceUpdate");

                    UpdateDialogTwo updateDialogTwo=new UpdateDialogTwo(newVersion,content,netUrl,ifCompelUpdate,getActivity());
                    updateDialogTwo.show();
                }
            }
        });
    }
    private void updateWiondow(String url) {
        UpdateDialog customDialog=new UpdateDialog(getContext(),url);
        customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //按键拦截
                return true;
            }
        });
        customDialog.setListener(new UpdateDialog.IOnUpdateListener() {
            @Override
            public void onUpdate(UpdateDialog dialog) {

            }
        }, new UpdateDialog.IOnCancelListener() {
            @Override
            public void onCancel(UpdateDialog dialog) {

            }
        });
        customDialog.show();
    }

    private void getIfNeedUpdateAD() {
        // Compares the splash-ad stay time, page address and skip address with the stored copies;
        // any difference stores all three, sets "ifADNeedUpdate" to "true" and downloads the new
        // page image.
        RestClient.builder()
                .url("ownerApi/loading")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code=JSON.parseObject(response).getInteger("code");
                        if (code==0){
                            //取值
                            Log.d("TAG", "onSuccess: iwlajsdg" + response);
                            JSONObject dataJson=JSON.parseObject(response).getJSONObject("data");
                            String remoteStayTime=dataJson.getString("stayTime");
                            String remotePageUrl=dataJson.getString("pageUrl");
                            String remoteSkipUrl=dataJson.getString("skipUrl");

                            //本地三个值
                            String localStayTime=SpUtils.getValue("stayTime");
                            String localPageUrl=SpUtils.getValue("pageUrl");
                            String localSkipUrl=SpUtils.getValue("skipUrl");

                            if (!remoteStayTime.equals(localStayTime)||!remotePageUrl.equals(localPageUrl)||!remoteSkipUrl.equals(localSkipUrl)){
                                //更新状态
                                SpUtils.setValue(getContext(),"stayTime",remoteStayTime);
                                SpUtils.setValue(getContext(),"pageUrl",remotePageUrl);
                                SpUtils.setValue(getContext(),"skipUrl",remoteSkipUrl);
                                SpUtils.setValue(getContext(),"ifADNeedUpdate","true");
                                //开启线程下载图片存储
                                startDownLoad(remotePageUrl);

                            }else {
                                // All three values match, so the stored ad is kept and no download
                                // runs.
                                SpUtils.setValue(getContext(),"ifADNeedUpdate","false");
                            }
                        }



                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG",msg+code+"这是Error信息");
                    }
                }).build().get();
    }

    /**
     * Runs on a separate thread because Glide's downloadOnly(...).get() blocks until the file is
     * ready.
     */
    private void startDownLoad(String remotePageUrl) {
        Log.d("TAG", "startDownLoad: woaushg" + remotePageUrl);
        Thread myThread=new Thread(){
            @Override
            public void run() {
                try {
                    // Downloads the image into Glide's cache at a 100 by 100 target size and
                    // returns that file, which is then copied to the app's temp image file on the
                    // UI thread.
                    File imageFile=Glide.with(getContext()).load(remotePageUrl).downloadOnly(100,100).get();
                    getActivity().runOnUiThread(() -> copy(imageFile,UploadFileUtil.getTempImageFile(getContext()),getActivity()));

                } catch (ExecutionException e) {
                    // A failed or interrupted download clears the stored page address and sets
                    // "ifADNeedUpdate" to "false", so the next comparison sees a change and
                    // downloads again.
                    e.printStackTrace();
                    Log.d("TAG", "run: baocuole1");
                    SpUtils.setValue(Yncce.getApplicationContext(),"pageUrl","");
                    SpUtils.setValue(Yncce.getApplicationContext(),"ifADNeedUpdate","false");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("TAG", "run: baocuole2");
                    SpUtils.setValue(Yncce.getApplicationContext(),"pageUrl","");
                    SpUtils.setValue(Yncce.getApplicationContext(),"ifADNeedUpdate","false");
                }
            }
        };
        myThread.start();
    }

    //资源文件copy
    public static void copy(final File path1, final File path2, Activity activity) {
        // Runs the copy inside the result callback of permission request 604; the callback does
        // not check createMap, so the copy is attempted whatever the result.
        PravcyManager.getInstance().getPermissonFor(activity, 604, new IResultForPravcy() {
            @Override
            public void onResult(Map<String, Object> createMap) {
                FileInputStream fis =null;
                FileOutputStream fos = null;
                try {
                    //创建源
                    fis = new FileInputStream(path1);
                    fos = new FileOutputStream(path2);

                    //读写数据

                    //定义数组
                    byte[] b = new byte[1024];
                    //定义长度
                    int len = 0;
                    //循环读取数据
                    while ((len = fis.read(b)) > 0) {
                        fos.write(b, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("TAG", "run: baocuole3");
                }finally {

                    //释放资源
                    try {
                        // Each stream is closed only if it was opened, so a source that failed to
                        // open does not cause a second exception here.
                        if (fis!=null){
                            fis.close();
                        }
                        if (fos!=null){
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("TAG", "run: baocuole4");
                    }

                }
            }
        });

    }

    private void getNotification() {
        // The prompt is skipped only when both NotificationsUtils and NotificationManagerCompat
        // report notifications enabled; if either says no, the dialog is shown.
        boolean isOpened = NotificationsUtils.isNotificationEnabled(getContext());
        boolean isOpenedOne = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();

        if (isOpened && isOpenedOne){
            Log.d("TAG", "getNotification: sdayouehg222");
        } else {
            Log.d("TAG", "getNotification: sdayouehg111");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setCancelable(true)
                    .setTitle("检测到通知权限未开启!")
                    .setMessage("如果不开启权限会收不到推送通知哦~")
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("去开启",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The settings screen depends on the API level; for example API 20 is
                            // neither 19 nor at least 21, so it takes the last branch and opens
                            // the app details page in a new task.
                            Intent intent = new Intent();
                            //注意直接用Settings.ACTION_SETTINGS跳转到的界面只是一个系统设置界面，需要找到设置，然后进入
                            if (Build.VERSION.SDK_INT >= 26) {
                                // android 8.0引导
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                // From API 26 the app-notification screen takes the package under
                                // the provider's app-package extra.
                                intent.putExtra("android.provider.extra.APP_PACKAGE",getActivity().getPackageName());
                            } else if (Build.VERSION.SDK_INT >= 21) {
                                // android 5.0-7.0
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                // API 21 to 25 use the "app_package" and "app_uid" extras for the
                                // same settings action.
                                intent.putExtra("app_package", getActivity().getPackageName());
                                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                            } else if (Build.VERSION.SDK_INT == 19) {
                                // android 4.4
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            } else if (Build.VERSION.SDK_INT >= 15) {
                                // otherwise
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            }

                            startActivity(intent);
                        }
                    });
            builder.create().show();
        }
    }
}
