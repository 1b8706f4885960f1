/*
 * Drives the signed-in user's profile screen. It reads a cached feature list whose entries switch
 * the screen's buttons on or off, and fetches `ownerApi/userInfo` to fill the avatar, name, house
 * and four bill counts. Most buttons open a `WebCommonActivity` path, but only after a fresh
 * `userInfo` request confirms the login state. That request runs behind a loading overlay with a
 * 6-second timeout timer. Five bottom list rows open help, the service dialog, announcements,
 * sharing and settings. `currentUserInfo` holds the last good reply as raw JSON and is shared by
 * rendering, navigation extras and the phone list.
 */
package com.selnono.yunnanuc.testprojecttwo.self.newSelf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.around.orderView.IntercepterPopView;
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.helper.functionSwitch.FunctionSwitchManager;
import com.selnono.yunnanuc.testprojecttwo.helper.getUerInforFromRespone.GetUserInfoFromRespone;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.bindHouseWindow.BindHouseManager;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PhoneServceDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.ServiceDialog;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.self.setting.SettingActivity;
import com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit.UserInfoEditActivity;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist.SignRegistStateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.WeakHashMap;

/**
 * Implements `ITimerListener` so the `BaseTimerTask` scheduled in `initTimer` can report the
 * timeout through `onTimer`.
 */
public class NewSelfFragment extends BaseFragment implements View.OnClickListener,ITimerListener {
    private View mBaseView;
    private ImageView topBgcImg;
    private ImageView avatarImg;
    private RelativeLayout topCardView;
    private ListView bottomList;
    private BottomListAdapter bottomListAdapter;
    private TextView editBt;
    private TextView swichHouseBt;
    private TextView addFamlyBt;
    private RelativeLayout topBtOne;
    private RelativeLayout topBtTwo;
    private RelativeLayout topBtThree;
    private RelativeLayout topBtFoue;
    private RelativeLayout middleBtOne;
    private RelativeLayout middleBtTwo;
    private RelativeLayout middleBtThree;
    private RelativeLayout middleBtFour;
    private TextView nameText;
    private TextView identityText;

    private TextView billOne;
    private TextView billTwo;
    private TextView billThree;
    private TextView billFour;

    /**
     * Set by `initTimer`. `onTimer` and the loading overlay's "dismiss" callback both cancel it
     * and reset it to null.
     */
    private Timer mTimer = null;

    /**
     * Screen width in pixels. `initView` derives the header background and avatar heights from it.
     */
    private int screenW;
    private int screenH;

    /**
     * Raw JSON of the last `userInfo` reply with code 0. It is null before any reply and "" after
     * a code 700 reply. Callers pass it to other activities and parse `data.tbUser` from it.
     */
    private String currentUserInfo;
    private BindHouseManager bindHouseManager;

    /**
     * Feature entries read by index, each carrying a boolean "enable" and a string
     * "disabledReason". Indices 0 to 7 gate the top and middle buttons in `onClick`; index 8 gates
     * the service centre row.
     */
    private List<Map<String,Object>> mianAry =new ArrayList<>();



    /**
     * Set true when `goToSign` opens the sign-in window and back to false when that window reports
     * "dismiss". The parameter of the same name in `getSelfViewInfo` shadows this field.
     */
    private boolean ifGoToLogIn = false;

    /**
     * Gates navigation when a `verifyIfJump` reply arrives. It is true from the request until the
     * overlay is dismissed, so a reply that arrives after the user closes the overlay does not
     * open a page.
     */
    private boolean ifCanjump = false;
    /**
     * Lets only the first `onStart` open the sign-in window when the server reports code 700.
     */
    private boolean ifFirstIn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the returned view is attached by the fragment framework,
        // not here.
        mBaseView = inflater.inflate(R.layout.self_fragment_fornew,container,false);

        // Must follow the inflate, since every lookup in `initView` goes through `mBaseView`.
        initView();

