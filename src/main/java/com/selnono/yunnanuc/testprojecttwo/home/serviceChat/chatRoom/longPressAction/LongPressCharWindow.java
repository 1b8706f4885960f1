/*
 * Shows a small popup menu of actions just above a long-pressed chat message, dims the activity
 * while it is open, and reports the tapped action to a listener. showItemView stores its arguments
 * in fields, inflates the menu layout, and sizes and places the popup from whether the message's
 * "fromId" equals selfId. For the user's own messages it also checks whether "sendTime" is under
 * five minutes old, using stringToDate and inJuageTime. If so, the third button is shown and the
 * popup is widened. Every button builds a map with "type" "tapAction" and an "action" key, passes
 * it to the single choiceOne callback, and dismisses the popup; the dismiss listener then restores
 * the window's brightness.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.longPressAction;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LongPressCharWindow {

    /**
     * Recreated on every showItemView call; the click handlers read this field, so they dismiss
     * the most recently created popup.
     */
    private PopupWindow mPop;

    private  Activity currentActivity;

    private  IOnChoiceListener iOnChoiceListener;

    private   int  cellH;
    /**
     * Vertical anchor of the pressed cell; the popup's top is placed a full window height plus a
     * 3dp gap above this value.
     */
    private   int  cellY;
    private   int  navH = 0;

    private RelativeLayout btOne;
    private RelativeLayout btTwo;
    private RelativeLayout btThree;
    private RelativeLayout btFour;
    private RelativeLayout bt15;

    /**
     * Message data; it must hold String values under "fromId" and "sendTime", the latter in
     * yyyy-MM-dd HH:mm:ss form.
     */
    private Map<String,Object> riginalDic;

    private String selfId;

    private RelativeLayout mainView;

    public void showItemView(final Activity activity, Map<String,Object> useDic,String selfId, int cellHeight, int yPosition, int navHeight,View btView, LongPressCharWindow.IOnChoiceListener listener) {

        this.currentActivity = activity;
        this.iOnChoiceListener = listener;
        this.riginalDic = useDic;
        this.selfId = selfId;
        this.cellH = cellHeight;
        this.cellY = yPosition;
        this.navH = navHeight;

        View contentView = activity.getLayoutInflater().inflate(R.layout.long_press_selectview,null);
        mainView = (RelativeLayout)contentView;
        btOne = (RelativeLayout)mainView.findViewById(R.id.view1);
        btTwo = (RelativeLayout)mainView.findViewById(R.id.view2);
        btThree = (RelativeLayout)mainView.findViewById(R.id.view3);
        btFour = (RelativeLayout)mainView.findViewById(R.id.view4);
        bt15 = (RelativeLayout)mainView.findViewById(R.id.view15);

        int screenWidth = ScreenUtil.getScreenWidth(activity);
        ScreenUtil.getScreenHeight(activity);

        String fromId = (String) riginalDic.get("fromId");

        // All sizes are given in dp and converted to pixels, so the layout scales with screen
        // density.
        int windowHeight = ScreenUtil.getPxByDp(56, activity);
        int cellWidth = ScreenUtil.getPxByDp(60, activity);

        int bottomY = ScreenUtil.getPxByDp(3, activity);

        int  windowWidth =  ScreenUtil.getPxByDp(212, activity);

        String sendTime = (String) riginalDic.get("sendTime");
        Date sendDate = stringToDate(sendTime,"yyyy-MM-dd HH:mm:ss");
        Date nowTime = new Date(System.currentTimeMillis());

        int xPosition = 0;

        // Own message: the popup is anchored from the right edge, and its width depends on the
        // message's age.
        if (fromId.equals(selfId)){
            boolean ifGood = inJuageTime(sendDate,nowTime);
            if (ifGood){
                windowWidth =  ScreenUtil.getPxByDp(262, activity);
                btThree.setVisibility(View.VISIBLE);
            }else {
                btThree.setVisibility(View.GONE);
            }

            // Keeps the popup's right edge one cellWidth from the screen's right edge. At 3 px per
            // dp on a 1080px screen: 1080 - (180 + 636) = 264 for 212dp, or 1080 - (180 + 786) =
            // 114 for 262dp.
            xPosition = screenWidth - (cellWidth +windowWidth);
        }else {
            // Other people's messages start 60dp from the left, with the 212dp width and no third
            // button.
            xPosition = ScreenUtil.getPxByDp(60, activity);
            btThree.setVisibility(View.GONE);
         }

        mPop = new PopupWindow(mainView,windowWidth, windowHeight);
        mPop.setOutsideTouchable(false);
        mPop.setFocusable(true);
        // Disabling clipping lets the popup extend past the screen bounds instead of being pushed
        // back inside them.
        mPop.setClippingEnabled(false);

        // The y value is measured from the top of the window. Example: cellY 900, height 168px,
        // gap 9px gives 900 - 168 - 9 = 723.
        mPop.showAtLocation(btView,Gravity.NO_GRAVITY, xPosition,cellY - windowHeight -bottomY);

        // The same attributes object is dimmed here and restored in onDismiss, which captures it.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);

        // 设置关闭监听，恢复窗口亮度，变暗直接影响用户体验，这个功能必须加上
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        });

        // In every handler the listener runs before dismiss, so the callback sees the window still
        // dimmed; dismissing then fires onDismiss.
        btOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("type","tapAction");
                map.put("action","one");
                iOnChoiceListener.choiceOne(map);
                mPop.dismiss();
            }
        });

        btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("type","tapAction");
                map.put("action","two");
                iOnChoiceListener.choiceOne(map);
                mPop.dismiss();
            }
        });

        btThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("type","tapAction");
                map.put("action","three");
                iOnChoiceListener.choiceOne(map);
                mPop.dismiss();
            }
        });

        btFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("type","tapAction");
                map.put("action","four");
                iOnChoiceListener.choiceOne(map);
                mPop.dismiss();
            }
        });

        bt15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("type","tapAction");
                // The fifth button reports its action under the key value "yinYong" rather than a
                // number word.
                map.put("action","yinYong");
                iOnChoiceListener.choiceOne(map);
                mPop.dismiss();
            }
        });
    }


    /*
     *  两个时间相差是否在5分钟以内 */
    public boolean inJuageTime(Date olderDate  ,Date nowDate ) {

        // Splits the millisecond gap into whole days, hours, minutes and seconds; the seconds
        // value is only printed.
        long diff = nowDate.getTime() - olderDate.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60)) / (1000 * 60);
        long s = (diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60)) / 1000;
        System.out.println("时间相差：" + days + "天" + hours + "小时" + minutes + "分钟" + s + "秒。");
        // Returns true only when days is 0, hours is not positive and minutes is under 5.
        // Examples: 299000 ms gives 0d 0h 4m 59s, so true; 300000 ms gives 5 minutes, so false;
        // 3700000 ms gives 1 hour, so false. A negative gap under a day, such as -60000, gives
        // minutes -1 and returns true.
        if (days != 0){
            return false;
        }
        if (hours>0){
            return false;
        }
        if (minutes>=5){
            return false;
        }
        return true;
    }

    /**
     *      功   能 :  String转Date
     **/
    private Date stringToDate(String dateString, String pattern) {
        // SimpleDateFormat uses the device's default time zone, so sendTime is read as local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            // On a ParseException the stack trace is printed and the method returns null.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A single callback serves every button; receivers tell the buttons apart by the map's
     * "action" value.
     */
    public interface IOnChoiceListener {
        void choiceOne( Map<String,Object> chioceDic);
    }

}
