/*
 * Draws one chat message as a bubble inside a RelativeLayout supplied by the caller, and reports
 * taps on that bubble back to the caller. choiceViewToAdapter stores the message map and the view
 * references in fields. It then works out from fromId and isSingle whether the message is the
 * user's own and whether to show the sender's name, and calls choiceAddView. choiceAddView clears
 * the container, picks one of five bubble holders by messageType, fills it in, adds its root view,
 * and calls the matching *HiddenOrShow method to align it left or right; it then sets up the two
 * avatars. Each holder is created once and reused across calls on the same manager, so every
 * setting that can differ between messages is written again on each call.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatMainAdapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.MyViewPager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance keeps at most one holder per bubble type, so rendering another message with the
 * same instance moves and refills those same views.
 */
public class ChatNewAdapterManager {

    /**
     * Receives bubble taps. Every map carries tapType "message", pressType 1 for a click or 2 for
     * a long click, and selectIndex. Long clicks also add ifSelf and positionY, and a voice click
     * adds the leftImg and rightImg views themselves.
     */
    public interface  IonTouchViewItemListener{
        public void onTouchResult(Map<String,Object> touchOrPressMap);
    }
    //屏幕长按点击回调
    private IonTouchViewItemListener ionTouchViewItemListener;

    /**
     * Used to build bubble holders, start Glide loads and convert dp to px through ScreenUtil; it
     * is replaced on every choiceViewToAdapter call.
     */
    private Activity context;//接收内容的建议扩展
    private Map<String,Object> sourceDic;//接收内容的拓展
    private RelativeLayout contentView;//加载气泡的视图扩展
    /**
     * 1 means a one-to-one chat; any other value is treated as a group chat when ifShowTopName is
     * chosen.
     */
    private int isSingle = 1;//是否为单聊1/群聊2
    private String selfId = "";//自己id
    /**
     * Sent as selectIndex by the tap listeners. They read this field when the tap happens, not
     * when they are set, so they report the index from the latest choiceViewToAdapter call on this
     * instance.
     */
    private int currentIndex = 0;//当前气泡index
    /**
     * After choiceAddView, one avatar is VISIBLE and the other is INVISIBLE, so the hidden one
     * still keeps its layout space.
     */
    private ImageView selfAvatar;//自己的头像
    private ImageView otherAvatar;//别人的头像
    private String selfAvatarUrl = "";//自己头像的url
    /**
     * True when fromId equals selfId. It decides right or left alignment, the bubble drawable,
     * which avatar shows, and the ifSelf entry of long-press maps.
     */
    private boolean ifSelfSend = true;//是否是自己发送的
    /**
     * True only for a message from someone else when isSingle is not 1.
     */
    private boolean ifShowTopName = false;//群聊的名字

    //各类型视图合集
    private TextBubbleViewClass textBubbleViewClass;
    /**
     * Each holder stays null until the first message of its type arrives and is kept afterwards,
     * which is why the HiddenOrShow methods check for null.
     */
    private PicBubbleViewClass picBubbleViewClass;
    private FileBubbleViewClass fileBubbleViewClass;
    private VoiceBubbleViewClass voiceBubbleViewClass;
    private VideoBubbleViewClass videoBubbleViewClass;



