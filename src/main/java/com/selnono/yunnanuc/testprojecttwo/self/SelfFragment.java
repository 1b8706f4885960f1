/*
 * Shows the owner's personal page: profile name and avatar, up to three family-member avatars,
 * four counters with units, the property hotline, and buttons that open web pages, settings,
 * sharing or the dialer. onCreateView inflates the layout, binds the views and paints signed-out
 * defaults. onStart then calls updateUserInfo, which posts to ownerApi/userInfo and either
 * repaints the page from the response or falls back to the login window. Clicks arrive at one
 * onClick. Some buttons act at once; others set a pathUrl that checkIfCanUse checks against a
 * fresh userInfo call before it opens WebCommonActivity. currentResponse, itemList and the two
 * flags carry state between these calls, as do the SpUtils keys "ifSignIn", "centerPhone" and
 * "newUserType".
 */
package com.selnono.yunnanuc.testprojecttwo.self;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
import com.selnono.yunnanuc.testprojecttwo.helper.cleanCacheData.CleanCacheDataManager;
import com.selnono.yunnanuc.testprojecttwo.helper.functionSwitch.FunctionSwitchManager;
import com.selnono.yunnanuc.testprojecttwo.helper.getUerInforFromRespone.GetUserInfoFromRespone;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.PhoneServceDialog;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.self.setting.SettingActivity;
import com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit.UserInfoEditActivity;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist.SignRegistStateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every clickable view is registered with this fragment as its listener, so a single onClick tells
 * them apart by view id.
 */
public class SelfFragment extends BaseFragment implements View.OnClickListener {
    private CoordinatorLayout mBaseView;
    private LinearLayoutCompat headImgBack;
    private LinearLayoutCompat topBtOne;
    private LinearLayoutCompat topBtTwo;
    private LinearLayoutCompat topBtThree;
    private LinearLayoutCompat topBtFour;
    private RelativeLayout middlebtOne;
    private RelativeLayout middlebtTwo;
    private RelativeLayout middlebtThree;
    private RelativeLayout middlebtFour;
    private ImageView avatarImg;
    private ImageView userOne;
    private ImageView userTwo;
    private ImageView userThree;
    private TextView userName;
    private TextView addEdite;
    private TextView swichhouseBt;
    private TextView addMember;
    private TextView danweiOne;
    private TextView danweiTwo;
    private TextView danweiThree;
    private TextView danweiFour;
    private TextView middleCountOne;
    private TextView middleCountTwo;
    private TextView middleCountThree;
    private TextView middleCountFour;
    private LinearLayoutCompat wuyePhone;
    private TextView phoneNumberText;
    private RelativeLayout bottonbtTwo;
    private RelativeLayout bottonbtThree;
    private RelativeLayout bottonbtFour;
    private RelativeLayout bottonbtFive;
    /**
     * Follows the hidden state reported to onHiddenChanged; while it is true, onStart does not
     * refresh user info.
     */
    private boolean ifSelfHidden = false;
    /**
     * Set to true when the login window is opened and cleared only when that window reports
     * "dismiss"; while it is true, onStart does not start its own userInfo request.
     */
    private boolean ifGoToLogIn = false;
    /**
     * Raw JSON from the last successful userInfo call or login, passed unchanged as the "response"
     * extra to the edit and settings screens; it is empty while signed out.
     */
    private String currentResponse = "";
    private static final String TAG = SelfFragment.class.getSimpleName();
    /**
     * The tbUser hotlineList from the last signed-in render. It stays null until that render
     * happens, and its size decides which dial path the phone button takes.
     */
    private JSONArray itemList;

    public SelfFragment() {
    }

