/*
 * Shows a full-width overlay with a searching image while a door opens, then swaps in a success or
 * failure image and closes itself one second later. The host creates it with a cancel listener,
 * shows it, and reports the outcome through changeStatus. The cancel button only sends a {"type":
 * "cancel"} map to that listener, so closing on cancel is left to the caller, for example by
 * calling changeStatus(4). The success and failure paths cast the stored context to Activity, so
 * the dialog must be created with an Activity.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewOpenCoverDialog extends Dialog {
    private ImageView imageView;
    private Context context = null;
    public interface IOnCancelOperlListener {
        void onCancelOper(Map<String, Object> params);
    }

    private IOnCancelOperlListener iOnCancelOperlListener;
    private TextView cancelOpenBt;

    /**
     * Only this constructor stores the context and listener that onCreate, the cancel button and
     * changeStatus use.
     */
    public NewOpenCoverDialog(Context context,IOnCancelOperlListener iOnCancelOperlListener) {
        super(context);
        this.context = context;
        this.iOnCancelOperlListener = iOnCancelOperlListener;
    }

    protected NewOpenCoverDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public NewOpenCoverDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_cover_dialog_two);
        // With cancel turned off, the back key and outside taps do not close the dialog; only
        // changeStatus or a direct dismiss does.
        setCancelable(false);

        imageView = (ImageView) findViewById(R.id.cover_img);
        imageView.setImageResource(R.mipmap.searching_imageview);

        cancelOpenBt = (TextView) findViewById(R.id.cancel_open_bt);
        cancelOpenBt.setVisibility(View.VISIBLE);
        cancelOpenBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map holds only the type key, and the dialog stays open after the click.
                Map<String, Object> resultDic = new HashMap<>();
                resultDic.put("type", "cancel");
                iOnCancelOperlListener.onCancelOper(resultDic);
            }
        });

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // A zero color is fully transparent, so only the layout's own drawing shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            //获得屏幕宽高
            int windowWidth = ScreenUtil.getScreenWidth(context);
            int windowHeight = ScreenUtil.getScreenHeight(context);

            //设置dialog宽度为屏幕宽度，高度为屏幕的0.8
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = windowWidth;
            // This explicit size replaces the match-parent layout set above. For example, a
            // 1920-pixel-high screen gives a height of 1536 pixels, while the width stays the full
            // screen width.
            attributes.height = (int)(windowHeight*0.8);
            getWindow().setAttributes(attributes);
        }
    }

    //校验成功：2，校验失败：3，取消：4
    public void changeStatus(int status) {
        if (status == 2) {
            imageView.setImageResource(R.mipmap.door_open_forsuccess);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }, 1000);
        }else if (status == 3) {
            imageView.setImageResource(R.mipmap.fail_open_door);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }, 1000);
        }else if (status == 4) {
            dismiss();
        }
    }

}
