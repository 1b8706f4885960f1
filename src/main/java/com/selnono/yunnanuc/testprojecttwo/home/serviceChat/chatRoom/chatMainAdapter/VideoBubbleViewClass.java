/*
 * Inflates the video message bubble layout through the activity's inflater and keeps its preview
 * image, duration label, sender name and cover area in public fields for the caller to fill before
 * adding videoBubbleView to a container.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatMainAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

//视频消息气泡
public class VideoBubbleViewClass {
  public RelativeLayout videoBubbleView;
  public RelativeLayout imgCoverView;
  public TextView timeLabel;
  public ImageView picView;
  public TextView groupOtherName;

  public VideoBubbleViewClass(Activity activity) {
    LayoutInflater inflater = activity.getLayoutInflater();
    videoBubbleView = (RelativeLayout) inflater.inflate(R.layout.chat_video_bubble_view, null);
    // The preview image is found by the content_video id, and the cover container by content_view.
    picView = videoBubbleView.findViewById(R.id.content_video);
    groupOtherName = videoBubbleView.findViewById(R.id.group_per_name);
    timeLabel = videoBubbleView.findViewById(R.id.duration_time);
    imgCoverView = videoBubbleView.findViewById(R.id.content_view);
  }
}
