/*
 * Shows a bottom-anchored dialog that asks the user to bind a house. onCreate sizes the window to
 * the full screen width and 70% of the screen height, then wires two buttons. The confirm button
 * sends a one-entry map to the IOnBindChoiceResult callback and then closes the dialog. The other
 * button only closes it, so the callback never hears about a refusal.
 */
package com.selnono.yunnanuc.testprojecttwo.home.bindHouseWindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class BindHouseManager extends Dialog {

    private IOnBindChoiceResult iOnBindChoiceResult;
    private Context context;
    private RelativeLayout sureBt;
    private TextView refuseBt;
    public BindHouseManager(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BindHouseManager(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /*
     * 弹出绑定房屋的底部对话框
     * */
    public BindHouseManager(Context context,IOnBindChoiceResult iOnBindChoiceResult){
        super(context);
        this.context=context;
        this.iOnBindChoiceResult=iOnBindChoiceResult;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bind_houseview);
        int screenWidth= ScreenUtil.getScreenWidth(context);
        int screenHeight=ScreenUtil.getScreenHeight(context);
        WindowManager.LayoutParams params=getWindow().getAttributes();
        // The height is cut to 70% of the screen, so a 2000 px tall screen gives a 1400 px dialog.
        // Together with the BOTTOM gravity, the dialog rises from the bottom edge.
        params.height= (int) (screenHeight*0.7);
        params.width=screenWidth;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.mutiselect_dialog);
        getWindow().getAttributes().windowAnimations = R.style.ActionSheetDialogStyle;
        //进行界面的初始化工作。对象，需要的组件内容
        sureBt=findViewById(R.id.goto_bindbt);
        refuseBt=findViewById(R.id.temporare_bt);
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String,Object> map=new HashMap<>();
                // "type" mapped to "sure" is the only result the dialog ever reports.
                map.put("type","sure");
                // The callback runs before dismiss, so the listener sees the choice while the
                // dialog is still showing.
                iOnBindChoiceResult.onResult(map);
                dismiss();
            }
        });
        refuseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /*暴露选择结果的接口
    * */
    public interface IOnBindChoiceResult{
        /**
         * The map lets each choice carry keyed values. At present it only carries the "type"
         * entry.
         */
        void onResult(Map<String,Object> dataMap);
    }
}