    /**
     * 加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of self_fragment to be a CoordinatorLayout. attachToRoot is
        // false because the fragment manager adds the returned view to the container itself.
        mBaseView = (CoordinatorLayout) inflater.inflate(R.layout.self_fragment, container, false);
        // Must run before the view is returned, because bindView looks up its children through
        // mBaseView and fills them in.
        bindView();
        return mBaseView;
    }


    /**
     * 绑定id
     */
    private void bindView() {
        headImgBack = mBaseView.findViewById(R.id.head_img_main);
        avatarImg = mBaseView.findViewById(R.id.avatar_main);
        userOne = mBaseView.findViewById(R.id.user_one);
        userTwo = mBaseView.findViewById(R.id.user_two);
        userThree = mBaseView.findViewById(R.id.user_three);

//用户头像
        avatarImg.setClipToOutline(true);
        // Clips each image to its view's outline, so a shaped background (such as a circle) also
        // crops the picture drawn inside it.
        userOne.setClipToOutline(true);
        userTwo.setClipToOutline(true);
        userThree.setClipToOutline(true);

        userName = mBaseView.findViewById(R.id.user_name);
        addEdite = mBaseView.findViewById(R.id.info_add_edite);
        swichhouseBt = mBaseView.findViewById(R.id.swich_house_btn);
        addMember = mBaseView.findViewById(R.id.add_user_member);

        wuyePhone = mBaseView.findViewById(R.id.wuye_phone);

        topBtOne = mBaseView.findViewById(R.id.topbt_one);
        topBtTwo = mBaseView.findViewById(R.id.topbt_two);
        topBtThree = mBaseView.findViewById(R.id.topbt_three);
        topBtFour = mBaseView.findViewById(R.id.topbt_four);
        middlebtOne = mBaseView.findViewById(R.id.middlebt_one);
        middlebtTwo = mBaseView.findViewById(R.id.middlebt_two);
        middlebtThree = mBaseView.findViewById(R.id.middlebt_three);
        middlebtFour = mBaseView.findViewById(R.id.middlebt_four);
        danweiOne = mBaseView.findViewById(R.id.danwei_one);
        danweiTwo = mBaseView.findViewById(R.id.danwei_two);
        danweiThree = mBaseView.findViewById(R.id.danwei_three);
        danweiFour = mBaseView.findViewById(R.id.danwei_four);
        middleCountOne = mBaseView.findViewById(R.id.center_data_one);
        middleCountTwo = mBaseView.findViewById(R.id.center_data_two);
        middleCountThree = mBaseView.findViewById(R.id.center_data_three);
        middleCountFour = mBaseView.findViewById(R.id.center_data_four);

        bottonbtTwo = mBaseView.findViewById(R.id.bottonbt_two);
        bottonbtThree = mBaseView.findViewById(R.id.bottonbt_three);
        bottonbtFour = mBaseView.findViewById(R.id.bottonbt_four);
        bottonbtFive = mBaseView.findViewById(R.id.bottonbt_five);

        phoneNumberText=mBaseView.findViewById(R.id.call_phone_number);



        // Paints the signed-out state straight after the lookups, because initDataToPage writes to
        // every field bound above. Real data replaces it later, when updateUserInfo answers from
        // onStart.
        initDataToPage(false, "");

        addClickListener();
    }

