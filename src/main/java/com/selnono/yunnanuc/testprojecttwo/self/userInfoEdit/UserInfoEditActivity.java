/*
 * Shows the user's avatar, nickname, sex and birthday and lets each one be changed. The profile
 * passed in the "response" extra is painted first, and reloadData fetches a fresh copy on every
 * onStart. Nickname and sex are edited in child screens whose results come back through
 * onActivityResult. Birthday comes from a date picker. Each change is posted by changInfoData as
 * the full set of last-loaded values, with one field replaced. The avatar can be taken from
 * WeChat: an auth request is sent, a broadcast receiver gets the code, and changeWechatAvatar
 * posts it. Every successful reply repaints the screen through loadDataToUI, which also resets the
 * values the next change will send.
 */
package com.selnono.yunnanuc.testprojecttwo.self.userInfoEdit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.customdialog.AvatarChoiceDialog;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private YncceTitleBarLayout mYncceTitleBarLayout;
    private ImageView avatarimg;
    private TextView nickNameText;
    private TextView sexText;
    private TextView brthdayText;
    /**
     * sendName, sendSex, sendBathday and sendAvatar hold the last values loaded from the server;
     * changInfoData sends all four and overrides only the edited one.
     */
    private String sendName;
    private String sendSex;
    private String sendBathday;
    private String sendAvatar;
    /**
     * nickNameStr and sexStr are handed to the edit screens as their starting values.
     */
    private String nickNameStr;
    private String bathdayStr;
    private String sexStr;
    private RelativeLayout viewFour;
    private RelativeLayout viewOne;
    private RelativeLayout viewTwo;
    private RelativeLayout viewThree;    //点击空间后要跳转到不同的页面去
    private RelativeLayout useAvatarBt;

    private static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";  //微信的id
    private IWXAPI api;                    //微信接口
    private BroadcastReceiver wxLoginReiceiver = null;
    private String currentAvatar = "";    //对比是否是同一个头像地址，防止重复设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        initUI();
        // Created after initUI; useWeixinAvatar uses it to check for the app and to send the auth
        // request.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        receiverLoginResult();
    }

    /**
     * Wires the four rows and the WeChat button to onClick, then paints the profile passed in by
     * the caller.
     */
    private void initUI() {
        mYncceTitleBarLayout = findViewById(R.id.userinfo_title);
        mYncceTitleBarLayout.setTitle("个人信息", ITitleBarLayout.POSITION.MIDDLE);
        // This screen has no right-hand action, so that group is hidden but still takes up its
        // space.
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setTitle("返回", ITitleBarLayout.POSITION.LEFT);

        mYncceTitleBarLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewOne = findViewById(R.id.useredit_viewone);
        viewTwo = findViewById(R.id.useredit_viewtwo);
        viewThree = findViewById(R.id.useredit_viewthree);
        viewFour = findViewById(R.id.useredit_viewfour);
        useAvatarBt = findViewById(R.id.use_weixin_avatar_bt);
        useAvatarBt.setOnClickListener(this);
        viewOne.setOnClickListener(this);
        viewTwo.setOnClickListener(this);
        viewThree.setOnClickListener(this);
        viewFour.setOnClickListener(this);
        avatarimg = findViewById(R.id.avatar_img);
        nickNameText = findViewById(R.id.user_nickname);
        sexText = findViewById(R.id.usersex_str);
        brthdayText = findViewById(R.id.user_brthday);
        // The caller's profile response, shown at once in the shape {data:{tbUser:{...}}}. An
        // empty string skips this step and the screen waits for reloadData.
        String strvalue = getIntent().getStringExtra("response");
        if (!strvalue.equals("")) {
            JSONObject jsonObject = JSON.parseObject(strvalue).getJSONObject("data");
            JSONObject tbUserObject = jsonObject.getJSONObject("tbUser");
            loadDataToUI(tbUserObject);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen starts, including on return from the child screens and the
        // avatar web page, so the view is always refreshed from the server.
        reloadData();
    }

//    从接口获取最新数据
    private void reloadData() {
        RestClient.builder()
                .url("ownerApi/userInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Only code 0 updates the screen. Other codes, failures and errors are
                        // only logged, and the current values stay.
                        if (JSON.parseObject(response).getInteger("code") == 0) {
                            JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data");
                            // Each successful refresh stores the user type in shared preferences
                            // under "newUserType".
                            SpUtils.setValue(UserInfoEditActivity.this, "newUserType", jsonObject.getString("userType"));
                            JSONObject tbUserObject = jsonObject.getJSONObject("tbUser");
                            loadDataToUI(tbUserObject);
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
                        Log.d("TAG", msg + code + "这是Error信息");

                    }
                })
                .build().post();
    }

