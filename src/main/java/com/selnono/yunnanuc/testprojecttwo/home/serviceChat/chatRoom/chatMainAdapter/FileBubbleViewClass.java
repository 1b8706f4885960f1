/*
 * Inflates the file message bubble layout through the activity's inflater and keeps its child
 * views in public fields for the caller to fill in. Nothing is attached to a parent, so the caller
 * adds fileBubbleView to its own container.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatMainAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;

//文件消息气泡
public class FileBubbleViewClass {
  /**
   * Both corner images come from the same layout; choosing which to show is left to the caller.
   */
  public ImageView rightAngle;
  public ImageView leftAngle;
  public RelativeLayout fileBackView;
  public ImageView fileTypeImg;
  public TextView groupOtherName;
  public RelativeLayout fileBubbleView;
  public TextView fileName;
  public TextView fileSize;

  public FileBubbleViewClass(Activity activity) {
    LayoutInflater inflater = activity.getLayoutInflater();
    // Inflated with a null parent, so the caller has to add this view to a container.
    fileBubbleView = (RelativeLayout) inflater.inflate(R.layout.chat_file_bubble_view, null);
    fileName = fileBubbleView.findViewById(R.id.file_name_text);
    fileSize = fileBubbleView.findViewById(R.id.file_size);
    groupOtherName = fileBubbleView.findViewById(R.id.group_per_name);
    fileTypeImg = fileBubbleView.findViewById(R.id.file_icon);
    fileBackView = fileBubbleView.findViewById(R.id.file_back_view);
    leftAngle = fileBubbleView.findViewById(R.id.left_icon);
    rightAngle = fileBubbleView.findViewById(R.id.right_icon);
  }
}