    private void addClickListener() {
        addEdite.setOnClickListener(this);
        swichhouseBt.setOnClickListener(this);
        userOne.setOnClickListener(this);
        userTwo.setOnClickListener(this);
        userThree.setOnClickListener(this);
        addMember.setOnClickListener(this);

        wuyePhone.setOnClickListener(this);

        topBtOne.setOnClickListener(this);
        topBtTwo.setOnClickListener(this);
        topBtThree.setOnClickListener(this);
        topBtFour.setOnClickListener(this);
        middlebtOne.setOnClickListener(this);
        middlebtTwo.setOnClickListener(this);
        middlebtThree.setOnClickListener(this);
        middlebtFour.setOnClickListener(this);

        bottonbtTwo.setOnClickListener(this);
        bottonbtThree.setOnClickListener(this);
        bottonbtFour.setOnClickListener(this);
        bottonbtFive.setOnClickListener(this);

        headImgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // pathUrl stays empty for buttons that are handled inside the switch. checkIfCanUse then
        // has nothing to open and sends no request.
        int action = 0;
        String pathUrl = "";

        // Sharing is checked against the "shareApp" switch before the main switch runs. When it is
        // disabled, the returned unableStr is shown and the method returns early, so neither
        // shareForPlat nor checkIfCanUse runs.
        if (v.getId() == R.id.bottonbt_three) {
            Map<String, Object> stringBooleanMap = FunctionSwitchManager.getInstance().ifCanUse("shareApp");
            boolean ifCanUse = (boolean) stringBooleanMap.get("ifCanUse");

            if (!ifCanUse) {
                String unableString = (String) stringBooleanMap.get("unableStr");
                Toast.makeText(getContext(), unableString, Toast.LENGTH_SHORT).show();
                return;
            }

        }

        // Cases that only set pathUrl hand navigation to checkIfCanUse, which asks the server
        // first. Cases that start an activity or show a dialog here leave pathUrl empty.
        switch (v.getId()) {
            case R.id.head_img_main:
                // The button text "点击登录" is set only by the signed-out branch of initDataToPage,
                // so this text is the check for signed-out state. A signed-out tap opens login
                // instead of the edit screen.
                if (((String) addEdite.getText()).equals("点击登录")) {
                    goToSign();
                    action = 1;
                    break;
                }
                // The edit screen receives the whole cached userInfo JSON rather than fetching it
                // again.
                Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                intent.putExtra("response", currentResponse);
                startActivity(intent);
                action = 1;
                break;
            case R.id.info_add_edite:
                if (((String) addEdite.getText()).equals("点击登录")) {
                    goToSign();
                    action = 1;
                    break;
                }
//                跳转到UserInfoActivity
                Intent intentTwo = new Intent(getActivity(), UserInfoEditActivity.class);
                intentTwo.putExtra("response", currentResponse);
                startActivity(intentTwo);
                action = 1;
                break;
            case R.id.swich_house_btn:
                action = 2;
                pathUrl = "/house/switch";
                break;
            case R.id.user_one:
                action = 3;
                pathUrl = "/house/members";
                break;
            case R.id.user_two:
                action = 4;
                pathUrl = "/house/members";
                break;
            case R.id.user_three:
                action = 5;
                pathUrl = "/house/members";
                break;
            case R.id.add_user_member:
                action = 6;
                pathUrl = "/user/addFamily";
                break;
            // With the "ifSignIn" preference not equal to "true", the property's center phone
            // cached in preferences is offered. When signed in, the choice depends on the hotline
            // count: zero or not yet loaded falls back to that center phone, exactly one dials it
            // directly, and more than one opens a picker.
            case R.id.wuye_phone:

                action = 7;

                String signedString = SpUtils.getValue("ifSignIn");
                if (signedString.equals("true")) {

                    // 用户信息尚未加载时没有物业电话列表，使用默认号码
                    if (itemList == null || itemList.size() == 0) {
                        gotoCallPhone();
                    } else if (itemList.size() == 1) {
                        gotoCallPhoneForOne();
                    } else {
                        showPhoneList();
                    }

                } else {
                    gotoCallPhone();
                }
                break;
            case R.id.topbt_one:
                action = 8;
                pathUrl = "/house/list";
                break;
            case R.id.topbt_two:
                // This button and the other two "功能暂未开通" buttons only show a toast; with no
                // pathUrl set, nothing else follows.
                Toast.makeText(getContext(), "功能暂未开通", Toast.LENGTH_SHORT).show();
                action = 9;
                break;
            case R.id.topbt_three:
                action = 10;
                pathUrl = "/payment/bills";
                break;
            case R.id.topbt_four:
                Toast.makeText(getContext(), "功能暂未开通", Toast.LENGTH_SHORT).show();
                action = 11;
                break;
            case R.id.middlebt_one:
                action = 12;
                pathUrl = "/payment/list";
                break;
            case R.id.middlebt_two:
                action = 13;
                // The query string is part of pathUrl and reaches WebCommonActivity as it stands.
                pathUrl = "/issue/repair/list?tabIndex=1";
                break;
            case R.id.middlebt_three:
                action = 14;
                pathUrl = "/car/indicator";
                break;
            case R.id.middlebt_four:
                Toast.makeText(getContext(), "功能暂未开通", Toast.LENGTH_SHORT).show();
                action = 15;
                break;
            case R.id.bottonbt_two:
                action = 17;
                pathUrl = "/Announcement/list";
                break;
            // Reached only when the "shareApp" check above allowed it.
            case R.id.bottonbt_three:
                action = 18;
                shareForPlat();
                break;
            case R.id.bottonbt_four:
                action = 19;
                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                settingIntent.putExtra("response", currentResponse);
                startActivity(settingIntent);
                break;
            case R.id.bottonbt_five:
                action = 20;
                // The FAQ page opens directly, without the userInfo check that pathUrl buttons go
                // through.
                Intent faqIntent = new Intent(getContext(), WebCommonActivity.class);
                faqIntent.putExtra("pathUrl", "/issue/faq");
                startActivity(faqIntent);
                break;
        }

        // Runs after every click. Only cases that filled pathUrl cause a request.
        checkIfCanUse(action, pathUrl);
    }