//    将数据加载到界面中
    private void loadDataToUI(JSONObject tbUserObject) {
        String sex = tbUserObject.getString("sex");
        String nickname = tbUserObject.getString("nickname");
        String birthday = tbUserObject.getString("birthday");
        String avatar = tbUserObject.getString("avatar");
//        赋初始值
        sendName = nickname;
        sendSex = sex;
        sendBathday = birthday;
        sendAvatar = avatar;
        nickNameStr = nickname;
        sexStr = sex;
        bathdayStr = birthday;
        Log.d("TAG", "loadDataToUI: sdaghoisudg" + avatar);
        // An empty avatar shows the default image. A URL equal to currentAvatar is skipped, so
        // repeated refreshes don't reload the same picture, and nothing is loaded once onDestroy
        // has set ifOnDestory.
        if (avatar.equals("")) {
            avatarimg.setImageResource(R.mipmap.empty_person_img);
        } else {
            if (!avatar.equals(currentAvatar) && !ifOnDestory) {
                currentAvatar = avatar;
                // Starts Glide on the UI thread, whichever thread delivered the data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(UserInfoEditActivity.this).load(avatar).placeholder(R.mipmap.empty_person_img).into(avatarimg);
                    }
                });
            }
        }
        nickNameText.setText(nickname);
        // The codes "0" and "" both show the private label; any other code leaves the previous
        // text in place.
        if (sex.equals("1")) {
            sexText.setText("男");
        } else if (sex.equals("2")) {
            sexText.setText("女");
        } else if (sex.equals("0")) {
            sexText.setText("保密");
        } else if (sex.equals("")) {
            sexText.setText("保密");
        }

        if (!birthday.equals("")) {
            // Expects yyyy-MM-dd, so "1990-05-12" becomes 1990年05月12日. An empty birthday leaves
            // the previous text.
            String[] splitSrt = birthday.split("-");
            String newBirth = splitSrt[0] + "年" + splitSrt[1] + "月" + splitSrt[2] + "日";
            brthdayText.setText(newBirth);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.useredit_viewone:
//                选择头像
                showAvatarView();
                break;
            case R.id.useredit_viewtwo:
//                设置昵称
                Intent nicknameIntent = new Intent(UserInfoEditActivity.this, NameEditActivity.class);
                nicknameIntent.putExtra("name", nickNameStr);
                // onActivityResult matches request code 1110 and sends the returned nickname.
                startActivityForResult(nicknameIntent, 1110);
                break;
            case R.id.useredit_viewthree:
//                设置性别
                Intent sexIntent = new Intent(UserInfoEditActivity.this, SexEditActivity.class);
                sexIntent.putExtra("sexStr", sexStr);
                // onActivityResult matches request code 2220 and sends the returned sex code.
                startActivityForResult(sexIntent, 2220);
                break;
            case R.id.useredit_viewfour:
//                选择生日
                Calendar calendar = Calendar.getInstance();
                int y = calendar.get(Calendar.YEAR),
                        m = calendar.get(Calendar.MONTH),
                        d = calendar.get(Calendar.DAY_OF_MONTH);
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // Calendar months are zero-based, so this date is 1 January 1900. The range ends
                // today, which is also the first selection shown.
                startDate.set(1900, 0, 1);
                endDate.set(y, m, d);
                TimePickerBuilder timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Formats the picked date as yyyy-MM-dd, the same form loadDataToUI
                        // splits, and saves it at once; the screen updates only from the server's
                        // reply.
                        SimpleDateFormat shijianchuo = new SimpleDateFormat("yyyy-MM-dd");
                        String str = shijianchuo.format(date);
                        changInfoData("birthday", str);
                    }
                });
                timePicker.setDate(endDate)
                        .setTitleText("选择日期")
                        .setTitleColor(Color.GRAY)
                        .setTitleSize(16)
                        .setRangDate(startDate, endDate);
                timePicker.build().show();
                break;
            case R.id.use_weixin_avatar_bt:
