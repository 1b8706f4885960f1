/*
 * Inflates the voice message bubble layout through the activity's inflater and keeps its child
 * views in public fields. The layout carries left and right copies of the text, icon and corner
 * image, and the caller decides which side to fill. voiceBubbleView is not attached to a parent,
 * so the caller adds it to a container.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatMainAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

//音频消息气泡
public class VoiceBubbleViewClass {
  public TextView leftText;
  public RelativeLayout voiceBubbleView;
  public TextView groupOtherName;
  public TextView rightText;
  public ImageView leftImg;
  public ImageView rightImg;
  public RelativeLayout voiceBackview;
  public ImageView rightAngle;
  public ImageView leftAngle;

  public VoiceBubbleViewClass(Activity activity) {
    LayoutInflater inflater = activity.getLayoutInflater();
    voiceBubbleView = (RelativeLayout) inflater.inflate(R.layout.chat_voice_bubble_view, null);
    leftText = voiceBubbleView.findViewById(R.id.left_text);
    rightText = voiceBubbleView.findViewById(R.id.right_text);
    leftImg = voiceBubbleView.findViewById(R.id.left_img);
    rightImg = voiceBubbleView.findViewById(R.id.right_img);
    // The voice background area is found by the content_text id, the same id name the text bubble
    // uses for its message text.
    voiceBackview = voiceBubbleView.findViewById(R.id.content_text);
    groupOtherName = voiceBubbleView.findViewById(R.id.group_per_name);
    leftAngle = voiceBubbleView.findViewById(R.id.left_icon);
    rightAngle = voiceBubbleView.findViewById(R.id.right_icon);
  }
}