    /**
     * Uses the "centerPhone" preference, which updateUserInfo writes when the server answers with
     * code 700.
     */
    private void gotoCallPhone() {
        gotoPhoneCall(SpUtils.getValue("centerPhone"));
    }

    /**
     * Called only when itemList holds exactly one entry, so index 0 is that entry's telPhone.
     */
    private void gotoCallPhoneForOne() {
        gotoPhoneCall((String) ((JSONObject) itemList.get(0)).get("telPhone"));
    }

    /**
     * The picker receives the whole hotline list. The number the user picks goes into the same
     * confirmation dialog as the single-number path.
     */
    private void showPhoneList() {
        new PhoneServceDialog(getContext(), itemList, new PhoneServceDialog.IOnPhoneListener() {
            @Override
            public void onPhone(String tempPhone) {
                gotoPhoneCall(tempPhone);
            }
        }).show();
    }

    /**
     * Nothing is dialed until the user confirms. ACTION_DIAL opens the dialer with the number
     * filled in and does not place the call.
     */
    private void gotoPhoneCall(String phoneNumber) {
        CustomDialog customDialog = new CustomDialog(getContext());
        customDialog
                .setConfirm("确认", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {

                        // Confirming clears the app cache through CleanCacheDataManager before the
                        // dialer is launched.
                        CleanCacheDataManager.clearAllCache(getContext());

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // String concatenation turns a null phoneNumber into the text "null" after
                        // "tel:", so the dialer is still opened.
                        Uri data = Uri.parse("tel:" + phoneNumber);
                        intent.setData(data);
                        startActivity(intent);
                    }
                })
                .setCancel("取消", new CustomDialog.IOnCancelListener() {
                    // The cancel handler does nothing itself.
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                })
                .setTitle("联系物业").setMessage("  拨打物业管家号码：" + phoneNumber).show();
    }

    /**
     * Fetches userInfo again on every navigation instead of reading currentResponse, so routing
     * follows the server's current state. Code 0 leads to a page, code 700 leads to login, and
     * other codes, failures and errors end with at most a log line.
     */
    private void checkIfCanUse(int action, String pathUrl) {

//        如果有指定的Url要跳转,则进入下一步的跳转判断
        if (!pathUrl.equals("")) {

            RestClient.builder()
                    .url("ownerApi/userInfo")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            int tempCode = JSON.parseObject(response).getInteger("code");

                            if (tempCode == 0) {

                                JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data");
                                boolean ifNew = jsonObject.getBoolean("isNew");
                                boolean ifRegisted = jsonObject.getBoolean("havePassHouse");
                                String houseId=jsonObject.getJSONObject("tbUser").getString("houseId");

                                // userType is stored under "newUserType" before routing, matching
                                // what updateUserInfo stores.
                                SpUtils.setValue(getContext(), "newUserType", jsonObject.getString("userType"));

                                // A new user is sent to the enrolling page whatever button was
                                // pressed, and the requested pathUrl is dropped.
                                if (ifNew) {
                                    Intent intent = new Intent(getContext(), WebCommonActivity.class);
                                    intent.putExtra("pathUrl", "/house/enrolling");
                                    startActivity(intent);
                                } else if (ifRegisted||ifNew||houseId.equals("")) {
                                    Intent intent = new Intent(getContext(), WebCommonActivity.class);
                                    intent.putExtra("pathUrl", pathUrl);
                                    intent.putExtra("isFromSelf","yes");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getContext(), WebCommonActivity.class);
                                    intent.putExtra("pathUrl", pathUrl);
                                    startActivity(intent);
                                }


                            }else if(tempCode==700){
                                SpUtils.setValue(getContext(),"ifSignIn","false");
                                goToSign();
                            }

                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            Log.d(TAG, "请求失败！");
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            Log.d(TAG, msg + code + "这是Error信息");
                        }
                    })
                    .build()
                    .post();
        }

    }


    /**
     * Called from onStart and from onActivityResult. The needSignView argument is not read in this
     * body.
     */
    public void updateUserInfo(boolean needSignView) {

        RestClient.builder()
                .url("ownerApi/userInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int tempCode = JSON.parseObject(response).getInteger("code");

                        if (tempCode == 0) {
                            // Saved before rendering, so the edit and settings screens get the
                            // same JSON the page shows.
                            currentResponse = response;
                            initDataToPage(true, response);

                            JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data");
                            SpUtils.setValue(getContext(),"newUserType",jsonObject.getString("userType"));

                        }else if(tempCode==700){
                            // The order matters here. centerPhone must be saved from this
                            // response's data before initDataToPage(false) runs, because the
                            // signed-out branch reads it back from preferences to build the phone
                            // text.
                            goToSign();

                            SpUtils.setValue(getContext(),"ifSignIn","false");

//                            获取座机号码
                            JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data");
                            SpUtils.setValue(getContext(),"centerPhone",jsonObject.getString("centerPhone"));
                            currentResponse="";
                            initDataToPage(false,"");
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, msg + code + "这是Error信息");
                    }
                })
                .build()
                .post();
    }

    /**
     * With ifSignIn false the response is ignored and fixed signed-out values are shown. With
     * true, the response is parsed and every section is filled from it.
     */
    private void initDataToPage(boolean ifSignIn, String response) {
        if (!ifSignIn) {

//            设置数据到页面

//            添加成员头像默认添加
            avatarImg.setImageResource(R.mipmap.empty_person_img);
            userOne.setImageResource(R.mipmap.empty_person_img);
            userTwo.setImageResource(R.mipmap.empty_person_img);
            userThree.setImageResource(R.mipmap.empty_person_img);

            addEdite.setText("点击登录");
            swichhouseBt.setText("登录后可切换您绑定过的房屋▽");
            userName.setText("未登录");
            middleCountOne.setText("0");
            middleCountTwo.setText("0");
            middleCountThree.setText("0");
            middleCountFour.setText("0");
            middleCountOne.setVisibility(View.VISIBLE);
            danweiOne.setText("笔");

            middleCountThree.setVisibility(View.VISIBLE);
            danweiThree.setText("笔");
            danweiTwo.setText("笔");
            danweiFour.setText("分");

//            获取座机号码
            String centerPhone = SpUtils.getValue("centerPhone");
            phoneNumberText.setText("物业联系电话：" + centerPhone);

        } else {

            // Everything below reads from the data object that GetUserInfoFromRespone returns from
            // the raw response.
            JSONObject stringData = GetUserInfoFromRespone.getInstance().getResponseData(response);

            JSONObject tbUser = stringData.getJSONObject("tbUser");
            // A missing nickname or houseName becomes "" instead of null, so the text views never
            // receive null from these two.
            String nameStr = ifItemEmpty(tbUser, "nickname");
            String homeName = ifItemEmpty(tbUser, "houseName");

//            处理家庭成员头像
            JSONArray familyList = stringData.getJSONArray("familyList");



            // Statuses 1, 2 and 3 select the unbound, under-review and bound labels. Any other
            // value leaves the house button showing its previous text.
            int res = GetUserInfoFromRespone.getInstance().getUserHouseStatus(response);
            if (res == 1) {
                swichhouseBt.setText("您还没绑定房屋，点击绑定房屋▽");
            } else if (res == 2) {
                swichhouseBt.setText(homeName + "(审核中)▽");
            } else if (res == 3) {
                swichhouseBt.setText(homeName + "▽");
            }

            userName.setText(nameStr);
            addEdite.setText("完善信息");
            // An empty avatar path shows the placeholder. Otherwise Glide loads the path into the
            // view.
            String imgPath = tbUser.getString("avatar");
            if (imgPath.equals("")) {
                avatarImg.setImageResource(R.mipmap.empty_person_img);
            } else {
                Glide.with(getContext()).load(imgPath).into(avatarImg);
            }

//            处理用户其余的头像
            int userCount = familyList.size();
            Log.d(TAG, "initDataToPasdagge: "+familyList);
            if (userCount == 0) {
                userOne.setImageResource(R.mipmap.empty_person_img);
                userTwo.setImageResource(R.mipmap.empty_person_img);
                userThree.setImageResource(R.mipmap.empty_person_img);
            } else if (userCount == 1) {
                userTwo.setImageResource(R.mipmap.empty_person_img);
                userThree.setImageResource(R.mipmap.empty_person_img);
                String idOneUserImg = familyList.getJSONObject(0).getString("avatar");

                if (idOneUserImg.equals("")) {
                    userOne.setImageResource(R.mipmap.user_one);
                } else {
                    Glide.with(getContext()).load(idOneUserImg).into(userOne);
                }

            } else if (userCount == 2) {
                userThree.setImageResource(R.mipmap.empty_person_img);
                String idOneUserImg = familyList.getJSONObject(0).getString("avatar");

                if (idOneUserImg.equals("")) {
                    userOne.setImageResource(R.mipmap.user_one);
                } else {
                    Glide.with(getContext()).load(idOneUserImg).into(userOne);
                }

                String idTwoUserImg = familyList.getJSONObject(1).getString("avatar");
                if (idTwoUserImg.equals("")) {
                    userTwo.setImageResource(R.mipmap.user_three);
                } else {
                    Glide.with(getContext()).load(idTwoUserImg).into(userTwo);
                }

            } else if (userCount >= 3) {
                String idOneUserImg = familyList.getJSONObject(0).getString("avatar");

                if (idOneUserImg.equals("")) {
                    userOne.setImageResource(R.mipmap.user_one);
                } else {
                    Glide.with(getContext()).load(idOneUserImg).into(userOne);
                }

                String idTwoUserImg = familyList.getJSONObject(1).getString("avatar");
                if (idTwoUserImg.equals("")) {
                    userTwo.setImageResource(R.mipmap.user_three);
                } else {
                    Glide.with(getContext()).load(idTwoUserImg).into(userTwo);
                }

                String idThreeUserImg = familyList.getJSONObject(2).getString("avatar");
                if (idThreeUserImg.equals("")) {
                    userThree.setImageResource(R.mipmap.user_two);
                } else {
                    Glide.with(getContext()).load(idThreeUserImg).into(userThree);
                }

            }

//            处理中间信息栏目
            JSONArray payInfoList = stringData.getJSONArray("payList");
            String fistPayNum = ((JSONObject) payInfoList.get(0)).getString("num");
            String secondPayNum = ((JSONObject) payInfoList.get(1)).getString("num");
            String thirdPayNum = ((JSONObject) payInfoList.get(2)).getString("num");
            String fourthPayNum = ((JSONObject) payInfoList.get(3)).getString("num");

            String feeRankNum = secondPayNum.substring(0, secondPayNum.length() - 1);
            String creditNum = fourthPayNum.substring(0, fourthPayNum.length() - 1);

            // Each num is split into its numeric text and its one-character unit. The counter
            // shows the first part, and the matching unit view shows the second.
            middleCountOne.setText((getNumToStr(fistPayNum)).get(0));
            middleCountTwo.setText((getNumToStr(secondPayNum)).get(0));
            middleCountThree.setText((getNumToStr(thirdPayNum)).get(0));
            middleCountFour.setText((getNumToStr(fourthPayNum)).get(0));

            danweiOne.setText((getNumToStr(fistPayNum)).get(1));
            danweiTwo.setText((getNumToStr(secondPayNum)).get(1));
            danweiThree.setText((getNumToStr(thirdPayNum)).get(1));
            danweiFour.setText((getNumToStr(fourthPayNum)).get(1));

            Log.d(TAG, "initDataToPage: sdagsd" + stringData.toString());

//           设定物业电话号码
            itemList = tbUser.getJSONArray("hotlineList");
            if (itemList.size() == 0) {
                String centerPhone = SpUtils.getValue("centerPhone");
                phoneNumberText.setText("物业联系电话：" + centerPhone);
            } else {
                phoneNumberText.setText("物业联系电话：" + ((JSONObject) itemList.get(0)).get("telPhone"));
            }

        }


    }

    /**
     * "去缴费" returns an empty number with that text as the unit. Otherwise the last character is
     * taken as the unit and the text before its first occurrence as the number: "12笔" gives
     * ["12","笔"], "80分" gives ["80","分"]. split treats the unit as a regular expression, and the
     * input needs at least one character before the unit.
     */
    private List<String> getNumToStr(String fistPayNum) {
        List<String> tempList = new ArrayList<>();

        if (fistPayNum.equals("去缴费")) {
            tempList.add("");
            tempList.add("去缴费");
            return tempList;
        }

        String firstPayUnit = fistPayNum.substring(fistPayNum.length() - 1);
        String[] split = fistPayNum.split(firstPayUnit);

        tempList.add(split[0]);
        tempList.add(firstPayUnit);
        return tempList;

    }

    /**
     * Returns the field's string value, or "" when getString yields null, such as for a missing
     * key.
     */
    private String ifItemEmpty(JSONObject jsonObject, String itemName) {
        if (jsonObject.getString(itemName) != null) {
            String nickname = jsonObject.getString(itemName);
            if (nickname == "") {
                return "";
            } else {
                return nickname;
            }
        } else {
            return "";
        }

    }

    /**
     * Setting ifGoToLogIn first stops onStart from refreshing while the login window, anchored on
     * avatarImg, is open.
     */
    private void goToSign() {
        ifGoToLogIn = true;
        SignRegistStateManager.getInstance().showSignInWindow(getActivity(), avatarImg, new NewLoginManager.ISignRegistResultListenerTwo() {
            @Override
            public void callBackResult(WeakHashMap<String, Object> tempMap) {
                Object result = tempMap.get("result");
                String resultStr = result.toString();
                // On "signInSuccess" the login's rawValue becomes currentResponse and is painted
                // as signed-in, without a separate userInfo request.
                if (resultStr == "signInSuccess") {

                    // The success message is anchored on bottonbtFive.
                    MessageAlertManager.getInstance().showAMessage("success", "登录成功！", 3.0F, getContext(), bottonbtFive);

                    String rawValue = tempMap.get("rawValue").toString();
                    currentResponse = rawValue;
                    initDataToPage(true, rawValue);
                } else if (resultStr == "dismiss") {
                    ifGoToLogIn = false;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: sdasg" + ifSelfHidden + "///" + ifGoToLogIn);
        if (!ifSelfHidden && !ifGoToLogIn) {
            updateUserInfo(false);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            ifSelfHidden = true;
        } else {
            ifSelfHidden = false;
        }
    }

    private void testWechatShare() {

    }


    /**
     * OnekeyShare shows the platform picker. The callback then fills in content for the chosen
     * platform. WeChat and WeChat Moments get a webpage share type with a link and also set the
     * "ifWxShareSDK" preference to "yes". QQ and QZone instead use a title link and no explicit
     * share type. Other platforms keep OnekeyShare's defaults.
     */
    private void shareForPlat() {
        OnekeyShare oks = new OnekeyShare();

        //自定义分享参数 wechat分享
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                Log.d(TAG, "onShare: basdkghwoi" + platform.getName());
                if ("Wechat".equals(platform.getName())) {
                    SpUtils.setValue(getContext(), "ifWxShareSDK", "yes");
                    paramsToShare.setTitle("悦居生活欢迎您");
                    paramsToShare.setText("智慧社区，悦居生活");
                    paramsToShare.setImageUrl("https://media.example/images/share-logo.png");
                    paramsToShare.setUrl("https://app.example/download.html");
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if ("WechatMoments".equals(platform.getName())) {
                    SpUtils.setValue(getContext(), "ifWxShareSDK", "yes");
                    paramsToShare.setTitle("悦居生活欢迎您");
                    paramsToShare.setText("智慧社区，悦居生活");
                    paramsToShare.setImageUrl("https://media.example/images/share-logo.png");
                    paramsToShare.setUrl("https://app.example/download.html");
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setTitle("悦居生活欢迎您");
                    paramsToShare.setTitleUrl("https://app.example/download.html");
                    paramsToShare.setText("智慧社区，悦居生活");
                    paramsToShare.setImageUrl("https://media.example/images/share-logo.png");
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setTitle("悦居生活欢迎您");
                    paramsToShare.setTitleUrl("https://app.example/download.html");
                    paramsToShare.setText("智慧社区，悦居生活");
                    paramsToShare.setImageUrl("https://media.example/images/share-logo.png");
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }
            }
        });

        // Completion, error and cancel results are only logged. The page does not change on any of
        // them.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //分享成功回调
                Log.d("ShareLogin", "onComplete ----> " + " 分享成功");

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //分享失败回调
                Log.d("ShareLogin", "onError ----> " + " 失败" + throwable.getStackTrace());
                Log.d("ShareLogin", "onError ----> " + " 失败" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareLogin", "onCancel ----> " + " 分享取消");
                //分享取消回调
            }
        });
// 启动分享GUI
        oks.show(MobSDK.getContext());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1024 refreshes user info whatever the resultCode, and the
        // returned Intent is ignored.
        if (requestCode == 1024) {
            updateUserInfo(false);
        }
    }
}
