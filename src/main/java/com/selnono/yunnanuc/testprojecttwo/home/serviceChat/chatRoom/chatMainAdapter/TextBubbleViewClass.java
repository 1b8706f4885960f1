/*
 * Inflates the text message bubble layout through the activity's inflater and keeps its child
 * views in public fields for the caller. Besides the message text, sender name and corner images,
 * it holds a quote area with its own label, image and image cover. The bubble is inflated without
 * a parent, so the caller adds textBubbleView to a container.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatMainAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

//文本消息气泡
public class TextBubbleViewClass {
  public TextView groupOtherName;
  public ImageView rightAngle;
  public RelativeLayout textBubbleView;
  public ImageView leftAngle;
  public TextView contentText;
  /**
   * The quote views sit inside the same bubble layout as the message text; filling or hiding them
   * is up to the caller.
   */
  public LinearLayout quoteView;
  public RelativeLayout quoteCoverView;
  public ImageView quoteImg;
  public TextView quoteLabel;

  public TextBubbleViewClass(Activity activity) {
    LayoutInflater inflater = activity.getLayoutInflater();
    textBubbleView = (RelativeLayout) inflater.inflate(R.layout.chat_text_bubble_view, null);
    contentText = (TextView) textBubbleView.findViewById(R.id.content_text);
    groupOtherName = (TextView) textBubbleView.findViewById(R.id.group_per_name);
    leftAngle = (ImageView) textBubbleView.findViewById(R.id.left_icon);
    rightAngle = (ImageView) textBubbleView.findViewById(R.id.right_icon);
    quoteView = (LinearLayout) textBubbleView.findViewById(R.id.quote_view);
    quoteLabel = (TextView) textBubbleView.findViewById(R.id.quote_label);
    quoteCoverView = (RelativeLayout) textBubbleView.findViewById(R.id.quote_img_cover);
    quoteImg = (ImageView) textBubbleView.findViewById(R.id.quote_img);
  }
}
