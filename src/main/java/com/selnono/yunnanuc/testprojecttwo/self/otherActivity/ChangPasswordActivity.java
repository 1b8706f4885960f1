/*
 * Lets the user change their password: three fields take the old password, the new one and a
 * confirmation, and the confirm button triggers loadDataToNet. That method checks the fields in
 * order and stops at the first problem with a toast, then posts the old and new passwords as a
 * JSON body to ownerApi/resetPwd. The reply's success flag decides whether the screen closes with
 * a success toast or stays open showing the server's msg text.
 */
package com.selnono.yunnanuc.testprojecttwo.self.otherActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;

import java.util.WeakHashMap;

public class ChangPasswordActivity extends BaseActivity implements View.OnClickListener {
    private YncceTitleBarLayout mYncceTitleBarLayout;

    private EditText textOne;
    private EditText textTwo;
    private EditText textThree;

    private TextView sureBt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_password);
        initUI();
    }

    private void initUI() {
        //设置标题头
        mYncceTitleBarLayout = (YncceTitleBarLayout)findViewById(R.id.changpassword_title);
        // The middle and left title slots are set separately. The left one reads 返回 and its click
        // group closes the screen, while the right group is hidden but, being INVISIBLE, keeps its
        // space.
        mYncceTitleBarLayout.setTitle("修改密码", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setTitle("返回", ITitleBarLayout.POSITION.LEFT);
        mYncceTitleBarLayout.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangPasswordActivity.this.finish();
            }
        });

        textOne = findViewById(R.id.changcode_one);
        textTwo = findViewById(R.id.changcode_two);
        textThree = findViewById(R.id.changcode_three);

        sureBt = findViewById(R.id.changcode_surebt);
        sureBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the confirm button registers this listener, so any other id falls through the
        // switch with no effect.
        switch (vId){
            case R.id.changcode_surebt:
                loadDataToNet();
                break;
        }
    }

    private void loadDataToNet() {
        String one = textOne.getText().toString();
        String two = textTwo.getText().toString();
        String three = textThree.getText().toString();
        // Checks run old, new, confirm, then match, and only the first failure is reported: with
        // all three fields empty the user sees only 请输入旧密码！.
        if (one.equals("")){
            Toast.makeText(ChangPasswordActivity.this, "请输入旧密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (two.equals("")){
            Toast.makeText(ChangPasswordActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (three.equals("")){
            Toast.makeText(ChangPasswordActivity.this, "请再输入一次密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirmation is compared exactly, without trimming, so a new password "abc" against
        // a confirmation "abc " counts as a mismatch and no request is sent.
        if (!two.equals(three)){
            Toast.makeText(ChangPasswordActivity.this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only oldPwd and newPwd go to the server; the confirmation is checked locally and then
        // dropped.
        WeakHashMap<String,String> valueMap = new WeakHashMap<>();
        valueMap.put("oldPwd",one);
        valueMap.put("newPwd",two);

        String valueJson = JSONObject.toJSONString(valueMap);

        RestClient.builder().url("ownerApi/resetPwd")
                .raw(valueJson)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The response body is parsed as a JSON object whose boolean success field
                        // chooses between closing the screen and showing the reply's msg.
                        boolean success = JSON.parseObject(response).getBoolean("success");
                        if (success){
                            Toast.makeText(ChangPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            ChangPasswordActivity.this.finish();
                        }else {
                            String msg =  JSON.parseObject(response).getString("msg");
                            Toast.makeText(ChangPasswordActivity.this,msg, Toast.LENGTH_SHORT).show();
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
}
