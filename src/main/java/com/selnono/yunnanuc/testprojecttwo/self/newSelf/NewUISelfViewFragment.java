/*
 * Drives a personal page: a header with the signed-in user's avatar, nickname, identity and
 * current house, four middle buttons, and a five-row list. The list rows open web pages, a service
 * dialog, sharing or settings. Each start fetches the user-info endpoint through getSelfViewInfo,
 * keeps the raw reply in currentUserInfo and redraws the header through loadInfoToPage; a code-700
 * reply marks the user signed out and can open the sign-in window. Buttons that lead to a web page
 * go through initTimer and verifyIfJump: a loading view and a six-second timeout start, user info
 * is fetched again, and the reply decides which page opens.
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
import com.selnono.yunnanuc.testprojecttwo.home.newHome.NewCommonWebActivity;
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
 * Handles its own header-button clicks through View.OnClickListener, and through ITimerListener
 * receives the timeout that initTimer schedules for the loading view.
 */
public class NewUISelfViewFragment extends BaseFragment implements View.OnClickListener,ITimerListener {

    /**
     * Root view inflated in onCreateView; initView finds every child view through it, so it must
     * be set before initView runs.
     */
    private View mBaseView;

    /**
     * Holds the bind-house popup created when a user-info reply reports isNew, so the popup has a
     * reference while it is shown.
     */
    private BindHouseManager bindHouseManager;

    private ListView bottomList;
    private BottomListAdapter bottomListAdapter;

    private TextView swichHouseBt;
    private ImageView addFamlyBt;
    private RelativeLayout middleBtOne;

    private RelativeLayout middleBtTwo;

    private RelativeLayout middleBtThree;

    private RelativeLayout middleBtFour;

    private TextView nameText;
    private TextView identityText;

    private ImageView avatarImg;

    /**
     * Raw JSON text of the last user-info reply whose code was 0. It is null before any such reply
     * and set to "" after a code-700 reply. The add-family button, the edit-profile button, the
     * settings row and the phone list all parse it again when needed.
     */
    private String currentUserInfo;


    // 定义计时器
    private Timer mTimer = null;

    private int screenW;
    private int screenH;

    /**
     * Function-switch entries read in initView from the stored newHomeItem JSON. Each entry is
     * read by fixed index (1, 4, 5, 7, 8) for a Boolean "enable" and a String "disabledReason", so
     * the stored list must be long enough for the index used.
     */
    private List<Map<String,Object>> mianAry = new ArrayList<>();

    /**
     * Set true when goToSign opens the sign-in window and back to false when that window reports
     * "dismiss".
     */
    private boolean ifGoToLogIn = false;
    /**
     * Gate for the reply handler in verifyIfJump: set true when the request starts and set false
     * if the loading view is dismissed first, so a late reply then opens no page.
     */
    private boolean ifCanjump = false;

    /**
     * Lets onStart tell the first start, which may open the sign-in window on a code-700 reply,
     * from later starts, which only refresh the header.
     */
    private boolean ifFirstIn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching to container (false), because the fragment
        // manager attaches the returned view itself.
        mBaseView = inflater.inflate(R.layout.self_fragment_fornew,container,false);