    /*
    * 传入需要设置的参数
    * sourceDic：点击气泡的传递的数据源
    * contentView：需要添加气泡的相对布局对象
    * */
    public void choiceViewToAdapter(Activity context, Map<String,Object> sourceDic, RelativeLayout contentView,int isSingle,String selfId,int currentIndex,ImageView selfAvatar,ImageView otherAvatar,String selfAvatarUrl,IonTouchViewItemListener ionTouchViewItemListener){
        // All arguments are stored in fields first, because choiceAddView, the HiddenOrShow
        // methods and the listeners read the fields rather than these parameters. selfId must be
        // non-null since equals is called on it; a null fromId just counts as someone else's
        // message.
        this.sourceDic = sourceDic;
        this.contentView = contentView;
        this.isSingle = isSingle;
        this.selfId = selfId;
        this.currentIndex = currentIndex;
        this.selfAvatar = selfAvatar;
        this.otherAvatar = otherAvatar;
        this.ionTouchViewItemListener = ionTouchViewItemListener;
        this.selfAvatarUrl = selfAvatarUrl;
        this.context = context;
        // Example: selfId "A", fromId "B", isSingle 2 gives ifSelfSend false and ifShowTopName
        // true; equal ids give false for the name whatever isSingle is.
        if (selfId.equals((String) sourceDic.get("fromId"))){
            ifSelfSend = true;
            ifShowTopName = false;
        }else{
            ifSelfSend = false;
            if (isSingle == 1){
                ifShowTopName = false;
            }else {
                ifShowTopName = true;
            }
        }
        choiceAddView(sourceDic);
    }

