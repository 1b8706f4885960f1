/*
 * Inflates the voice-record overlay layout, keeps references to its parts, and offers four fixed
 * looks for it. Each status method sets the same widgets to fixed values, so its result does not
 * depend on the previous look. The status string passed in is never read. statusOne and statusFour
 * set the same values and serve for starting a recording and for dragging back to the record area.
 * statusTwo highlights the left cancel side. statusThree highlights the right to-text side and
 * shows the inside label in place of the center image.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.voiceSendManager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

public class VoiceRecordViewClass {
    /**
     * Used to resolve drawables when the bubble background changes.
     */
    private Activity activity;
    public RelativeLayout voiceBackView;
    public FrameLayout shadowView;
    public ImageView bottomImg;
    public ImageView leftImg;
    public ImageView RightImg;

    public TextView leftText;
    public TextView rightText;
    public TextView centerText;
    public RelativeLayout centerPubbleView;
    public ImageView centerImg;
    public TextView centertInsidText;
    public ImageView centerAngle;
    public VoiceRecordViewClass(Activity activity) {
        this.activity=activity;
        // Inflated with no parent, and the layout's root must be a RelativeLayout for the cast to
        // work.
        voiceBackView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.voice_record_popview, null);
        shadowView=voiceBackView.findViewById(R.id.shadow_view);
        bottomImg=voiceBackView.findViewById(R.id.bottom_img);
        leftImg=voiceBackView.findViewById(R.id.left_img);
        RightImg=voiceBackView.findViewById(R.id.right_img);
        leftText=voiceBackView.findViewById(R.id.left_text);
        rightText=voiceBackView.findViewById(R.id.right_text);
        centerText=voiceBackView.findViewById(R.id.center_text);
        centerPubbleView=voiceBackView.findViewById(R.id.bubble_view);
        centerImg=voiceBackView.findViewById(R.id.centerview_img);
        centertInsidText=voiceBackView.findViewById(R.id.cannoe_use_label);
        centerAngle=voiceBackView.findViewById(R.id.center_angle);
    }
    /**
     * Recording look: only the center text is visible, both side icons use their plain variants,
     * and the center image shows the recording picture.
     */
    public void statusOne(String status){
        leftText.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.INVISIBLE);
        centerText.setVisibility(View.VISIBLE);
        leftImg.setImageResource(R.mipmap.chacha_tupiao0);
        RightImg.setImageResource(R.mipmap.wenzi_tubiao0);
        bottomImg.setImageResource(R.mipmap.chatsendviewtwo);
        // Uses the Resources.getDrawable overload that takes no theme.
        centerPubbleView.setBackground(activity.getResources().getDrawable(R.drawable.char_content_view_two));
        centerImg.setVisibility(View.VISIBLE);
        centertInsidText.setVisibility(View.INVISIBLE);
        centerImg.setImageResource(R.mipmap.chat_recording_banma);
        centerAngle.setImageResource(R.mipmap.lenxing_for_messageview1);
    }
    /**
     * Cancel look: only the left text is visible. The left icon switches to its highlighted
     * variant, and the bottom image, bubble background, center image and angle all switch to their
     * cancel versions.
     */
    public void statusTwo(String status){
        leftText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.INVISIBLE);
        centerText.setVisibility(View.INVISIBLE);
        leftImg.setImageResource(R.mipmap.chacha_tupiao1);
        RightImg.setImageResource(R.mipmap.wenzi_tubiao0);
        bottomImg.setImageResource(R.mipmap.voicerecoredbackground);
        centerPubbleView.setBackground(activity.getResources().getDrawable(R.drawable.char_content_view_three));
        centerImg.setVisibility(View.VISIBLE);
        centertInsidText.setVisibility(View.INVISIBLE);
        centerImg.setImageResource(R.mipmap.chat_cancel_banmatwo);
        centerAngle.setImageResource(R.mipmap.lenxing_for_messageview12);
    }
    /**
     * To-text look: only the right text is visible and the right icon is highlighted. The center
     * image is hidden and the inside label is shown instead, while the bubble keeps the recording
     * background.
     */
    public void statusThree(String status){
        leftText.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.INVISIBLE);
        leftImg.setImageResource(R.mipmap.chacha_tupiao0);
        RightImg.setImageResource(R.mipmap.wenzi_tubiao1);
        bottomImg.setImageResource(R.mipmap.voicerecoredbackground);
        centerPubbleView.setBackground(activity.getResources().getDrawable(R.drawable.char_content_view_two));
        centerImg.setVisibility(View.INVISIBLE);
        centertInsidText.setVisibility(View.VISIBLE);
        // The recording picture is still set while hidden, so the image is ready if a later look
        // shows centerImg again.
        centerImg.setImageResource(R.mipmap.chat_recording_banma);
        centerAngle.setImageResource(R.mipmap.lenxing_for_messageview1);
    }
    /**
     * Back-to-record look. It sets exactly the same values as statusOne, restoring the recording
     * look after a drag out of the record area.
     */
    public void statusFour(String status){
        leftText.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.INVISIBLE);
        centerText.setVisibility(View.VISIBLE);
        leftImg.setImageResource(R.mipmap.chacha_tupiao0);
        RightImg.setImageResource(R.mipmap.wenzi_tubiao0);
        bottomImg.setImageResource(R.mipmap.chatsendviewtwo);
        centerPubbleView.setBackground(activity.getResources().getDrawable(R.drawable.char_content_view_two));
        centerImg.setVisibility(View.VISIBLE);
        centertInsidText.setVisibility(View.INVISIBLE);
        centerImg.setImageResource(R.mipmap.chat_recording_banma);
        // Resets the angle to the recording version, undoing the cancel version set by statusTwo.
        centerAngle.setImageResource(R.mipmap.lenxing_for_messageview1);
    }
}
