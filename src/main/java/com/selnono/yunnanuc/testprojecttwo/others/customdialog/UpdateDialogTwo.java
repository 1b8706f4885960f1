/*
 * Downloads and installs an app update itself, showing progress on a custom bar. Every value comes
 * from the constructor that takes version, message, URL, forced flag and Activity, and onCreate
 * needs the Activity for sizing. onCreate sets the width, hides the progress views, measures the
 * inner bar, and blocks key events and outside touches, so only the buttons or the end of the
 * download close the dialog. Tapping update hides the buttons, starts a spinning image and a
 * FileDownloadManager download into the app's external files directory. Progress callbacks resize
 * the bar on the UI thread; completion installs the file with InstallUtils and dismisses the
 * dialog, and failure shows a toast and dismisses it.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.io.File;

public class UpdateDialogTwo extends Dialog implements View.OnClickListener {
    private TextView versionText,updateBt,noUpdateText,contentText,loadingMessage,progressText;
    private ImageView circyleView;
    /**
     * An Activity rather than a plain Context, so that download callbacks can post view updates
     * with runOnUiThread.
     */
    private Activity context;
    private String updateVersion;
    private String updateMsg;
    private String apkUrl;
    private boolean forceUpdate;
    private RelativeLayout progressCover,progressBar,jinduCover;
    /**
     * Width in pixels of the progress bar at 100 percent; set once in onCreate.
     */
    private int insideBarWith;
    /**
     * The bar's and cover's layout params, fetched once and then changed and reapplied on every
     * progress update.
     */
    private RelativeLayout.LayoutParams paramsOne;
    private RelativeLayout.LayoutParams paramsTwo;
    private FileDownloadManager downloadManager;
    private String step = "1";


    public UpdateDialogTwo(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UpdateDialogTwo(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The only constructor that sets context and the update data, and onCreate uses context
     * straight away for sizing.
     */
    public UpdateDialogTwo(String updateVersion, String updateMsg, String apkUrl, boolean forceUpdate, Activity context){
        super(context);
        this.context=context;
        this.updateVersion=updateVersion;
        this.updateMsg=updateMsg;
        this.forceUpdate=forceUpdate;
        this.apkUrl=apkUrl;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_update_dialog_two);
        setCanceledOnTouchOutside(false);
        //设置dialog大小
        int width = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams lp = this.
                getWindow().getAttributes();
        // For example, a 1080 px screen gives a 918 px dialog.
        lp.width = (int) (width*0.85);//设置对话框的宽度
        this.getWindow().setAttributes(lp);
        this.getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        versionText = (TextView) findViewById(R.id.version_textview);
        contentText= (TextView) findViewById(R.id.update_content);
        noUpdateText= (TextView) findViewById(R.id.noupdate_bt);
        updateBt= (TextView) findViewById(R.id.update_bt);
        loadingMessage=  findViewById(R.id.loading_message);
        loadingMessage.setVisibility(View.INVISIBLE);
        circyleView=findViewById(R.id.circyle_img);
        progressCover=findViewById(R.id.progress_cover);
        progressBar=findViewById(R.id.progress_bar);
        jinduCover=findViewById(R.id.indu_cover);
        progressText=findViewById(R.id.dindu_text);
        progressCover.setVisibility(View.INVISIBLE);
        circyleView.setVisibility(View.INVISIBLE);
        jinduCover.setVisibility(View.INVISIBLE);
        // Depends on lp.width being set above. For example, 918 px minus a 73.2dp margin that
        // converts to 219 px leaves 699 px for a full bar.
        insideBarWith=lp.width-ScreenUtil.getPxByDp(73.2F,context);
        paramsOne= (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        paramsTwo= (RelativeLayout.LayoutParams) jinduCover.getLayoutParams();
        // Must come after the params are fetched. It starts the bar at width 0, the cover at 40dp
        // and the text at "0%".
        progressBarInt(0);





        //按钮监听
        updateBt.setOnClickListener(this);
        noUpdateText.setOnClickListener(this);

        if(forceUpdate){
            noUpdateText.setVisibility(View.INVISIBLE);
        }else {
            noUpdateText.setVisibility(View.VISIBLE);
        }

        versionText.setText("V"+updateVersion);

        // swallow all key events, including back
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface anInterface, int keyCode, KeyEvent event) {
                return true;
            }
        });



        // Stops the endless rotation started in onClick, however the dialog is closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                circyleView.clearAnimation();
            }
        });
        contentText.setText(updateMsg);

    }

    /**
     * Bar width is insideBarWith times progress/100, truncated; for example 699 × 0.45 = 314.55
     * becomes 314 px. The cover is 40dp wider than the bar. Progress is expected to lie from 0 to
     * 100, and nothing clamps it.
     */
    private void progressBarInt(int progress) {
        int pinduWidth=(int) (insideBarWith*(progress*0.01));
        paramsOne.width=pinduWidth;
        progressBar.setLayoutParams(paramsOne);
        paramsTwo.width=pinduWidth+ ScreenUtil.getPxByDp(40F,context);
        jinduCover.setLayoutParams(paramsTwo);
        progressText.setText(String.valueOf(progress)+"%");
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.update_bt) {
            if(forceUpdate){
                // The forced and optional branches do the same thing while step is "1"; they
                // differ only in the else branch.
                if(step.equals("1")){
                    updateBt.setVisibility(View.INVISIBLE);
                    noUpdateText.setVisibility(View.INVISIBLE);
                    loadingMessage.setVisibility(View.VISIBLE);
                    progressCover.setVisibility(View.VISIBLE);
                    circyleView.setVisibility(View.VISIBLE);
                    jinduCover.setVisibility(View.VISIBLE);
                    // One full turn around the image's centre every 2000 ms, at a constant speed
                    // and repeating forever until the dismiss listener clears it.
                    RotateAnimation rAnimation =new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    rAnimation.setInterpolator(new LinearInterpolator());
                    rAnimation.setRepeatCount(Animation.INFINITE);
                    rAnimation.setDuration(2000);
                    circyleView.startAnimation(rAnimation);
                    gotoUpdateApk();
                }else {
                    Log.d("TAG", "onClick: abcd已经下载完成");
                }

            }else {
                if(step.equals("1")) {
                    updateBt.setVisibility(View.INVISIBLE);
                    noUpdateText.setVisibility(View.INVISIBLE);
                    loadingMessage.setVisibility(View.VISIBLE);
                    progressCover.setVisibility(View.VISIBLE);
                    circyleView.setVisibility(View.VISIBLE);
                    jinduCover.setVisibility(View.VISIBLE);
                    RotateAnimation rAnimation =new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    rAnimation.setInterpolator(new LinearInterpolator());
                    rAnimation.setRepeatCount(Animation.INFINITE);
                    rAnimation.setDuration(2000);
                    circyleView.startAnimation(rAnimation);
                    gotoUpdateApk();
                }else {
                    dismiss();

                }
            }
        }else if(v.getId()==R.id.noupdate_bt)
        {

            // Key events and outside touches are blocked, so this button is the user's only way to
            // close the dialog before the download ends.
            dismiss();
        }
    }


    private void gotoUpdateApk() {



         // A new manager is created for each download, and the field keeps only the latest one.
         downloadManager = new FileDownloadManager();
        // The file name is fixed, so every download writes to the same path inside the app's
        // external files directory.
        String storePath=getDestinationPath(context)+"/悦居生活管理端.apk";
        downloadManager.downloadFile(apkUrl, storePath, new FileDownloadManager.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                Log.d("TAG", "onProgressChanged: soaselkjhsiagsf///"+progress);
                // progressBarInt changes views, so the update is posted through the Activity's
                // runOnUiThread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarInt(progress);
                    }
                });
            }

            @Override
            public void onDownloadCompleted() {
                ToastSelfUtil.toastShortMessage(context,"下载完成！");
                InstallUtils.installApk(context,storePath);
                dismiss();
            }

            @Override
            public void onDownloadFailed(String errorMessage) {
                ToastSelfUtil.toastShortMessage(context,"下载失败！");
                Log.d("TAG", "onProgressChanged: soaselkjhsdafdfsiagsf///"+errorMessage);
                dismiss();
            }


        });

    }

    /**
     * getExternalFilesDir returns null when shared storage is not available, and in that case this
     * method returns null as well.
     */
    public String getDestinationPath(Context context) {
        File fileDir = context.getExternalFilesDir(null);
        if (fileDir != null) {
            return fileDir.getAbsolutePath();
        }
        return null;
    }

    public interface IOnCancelListener {
        void onCancel(UpdateDialog dialog);
    }

    public interface IOnUpdateListener {
        void onUpdate(UpdateDialog dialog);
    }

    public UpdateDialogTwo setListener(IOnUpdateListener updateListener, IOnCancelListener cancelListener){
        return this;
    }
}
