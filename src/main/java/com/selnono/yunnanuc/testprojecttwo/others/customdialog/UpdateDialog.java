/*
 * Prompts the user to update the app and downloads the new package through RestClient. The
 * constructor's JSON response is parsed in onCreate, and its data object supplies the download
 * URL, the description, the forced-update flag and the new version, which override any values
 * given to setVersion and setContent. On a forced update the skip button is hidden and the dialog
 * stays open: the first tap on update starts the download, a successful download moves step to
 * "2", and the next tap goes to autoInstallApk. On an optional update the dialog shows a toast,
 * starts the download and closes at once. The setters and setListener must be called before show,
 * because onCreate and onClick read what they store.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;

public class UpdateDialog extends Dialog implements  View.OnClickListener{
    private TextView versionText,updateBt,noUpdateText,contentText,loadingMessage;
    private Context context = null;
    private String mVersion;
    private String mContent;
    private UpdateDialog.IOnUpdateListener updateListener;
    private UpdateDialog.IOnCancelListener cancelListener;
    private String updateDescription;
    /**
     * Starts empty, so changeDataForUI skips parsing when the dialog is built through a
     * constructor that takes no response.
     */
    private String response = "";
    private boolean update = false;
    private boolean forceUpdate = false;
    private String apkUrl;
    private String newVersion;
    /**
     * "1" until a download succeeds, then "2". The forced branch of onClick uses it to choose
     * between downloading and installing.
     */
    private String step = "1";



    public UpdateDialog(Context context, String response) {
        super(context);
        this.context = context;
        this.response = response;



    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }



    protected UpdateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A fallback value: onCreate replaces it with "V" plus newVersion when the response carries
     * one. A value set here is shown without the prefix.
     */
    public UpdateDialog setVersion(String version) {
        mVersion = version;
        return this;
    }

    /**
     * Also a fallback: a non-null updateDescription from the response takes its place.
     */
    public UpdateDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * Both listeners are called in onClick without null checks, so set them before the user can
     * tap either button.
     */
    public UpdateDialog setListener(IOnUpdateListener updateListener, IOnCancelListener cancelListener) {
        this.updateListener = updateListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_update_dialog);
        setCanceledOnTouchOutside(false);
        //设置dialog大小
        int width = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams lp = this.
                getWindow().getAttributes();
        // For example, a 1080 px screen gives a dialog width of 918 px.
        lp.width = (int) (width*0.85);//设置对话框的宽度
        this.getWindow().setAttributes(lp);
        this.getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);




        versionText = (TextView) findViewById(R.id.version_textview);
        contentText= (TextView) findViewById(R.id.update_content);
        noUpdateText= (TextView) findViewById(R.id.noupdate_bt);
        updateBt= (TextView) findViewById(R.id.update_bt);
        loadingMessage=  findViewById(R.id.loading_message);
        loadingMessage.setVisibility(View.INVISIBLE);
        //按钮监听
        updateBt.setOnClickListener(this);
        noUpdateText.setOnClickListener(this);

        // Must run before the forceUpdate check and the version and content overrides below,
        // because it fills the fields they read.
        changeDataForUI();
        if(forceUpdate){
            noUpdateText.setVisibility(View.INVISIBLE);
        }else {
            noUpdateText.setVisibility(View.VISIBLE);
        }

        if (newVersion != null) {
            mVersion="V"+newVersion;
        }
        if (updateDescription != null) {
            mContent=updateDescription;
        }

        // Empty or null values leave the layout's default text in place.
        if (!TextUtils.isEmpty(mVersion)) {
            versionText.setText(mVersion);
        }
        if (!TextUtils.isEmpty(mContent)) {
            contentText.setText(mContent);
        }



    }

    private void changeDataForUI(){

        if (!response.isEmpty()){
            // Only the nested data object is read, and each field is copied into the dialog's
            // state.
            JSONObject jsonObject=JSON.parseObject(response).getJSONObject("data");
            apkUrl=jsonObject.getString("apkUrl");
            updateDescription=jsonObject.getString("updateDescription");
            update=jsonObject.getBoolean("update");
            forceUpdate=jsonObject.getBoolean("forceUpdate");
            newVersion=jsonObject.getString("newVersion");

        }

    }



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.update_bt) {
            // A forced update is done in two taps: one to download and one to install. Both
            // buttons are hidden while loading, so the user cannot skip the update.
            if(forceUpdate){
                if(step.equals("1")){
                    updateListener.onUpdate(this);
                    updateBt.setVisibility(View.INVISIBLE);
                    noUpdateText.setVisibility(View.INVISIBLE);
                    loadingMessage.setVisibility(View.VISIBLE);
                    gotoUpdateApk();
                }else {
                    autoInstallApk();
                    Log.d("TAG", "onClick: abcd已经下载完成");
                }

            }else {
                updateListener.onUpdate(this);
                Toast t = Toast.makeText(context, "后台下载中..", Toast.LENGTH_SHORT);
                t.show();
                gotoUpdateApk();
                dismiss();
            }
        }else if(v.getId()==R.id.noupdate_bt)
        {
            cancelListener.onCancel(this);
            dismiss();
        }
    }






    public interface IOnCancelListener {
        void onCancel(UpdateDialog dialog);
    }

    public interface IOnUpdateListener {
        void onUpdate(UpdateDialog dialog);
    }


    /**
     * An empty apkUrl falls back to a fixed default URL. The file is saved to a path built by
     * UploadFileUtil.creatNewPath with a fixed file name, so each download uses the same name.
     */
    private void gotoUpdateApk() {
        RestClient.builder()
                .url(TextUtils.isEmpty(apkUrl) ? "https://downloads.example/apk/app.apk" : apkUrl)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                    Log.d("TAG", "onSuccess: apk下载11111");
                       // Switching to step "2" makes the next forced-mode tap call autoInstallApk
                       // instead of downloading again.
                       step="2";
                        updateBt.setVisibility(View.VISIBLE);
                        // The skip button stays hidden after success, which keeps the user on the
                        // install step.
                        noUpdateText.setVisibility(View.INVISIBLE);
                        loadingMessage.setVisibility(View.INVISIBLE);
                        updateBt.setText("下载完成，点击安装");
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "onSuccess: apk下载22222");
                        // Failure and error both bring back the update button and leave step at
                        // "1", so the next tap starts the download again.
                        updateBt.setVisibility(View.VISIBLE);
                        loadingMessage.setVisibility(View.INVISIBLE);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", "onSuccess: apk下载33333");
                        updateBt.setVisibility(View.VISIBLE);
                        loadingMessage.setVisibility(View.INVISIBLE);
                    }
                })
                .name(UploadFileUtil.creatNewPath("悦居生活.apk",getContext()))
                .build()
                .download();
    }

    private void autoInstallApk() {

    }
}