    /*
    * 选择需要传入的视图类型和对其更换内容
    * 类型
    * messageType 1文字、2图片、3文件、4语音、5视频
    * */
    private void choiceAddView(Map<String,Object> sourceDict){
        // The reused holder root may still be attached from the previous call. Removing every
        // child detaches it before addView below, which would otherwise throw because the view
        // already has a parent, and it leaves one bubble at most in the container.
        contentView.removeAllViews();//清空视图防止重叠
        // messageType must be present as an Integer, since the cast unboxes it. A value outside 1
        // to 5 matches no case, so the container stays empty and only the avatars are updated.
        int messageType = (int) sourceDict.get("messageType");
        switch (messageType){
            case 1://文字
                if (textBubbleViewClass == null){
                    textBubbleViewClass = new TextBubbleViewClass(context);
                }
                String content = (String) sourceDict.get("content");
                textBubbleViewClass.contentText.setText(content);

                // The name is cleared as well as hidden because the holder is reused and would
                // otherwise still hold the previous sender's name.
                if (ifShowTopName){
                    textBubbleViewClass.groupOtherName.setVisibility(View.VISIBLE);
                    textBubbleViewClass.groupOtherName.setText((String) sourceDict.get("fromName"));
                }else {
                    textBubbleViewClass.groupOtherName.setVisibility(View.GONE);
                    textBubbleViewClass.groupOtherName.setText("");
                }
                contentView.addView(textBubbleViewClass.textBubbleView);
                textBubbleHiddenOrShow(sourceDict);

                break;
            case 2://图片
                if (picBubbleViewClass == null){
                    picBubbleViewClass = new PicBubbleViewClass(context);
                }
                String url = (String) sourceDict.get("url");
                RequestOptions requestOptions = new RequestOptions();
                // The corner radius is 4 dp, converted to pixels for the current screen.
                requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.getPxByDp(4, context)));
                // Glide loads the raw "url" value into picView asynchronously, with the
                // rounded-corner transform applied.
                Glide.with(context).load(sourceDict.get("url")).apply(requestOptions).into(picBubbleViewClass.picView);
                if (ifShowTopName){
                    picBubbleViewClass.groupOtherName.setVisibility(View.VISIBLE);
                    picBubbleViewClass.groupOtherName.setText((String) sourceDict.get("fromName"));
                }else {
                    picBubbleViewClass.groupOtherName.setVisibility(View.GONE);
                    picBubbleViewClass.groupOtherName.setText("");
                }
                contentView.addView(picBubbleViewClass.picBubbleView);
                picBubbleHiddenOrShow(sourceDict);
                // Listeners are set on every call and replace the ones set for the previous
                // message. They read currentIndex and the listener field when they fire.
                picBubbleViewClass.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,Object> touchMap = new HashMap<String,Object>();
                        touchMap.put("tapType","message");//消息内部
                        touchMap.put("pressType",1);
                        touchMap.put("selectIndex",currentIndex);
                        ionTouchViewItemListener.onTouchResult(touchMap);
                        Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件2");
                    }
                });
                // Returning true consumes the long press, so the click listener is not also fired
                // for the same gesture.
                picBubbleViewClass.picView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Map<String,Object> touchMap = new HashMap<String,Object>();
                        touchMap.put("tapType","message");//消息内部
                        touchMap.put("pressType",2);
                        touchMap.put("selectIndex",currentIndex);
                        touchMap.put("ifSelf",ifSelfSend);
                        int[] location = new int[2];
                        // location[1] is the top edge of the picture in screen pixels, and it is
                        // sent as positionY.
                        picBubbleViewClass.picView.getLocationOnScreen(location);
                        touchMap.put("positionY",location[1]);
                        ionTouchViewItemListener.onTouchResult(touchMap);
                        return true;
                    }
                });
                break;
            case 3://文件
                if (fileBubbleViewClass == null){
                    fileBubbleViewClass = new FileBubbleViewClass(context);
                }

                if (ifShowTopName){
                    fileBubbleViewClass.groupOtherName.setVisibility(View.VISIBLE);
                    fileBubbleViewClass.groupOtherName.setText((String) sourceDict.get("fromName"));
                }else {
                    fileBubbleViewClass.groupOtherName.setVisibility(View.GONE);
                    fileBubbleViewClass.groupOtherName.setText("");
                }

                // fileData is read only when it is present and its string form is not empty. It
                // must then be a Map whose fileName and fileSize values are Strings.
                if (sourceDict.get("fileData") != null && !sourceDict.get("fileData").toString().equals("")){
                    Map<String,Object> fileData = (Map<String, Object>) sourceDict.get("fileData");
                    fileBubbleViewClass.fileName.setText((String) fileData.get("fileName"));
                    fileBubbleViewClass.fileSize.setText((String) fileData.get("fileSize"));
                    // The type icon is chosen from the message's url, not from fileName.
                    MyViewPager.showOtherFileItem(fileBubbleViewClass.fileTypeImg,(String) sourceDict.get("url"),context);
                }
                contentView.addView(fileBubbleViewClass.fileBubbleView);
                fileBubbleHiddenOrShow(sourceDict);
                // Taps are caught on fileBackView, the bubble background, which is the view
                // fileBubbleHiddenOrShow aligns.
                fileBubbleViewClass.fileBackView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,Object> touchMap = new HashMap<String,Object>();
                        touchMap.put("tapType","message");//消息内部
                        touchMap.put("pressType",1);
                        touchMap.put("selectIndex",currentIndex);
                        ionTouchViewItemListener.onTouchResult(touchMap);
                        Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件2");
                    }
                });
                fileBubbleViewClass.fileBackView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Map<String,Object> touchMap = new HashMap<String,Object>();
                        touchMap.put("tapType","message");//消息内部
                        touchMap.put("pressType",2);
                        touchMap.put("selectIndex",currentIndex);
                        touchMap.put("ifSelf",ifSelfSend);
                        int[] location = new int[2];
                        fileBubbleViewClass.fileBackView.getLocationOnScreen(location);
                        touchMap.put("positionY",location[1]);
                        ionTouchViewItemListener.onTouchResult(touchMap);
                        return true;
                    }
                });
                break;
            case 4://语音
                if (voiceBubbleViewClass == null){
                    voiceBubbleViewClass = new VoiceBubbleViewClass(context);
                }

                if (ifShowTopName){
                    voiceBubbleViewClass.groupOtherName.setVisibility(View.VISIBLE);
                    voiceBubbleViewClass.groupOtherName.setText((String) sourceDict.get("fromName"));
                }else {
                    voiceBubbleViewClass.groupOtherName.setVisibility(View.GONE);
                    voiceBubbleViewClass.groupOtherName.setText("");
                }

                // The duration gets a trailing double quote as a seconds mark, so "12" is shown as
                // 12". Both labels get the text, and voiceBubbleHiddenOrShow decides which one is
                // visible.
                if (sourceDict.get("fileData") != null && !sourceDict.get("fileData").toString().equals("")){
                    Map<String,Object> fileData = (Map<String, Object>) sourceDict.get("fileData");
                    String duration = (String) fileData.get("fileDuration");
                    voiceBubbleViewClass.leftText.setText(duration + "\"");
                    voiceBubbleViewClass.rightText.setText(duration + "\"");
                }
                contentView.addView(voiceBubbleViewClass.voiceBubbleView);
                voiceBubbleHiddenOrShow(sourceDict);
                Log.d("TAG", "onLongClickasdfassdgasdsdagfs" + sourceDict);

                // A voice click passes both image views so the receiver gets the views themselves;
                // the visible one depends on which side the bubble is on.
                voiceBubbleViewClass.voiceBackview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,Object> touchMap = new HashMap<String,Object>();
                        touchMap.put("tapType","message");//消息内部
                        touchMap.put("pressType",1);
                        touchMap.put("selectIndex",currentIndex);
                        touchMap.put("leftImg",voiceBubbleViewClass.leftImg);
                        touchMap.put("rightImg",voiceBubbleViewClass.rightImg);
                        ionTouchViewItemListener.onTouchResult(touchMap);
                    }
                });
                voiceBubbleViewClass.voiceBackview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Map<String,Object> touchMap = new HashMap<String,Object>();
                        touchMap.put("tapType","message");//消息内部
                        touchMap.put("pressType",2);
                        touchMap.put("selectIndex",currentIndex);
                        touchMap.put("ifSelf",ifSelfSend);
                        int[] location = new int[2];
                        voiceBubbleViewClass.voiceBackview.getLocationOnScreen(location);
                        touchMap.put("positionY",location[1]);
                        ionTouchViewItemListener.onTouchResult(touchMap);
                        return true;
                    }
                });
                break;
            case 5://视频
                if (videoBubbleViewClass == null){
                    videoBubbleViewClass = new VideoBubbleViewClass(context);
                }
                if (ifShowTopName){
                    videoBubbleViewClass.groupOtherName.setVisibility(View.VISIBLE);
                    videoBubbleViewClass.groupOtherName.setText((String) sourceDict.get("fromName"));
                }else {
                    videoBubbleViewClass.groupOtherName.setVisibility(View.GONE);
                    videoBubbleViewClass.groupOtherName.setText("");
                }

                // For video, fileData's fileName is loaded as the cover image into picView, and
                // fileDuration feeds the time label.
                if (sourceDict.get("fileData") != null && !sourceDict.get("fileData").toString().equals("")){
                    Map<String,Object> fileData = (Map<String, Object>) sourceDict.get("fileData");
                    String fileUrl = (String) fileData.get("fileName");
                    String duration = (String) fileData.get("fileDuration");
                    // The duration is padded to two digits and given a minutes prefix: "7" becomes
                    // "07" and then "00:07", while "45" becomes "00:45". fileDuration must be
                    // non-null here because length() is called on it.
                    if (duration.length() == 1){
                        duration = "0" + duration;
                    }
                    duration = "00:" + duration;
                    videoBubbleViewClass.timeLabel.setText(duration);

                    // The same rounded-corner options as the image bubble, 4 dp, are rebuilt for
                    // the video cover.
                    requestOptions = new RequestOptions();
                    requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.getPxByDp(4, context)));
                    Glide.with(context).load(fileUrl).apply(requestOptions).into(videoBubbleViewClass.picView);
                }
                contentView.addView(videoBubbleViewClass.videoBubbleView);
                videoBubbleHiddenOrShow(sourceDict);

                videoBubbleViewClass.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,Object> touchMap = new HashMap<String,Object>();
                        touchMap.put("tapType","message");//消息内部
                        touchMap.put("pressType",1);
                        touchMap.put("selectIndex",currentIndex);
                        ionTouchViewItemListener.onTouchResult(touchMap);
                        Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件2");
                    }
                });

                videoBubbleViewClass.picView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Map<String,Object> touchMap = new HashMap<String,Object>();
                        touchMap.put("tapType","message");//消息内部
                        touchMap.put("pressType",2);
                        touchMap.put("selectIndex",currentIndex);
                        touchMap.put("ifSelf",ifSelfSend);
                        int[] location = new int[2];
                        videoBubbleViewClass.picView.getLocationOnScreen(location);
                        touchMap.put("positionY",location[1]);
                        ionTouchViewItemListener.onTouchResult(touchMap);
                        return true;
                    }
                });
                break;
        }
        // This runs after the switch for every messageType, including unmatched ones, so the
        // avatars always follow ifSelfSend.
        if (ifSelfSend){//自己发送的
            selfAvatar.setVisibility(View.VISIBLE);
            otherAvatar.setVisibility(View.INVISIBLE);
            // An empty URL sets the default drawable directly, with no Glide request.
            if (selfAvatarUrl.equals("")){
                selfAvatar.setImageResource(R.drawable.empty_head_img);
            }else {
                // circleCropTransform makes the avatar round. DiskCacheStrategy.ALL caches both
                // the original and the transformed image on disk, skipMemoryCache(false) keeps
                // memory caching on, and the placeholder shows while loading.
                RequestOptions options = RequestOptions.circleCropTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false);
                ((RequestBuilder) Glide.with(context).load(selfAvatarUrl).placeholder(R.drawable.empty_head_img)).apply(options).into(selfAvatar);
            }
        }else {
            selfAvatar.setVisibility(View.INVISIBLE);
            otherAvatar.setVisibility(View.VISIBLE);
            // fromAvatar must be present for messages from others, since equals is called on its
            // value.
            if (sourceDict.get("fromAvatar").equals("")){
                otherAvatar.setImageResource(R.drawable.empty_head_img);
            }else {
                RequestOptions options = RequestOptions.circleCropTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false);
                ((RequestBuilder) Glide.with(context).load(sourceDict.get("fromAvatar")).placeholder(R.drawable.empty_head_img)).apply(options).into(otherAvatar);
            }
        }
    }
    /*
    * 文本气泡左右隐藏、显示
    * */
    private void textBubbleHiddenOrShow(Map<String,Object> sourceDic){
        // Own text goes to the right, with the right tail and char_content_view. Other people's
        // text goes to the left, with the left tail and char_content_view_wth.
        if (ifSelfSend){
            if (textBubbleViewClass != null){
                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textBubbleViewClass.contentText.getLayoutParams();
                // The opposite rule is removed first because the holder is reused. With both
                // ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT set, the text view would stretch
                // between both edges.
                textLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textBubbleViewClass.leftAngle.setVisibility(View.INVISIBLE);
                textBubbleViewClass.rightAngle.setVisibility(View.VISIBLE);
                textBubbleViewClass.contentText.setBackgroundResource(R.drawable.char_content_view);
                textBubbleViewClass.contentText.setLayoutParams(textLayoutParams);
            }
        }else{
            if (textBubbleViewClass != null){
                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textBubbleViewClass.contentText.getLayoutParams();
                textLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                textBubbleViewClass.leftAngle.setVisibility(View.VISIBLE);
                textBubbleViewClass.rightAngle.setVisibility(View.INVISIBLE);
                textBubbleViewClass.contentText.setBackgroundResource(R.drawable.char_content_view_wth);
                textBubbleViewClass.contentText.setLayoutParams(textLayoutParams);
            }
        }

        //引用的布置属性
        boolean ifHidden=false;
        // The quote block is used only when the quoteMsg key exists and maps to a Map with at
        // least one key; an empty map is handled like an absent key. When ifHidden is true, the
        // quote block becomes VISIBLE.
        if (sourceDic.keySet().contains("quoteMsg") && ((Map<String,Object>)sourceDic.get("quoteMsg")).keySet().size() != 0){
            ifHidden = true;
        }
        if (ifHidden){
            textBubbleViewClass.quoteView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) textBubbleViewClass.contentText.getLayoutParams();
            // The gap below the text is 4 dp when a quote sits under it and 14 dp when there is no
            // quote.
            contentLayoutParams.bottomMargin = ScreenUtil.getPxByDp(4, context);
            textBubbleViewClass.contentText.setLayoutParams(contentLayoutParams);

            String quoteStr = "";
            Map<String,Object> quoteMsg = (Map<String, Object>) sourceDic.get("quoteMsg");
            // The quoted message's messageType must also be an Integer, and it picks the label
            // text and whether the cover thumbnail shows.
            int quoteMessageType = (int) quoteMsg.get("messageType");
            // Image and file quotes show the cover thumbnail and set the label's right margin to
            // 0. All other types hide the cover and use a 10 dp margin.
            if (quoteMessageType == 2){//图片
                textBubbleViewClass.quoteCoverView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams quoteLableLayoutParams = (LinearLayout.LayoutParams) textBubbleViewClass.quoteLabel.getLayoutParams();
                quoteLableLayoutParams.rightMargin = ScreenUtil.getPxByDp(0, context);
                textBubbleViewClass.quoteLabel.setLayoutParams(quoteLableLayoutParams);

                String url = (String) quoteMsg.get("url");
                Glide.with(context).load(url).into(textBubbleViewClass.quoteImg);
                // For an image quote, the label holds only the sender name, a full-width colon and
                // a line break, with the picture in quoteImg.
                quoteStr = "\n";
            }else if (quoteMessageType == 3){//文件
                textBubbleViewClass.quoteCoverView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams quoteLableLayoutParams = (LinearLayout.LayoutParams) textBubbleViewClass.quoteLabel.getLayoutParams();
                quoteLableLayoutParams.rightMargin = ScreenUtil.getPxByDp(0, context);
                textBubbleViewClass.quoteLabel.setLayoutParams(quoteLableLayoutParams);

                String url = (String) quoteMsg.get("url");
                MyViewPager.showOtherFileItem(textBubbleViewClass.quoteImg, url, context);
                // Example: fileName "a.pdf" gives "[文件]a.pdf\n ". The file name and url are read
                // straight from quoteMsg, not from a nested fileData.
                quoteStr = "[文件]" + (String) quoteMsg.get("fileName") + "\n ";
            }else {
                textBubbleViewClass.quoteCoverView.setVisibility(View.GONE);
                LinearLayout.LayoutParams quoteLableLayoutParams = (LinearLayout.LayoutParams) textBubbleViewClass.quoteLabel.getLayoutParams();
                quoteLableLayoutParams.rightMargin = ScreenUtil.getPxByDp(10, context);
                textBubbleViewClass.quoteLabel.setLayoutParams(quoteLableLayoutParams);

                // A voice quote with fileDuration "8" gives "[语音]8\"". A type other than 1 to 5
                // leaves quoteStr empty, so only the name and colon appear.
                if (quoteMessageType == 1){//文字
                    quoteStr = (String) quoteMsg.get("content");
                }else if (quoteMessageType == 4){//语音
                    quoteStr = "[语音]" + (String) quoteMsg.get("fileDuration") + "\"";
                }else if (quoteMessageType == 5){//视频
                    quoteStr = "[视频]";
                }
            }
            String username = (String) quoteMsg.get("fromName");
            // The name and text are joined with a full-width colon; a missing fromName shows as
            // "null".
            textBubbleViewClass.quoteLabel.setText(username + "：" + quoteStr);

            // The quote block is aligned to the same side as the text bubble, and the opposite
            // rule is removed first for the same reuse reason as above.
            if (ifSelfSend){//自己发送的
                RelativeLayout.LayoutParams quoteViewLayoutParams = (RelativeLayout.LayoutParams) textBubbleViewClass.quoteView.getLayoutParams();
                quoteViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                quoteViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textBubbleViewClass.quoteView.setLayoutParams(quoteViewLayoutParams);
            }else {
                RelativeLayout.LayoutParams quoteViewLayoutParams = (RelativeLayout.LayoutParams) textBubbleViewClass.quoteView.getLayoutParams();
                quoteViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                quoteViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                textBubbleViewClass.quoteView.setLayoutParams(quoteViewLayoutParams);
            }
        }else{
            // Without a quote, the block is hidden and the 14 dp bottom margin replaces any 4 dp
            // margin left from an earlier quoted message.
            textBubbleViewClass.quoteView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) textBubbleViewClass.contentText.getLayoutParams();
            contentLayoutParams.bottomMargin = ScreenUtil.getPxByDp(14, context);
            textBubbleViewClass.contentText.setLayoutParams(contentLayoutParams);
        }
    }
    /*
    * 图片气泡左右隐藏、显示
    * */
    private void picBubbleHiddenOrShow(Map<String,Object> sourceDic){
        // Only picView's alignment changes; the image bubble has no tail or background swap.
        if (ifSelfSend){
            if (picBubbleViewClass != null){
                RelativeLayout.LayoutParams picLayoutParams = (RelativeLayout.LayoutParams) picBubbleViewClass.picView.getLayoutParams();
                picLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                picLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                picBubbleViewClass.picView.setLayoutParams(picLayoutParams);
            }
        }else{
            if (picBubbleViewClass != null){
                RelativeLayout.LayoutParams picLayoutParams = (RelativeLayout.LayoutParams) picBubbleViewClass.picView.getLayoutParams();
                picLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                picLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                picBubbleViewClass.picView.setLayoutParams(picLayoutParams);
            }
        }
    }
    /*
    * 文件气泡左右隐藏、显示
    * */
    private void fileBubbleHiddenOrShow(Map<String,Object> sourceDic){
        // The file bubble's background view moves to the sender's side, and only the tail on that
        // side stays visible.
        if (ifSelfSend){
            if (fileBubbleViewClass != null){
                RelativeLayout.LayoutParams fileLayoutParams = (RelativeLayout.LayoutParams) fileBubbleViewClass.fileBackView.getLayoutParams();
                fileLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                fileLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                fileBubbleViewClass.fileBackView.setLayoutParams(fileLayoutParams);

                fileBubbleViewClass.leftAngle.setVisibility(View.INVISIBLE);
                fileBubbleViewClass.rightAngle.setVisibility(View.VISIBLE);
            }
        }else{
            if (fileBubbleViewClass != null){
                RelativeLayout.LayoutParams fileLayoutParams = (RelativeLayout.LayoutParams) fileBubbleViewClass.fileBackView.getLayoutParams();
                fileLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                fileLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                fileBubbleViewClass.fileBackView.setLayoutParams(fileLayoutParams);

                fileBubbleViewClass.leftAngle.setVisibility(View.VISIBLE);
                fileBubbleViewClass.rightAngle.setVisibility(View.INVISIBLE);
            }
        }
    }
    /*
    * 语音气泡左右隐藏、显示
    * */
    private void voiceBubbleHiddenOrShow(Map<String,Object> sourceDict){
        // The background moves to the sender's side, and the duration label, icon and tail on that
        // side become visible while the opposite ones become INVISIBLE. The bubble drawable
        // switches as well, and then the width is set from the duration.
        if (ifSelfSend){
            if (voiceBubbleViewClass != null){
                RelativeLayout.LayoutParams voiceLayoutParams = (RelativeLayout.LayoutParams) voiceBubbleViewClass.voiceBackview.getLayoutParams();
                voiceLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                voiceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                voiceBubbleViewClass.voiceBackview.setLayoutParams(voiceLayoutParams);

                voiceBubbleViewClass.rightText.setVisibility(View.VISIBLE);
                voiceBubbleViewClass.rightImg.setVisibility(View.VISIBLE);
                voiceBubbleViewClass.leftText.setVisibility(View.INVISIBLE);
                voiceBubbleViewClass.leftImg.setVisibility(View.INVISIBLE);
                voiceBubbleViewClass.voiceBackview.setBackgroundResource(R.drawable.char_content_view);

                voiceBubbleViewClass.leftAngle.setVisibility(View.INVISIBLE);
                voiceBubbleViewClass.rightAngle.setVisibility(View.VISIBLE);
            }
        }else{
            if (voiceBubbleViewClass != null){
                RelativeLayout.LayoutParams voiceLayoutParams = (RelativeLayout.LayoutParams) voiceBubbleViewClass.voiceBackview.getLayoutParams();
                voiceLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                voiceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                voiceBubbleViewClass.voiceBackview.setLayoutParams(voiceLayoutParams);
                voiceBubbleViewClass.rightText.setVisibility(View.INVISIBLE);
                voiceBubbleViewClass.rightImg.setVisibility(View.INVISIBLE);
                voiceBubbleViewClass.leftText.setVisibility(View.VISIBLE);
                voiceBubbleViewClass.leftImg.setVisibility(View.VISIBLE);
                voiceBubbleViewClass.voiceBackview.setBackgroundResource(R.drawable.char_content_view_wth);

                voiceBubbleViewClass.leftAngle.setVisibility(View.VISIBLE);
                voiceBubbleViewClass.rightAngle.setVisibility(View.INVISIBLE);
            }
        }

        if (sourceDict.get("fileData") != null && !sourceDict.get("fileData").toString().equals("")){
            Map<String,Object> fileData = (Map<String, Object>) sourceDict.get("fileData");
            String duration = (String) fileData.get("fileDuration");
            // Worked example, assuming getPxByDp(76) is 228, getPxByDp(102) is 306 and the screen
            // is 1080 px wide: maxWidth = (1080 - 306) * 0.75 = 580.5.
            int defaultWidth = ScreenUtil.getPxByDp(76, context);//语音条基础宽度
            double maxWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.getPxByDp(102, context)) * 0.75;//语音条最大的宽度
            double minWidth = defaultWidth;//语音条根据时间的宽度
            // itemWidth is the pixels added per second, truncated to an int: (580.5 - 228) / 60 =
            // 5.875, which becomes 5 in the example.
            int itemWidth = (int) ((maxWidth - minWidth) / 60.0);
            int currentWidth = 0;
            // An empty duration falls back to the base width. Any other value must be numeric
            // text, because Integer.valueOf throws NumberFormatException otherwise.
            if (!duration.equals("")){
                // In the example, "10" gives 228 + 10 * 5 = 278 px and "60" gives 528 px. The
                // truncation of itemWidth keeps 60 seconds a little under maxWidth.
                currentWidth = (int) (defaultWidth + (Integer.valueOf(duration)) * itemWidth);
            }else{
                currentWidth = defaultWidth;
            }
            // The width is written on every call with fileData, so a reused voice bubble does not
            // keep the previous message's length.
            RelativeLayout.LayoutParams voiceLayoutParams = (RelativeLayout.LayoutParams) voiceBubbleViewClass.voiceBackview.getLayoutParams();
            voiceLayoutParams.width = currentWidth;
            voiceBubbleViewClass.voiceBackview.setLayoutParams(voiceLayoutParams);
        }
    }
    /*
    * 视频气泡左右隐藏、显示
    * */
    private void videoBubbleHiddenOrShow(Map<String,Object> sourceDict){
        // Only the cover container imgCoverView is moved to the sender's side; the play label and
        // cover image inside it follow it.
        if (ifSelfSend){
            if (videoBubbleViewClass != null){
                RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoBubbleViewClass.imgCoverView.getLayoutParams();
                videoLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                videoBubbleViewClass.imgCoverView.setLayoutParams(videoLayoutParams);
            }
        }else{
            if (videoBubbleViewClass != null){
                RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoBubbleViewClass.imgCoverView.getLayoutParams();
                videoLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                videoBubbleViewClass.imgCoverView.setLayoutParams(videoLayoutParams);
            }
        }
    }

}