        return mBaseView;
    }

    //初始化控件
    private void initView() {
        //获取首页导航条数据
        String mainStr = SpUtils.getValue("newHomeItem");
        // Precondition: the cached string is JSON with `newHomeItemDic.my` present. A missing key
        // fails here, before any view is bound.
        Map<String, Object> mianMap = JSON.parseObject(mainStr);
        Map<String, Object> newHomeItemDic = (Map<String, Object>) mianMap.get("newHomeItemDic");
        // Replaces the field's empty initial list. The order of the entries matters, because the
        // buttons read fixed positions 0 to 8.
        mianAry = (List<Map<String, Object>>) newHomeItemDic.get("my");




        topBgcImg = mBaseView.findViewById(R.id.self_new_bgc);
        avatarImg = mBaseView.findViewById(R.id.newself_avatar);
        topCardView = mBaseView.findViewById(R.id.top_view);
        bottomList = mBaseView.findViewById(R.id.newself_list);

        // Clips the avatar image to the view's outline, which by default follows its background
        // shape.
        avatarImg.setClipToOutline(true);
        editBt = mBaseView.findViewById(R.id.edit_botton);
        swichHouseBt = mBaseView.findViewById(R.id.newself_house_name);
        addFamlyBt = mBaseView.findViewById(R.id.add_fiamly);
        topBtOne = mBaseView.findViewById(R.id.top_bt_one);
        topBtTwo = mBaseView.findViewById(R.id.top_bt_two);
        topBtThree = mBaseView.findViewById(R.id.top_bt_three);
        topBtFoue = mBaseView.findViewById(R.id.top_bt_four);

        middleBtOne = mBaseView.findViewById(R.id.home_middleview_one);
        middleBtTwo = mBaseView.findViewById(R.id.home_middleview_two);
        middleBtThree = mBaseView.findViewById(R.id.home_middleview_three);
        middleBtFour = mBaseView.findViewById(R.id.home_middleview_four);

        nameText = mBaseView.findViewById(R.id.newself_text_name);
        identityText = mBaseView.findViewById(R.id.user_identity);
        billOne = mBaseView.findViewById(R.id.bill_one_number);
        billTwo = mBaseView.findViewById(R.id.bill_two_number);
        billThree = mBaseView.findViewById(R.id.bill_three_number);
        billFour = mBaseView.findViewById(R.id.bill_four_number);
        //点击事件
        editBt.setOnClickListener(this);
        swichHouseBt.setOnClickListener(this);
        addFamlyBt.setOnClickListener(this);
        topBtOne.setOnClickListener(this);
        topBtTwo.setOnClickListener(this);
        topBtThree.setOnClickListener(this);
        topBtFoue.setOnClickListener(this);
        middleBtOne.setOnClickListener(this);
        middleBtTwo.setOnClickListener(this);
        middleBtThree.setOnClickListener(this);
        middleBtFour.setOnClickListener(this);


        //获取屏幕高度宽度
        screenW = ScreenUtil.getScreenWidth(getContext());
        screenH = ScreenUtil.getScreenHeight(getContext());

        //设置顶部背景图高度
        ViewGroup.LayoutParams croParams = topBgcImg.getLayoutParams();
        // Header background is half the screen width, e.g. 1080 px wide gives 540 px.
        croParams.height =(int)(screenW*0.5);
        topBgcImg.setLayoutParams(croParams);

        //设置头像高度
        ViewGroup.LayoutParams imgParams = avatarImg.getLayoutParams();
        // Avatar height is 19% of the width, e.g. 1080 × 0.19 = 205.2, truncated to 205 px.
        imgParams.height = (int)(screenW*0.19);
        avatarImg.setLayoutParams(imgParams);

        //加载底部ListView
        bottomListAdapter = new BottomListAdapter(getContext());
        // The click handler below maps positions 0 to 4 to actions, so it depends on the adapter's
        // row order.
        bottomList.setAdapter(bottomListAdapter);

        //item点击
        bottomList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                //点击动画
                testAnimate(view);

                // Each web destination is chosen by the `pathUrl` extra that `WebCommonActivity`
                // receives.
                if (position == 0){
                    Intent intent = new Intent(getContext(), WebCommonActivity.class);

                    intent.putExtra("pathUrl","/issue/faq");

                    startActivity(intent);
                }else if (position == 1 ){
                    // Without a ninth feature entry the service row silently does nothing.
                    if (mianAry.size() >=9 ){
                        // Entry 8 must hold a boolean "enable". The reason string is shown only if
                        // the user picks the online option while the feature is disabled.
                        boolean ifCanUse =  (boolean)mianAry.get(8).get("enable");
                        String reasonStr = (String)mianAry.get(8).get("disabledReason");

                        serviceWindow(ifCanUse,reasonStr);
                    }

                }else if (position == 2){
                    Intent intent = new Intent(getContext(), WebCommonActivity.class);

                    intent.putExtra("pathUrl","/Announcement/list");

                    startActivity(intent);
                }else if (position == 3){
                    // Opens the share sheet with the per-platform content set in `shareForPlat`.
                    shareForPlat();
                }else if (position == 4){
                    Intent intent = new Intent(getContext(), SettingActivity.class);
                    // Passes the raw reply, which can be null or "" when the user is not signed
                    // in.
                    intent.putExtra("response",currentUserInfo);

                    startActivity(intent);
                }
            }
        });

        // The count of 5 matches the five positions handled above, so all rows are measured.
        setListViewHeightAuto(5,bottomListAdapter,bottomList);

    }

    @Override
    public void onClick(View onClick) {
        // An empty `toUrl` means no navigation. Only cases that assign a path lead to
        // `verifyIfJump`.
        String toUrl = "";
        // Only `top_bt_one` clears this flag. In `verifyIfJump` a true value makes a newly
        // registered user see the bind-house popup instead of the target page.
        boolean ifCanHiddenBottomView = true;

        switch (onClick.getId()){
            case R.id.edit_botton:
                // Compares against the same literal that the logged-out branch of `loadInfoToPage`
                // puts on this button. The button therefore opens sign-in until a code 0 reply
                // relabels it.
                if (((String)editBt.getText()).equals("\u767b\u5f55")){
                    goToSign();
                }else {
                    Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                    intent.putExtra("response",currentUserInfo);

                    startActivity(intent);
                }
                break;
            case R.id.newself_house_name:
                // Same target as `home_middleview_one`, but without an `ifCanClick` gate.
                toUrl = "/mine/switchHouse";
                break;
            case R.id.add_fiamly:
                String parStr = "";
                // Builds the query only when signed in with a stored reply. Otherwise the URL ends
                // in "?" with no parameters.
                if (SpUtils.getValue("ifSignIn").equals("true") && currentUserInfo != null){
                    JSONObject currentUserData = JSON.parseObject(currentUserInfo).getJSONObject("data");
                    JSONObject tbUserNew = currentUserData.getJSONObject("tbUser");

                    String houseId = tbUserNew.getString("houseId");
                    String houseName =tbUserNew.getString("houseName");

                    // Only the house name is percent-encoded, so a name such as "A&B" becomes
                    // "A%26B" and cannot split the query. `houseId` goes in as is.
                    parStr = "id=" + houseId + "&houseFullName="+Uri.encode(houseName);
                }

                toUrl = "/mine/members?" + parStr;
                Log.d("TAG", "onClick: wouasdjghlajsdg///" + toUrl);
                break;
            case R.id.top_bt_one:
                // `break` leaves the switch with `toUrl` still empty, so a disabled feature only
                // shows its reason toast and the click animation.
                if (!ifCanClick(0)) break;
                toUrl = "/payment/list";

                // This flag lets a newly registered user go straight to the payment list rather
                // than the bind-house popup.
                ifCanHiddenBottomView = false;
                break;
            case R.id.top_bt_two:
                if (!ifCanClick(1)) break;
                toUrl = "/issue/repair/list?tabIndex=1";
                break;
            case R.id.top_bt_three:
                if (!ifCanClick(2)) break;
                toUrl = "/car/indicator";
                break;
            case R.id.top_bt_four:
                // The return value is ignored. A disabled entry shows its reason toast, followed
                // by the same fixed toast that the other two unopened buttons use.
                ifCanClick(3);
                ToastSelfUtil.toastShortMessage(getContext(),"\u529f\u80fd\u6682\u672a\u5f00\u901a");
                break;
            case R.id.home_middleview_one:
                if (!ifCanClick(4)) break;
                toUrl = "/mine/switchHouse";

                break;
            case R.id.home_middleview_two:
                ifCanClick(5);
                ToastSelfUtil.toastShortMessage(getContext(),"\u529f\u80fd\u6682\u672a\u5f00\u901a");

                break;
            case R.id.home_middleview_three:
                if (!ifCanClick(6)) break;
                toUrl = "/payment/bills";

                break;
            case R.id.home_middleview_four:
                ifCanClick(7);
                ToastSelfUtil.toastShortMessage(getContext(),"\u529f\u80fd\u6682\u672a\u5f00\u901a");
                break;
        }

        // Runs for every click, including ones a gate has blocked.
        testAnimate(onClick);

        if (!toUrl.equals("")){

            // The overlay and timeout must be in place before the request starts, so the reply or
            // the timer can close them.
            initTimer();




            verifyIfJump(toUrl,ifCanHiddenBottomView);

        }
    }


    //判断功能是否可用，不可用时提示原因
    private boolean ifCanClick(int index){
        // Throws `IndexOutOfBoundsException` when `index` is beyond the feature list, and fails
        // when "enable" is not a boolean.
        Log.d("TAG", "ifCanClick: sdahougdsg" + mianAry.get(1));

        boolean ifCanUse = (boolean) mianAry.get(index).get("enable");
        if (ifCanUse){
            return true;
        }
        // On a disabled entry, toasts the server-given reason and returns false.
        String toastStr = (String) mianAry.get(index).get("disabledReason");
        ToastSelfUtil.toastShortMessage(getContext(),toastStr);
        return false;
    }

    //进入跳转之前计时器
    private void initTimer(){
        // Shows the overlay first. Its dismiss callback clears `ifCanjump` and the timer, which
        // cancels a pending navigation.
        loadingAnimate();

        // Creates a fresh `Timer` on every call.
        mTimer = new Timer();
        BaseTimerTask timerTask = new BaseTimerTask(this);
        // One-shot delay of 6000 ms with no repeat period. `onTimer` is the timeout handler and
        // moves onto the UI thread itself.
        mTimer.schedule(timerTask,6000);
    }

    //认证之后 决定进入哪个页面
    private void verifyIfJump(String targetUrl,boolean ifCanHiddenBottomView){

        // Set before the request goes out. Only the overlay's dismiss callback clears it.
        ifCanjump = true;
        // Same endpoint as `getSelfViewInfo`, fetched again so the navigation decision uses the
        // current login state.
        RestClient.builder().url("ownerApi/userInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        // Stored only for code 0, even when the reply is discarded.
                        if (JSON.parseObject(response).getInteger("code") == 0){
                            currentUserInfo = response;
                        }

                        // When false, the reply only refreshes `currentUserInfo` and closes the
                        // overlay.
                        if (ifCanjump){
                            int code = JSON.parseObject(response).getInteger("code");
                            if (code ==0){
                                JSONObject currentUserData = JSON.parseObject(response).getJSONObject("data");

                                Boolean isNew = currentUserData.getBoolean("isNew");
                                Boolean havePassHouse = currentUserData.getBoolean("havePassHouse");
                                // Requires `tbUser` in the reply. An empty `houseId` means no
                                // house is linked.
                                String houseId = currentUserData.getJSONObject("tbUser").getString("houseId");

                                String userType = currentUserData.getString("userType");
                                // The user type and unread count are written to preferences on
                                // every code 0 reply here.
                                SpUtils.setValue(getContext(),"newUserType",userType);

                                // `getInteger` returns an `Integer`, and unboxing fails if
                                // "noreadnum" is absent.
                                int noredNum = currentUserData.getInteger("noreadnum");

                                SpUtils.setValue(getContext(),"messageNoReadCount",String.valueOf(noredNum));

                                // Unboxes `isNew`, so the reply must include it.
                                if (isNew == true){//说明是新注册
                                    // For every button except `top_bt_one`, a new user sees the
                                    // bind-house popup. `targetUrl` is dropped and any popup
                                    // result opens `/mine/addHouse`.
                                    if (ifCanHiddenBottomView){
                                        bindHouseManager = new BindHouseManager(getActivity(), new BindHouseManager.IOnBindChoiceResult() {
                                            @Override
                                            public void onResult(Map<String, Object> params) {
                                                // Navigation is posted to the UI thread, whatever
                                                // thread the popup's result comes from.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        Intent intent = new Intent(getContext(), WebCommonActivity.class);

                                                        intent.putExtra("pathUrl","/mine/addHouse");

                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        });
                                        bindHouseManager.show();
                                    }else {

                                        // New users coming from `top_bt_one` go straight to the
                                        // target, flagged with `isFromSelf`.
                                        Intent intent = new Intent(getContext(), WebCommonActivity.class);

                                        intent.putExtra("pathUrl",targetUrl);
                                        intent.putExtra("isFromSelf","yes");

                                        startActivity(intent);
                                    }
                                }else {//不是新注册
                                    // A house that is linked but not yet approved opens the target
                                    // without the `isFromSelf` extra. For example, `havePassHouse`
                                    // false with `houseId` "h1" takes this branch, while `houseId`
                                    // "" falls to the else branch.
                                    if (!havePassHouse && !isNew && !houseId.equals("")){//有待审核的房子
                                        Intent intent = new Intent(getContext(), WebCommonActivity.class);

                                        intent.putExtra("pathUrl",targetUrl);

                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(getContext(), WebCommonActivity.class);

                                        intent.putExtra("pathUrl",targetUrl);
                                        intent.putExtra("isFromSelf","yes");

                                        startActivity(intent);
                                    }
                                }
                            }else if (code == 700){
                                // Code 700 is handled as signed out: the stored reply and the
                                // sign-in flag are cleared, then the sign-in window opens. Other
                                // codes navigate nowhere.
                                currentUserInfo = "";
                                SpUtils.setValue(getContext(),"ifSignIn","false");

                                goToSign();
                            }
                        }

                        // Runs for every success reply, whatever the code or the value of
                        // `ifCanjump`.
                        IntercepterPopView.getInstance().closeAction();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Failure and error only log. The overlay stays up until `onTimer` closes
                        // it and shows the failure toast after 6 seconds.
                        Log.d("TAG", "\u8bf7\u6c42\u5931\u8d25\uff01");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg+code+"\u8fd9\u662fError\u4fe1\u606f");
                    }
                })
                .build()
                .post();


    }

    //获取个人数据
    private void getSelfViewInfo(boolean ifGoToLogIn){
        // Fetches the profile and renders it. The parameter decides whether a code 700 reply also
        // opens the sign-in window.
        RestClient.builder().url("ownerApi/userInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        if (code == 0){
                            currentUserInfo = response;

                            // The reply is stored first because `loadInfoToPage` reads
                            // `currentUserInfo`, not the argument.
                            loadInfoToPage(true);

                            JSONObject currentUserData = JSON.parseObject(response).getJSONObject("data");
                            String userType = currentUserData.getString("userType");

                            //将用户类型存储
                            SpUtils.setValue(getContext(),"newUserType",userType);

                        }else if (code == 700){
                            // `loadInfoToPage(false)` ignores `currentUserInfo`, so clearing it
                            // afterwards does not change what is shown.
                            SpUtils.setValue(getContext(),"ifSignIn","false");
                            loadInfoToPage(false);
                            currentUserInfo = "";
                            // True on the first `onStart` and from `updateUserInfo`. Later
                            // `onStart` calls only show the logged-out placeholders.
                            if (ifGoToLogIn){
                                goToSign();
                            }
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // On failure the page keeps whatever it showed before.
                        Log.d("TAG", "\u8bf7\u6c42\u5931\u8d25\uff01");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg+code+"\u8fd9\u662fError\u4fe1\u606f");
                    }
                })
                .build()
                .post();
    }

    //跳转登录界面
    private void goToSign(){
        ifGoToLogIn = true;

        // The listener reads the "result" key of the map. Only the two step names below are acted
        // on; other values are ignored.
        SignRegistStateManager.getInstance().showSignInWindow(getActivity(), editBt, new NewLoginManager.ISignRegistResultListenerTwo() {
            @Override
            public void callBackResult(WeakHashMap<String, Object> params) {

                String signInStep = params.get("result").toString();

                // After a successful sign-in, the refetch passes false, so a code 700 reply cannot
                // reopen the sign-in window straight away.
                if (signInStep == "signInSuccess"){
                    MessageAlertManager.getInstance().showAMessage("success",
                            "\u767b\u5f55\u6210\u529f\uff01",
                            3.0f,
                            getContext(),editBt);
                    getSelfViewInfo(false);


                }else if (signInStep == "dismiss"){
                    ifGoToLogIn = false;
                }
            }
        });

    }

    //加载页面数据
    private void loadInfoToPage(boolean haveNewData){
        // Renders from the stored reply only when asked to and when one exists. Otherwise it shows
        // the logged-out placeholders.
        if (haveNewData && (currentUserInfo != null)){
            String userAvatar;
            String userName;
            String userIdentity;
            String houseName;
            String billOneCount;
            String billTwoCount;
            String billThreeCount;
            String billFourCount;

            JSONObject dataObj = GetUserInfoFromRespone.getInstance().getResponseData(currentUserInfo);
            JSONObject tbUser = dataObj.getJSONObject("tbUser");

            // Absent keys come back as "", so the empty checks below cover missing fields too.
            userAvatar =ifItemEmpty(tbUser,"avatar");

            userName = ifItemEmpty(tbUser,"nickname");
            userIdentity = ifItemEmpty(dataObj,"identity");
            houseName = ifItemEmpty(tbUser,"houseName");

            // Requires `payList` to have at least four entries, each with a string "num". The
            // suffix is stripped, e.g. "3x" becomes "3".
            billOneCount = getStringOfInfo((String)((JSONObject)dataObj.getJSONArray("payList").get(0)).get("num"));
            billTwoCount = getStringOfInfo((String)((JSONObject)dataObj.getJSONArray("payList").get(1)).get("num"));
            billThreeCount = getStringOfInfo((String)((JSONObject)dataObj.getJSONArray("payList").get(2)).get("num"));
            billFourCount = getStringOfInfo((String)((JSONObject)dataObj.getJSONArray("payList").get(3)).get("num"));

            // Glide loads the avatar URL asynchronously. An empty value uses the bundled
            // placeholder image.
            if (!userAvatar.equals("")){
                Glide.with(getContext())
                        .load(userAvatar)
                        .into(avatarImg);
            }else {
                avatarImg.setImageResource(R.mipmap.new_self_emptyavatar);
            }
            nameText.setText(userName);

            // An empty house name shows a fixed prompt instead of the name.
            if (houseName.equals("")){
                swichHouseBt.setText("\u60a8\u8fd8\u6ca1\u7ed1\u5b9a\u623f\u5c4b\uff0c\u70b9\u51fb\u7ed1\u5b9a\u623f\u5c4b");
            }else {
                swichHouseBt.setText(houseName);
            }

            billOne.setText(billOneCount);
            billTwo.setText(billTwoCount);
            billThree.setText(billThreeCount);
            billFour.setText(billFourCount);

            // Relabelling this button makes the `edit_botton` click open the edit screen instead
            // of sign-in.
            editBt.setText("\u7f16\u8f91");

            // `INVISIBLE` hides the identity label but keeps its space, so the layout does not
            // shift.
            if (userIdentity.equals("")){
                identityText.setVisibility(View.INVISIBLE);
            }else {
                identityText.setVisibility(View.VISIBLE);
                identityText.setText(userIdentity);
            }


        }else {
            // Logged-out state: placeholder avatar, fixed texts and all four counts reset to "0".
            avatarImg.setImageResource(R.mipmap.new_self_emptyavatar);
            nameText.setText("\u672a\u767b\u5f55");
            identityText.setVisibility(View.INVISIBLE);
            swichHouseBt.setText("\u767b\u5f55\u540e\u53ef\u5207\u6362\u60a8\u7ed1\u5b9a\u8fc7\u7684\u623f\u5c4b");

            billOne.setText("0");
            billTwo.setText("0");
            billThree.setText("0");
            billFour.setText("0");

            // This is the label the `edit_botton` case in `onClick` checks to decide on sign-in.
            editBt.setText("\u767b\u5f55");
        }
    }

    /**
     * Returns the key's value as a string, or "" when the key is absent or null.
     */
    private String ifItemEmpty(JSONObject dataObj,String typeStr){
        if (dataObj.getString(typeStr) != null){
            String itemStr = dataObj.getString(typeStr);
            if (itemStr == ""){
                return "";
            }else {
                return itemStr;
            }
        }else {
            return  "";
        }
    }

    //去掉数字的后缀
    private String getStringOfInfo(String infoStr){
        Log.d("TAG", "getStringOfInfo: iwelazsjgu///" + infoStr);
        String str = infoStr;
        // One specific literal maps to "0" instead of being trimmed.
        if (infoStr.equals("\u53bb\u7f34\u8d39")){
            str = "0";
        }else if (infoStr.length() > 1){
            // The last character is split on as a regular expression and the first piece is kept,
            // e.g. "12x" splits on "x" into ["12"]. Strings of length 0 or 1 are returned
            // unchanged.
            str = infoStr.split(infoStr.substring(infoStr.length() -1))[0];

        }

        return str;
    }



    //点击动画
    private void testAnimate(View testView){
        // Loads the zoom animation resource anew on each click and plays it on the tapped view.
        Animation testAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomin);
        testView.setAnimation(testAnimation);
        testView.startAnimation(testAnimation);


    }
    /**
     * Shows the blocking overlay anchored on `editBt`. The listener cancels any pending navigation
     * and the timeout when the overlay is dismissed.
     */
    private void loadingAnimate(){
        IntercepterPopView.getInstance().showLoadingView(getActivity(), editBt, new IntercepterPopView.IOnDismissListener() {
            @Override
            public void onDismiss(String purpose) {
                // Other dismiss purposes leave the timer and the jump flag untouched.
                if (purpose.equals("dismiss")){
                    ifCanjump = false;
                    if (mTimer != null){
                        mTimer.cancel();
                    }
                    mTimer = null;
                }
            }
        });
    }

    //ListView自适应高度
    private void setListViewHeightAuto(int itemCount,Adapter mAdapter,ListView setListView){
        // Sums the measured heights of the first `itemCount` rows and adds 12 dp, so the list
        // shows every row at full height. For example, five rows of 150 px give 750 px plus the 12
        // dp converted to pixels.
        int totalHeight = 0;
        for (int i=0,len = itemCount; i < len; i++){
            // A null `convertView` makes the adapter build a fresh row just for measuring.
            View listItem = mAdapter.getView(i,null,setListView);
            // `(0, 0)` are `MeasureSpec.UNSPECIFIED` specs, so each row reports its natural size.
            listItem.measure(0,0);

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = setListView.getLayoutParams();
        params.height = totalHeight + ScreenUtil.getPxByDp(12,getContext());

        setListView.setLayoutParams(params);
    }




    //跳转服务中心
    private void serviceWindow(boolean ifCanUse,String reasonStr){
        // Opens the service dialog with two choices: online service and phone.
        ServiceDialog serviceDialog = new ServiceDialog(getContext());

        serviceDialog.show();

        serviceDialog.setServiceDialog(new ServiceDialog.IOnLineListener() {
            @Override
            public void onLine(ServiceDialog serviceDialog) {
                // The online option passes three checks in order: entry 8's "enable", then the
                // `FunctionSwitchManager` rule for `/serviceCenter`, then the sign-in flag.
                if (ifCanUse){
                    Map<String,Object> fucResultDic = FunctionSwitchManager.getInstance().ifCanUse("/serviceCenter");

                    // The switch result is a map with "ifCanUse" and "unableStr" keys. A false
                    // value shows that string and stops.
                    boolean canUseIt = (boolean) fucResultDic.get("ifCanUse");

                    if (!canUseIt){
                        String fucUnableStr = (String) fucResultDic.get("unableStr");

                        Toast.makeText(getContext(),fucUnableStr, Toast.LENGTH_SHORT).show();

                        return;
                    }

                    // Precondition: the "ifSignIn" preference is a non-null string.
                    if (!SpUtils.getValue("ifSignIn").equals("true")){
                        Toast.makeText(getContext(),"\u8bf7\u5148\u767b\u5f55\uff01",Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(getContext(), WebCommonActivity.class);
                        intent.putExtra("pathUrl","/serviceCenter");

                        startActivity(intent);
                    }
                }else {
                    // Entry 8 is disabled, so the reason captured when the row was tapped is
                    // shown.
                    Toast.makeText(getContext(),reasonStr,Toast.LENGTH_SHORT).show();
                }
            }
        }, new ServiceDialog.IOnPhoneListener() {
            @Override
            public void onPhone(ServiceDialog serviceDialog) {
                // The phone option skips the feature gates.
                callPhone();
            }
        });
    }
    //打电话
    private void callPhone(){
        // Signed in: numbers come from `data.tbUser.hotlineList` in the stored reply, and the list
        // stays empty if no reply is stored. Signed out: one entry built from the cached
        // "centerPhone".
        String sSSubStr = SpUtils.getValue("ifSignIn");

        JSONArray phoneData = new JSONArray();

        if (sSSubStr.equals("true")){
            if (currentUserInfo != null){
                phoneData = JSON.parseObject(currentUserInfo).getJSONObject("data").getJSONObject("tbUser").getJSONArray("hotlineList");

            }
        }else {
            String centerPhone = SpUtils.getValue("centerPhone");

            JSONObject center = new JSONObject();
            center.put("telPhone",centerPhone);
            center.put("serviceTime","24\u5c0f\u65f6");
            center.put("serviceName","\u4fe1\u606f\u4e2d\u5fc3\u670d\u52a1\u70ed\u7ebf");
            center.put("projectId","1");

            phoneData.add(center);
        }
        //创建选择拨打列表
        PhoneServceDialog phoneServceDialog = new PhoneServceDialog(getContext(), phoneData, new PhoneServceDialog.IOnPhoneListener() {
            @Override
            public void onPhone(String phoneNumber) {
                // The number picked in the list goes through a confirmation dialog before
                // dialling.
                gotoPhoneCall(phoneNumber);
            }
        });

        phoneServceDialog.show();
    }
    //打电话弹窗确认
    private void gotoPhoneCall(String phoneNumber){
        // Builds a confirm dialog. Confirming clears the app cache through `CleanCacheDataManager`
        // and then opens the dialer.
        CustomDialog dialog = new CustomDialog(getContext());

        dialog.setConfirm("\u786e\u8ba4", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                CleanCacheDataManager.clearAllCache(getContext());

                // `ACTION_DIAL` only pre-fills the dialer with a `tel:` URI. The user still places
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"+phoneNumber);

                intent.setData(data);

                startActivity(intent);
            }
        }).setCancel("\u53d6\u6d88", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {

            }
        }).setTitle("\u8054\u7cfb\u7269\u4e1a")
                .setMessage("  \u62e8\u6253\u7269\u4e1a\u7ba1\u5bb6\u53f7\u7801\uff1a"+phoneNumber)
                .show();

    }

    //第三方分享
    private void shareForPlat(){
        // Builds the one-key share sheet. The callback below fills in content for each platform by
        // name, and platforms that are not matched keep the sheet's defaults.
        OnekeyShare share = new OnekeyShare();

        share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                Log.d("TAG", "onShare: basdkghwoi"  + platform.getName());
                // Both WeChat targets get identical content, share as a web page and set the
                // "ifWxShareSDK" preference to "yes".
                if ("Wechat".equals(platform.getName())){
                    SpUtils.setValue(getContext(),"ifWxShareSDK","yes");
                    paramsToShare.setTitle("\u60a6\u5c45\u751f\u6d3b\u6b22\u8fce\u60a8");
                    paramsToShare.setText("\u667a\u6167\u793e\u533a\uff0c\u60a6\u5c45\u751f\u6d3b");
                    paramsToShare.setImageUrl("https://cdn.example/images/1736c6b09a654a688b79c87b8e670f25.png");
                    paramsToShare.setUrl("https://app.example/download.html");
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if ("WechatMoments".equals(platform.getName())){
                    SpUtils.setValue(getContext(),"ifWxShareSDK","yes");
                    paramsToShare.setTitle("\u60a6\u5c45\u751f\u6d3b\u6b22\u8fce\u60a8");
                    paramsToShare.setText("\u667a\u6167\u793e\u533a\uff0c\u60a6\u5c45\u751f\u6d3b");
                    paramsToShare.setImageUrl("https://cdn.example/images/1736c6b09a654a688b79c87b8e670f25.png");
                    paramsToShare.setUrl("https://app.example/download.html");
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                // QQ and QZone link through `setTitleUrl` and set neither a share type nor the
                // preference.
                if ("QQ".equals(platform.getName())){
                    paramsToShare.setTitle("\u60a6\u5c45\u751f\u6d3b\u6b22\u8fce\u60a8");
                    paramsToShare.setTitleUrl("https://app.example/download.html");
                    paramsToShare.setText("\u667a\u6167\u793e\u533a\uff0c\u60a6\u5c45\u751f\u6d3b");
                    paramsToShare.setImageUrl("https://cdn.example/images/1736c6b09a654a688b79c87b8e670f25.png");
                    Log.d("ShareSDK", paramsToShare.toMap().toString());

                }
                if ("QZone".equals(platform.getName())){
                    paramsToShare.setTitle("\u60a6\u5c45\u751f\u6d3b\u6b22\u8fce\u60a8");
                    paramsToShare.setTitleUrl("https://app.example/download.html");
                    paramsToShare.setText("\u667a\u6167\u793e\u533a\uff0c\u60a6\u5c45\u751f\u6d3b");
                    paramsToShare.setImageUrl("https://cdn.example/images/1736c6b09a654a688b79c87b8e670f25.png");
                    Log.d("ShareSDK", paramsToShare.toMap().toString());

                }
            }
        });
        // The result callback only logs completion, error or cancel; nothing on screen changes.
        share.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareLogin","onComplete ---->  \u5206\u4eab\u6210\u529f");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareLogin","onError ---->  \u5931\u8d25"+throwable.getStackTrace());
                Log.d("ShareLogin","onError ---->  \u5931\u8d25"+throwable.getMessage());

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareLogin","onCancel ---->  \u5206\u4eab\u53d6\u6d88");
            }
        });

        // Shown with the SDK's own context, not the fragment's.
        share.show(MobSDK.getContext());
    }

    private void trueylOnStart(boolean ifLogin){

        // A single indirection, so `onStart` and `updateUserInfo` both refresh through
        // `getSelfViewInfo`.
        getSelfViewInfo(ifLogin);
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.d("TAG", "onStart: sayhogsakjsh");
        // Only the first start may open the sign-in window on a code 700 reply. Later starts
        // refresh silently.
        if (ifFirstIn){
            ifFirstIn = false;
            trueylOnStart(true);
        }else {
            trueylOnStart(false);

        }

    }

    //供外界调用刷新数据的接口方法
    public void updateUserInfo(boolean reloadInfo){
        Log.d("TAG", "onStart: sayhogsakjsh");


        // Always passes true, so a code 700 reply opens sign-in whatever `reloadInfo` holds.
        trueylOnStart(true);

    }

    @Override
    public void onTimer() {
        // Moves onto the UI thread before touching the overlay, the toast and the timer field.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Timeout path: closes the overlay, shows a failure toast, then cancels and clears
                // the timer.
                IntercepterPopView.getInstance().closeAction();
                ToastSelfUtil.toastShortMessage(getContext(),"\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");

                if (mTimer != null){
                    mTimer.cancel();
                }
                mTimer = null;

            }
        });

    }
}