//                使用微信头像
                useWeixinAvatar();
                break;

            default:
                break;
        }

    }

    private void useWeixinAvatar() {
        // Without the WeChat app installed, only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(UserInfoEditActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SpUtils.setValue(UserInfoEditActivity.this, "ifWxShareSDK", "no");
            final SendAuth.Req req = new SendAuth.Req();
            // Asks WeChat to authorize access to user info. receiverLoginResult listens for the
            // outcome and passes a successful code to changeWechatAvatar.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            Log.d("TAG", "onReceivesdagsdg444: ");
        }
    }

    private void showAvatarView() {
        // The first option reuses the WeChat avatar flow. The second opens a web page in
        // WebCommonActivity, and reloadData runs when this screen starts again after that page
        // closes.
        AvatarChoiceDialog avatarChoiceDialog = new AvatarChoiceDialog(this, new AvatarChoiceDialog.IOnOnelListener() {
            @Override
            public void onOne(AvatarChoiceDialog dialog) {
                useWeixinAvatar();
            }
        }, new AvatarChoiceDialog.IOnTwoListener() {
            @Override
            public void onTwo(AvatarChoiceDialog dialog) {
                Intent infoSetIntent = new Intent(UserInfoEditActivity.this, WebCommonActivity.class);
                String pathUrl = "http://owner-h5.example/user/avatars";
                infoSetIntent.putExtra("pathUrl", pathUrl);
                infoSetIntent.putExtra("ifTotallUrl", true);
                startActivity(infoSetIntent);
            }
        });
        avatarChoiceDialog.show();
    }

    /**
     * Receives the WeChat auth outcome on "com.selnono.yunnanuc.WXLOG_RESULT". On API 33 and up it is
     * registered as not exported, so other apps cannot deliver it. It is unregistered in
     * onDestroy.
     */
    private void receiverLoginResult(){
        wxLoginReiceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String result = intent.getStringExtra("result");
                // Only "success" acts, by passing the WeChat code on. "refused" and "canceled" are
                // only logged, and any other result is ignored.
                if(result.equals("success")){
                    String code = intent.getStringExtra("code");
                    Log.d("TAG", "onReceivesdagsdg111: " + code);
//                    去调接口更改头像
                    changeWechatAvatar(code);
                }else if(result.equals("refused")) {
                    Log.d("TAG", "onReceivesdagsdg222: ");
                }else if(result.equals("canceled")) {
                    Log.d("TAG", "onReceivesdagsdg333: ");
                }
            }
        };
        IntentFilter wxLoginFilter = new IntentFilter("com.selnono.yunnanuc.WXLOG_RESULT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxLoginReiceiver, wxLoginFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxLoginReiceiver, wxLoginFilter);
        }
    }

    /**
     * 调用接口更改用户微信头像
     * @param code  微信留下的可以查询唯一号的标识
     */
    private void changeWechatAvatar(String code) {
        // The request body is just {"code": ...}, posted as raw JSON.
        Map<String, Object> paramsLogin = new WeakHashMap<>();
        paramsLogin.put("code", code);
        String jsonStr = JSONObject.toJSONString(paramsLogin);
        Log.d("TAG", jsonStr + "xiugaihou de");
        RestClient.builder()
                .url("ownerApi/getWxAvatar")
                .raw(jsonStr)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // When success is true, the reply's data.userInfo repaints the screen,
                        // which also updates currentAvatar and the send values. Failures and
                        // errors only show a toast.
                        boolean ifSuccess = JSON.parseObject(response).getBoolean("success");
                        Log.d("TAG", "onSuccesssdagsd: " + response);
                        if (ifSuccess) {
                            Log.d("TAG", response + "获得的修改后的数据");
                            JSONObject dataObject = JSON
                                    .parseObject(response)
                                    .getJSONObject("data")
                                    .getJSONObject("userInfo");
                            loadDataToUI(dataObject);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(UserInfoEditActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(UserInfoEditActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .build().post();

    }

    /**
     * Set in onDestroy so that replies arriving later don't make loadDataToUI start Glide on a
     * destroyed activity.
     */
    private boolean ifOnDestory = false;
//    调用接口改变信息
    private void changInfoData(String key, String value) {
        // Sends the full profile each time: the four last-loaded values go in first, then key
        // overwrites its own entry. Example: changInfoData("sex", "2") posts the loaded avatar,
        // nickname and birthday with sex set to "2".
        Map<String, Object> paramsLogin = new WeakHashMap<>();
        paramsLogin.put("avatar", sendAvatar);
        paramsLogin.put("nickname", sendName);
        paramsLogin.put("sex", sendSex);
        paramsLogin.put("birthday", sendBathday);
        paramsLogin.put(key, value);
        String jsonStr = JSONObject.toJSONString(paramsLogin);
        Log.d("TAG", jsonStr + "xiugaihou de");
        RestClient.builder()
                .url("ownerApi/changeInfo")
                .raw(jsonStr)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The screen changes only from the server's reply, so a failed save keeps
                        // showing the old value.
                        boolean ifSuccess = JSON.parseObject(response).getBoolean("success");
                        if (ifSuccess) {
                            Log.d("TAG", response + "获得的修改后的数据");
                            JSONObject dataObject = JSON
                                    .parseObject(response)
                                    .getJSONObject("data")
                                    .getJSONObject("userInfo");
                            loadDataToUI(dataObject);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(UserInfoEditActivity.this, "信息修改失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(UserInfoEditActivity.this, "信息修改失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .build().post();

    }

    /**
     * 修改信息后回掉
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A child that closes through cancel finishes without
        // setResult, so data is null and nothing is sent.
        if (requestCode == 1110) {//昵称
            if (data != null) {
                Bundle bd = data.getExtras();
                String newStr = bd.getString("name");
                changInfoData("nickname", newStr);
            }
        } else if (requestCode == 2220) {
            if (data != null) {
                Bundle bd = data.getExtras();
                String newStr = bd.getString("sexStr");
              changInfoData("sex", newStr);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on, loadDataToUI starts no new image loads for replies that arrive late.
        ifOnDestory = true;
        if (wxLoginReiceiver != null) {
            unregisterReceiver(wxLoginReiceiver);
            // Cleared so the receiver is unregistered at most once.
            wxLoginReiceiver = null;
        }
    }
}