        // Must run after the inflate above, since every findViewById in initView goes through
        // mBaseView.
        initView();
        return mBaseView;
    }

    /**
     * Reads the function switches, binds the header views and click listeners, sizes the avatar
     * and add-family button from the screen width, then sets up the list and fixes its height.
     */
    private void initView() {

        /**
         * 首先先获取个人页面下面的列表数据
         */

        final JSONObject resObject = JSON.parseObject(SpUtils.getValue("newHomeItem"));
        // Requires a stored newHomeItem value that parses to an object holding newHomeItemDic;
        // with nothing stored the chain has no object to read from.
        JSONObject dataOject = resObject.getJSONObject("newHomeItemDic");
        // The "my" array of newHomeItemDic becomes mianAry as a list of maps; its entries are only
        // read later, in ifCanClick and in the list's row-1 handler.
        mianAry = (List<Map<String, Object>>) dataOject.get("my");

        avatarImg = (ImageView)mBaseView.findViewById(R.id.newself_avatar);

       // init reclyer
        bottomList = (ListView)mBaseView.findViewById(R.id.newself_list);

        // Clips the avatar image to the outline of its view, so the image takes the shape of the
        // view's background.
        avatarImg.setClipToOutline(true);                   // 填充框形状
        swichHouseBt = (TextView)mBaseView.findViewById(R.id.newself_house_name);
        addFamlyBt = (ImageView)mBaseView.findViewById(R.id.add_fiamly);

        middleBtOne = (RelativeLayout)mBaseView.findViewById(R.id.home_middleview_one);
        middleBtTwo = (RelativeLayout)mBaseView.findViewById(R.id.home_middleview_two);
        middleBtThree = (RelativeLayout)mBaseView.findViewById(R.id.home_middleview_three);
        middleBtFour = (RelativeLayout)mBaseView.findViewById(R.id.home_middleview_four);
        nameText = (TextView)mBaseView.findViewById(R.id.newself_text_name);
        identityText = (TextView)mBaseView.findViewById(R.id.user_identity);

        swichHouseBt.setOnClickListener(this);
        addFamlyBt.setOnClickListener(this);
        middleBtOne.setOnClickListener(this);
        middleBtTwo.setOnClickListener(this);
        middleBtThree.setOnClickListener(this);
        middleBtFour.setOnClickListener(this);

        screenW = ScreenUtil.getScreenWidth(getContext());
        screenH = ScreenUtil.getScreenHeight(getContext());
        // 获取和改变控件大小
        ViewGroup.LayoutParams vLayoutParams = avatarImg.getLayoutParams();
        // Avatar height is 20% of the screen width, cast down: a 1080-pixel-wide screen gives 216
        // pixels.
        vLayoutParams.height = (int)(screenW * 0.2);
        avatarImg.setLayoutParams(vLayoutParams);

        /**
         * 这个按钮的高度要根据屏幕的尺寸决定
         */
        ViewGroup.LayoutParams addLayoutParams = addFamlyBt.getLayoutParams();
        // Height is 18% of the screen width minus the pixel value ScreenUtil returns for 32 dp. If
        // that value is 96 on a 1080-pixel screen, (1080 − 96) × 0.18 = 177.12, cast to 177
        // pixels.
        addLayoutParams.height = (int)((screenW - ScreenUtil.getPxByDp(32.0f,getActivity())) * 0.18);
        addFamlyBt.setLayoutParams(addLayoutParams);
        // end 获取和改变控件大小



        bottomListAdapter = new BottomListAdapter(getContext());
        // The adapter must be set before setListViewHeightAuto below, which asks it for row views.
        bottomList.setAdapter(bottomListAdapter);
        // Each row index maps to a fixed action: 0 the FAQ page, 1 the service dialog, 2 the
        // announcement list, 3 sharing, 4 the settings screen. Any other index only plays the
        // click animation.
        bottomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                testAnimate(view); // 点击动画

                if (i == 0) {
                    // 点击后进行页面跳转
                    final Intent intent = new Intent(getContext(), WebCommonActivity.class);
                    intent.putExtra("pathUrl","/issue/faq");
                    startActivity(intent);
                }else if (i == 1) {
                    // Row 1 reads switch entry 8, so it needs at least nine entries. With fewer,
                    // the tap only animates and no dialog opens.
                    if (mianAry.size() >= 9) {
                        boolean ifCanUse = (Boolean)mianAry.get(8).get("enable");
                        String disableResion = (String) mianAry.get(8).get("disabledReason");
                        serviceWindow(ifCanUse,disableResion);
                    }
                }else if (i == 2) {
                    final Intent intent = new Intent(getContext(), WebCommonActivity.class);
                    intent.putExtra("pathUrl","/Announcement/list");
                    startActivity(intent);
                }else if (i == 3) {
                    shareForPlat();
                }else if(i == 4) {
                    /**
                     * 点击进入设置页面
                     */
                    final Intent intent = new Intent(getContext(), SettingActivity.class);
                    // Passes the cached raw reply on to the settings screen; it is null if no
                    // code-0 reply has arrived yet.
                    intent.putExtra("response", currentUserInfo);
                    startActivity(intent);
                }
            }
        });

        // Sets the list's height from five measured rows, so the list shows all of them at once
        // instead of scrolling inside its parent.
        setListViewHeightAuto(5,bottomListAdapter,bottomList); // 重新设置组件的长度
        // end init reclyer

    }

    /**
     * Chooses a target path and title from the clicked view. Only a non-empty path starts the
     * loading view and the user-info check in verifyIfJump. The other buttons toast or open a
     * screen directly and never send a request.
     */
    @Override
    public void onClick(View view) {
        String pathUrl = "";
        String pageTitle = "";
        final int viewId = view.getId();
        if (viewId == R.id.add_fiamly) {         // 家庭成员
            String query = "";
            // Requires a stored ifSignIn value; the string "true" together with a cached reply is
            // needed before any house data is read.
            if (SpUtils.getValue("ifSignIn").equals("true") && currentUserInfo != null) {
                JSONObject resObject = JSON.parseObject(currentUserInfo);
                JSONObject dataObject = resObject.getJSONObject("data");
                JSONObject userObject = dataObject.getJSONObject("tbUser");
                // The house name is partly percent-escaped for the URL: "&" becomes "%26", "#"
                // becomes "%23" and spaces become "%20". For example "A & B#2" becomes
                // "A%20%26%20B%232". A null house name turns into the text "null" through
                // String.valueOf.
                query = "id="+ userObject.getString("houseId") + "&houseFullName=" + String.valueOf(userObject.getString("houseName")).replace("&", "%26").replace("#", "%23").replace(" ", "%20");
                }

            // When signed out the query stays empty, so the path ends in a bare "?".
            pathUrl = "/mine/members?" + query;
            Log.d("TAG", "onClick: wouasdjghlajsdg///" + pathUrl);
            pageTitle = "";
        }
        else if (viewId == R.id.newself_house_name) {   // 切换房屋
                pathUrl = "/mine/switchHouse";
                pageTitle = "我的房屋";
        }
        else if (viewId == R.id.home_middleview_one) {
            pageTitle = "我的房屋";
            // Shows entry 4's disabled reason as a toast when that entry is off, and then sends
            // no request.
            if (ifCanClick(4)) {
                pathUrl = "/mine/switchHouse";
            }
        }
        else if (viewId == R.id.home_middleview_two) {
            pathUrl = "";
            pageTitle = "";
            // The switch result is not used: a disabled entry 5 shows its reason, and the fixed
            // message below is shown either way.
            ifCanClick(5);
            ToastSelfUtil.toastShortMessage(getContext(),"功能暂未开通");
        }
        else if (viewId == R.id.home_middleview_three) {
            // 判断是否登录，没有登录不能进入
            if (SpUtils.getValue("ifSignIn").equals("true")) {
                // Signed in but with no cached reply yet, the tap does nothing beyond the
                // animation.
                if (currentUserInfo != null) {
                    /**     跳转到用户信息修改页面    */
                    final Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                    intent.putExtra("response", currentUserInfo);
                    startActivity(intent);
                }
            }else {
                ToastSelfUtil.toastShortMessage(getActivity(),"请先登录！");
            }
            pathUrl = "";
            pageTitle = "";
        }
        else if (viewId == R.id.home_middleview_four) {
            pathUrl = "";
            pageTitle = "";
            // As with entry 5, entry 7's reason is shown only when it is disabled, and the fixed
            // message is shown in every case.
            ifCanClick(7);
            ToastSelfUtil.toastShortMessage(getContext(),"功能暂未开通");
        }



        // Every click animates the tapped view, including clicks that send no request.
        testAnimate(view);

        // Blank paths end here, so only the add-family button, the house-name button and an
        // enabled first middle button reach the request below.
        if (!pathUrl.equals("")) {
            // 加载一些动画
            initTimer();
            verifyIfJump(pathUrl,true,pageTitle);
        }

    }

    /**
     * 判断功能是否可用，不可用时提示原因
     */
    private boolean ifCanClick(int index) {
        // Reads entry 1 for the log, so mianAry must hold at least two entries even when another
        // index is asked for.
        Log.d("TAG", "ifCanClick: sdahougdsg" + String.valueOf(mianAry.get(1)));
        // The "enable" value is cast to Boolean and unboxed, so each entry must carry a Boolean
        // there; a disabled entry shows its own reason as a short toast.
        if ((Boolean) mianAry.get(index).get("enable")) {
            return true;
        }else {
            String disableResion = (String) mianAry.get(index).get("disabledReason");
            ToastSelfUtil.toastShortMessage(getContext(),disableResion);
            return false;
        }

    }

    // 过多久然后检查
    private void initTimer() {
        // The loading view comes first, so a dismiss of it can cancel the timer created on the
        // next lines.
        loadingAnimate();
        mTimer = new Timer();
        final BaseTimerTask baseTimerTask = new BaseTimerTask(this);
        // Runs onTimer once, 6000 ms (six seconds) after scheduling, unless the timer is cancelled
        // first.
        mTimer.schedule(baseTimerTask,6000);
    }

    /**
     * Fetches user info and, for a code-0 reply, opens the page for pathString. The title text
     * picks between the house-selection page and the given path, and ifCanVisit picks between the
     * bind-house popup and a direct jump for new users. A code-700 reply signs the user out and
     * opens the sign-in window.
     */
    private void verifyIfJump(final String pathString, boolean ifCanVisit, final String titleText) {

        // Reset at each request, so a dismiss from an earlier loading view does not block this
        // reply.
        ifCanjump = true;
        RestClient.builder().url("ownerApi/userInfo").
                success(new ISuccess() {
                    @Override
                    public void onSuccess(String respones) {
                       // Stored only for a code-0 reply. After a code-700 reply it is reset to
                       // "" below; any other code leaves it as it was.
                       if (JSON.parseObject(respones).getInteger("code") == 0) {
                           currentUserInfo = respones;
                       }
                        if (ifCanjump) {
                            if (JSON.parseObject(respones).getInteger("code") == 0) {
                                final JSONObject dataObject = JSON.parseObject(respones).getJSONObject("data");
                                // The reply's data must carry isNew, havePassHouse, noreadnum,
                                // userType and tbUser.houseId; the first two are unboxed to
                                // boolean and noreadnum to int.
                                final boolean isNew = dataObject.getBoolean("isNew");
                                final boolean hasPassHouse = dataObject.getBoolean("havePassHouse");
                                final String houseId = dataObject.getJSONObject("tbUser").getString("houseId");

                                SpUtils.setValue(getContext(),"newUserType",dataObject.getString("userType"));
                                int messageCount = dataObject.getInteger("noreadnum");
                                // Saves the user type and the unread-message count as strings for
                                // other screens to read from shared preferences.
                                SpUtils.setValue(getContext(),"messageNoReadCount",String.valueOf(messageCount));



                                // 用户跳转判断所有的isNew 和 hasPassHouse
                                if (isNew) {
                                    if (ifCanVisit) {
                                        // 弹出绑定房屋窗口
                                        bindHouseManager = new BindHouseManager(getActivity(),
                                                new BindHouseManager.IOnBindChoiceResult() {
                                                    @Override
                                                    public void onResult(Map<String, Object> dic) {
                                                        // The bind result may arrive off the main thread, so
                                                        // the page start is posted to the UI thread.
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                /**
                                                                 * 进入只绑定房屋页面
                                                                 */
                                                                final Intent intent = new Intent(getContext(), NewCommonWebActivity.class);
                                                                intent.putExtra("pathUrl", "https://feeh5.community.example/bindOnlyHouse");
                                                                intent.putExtra("ifTotallUrl", true);
                                                                startActivity(intent);
                                                                // Closes the loading view again here, because this
                                                                // callback runs after the reply handler has already
                                                                // returned.
                                                                IntercepterPopView.getInstance().closeAction();
                                                            }
                                                        });
                                                    }
                                                });
                                        bindHouseManager.show();
                                    }else {
                                        // The house buttons pass this title, and in that case the
                                        // house-selection page opens instead of pathString.
                                        if (titleText == "我的房屋") {
                                            /**
                                             * 跳转到房屋选择页面
                                             */
                                            final Intent intent = new Intent(getContext(), NewCommonWebActivity.class);
                                            intent.putExtra("pathUrl","https://feeh5.community.example/houseSelect");
                                            intent.putExtra("ifTotallUrl",true);
                                            startActivity(intent);
                                            IntercepterPopView.getInstance().closeAction();
                                            // The early return skips the closeAction at the end of
                                            // the handler, which is why the loading view is closed
                                            // just above.
                                            return;
                                        }
                                        // The isFromSelf extra is set on this path and the last
                                        // branch below, but not on the branch for users with a
                                        // house id and no passed house.
                                        final  Intent intent = new Intent(getContext(), WebCommonActivity.class);
                                        intent.putExtra("pathUrl",pathString);
                                        intent.putExtra("isFromSelf","yes");
                                        startActivity(intent);

                                    }
                                }else if (!hasPassHouse && !isNew && !houseId.equals("")) {             // 直接跳转 //
                                    if (titleText == "我的房屋") {
                                        /**
                                         * 跳转到房屋选择页面
                                         */
                                        final Intent intent = new Intent(getContext(), NewCommonWebActivity.class);
                                        intent.putExtra("pathUrl","https://feeh5.community.example/houseSelect");
                                        intent.putExtra("ifTotallUrl",true);
                                        startActivity(intent);
                                        IntercepterPopView.getInstance().closeAction();
                                        return;
                                    }
                                    final  Intent intent = new Intent(getContext(), WebCommonActivity.class);
                                    intent.putExtra("pathUrl",pathString);
                                    startActivity(intent);

                                }else {
                                    if (titleText == "我的房屋") {
                                        /**
                                         * 跳转到房屋选择页面
                                         */
                                        final Intent intent = new Intent(getContext(), NewCommonWebActivity.class);
                                        intent.putExtra("pathUrl","https://feeh5.community.example/houseSelect");
                                        intent.putExtra("ifTotallUrl",true);
                                        startActivity(intent);
                                        IntercepterPopView.getInstance().closeAction();
                                        return;
                                    }
                                    final  Intent intent = new Intent(getContext(), WebCommonActivity.class);
                                    intent.putExtra("pathUrl",pathString);
                                    intent.putExtra("isFromSelf","yes");
                                    startActivity(intent);
                                }
                            }else if (JSON.parseObject(respones).getInteger("code") == 700) {
                                // 弹出登录注册页面 取消登录
                                currentUserInfo = "";
                                SpUtils.setValue(getContext(),"ifSignIn","false");
                                // Opens the sign-in window; a later sign-in makes goToSign fetch
                                // user info again.
                                goToSign();
                            }
                        }

                        // Reached on every path that did not return early, including replies whose
                        // code is neither 0 nor 700 and replies ignored because ifCanjump was
                        // false.
                        IntercepterPopView.getInstance().closeAction(); // 这个位置等到最后全部执行完毕后再把loading动画停止
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                // On failure or error only a log line is written; the loading view stays until it
                // is dismissed or the six-second timer fires.
                Log.d("TAG", "请求失败！");
            }

        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG", msg + code + "这是Error信息");
            }
        }).build().post();
    }

    /**
     * 获取当前信息，判断是否登录
     */
    private void getSelfViewInfo(final boolean ifLoading){
        // Posts to the same user-info endpoint as verifyIfJump, but only updates the header and
        // cached state. Replies with codes other than 0 or 700 change nothing.
        RestClient.builder().
                url("ownerApi/userInfo").
                success(new ISuccess() {
                    @Override
                    public void onSuccess(String respones) {
                        if (JSON.parseObject(respones).getInteger("code") == 0) {
                            currentUserInfo = respones;

                            // Runs after currentUserInfo is set, since loadInfoToPage reads the
                            // header data from that field.
                            loadInfoToPage(true);

                            // 请求用户角色 并且保存
                           final JSONObject dataObject = JSON.parseObject(respones).getJSONObject("data");
                            SpUtils.setValue(getContext(),"newUserType",dataObject.getString("userType"));

                        }else if (JSON.parseObject(respones).getInteger("code") == 700){
                            // Marks the user signed out in shared preferences, so later ifSignIn
                            // checks in this class take their signed-out branches.
                            SpUtils.setValue(getContext(),"ifSignIn","false");
                            loadInfoToPage(false);
                            currentUserInfo = "";
                            // Only the first start and updateUserInfo pass true. A later start or
                            // the refetch after sign-in just shows the signed-out header without
                            // reopening the sign-in window.
                            if (ifLoading) {
                                goToSign();
                            }

                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.d("TAG", "请求失败！");
            }

        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG", msg + code + "这是Error信息");
            }
        }).build().post();

    }

    /**
     * Shows the sign-in window anchored on the add-family button. It handles two result strings
     * from the window: "signInSuccess" and "dismiss".
     */
    private void goToSign(){
        ifGoToLogIn = true;
        SignRegistStateManager.getInstance()
                .showSignInWindow(getActivity(), addFamlyBt, new NewLoginManager.ISignRegistResultListenerTwo() {
                    @Override
                    public void callBackResult(WeakHashMap<String, Object> result) {

                        String resultStr = result.get("result").toString();
                        if (resultStr == "signInSuccess") {
                            // 展示一个提示
                            MessageAlertManager.getInstance().showAMessage("success","登录成功！",3,getContext(),addFamlyBt);
                            // Passes false so that, if this fetch still gets code 700, it does not
                            // open the sign-in window again in a loop.
                            getSelfViewInfo(false); //  重新去请求用户信息
                        }else if (resultStr == "dismiss"){
                            ifGoToLogIn = false;
                        }
                    }
                });
    }

    /**
     * 返回结果到个人界面
     */
    private void loadInfoToPage(boolean ifSignIn){
        // Fills the header from the cached reply when signed in; otherwise it shows the signed-out
        // placeholder avatar and texts.
        if (ifSignIn && currentUserInfo != null) {
            // 先获取到数据
            final JSONObject dataObject = GetUserInfoFromRespone.getInstance().getResponseData(currentUserInfo);
            final JSONObject userInfo = dataObject.getJSONObject("tbUser");
            // Each value goes through ifItemEmpty, so a missing key becomes "" and picks the
            // empty-case display below.
            final String currentAvatar = ifItemEmpty(userInfo,"avatar");
            final String nickName = ifItemEmpty(userInfo,"nickname");
            final String identify = ifItemEmpty(dataObject,"identity");

            // 获取当前房屋名称
            final String nowHouseName = ifItemEmpty(userInfo,"houseName");

            // payList must hold at least four entries, each with a String "num". Each num is
            // reduced by getStringOfInfo.
            String feeCount =  getStringOfInfo((String)((JSONObject)dataObject.getJSONArray("payList").get(0)).get("num"));
            String propertyCount =  getStringOfInfo((String)((JSONObject)dataObject.getJSONArray("payList").get(1)).get("num"));
            String waterCount = getStringOfInfo((String)((JSONObject)dataObject.getJSONArray("payList").get(2)).get("num"));
            String ecCount = getStringOfInfo((String)((JSONObject)dataObject.getJSONArray("payList").get(3)).get("num"));

            if (!currentAvatar.equals("")) {
                // Glide loads the avatar from the URL in the reply; an empty value shows the
                // bundled placeholder instead.
                Glide.with(getContext()).load(currentAvatar).into(avatarImg);
            }else {
                avatarImg.setImageResource(R.mipmap.new_self_emptyavatar);
            }
            nameText.setText(nickName);
            if (nowHouseName.equals("")) {
                swichHouseBt.setText("您还没绑定房屋，点击绑定房屋");
            }else {
                swichHouseBt.setText(nowHouseName);
            }

            if (identify.equals("")) {
                // INVISIBLE hides the identity label but keeps its space in the layout, so the
                // header does not shift.
                identityText.setVisibility(View.INVISIBLE);
            }else {
                identityText.setVisibility(View.VISIBLE);
                identityText.setText(identify);
            }
        }else {
            avatarImg.setImageResource(R.mipmap.new_self_emptyavatar);
            nameText.setText("未登录");
            identityText.setVisibility(View.INVISIBLE);
            swichHouseBt.setText("登录后可切换您绑定过的房屋");
        }
    }

    /**
     * Returns the key's string value, or "" when the key is missing or its value is null.
     */
    private String ifItemEmpty(JSONObject dataObject,String key){
        if (dataObject.getString(key) != null) {
            final String dataString = dataObject.getString(key);
             if (dataString == "") {
                return "";
            }
            return dataString;
        }
        return "";
    }

    /**
     * Turns a pay-list value into a count. One exact text becomes "0". For a longer value, the
     * string is split on its last character and the part before that character's first occurrence
     * is kept: "12x" gives "12", "1x2x" gives "1". A one-character value is returned as is.
     */
    private String getStringOfInfo(String infoValue) {
        Log.d("TAG", "getStringOfInfo: iwelazsjgu///" + infoValue);
        if (infoValue.equals("去缴费")) {
            infoValue = "0";
        }else if (infoValue.length() > 1) {
            String lastSeg = infoValue.substring(infoValue.length() - 1);
            // split takes a regular expression, and trailing empty strings are dropped, so the
            // last character itself never shows up in the result.
            infoValue = infoValue.split(lastSeg)[0];
        }

        return infoValue;
    }

    /**
     * 点击缩放动画
     * @param currentView 播放动画的控件
     */
    private void testAnimate(View currentView) {
      // Loads the zoomin animation resource each time, so taps running at the same moment do not
      // share one Animation instance.
      Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin);
      currentView.setAnimation(animation);
      currentView.startAnimation(animation);


    }

    private void loadingAnimate(){
         // The loading view is anchored on the add-family button. Its dismiss callback blocks the
         // pending jump and stops the timeout, so neither the page nor the failure toast appears
         // after a dismiss.
         IntercepterPopView.getInstance().showLoadingView(getActivity(), addFamlyBt, new IntercepterPopView.IOnDismissListener() {
             @Override
             public void onDismiss(String message) {
                 if (message.equals("dismiss")) {
                     ifCanjump = false;
                     if (mTimer != null) {
                         mTimer.cancel();
                     }
                     mTimer = null;
                 }
             }
         });    // 加载一些动画
    }

    /**
     * 重新计算ListView的高度给其赋值
     */
    private void setListViewHeightAuto(int countNum,Adapter adapter,ListView listView) {
        // Sums the measured heights of the first countNum row views and adds 12 dp in pixels as
        // padding. The adapter must have at least countNum rows.
        int totalHeight = 0;

        for (int i = 0;i < countNum;i++) {
            View itemView = adapter.getView(i,null,listView);
            // measure(0, 0) passes UNSPECIFIED for width and height, so each row reports the size
            // it wants.
            itemView.measure(0,0);
            totalHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // For example, five rows of 150 pixels and 36 pixels returned for 12 dp give a list 786
        // pixels tall.
        layoutParams.height = totalHeight + ScreenUtil.getPxByDp(12.0f,getContext());

        listView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化服务中心window
     */
    private void serviceWindow(final boolean ifCanLine,final String disableReason){
        // Shows the service dialog right away, then registers handlers for its two choices.
        final ServiceDialog serviceDialog = new ServiceDialog(getContext());
        serviceDialog.show();
        serviceDialog.setServiceDialog(new ServiceDialog.IOnLineListener() {
            @Override
            public void onLine(ServiceDialog serviceDialog) {
                // The online choice passes three checks in order, and the first one that fails
                // shows a toast and stops: the switch from entry 8, then the function switch for
                // the service-centre route, then sign-in.
                if (ifCanLine) {
                    /**
                     * 如果可以继续执行 则需要判断跳转路由是否可用
                     */
                    Map<String,Object> ifCanJumpDic = FunctionSwitchManager.getInstance().ifCanUse("/serviceCenter");

                    // The function switch answers with a map holding a Boolean "ifCanUse" and a
                    // String "unableStr" shown as the refusal message.
                    if (!(Boolean)ifCanJumpDic.get("ifCanUse")) {
                        Toast.makeText(getContext(),(String)ifCanJumpDic.get("unableStr"),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (SpUtils.getValue("ifSignIn").equals("true")) {
                        /**
                         * 点击后进入服务中心界面
                         */
                        final Intent intent = new Intent(getContext(), WebCommonActivity.class);
                        intent.putExtra("pathUrl","/serviceCenter");
                        startActivity(intent);
                    }else {
                        Toast.makeText(getContext(),"请先登录！",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    /**
                     * 功能暂未开通
                     */
                    Toast.makeText(getContext(),disableReason,Toast.LENGTH_SHORT).show();
                }

            }
        }, new ServiceDialog.IOnPhoneListener() {
            @Override
            public void onPhone(ServiceDialog serviceDialog) {
                /**
                 * 弹出电话列表窗口，点击后拨打电话
                 */
                callPhone();
            }
        });
    }


    /**
     * 点击服务中心后，拨打电话
     */
    private void callPhone() {
        // Builds the phone list shown in the dialog. A signed-in user gets the hotline list from
        // the cached reply; a signed-out user gets one entry built from the stored centre phone
        // number.
        final String signInState = SpUtils.getValue("ifSignIn");
        JSONArray phoneDatas = new JSONArray();
        if (signInState.equals("true")) {
            // Signed in but with no cached reply, the dialog opens with an empty list.
            if (currentUserInfo != null) {
                JSONObject dicObject = JSON.parseObject(currentUserInfo).getJSONObject("data");
                phoneDatas = dicObject.getJSONObject("tbUser").getJSONArray("hotlineList");
            }
        } else {
            final String centerPhone = SpUtils.getValue("centerPhone");
            // This single entry has the same four keys as the hotline entries, so the dialog reads
            // both kinds alike.
            JSONObject phoneObject = new JSONObject();
            phoneObject.put("telPhone",centerPhone);
            phoneObject.put("serviceTime","24小时");
            phoneObject.put("serviceName","信息中心服务热线");
            phoneObject.put("projectId","1");
            phoneDatas.add(phoneObject);
        }

        final PhoneServceDialog phoneServceDialog = new PhoneServceDialog(getContext(),phoneDatas,
                new PhoneServceDialog.IOnPhoneListener() {
                    @Override
                    public void onPhone(String phone) {
                        gotoPhoneCall(phone);
                    }
                });
        phoneServceDialog.show();
    }

    /**
     * 点击拨打电话
     */
    private void gotoPhoneCall(final String thePhone){
        // Asks for confirmation before dialling; cancelling closes the dialog and does nothing
        // else.
        final CustomDialog dialog = new CustomDialog(getContext());
        dialog.setConfirm("确认", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog customDialog) {
                // Clears the app's cache through CleanCacheDataManager before the dialer opens.
                CleanCacheDataManager.clearAllCache(getContext());
                // 拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + thePhone);
                intent.setData(data);
                startActivity(intent);
            }
        }).setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog customDialog) {

            }
        }).setTitle("联系物业")
        .setMessage("  拨打物业管家号码：" + thePhone).show();

    }

    /**
     * Opens the one-key share sheet. The customize callback fills the content for the chosen
     * platform when the user picks one, and the result callback only logs.
     */
    private void shareForPlat() {

        OnekeyShare oks = new OnekeyShare();
        // 去自定义不同平台的字段内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                Log.d("TAG", "onShare: basdkghwoi" + platform.getName());

                // The first two platform names also set the ifWxShareSDK flag in shared
                // preferences and use setUrl with share type 4. The last two use setTitleUrl and
                // set no share type.
                if("Wechat".equals(platform.getName())){
                    SpUtils.setValue(getContext(),"ifWxShareSDK","yes");
                    paramsToShare.setTitle("悦居生活欢迎您");
                    paramsToShare.setText("智慧社区，悦居生活");
                    paramsToShare.setImageUrl("https://minio.community.example/owner/images/share.png");
                    paramsToShare.setUrl("https://owner-h5.community.example/download.html");

                    // Share type 4 is passed as a raw number to ShareParams.
                    paramsToShare.setShareType(4);

                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if("WechatMoments".equals(platform.getName())){
                    SpUtils.setValue(getContext(),"ifWxShareSDK","yes");
                    paramsToShare.setTitle("悦居生活欢迎您");
                    paramsToShare.setText("智慧社区，悦居生活");
                    paramsToShare.setImageUrl("https://minio.community.example/owner/images/share.png");
                    paramsToShare.setUrl("https://owner-h5.community.example/download.html");
                    paramsToShare.setShareType(4);
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if("QQ".equals(platform.getName())){
                    paramsToShare.setTitle("悦居生活欢迎您");
                    paramsToShare.setTitleUrl("https://owner-h5.community.example/download.html");
                    paramsToShare.setText("智慧社区，悦居生活");
                    paramsToShare.setImageUrl("https://minio.community.example/owner/images/share.png");
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if("QZone".equals(platform.getName())){
                    paramsToShare.setTitle("悦居生活欢迎您");
                    paramsToShare.setTitleUrl("https://owner-h5.community.example/download.html");
                    paramsToShare.setText("智慧社区，悦居生活");
                    paramsToShare.setImageUrl("https://minio.community.example/owner/images/share.png");

                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
            }
        });
        // 分享结果的回调方法
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Log.d("ShareLogin", "onComplete ---->  分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable res) {
                // Logs the Throwable's stack-trace array object and then its message.
                Log.d("ShareLogin", "onError ---->  失败" + res.getStackTrace());
                Log.d("ShareLogin", "onError ---->  失败" + res.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 取消
                Log.d("ShareLogin", "onCancel ---->  分享取消" );
            }
        });


        // 启动分享
        oks.show(MobSDK.getContext());

    }

    /**
     * Refreshes user info on every start. Only the first start passes true, which lets a code-700
     * reply open the sign-in window.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("TAG", "onStart: sayhogsakjsh");
        if (ifFirstIn) {
            ifFirstIn = false;
            /**
             * 如果是首次进入页面，直接进行登录获取用户信息
             */

            trueylOnStart(true);
        }else {

            trueylOnStart(false);
        }
    }

    /**
     * Refreshes user info in the same way as a first start, so a code-700 reply opens the sign-in
     * window. The boolean argument is not read.
     */
    public void updateUserInfo(boolean data) {
        Log.d("TAG", "onStart: sayhogsakjsh");
        trueylOnStart(true);
        return;
    }

    /**
     * Forwards to getSelfViewInfo; the flag decides whether a code-700 reply opens the sign-in
     * window.
     */
    private void trueylOnStart(boolean ifSignInJudge) {
        getSelfViewInfo(ifSignInJudge);
    }

    /**
     * 加载超时后的操作
     */
    @Override
    public void onTimer() {
        /**
         * 切换到主线程执行
         */
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 关闭加载动画并提示加载失败
                 */
                IntercepterPopView.getInstance().closeAction();;
                ToastSelfUtil.toastShortMessage(getContext(),"加载失败，请重试！");
                // Cancels and clears the timer here as the dismiss path does, leaving mTimer null
                // for the next initTimer.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = null;
            }
        });
    }
}
