/*
 * Fills the chat session list, one row per session map, showing name, time of last message,
 * avatar, unread count, a preview of the last message and an @-mention notice. Rows reuse recycled
 * views through a holder stored as the view's tag. The preview text comes from ifAddPerName, which
 * maps the message type to text and, in group chats, puts the sender's name in front.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.MyViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Map> dataAry;
    /**
     * Stored from the constructor but not read by any method shown.
     */
    private String selfId = "";

    public ConversationAdapter(Context context, List<Map> list, String selfIdParams) {
        mContext = context;
        mLayoutInflater= LayoutInflater.from(context);
        dataAry = list;
        selfId = selfIdParams;
    }

    public void updateListview(List<Map> userAry){
        dataAry = userAry;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataAry.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh layout is inflated only when there is no recycled view; otherwise the holder
        // saved in its tag is reused.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.conversation_adapter_cell,null);
            viewHolder = new ViewHolder();
            viewHolder.nameTitle = (TextView) view.findViewById(R.id.title_one);
            viewHolder.contentTitle = (TextView) view.findViewById(R.id.content_title);
            viewHolder.timeLabel = (TextView) view.findViewById(R.id.time_text);
            viewHolder.avatarImg = (ImageView) view.findViewById(R.id.avatar_img);
            viewHolder.unreadLabel = (TextView) view.findViewById(R.id.unread_label);
            viewHolder.noticeLabel = (TextView) view.findViewById(R.id.notice_label);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Map map = dataAry.get(position);
        viewHolder.nameTitle.setText((String) map.get("sessionName"));
        try {
            // "lastMesDate" is parsed as yyyy-MM-dd HH:mm:ss; on a ParseException the label keeps
            // whatever text the recycled view had.
            viewHolder.timeLabel.setText(MyViewPager.timeStrModelTwo(stringToDate((String) map.get("lastMesDate"),"yyyy-MM-dd HH:mm:ss")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String avtar = (String) map.get("sessionAvatar");
        String sessionName = (String) map.get("sessionName");
        // "sessionAvatar" must be present; an empty string shows the default head image, anything
        // else loads with 12-pixel rounded corners and a placeholder.
        if (!avtar.equals("")) {
            int isSingle = (Integer) map.get("isSingle");
            Glide.with(mContext).load(avtar).placeholder(R.mipmap.chat_placehorld_img).transform(new RoundedCorners(12)).into(viewHolder.avatarImg);
        } else {
            viewHolder.avatarImg.setImageResource(R.drawable.empty_head_img);
        }
        // "unreadCount" must be an Integer; 0 or less hides the badge, while 3 shows "3".
        int unreadCount = (Integer) map.get("unreadCount");
        if (unreadCount < 1) {
            viewHolder.unreadLabel.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unreadLabel.setVisibility(View.VISIBLE);
            viewHolder.unreadLabel.setText(String.valueOf(unreadCount));
        }
        ifAddPerName(map,viewHolder.contentTitle);
        // Only a "haveNotice" value of 1 shows the mention tag; a missing key or any other value
        // clears it, so recycled rows lose a stale tag.
        if (map.get("haveNotice") != null) {
            if ((Integer) map.get("haveNotice") == 1) {
                viewHolder.noticeLabel.setText("[有人@我]");
            } else {
                viewHolder.noticeLabel.setText("");
            }
        } else {
            viewHolder.noticeLabel.setText("");
        }
        return view;
    }
    //判断是否需要添加前缀
    private void ifAddPerName(Map map, TextView contentTV) {
        // Message types 1 to 5 map to the content text or a bracketed label; a missing or other
        // type leaves the preview empty.
        String contentOne = "";
        if (map.get("messageType") != null) {
            int messateType = (int) map.get("messageType");
            if (messateType == 1) {
                contentOne = (String) map.get("content");
            } else if (messateType == 2) {
                contentOne = "[图片]";
            } else if (messateType == 3) {
                contentOne = "[文件]";
            } else if (messateType == 4) {
                contentOne = "[语音]";
            } else if (messateType == 5) {
                contentOne = "[视频]";
            }
        }
        // In group chats (isSingle 0) a non-empty sender name is prefixed with a full-width colon:
        // name "A" and content "hi" give "A：hi".
        if (map.containsKey("lastMesUserName")) {
            String name = (String) map.get("lastMesUserName");
            String userId = (String) map.get("lastMesUserId");
            //群聊消息且发送者名称不为空时添加前缀
            int isSingle = (Integer) map.get("isSingle");
            if (isSingle == 0) {
                if (!name.equals("")) {
                    contentOne = name+"："+contentOne;
                }
            }
        }
        contentTV.setText(contentOne);
    }

    /**
     * string类型转换为date类型
     * strDate要转换的string类型的时间，formatType要转换的格式yyyy-MM-dd HH:mm:ss
     * HH时和hh时的区别:前面的为24小时，后者为12小时
     * @throws ParseException
     */
    private Date stringToDate(String strDate, String formatType) throws ParseException {
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strDate);
    }

    static class ViewHolder {
        public TextView nameTitle,contentTitle,timeLabel,unreadLabel,noticeLabel;
        public ImageView avatarImg;
    }
}
