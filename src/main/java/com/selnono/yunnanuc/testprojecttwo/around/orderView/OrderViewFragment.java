/*
 * Shows seven order entries; tapping one animates it, opens a full-screen loading popup with a
 * six-second timeout and posts a user-info request. Depending on the reply, it then opens the
 * entry's web page, asks the user to bind a house, or starts sign-in. The popup's dismiss callback
 * is the shared stop point: it clears ifCanjump so a late reply is ignored and cancels the timer.
 * The reply handler and the timeout both close the popup to reach it.
 */
package com.selnono.yunnanuc.testprojecttwo.around.orderView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;
import com.selnono.yunnanuc.testprojecttwo.WebCommonActivity;
import com.selnono.yunnanuc.testprojecttwo.around.newTitleBar.TitleBarLayoutForNew;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.bindHouseWindow.BindHouseManager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.NewCommonWebActivity;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.others.messageAlertManager.MessageAlertManager;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.NewLoginManager;
import com.selnono.yunnanuc.testprojecttwo.sign.signAndRegist.SignRegistStateManager;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask;
import com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener;

import java.util.Map;
import java.util.Timer;
import java.util.WeakHashMap;

public class OrderViewFragment extends BaseFragment implements View.OnClickListener, ITimerListener {
    private TitleBarLayoutForNew mYncceTitleBarLayout;
    private boolean ifFirstOpen = true;
    private View mBaseView;
    private ImageView viewOne;
    private ImageView viewTwo;
    private ImageView viewThree;
    private ImageView viewFour;
    private ImageView viewFive;
    private ImageView viewSixe;
    private ImageView viewSeven;
    /**
     * Holds the timeout timer for the current click; it is replaced on each click and nulled when
     * the popup is dismissed or the timeout fires.
     */
    private Timer mTimer = null;
    private boolean ifGoToLogIn = false;
    /**
     * True while a request's reply may still act; the loading popup's dismiss clears it, so a
     * reply that arrives after the timeout or after a manual close opens nothing.
     */
    private boolean ifCanjump = false;
    private BindHouseManager bindHouseManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_order_view,container,false);
        initView();
        return mBaseView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(){
        mYncceTitleBarLayout = mBaseView.findViewById(R.id.order_title);
        mYncceTitleBarLayout.setTitle("我的订单", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        // Both side groups are hidden, so only the middle title shows on this screen.
        mYncceTitleBarLayout.getLeftGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        viewOne = mBaseView.findViewById(R.id.view_one);
        viewTwo = mBaseView.findViewById(R.id.view_two);
        viewThree = mBaseView.findViewById(R.id.view_three);
        viewFour = mBaseView.findViewById(R.id.view_four);
        viewFive = mBaseView.findViewById(R.id.view_five);
        viewSixe = mBaseView.findViewById(R.id.view_sixe);
        viewSeven = mBaseView.findViewById(R.id.view_seven);

        viewOne.setOnClickListener(this);
        viewTwo.setOnClickListener(this);
        viewThree.setOnClickListener(this);
        viewFour.setOnClickListener(this);
        viewFive.setOnClickListener(this);
        viewSixe.setOnClickListener(this);
        viewSeven.setOnClickListener(this);
    }

    /**
     * The steps run in order: zoom the tapped view, show the loading popup and start the timeout,
     * then send the request. Each path is relative and is handed on to the web activity.
     */
    @Override
    public void onClick(View view) {
        // Stays empty only for an id not listed here; all seven registered views have a case.
        String pathUrl = "";
        switch(view.getId()){
            case R.id.view_one:
                pathUrl = "/communityTieba/mine";
                break;
            case R.id.view_two:
                pathUrl = "/issue/repair/list";
                break;
            case R.id.view_three:
                pathUrl = "/issue/report/list";
                break;
            case R.id.view_four:
                pathUrl = "/issue/praise/list?tabIndex=1";
                break;
            case R.id.view_five:
                pathUrl = "/issue/praise/list?tabIndex=0";
                break;
            case R.id.view_sixe:
                pathUrl = "/issue/praise/list?tabIndex=2";
                break;
            case R.id.view_seven:
                pathUrl = "/issue/praise/list?tabIndex=3";
                break;
            default:
                break;
        }
        // The cast holds because only the seven ImageViews are given this listener.
        ImageView targetView = (ImageView) view;
        testAnimate(targetView);
        initTimer();
        //先验证登录及验证
        verifyIfJump(pathUrl);
    }

    //跳转之前先验证

    private void verifyIfJump(String _pathUrl){
        // Set to true before posting so that this request's reply is allowed to act until the
        // popup is dismissed.
        ifCanjump = true;
        RestClient.builder().url("ownerApi/userInfo").success(new ISuccess(){

            @Override
            public void onSuccess(String response) {
                // getActivity() being null means the fragment is detached, so no activity can be
                // started from it.
                if(ifCanjump == true && getActivity() != null){
                    //0表示可用，700表示需要重新登录
                    int code = JSON.parseObject(response).getInteger("code");
                    if(code == 0){
                        //表示还有效
                        JSONObject dataObj = JSON.parseObject(response).getJSONObject("data");
                        boolean isNew = dataObj.getBoolean("isNew");
                        boolean havePassHouse = dataObj.getBoolean("havePassHouse");
                        JSONObject tbUserObj = dataObj.getJSONObject("tbUser");
                        String houseId = tbUserObj.getString("houseId");
                        // The user type and unread count are stored in shared preferences even
                        // when no page is opened afterwards.
                        SpUtils.setValue(getContext(),"newUserType",dataObj.getString("userType"));
                        int noReadSum = dataObj.getInteger("noreadnum");
                        SpUtils.setValue(getContext(),"messageNoReadCount",String.valueOf(noReadSum));
                        // New users get the bind-house dialog instead of the tapped page; picking
                        // a result opens the bind page as a full URL and closes the loading popup.
                        if(isNew){
                            //弹窗绑定房屋
                            bindHouseManager = new BindHouseManager(getActivity(), new BindHouseManager.IOnBindChoiceResult() {
                                @Override
                                public void onResult(Map<String, Object> mapInfo) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent=new Intent(getContext(), NewCommonWebActivity.class);
                                            intent.putExtra("pathUrl","https://fee.app-host.example/bindOnlyHouse");
                                            intent.putExtra("ifTotallUrl",true);
                                            startActivity(intent);
                                            IntercepterPopView.getInstance().closeAction();

                                        }
                                    });


                                }
                            });
                            bindHouseManager.show();
                        }else {
                            // 这里可能是 老用户
                            //区分两种老用户
                            if(havePassHouse == false && isNew == false && !houseId.equals("")){
                                //可用跳转
                                Intent intent=new Intent(getContext(), WebCommonActivity.class);
                                intent.putExtra("pathUrl",_pathUrl);
                                startActivity(intent);
                            }
                            else {
                                Intent intent=new Intent(getContext(), WebCommonActivity.class);
                                intent.putExtra("pathUrl",_pathUrl);
                                intent.putExtra("isFromSelf","yes");
                                startActivity(intent);
                            }

                        }
                    }else if(code == 700){
                        //需要再次登陆
                        SpUtils.setValue(getContext(),"ifSignIn","false");
                        goToSign();
                    }
                }
                // Runs for every successful reply, including ignored ones and codes other than 0
                // or 700; closing the popup fires its dismiss listener, which cancels the timeout.
                IntercepterPopView.getInstance().closeAction();
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.d("TAG","请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG",msg+code+"这是Error信息");
            }
        }).build().post();
    }

    /**
     * The sign-in window is anchored on the first entry view; ifGoToLogIn stays true after a
     * successful sign-in and is reset only when the window is dismissed.
     */
    private void goToSign(){
        ifGoToLogIn = true;
        SignRegistStateManager.getInstance().showSignInWindow(getActivity(),viewOne,new NewLoginManager.ISignRegistResultListenerTwo() {
            @Override
            public void callBackResult(WeakHashMap<String, Object> mapInfo) {
                // The callback map must carry a "result" entry, or toString fails on null.
                String result = mapInfo.get("result").toString();
                if("signInSuccess".equals(result)){
                    //登录成功，提示一下
                    MessageAlertManager.getInstance().showAMessage("success","登录成功！",3.0f,getContext(),viewOne);
                }else if("dismiss".equals(result)){
                    ifGoToLogIn = false;
                }

            }
        });
    }

    /**
     * Shows the popup first, then schedules a single run of onTimer on a new Timer thread 6000 ms
     * later; each click creates a new Timer.
     */
    private void initTimer(){
        loadingAnimate();
        mTimer = new Timer();
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        mTimer.schedule(mTimerTask,6*1000);
    }

    /**
     * Called on the Timer's background thread, so the popup and toast work is posted to the UI
     * thread, and nothing runs once the fragment has lost its activity.
     */
    @Override
    public void onTimer() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing fires the dismiss listener, which clears ifCanjump and usually nulls
                // mTimer already, so the null check below guards the cancel.
                IntercepterPopView.getInstance().closeAction();
                //同时弹窗提示加载失败
                ToastSelfUtil.toastShortMessage(activity,"加载失败，请重试！");
                if(mTimer != null){
                    mTimer.cancel();
                }
                mTimer = null;
            }
        });
    }



    /**
     * The listener passed here is what ties the popup to this fragment's state: any dismissal, by
     * reply, timeout or user, stops the pending jump and the timer.
     */
    private void loadingAnimate(){
        IntercepterPopView.getInstance().showLoadingView(getActivity(), viewOne, new IntercepterPopView.IOnDismissListener() {
            @Override
            public void onDismiss(String msg) {
                if(msg.equals("dismiss")){
                    //弹窗关闭了
                    ifCanjump = false;
                    if(mTimer != null){
                        mTimer.cancel();
                    }
                    mTimer = null;
                }
            }
        });
    }

    /**
     * Plays the zoom animation on the tapped entry as click feedback; it runs while the request is
     * in flight.
     */
    private void testAnimate(ImageView targetView){

        Animation zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin);
        targetView.setAnimation(zoomin);
        targetView.startAnimation(zoomin);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void updateThis(){

    }


}
