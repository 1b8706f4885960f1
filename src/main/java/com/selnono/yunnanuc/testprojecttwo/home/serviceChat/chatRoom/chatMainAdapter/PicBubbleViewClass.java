/*
 * Inflates the picture message bubble layout through the activity's inflater and keeps its image
 * and sender name views in public fields. The caller sets the picture and name, then adds
 * picBubbleView to a container.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatMainAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

//图片消息气泡
public class PicBubbleViewClass {
  public TextView groupOtherName;
  public ImageView picView;
  public RelativeLayout picBubbleView;

  public PicBubbleViewClass(Activity activity) {
    LayoutInflater inflater = activity.getLayoutInflater();
    picBubbleView = (RelativeLayout) inflater.inflate(R.layout.chat_pic_bubble_view, null);
    picView = picBubbleView.findViewById(R.id.content_img);
    groupOtherName = picBubbleView.findViewById(R.id.group_per_name);
  }
}
