/*
 * Builds the rows of a chat message list from a list of maps, choosing one of three layouts per
 * row. A map with "cellType" becomes a loading row, one with "timeItem" a time separator, and any
 * other map a message bubble. For bubbles, fromId is compared with selfId to put the message on
 * the right (own) or left (others), "messageType" picks text or image, and group chats also show
 * the sender's name. Taps on bubbles and avatars reach the listener set through addClickListener
 * as small maps carrying the row position.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selnono.yunnanuc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each row view is inflated anew on every getView call, so no row state carries over from a
 * recycled view.
 */
public class ChartAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater,mlayoutInflaterTwo,mlayoutInflaterThree;
    /**
     * Each map is a row; the keys read in getView decide its kind and content.
     */
    private List<Map> dataAry = new ArrayList<>();
    private String selfAvatarUrl,selfId;
    /**
     * A value of 0 marks a group chat, which shows sender names on other people's messages; the
     * default is 1.
     */
    private int isSingle = 1;
    private IOnClickCellListener iOnClickCellListener;
    public ChartAdapter(Context context, List<Map> list, String selfAvtarUrlParams, String selfIdParams, int singleParams) {
        mContext = context;
        isSingle = singleParams;
        mLayoutInflater= LayoutInflater.from(context);
        mlayoutInflaterTwo = LayoutInflater.from(context);
        mlayoutInflaterThree = LayoutInflater.from(context);
        dataAry = list;
        selfAvatarUrl = selfAvtarUrlParams;
        selfId = selfIdParams;
    }

    /**
     * Swaps in the new list reference and redraws; the adapter keeps no copy of the list.
     */
    public void updateListview(List<Map> userAry){
        dataAry = userAry;
        notifyDataSetChanged();
    }

    public void addClickListener(IOnClickCellListener onClickCellListener) {
        iOnClickCellListener = onClickCellListener;
    }

    @Override
    public int getCount() {
        return dataAry.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item; getView reads dataAry directly by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The passed-in view is ignored. The key checks run in order, so a map holding both
        // "cellType" and "timeItem" is drawn as a loading row.
        Map hashMap = dataAry.get(position);
        if (hashMap.containsKey("cellType")) {
            //是加载进度的cell样式
            view = mlayoutInflaterTwo.inflate(R.layout.chart_loading_cell,null);
            // The holder is created but never filled in; the loading row only needs its inflated
            // layout.
            ViewHolderTwo viewHolderTwo = new ViewHolderTwo();
            return view;
        } else if (hashMap.containsKey("timeItem")){
            //是加载时间的cell
            view = mlayoutInflaterThree.inflate(R.layout.chart_time_cell,null);
            ViewHolderThree viewHolderThree = new ViewHolderThree();
            viewHolderThree.timeLabel = (TextView) view.findViewById(R.id.time_label);
            // "timeItem" must hold a String, otherwise this cast throws.
            viewHolderThree.timeLabel.setText((String) hashMap.get("timeItem"));
            return view;
        }
        view = mLayoutInflater.inflate(R.layout.char_mainview_cell,null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.contentTextView = (TextView) view.findViewById(R.id.content_text);
        viewHolder.avatarOther = (ImageView) view.findViewById(R.id.other_avatar);
        viewHolder.avatarSelf = (ImageView) view.findViewById(R.id.self_avatar);
        viewHolder.leftIcon = (ImageView) view.findViewById(R.id.left_icon);
        viewHolder.rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        viewHolder.contentImg = (ImageView) view.findViewById(R.id.content_img);
        viewHolder.emptyView = (FrameLayout) view.findViewById(R.id.top_view_main);
        viewHolder.groupLabel = (TextView) view.findViewById(R.id.group_per_name);

        // Only the first row shows the top spacer view.
        if (position == 0) {
            viewHolder.emptyView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.emptyView.setVisibility(View.GONE);
        }
        // The alignment rules on these params are flipped below and then set back on the views,
        // which places text and image on the sender's side.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.contentTextView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.contentImg.getLayoutParams();
        // True when "fromId" equals selfId; a missing fromId gives false, so the message is drawn
        // as someone else's.
        boolean ifself = judageSide((String) hashMap.get("fromId"));
        if (ifself) {
            //自己发的消息
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            viewHolder.avatarOther.setVisibility(View.INVISIBLE);
            viewHolder.avatarSelf.setVisibility(View.VISIBLE);
            viewHolder.leftIcon.setVisibility(View.INVISIBLE);
            viewHolder.rightIcon.setVisibility(View.VISIBLE);
            viewHolder.contentTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.contentTextView.setBackgroundResource(R.drawable.service_chat_selfview);
        } else {
            //别人发的消息
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            viewHolder.avatarOther.setVisibility(View.VISIBLE);
            viewHolder.avatarSelf.setVisibility(View.INVISIBLE);
            viewHolder.leftIcon.setVisibility(View.VISIBLE);
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            viewHolder.contentTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.contentTextView.setBackgroundResource(R.drawable.char_content_view_wth);
            Log.d("TAG", "getView: wqosdagsjhf///"+hashMap.toString());
            // "fromAvatar" must be present for others' messages; an empty string shows the default
            // head image instead of loading through Glide.
            if (hashMap.get("fromAvatar").equals("")) {
                viewHolder.avatarOther.setImageResource(R.drawable.empty_head_img);
            } else {
                RequestOptions options = RequestOptions.circleCropTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false);
                Glide.with(mContext).load(hashMap.get("fromAvatar")).apply(options).into(viewHolder.avatarOther);
            }
        }
        Log.d("TAG", "getView: sdagyoeughlks///"+hashMap);
        // "messageType" must be an Integer: 1 shows text, 2 shows an image, and any other value
        // leaves both content views hidden.
        int messageType = (Integer) hashMap.get("messageType");
        viewHolder.contentTextView.setVisibility(View.GONE);
        viewHolder.contentImg.setVisibility(View.GONE);
        if (messageType == 1) {
            viewHolder.contentTextView.setText((String) hashMap.get("content"));
            viewHolder.contentTextView.setVisibility(View.VISIBLE);
        } else if (messageType == 2) {
            // Image messages hide both side icons on both sides, so they appear without the
            // pointer shown on text bubbles.
            viewHolder.leftIcon.setVisibility(View.INVISIBLE);
            viewHolder.rightIcon.setVisibility(View.INVISIBLE);
            RequestOptions options1 = new RequestOptions();
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(4));
            Glide.with(mContext).load(hashMap.get("url")).apply(options).into(viewHolder.contentImg);
            viewHolder.contentImg.setVisibility(View.VISIBLE);
        }
        viewHolder.contentTextView.setLayoutParams(layoutParams);
        viewHolder.contentImg.setLayoutParams(layoutParams1);
        // The own avatar is loaded on every message row, including rows where it stays invisible.
        if (selfAvatarUrl.equals("")) {
            viewHolder.avatarSelf.setImageResource(R.drawable.empty_head_img);
        } else {
            RequestOptions options = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false);
            Glide.with(mContext).load(selfAvatarUrl).apply(options).into(viewHolder.avatarSelf);
        }
        // Sender names appear only in group chats and only on other people's messages; otherwise
        // the label is hidden and cleared.
        if (isSingle == 0 && !ifself) {
            viewHolder.groupLabel.setVisibility(View.VISIBLE);
            viewHolder.groupLabel.setText((String) hashMap.get("fromName"));
        } else {
            viewHolder.groupLabel.setVisibility(View.GONE);
            viewHolder.groupLabel.setText("");
        }
        // Payload for a message tap: tapType "message", pressType 1, and selectIndex set to this
        // row's position.
        viewHolder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap hashMap1 = new HashMap();
                hashMap1.put("tapType","message");
                hashMap1.put("pressType",1);
                hashMap1.put("selectIndex",position);
                backListenner(hashMap1);
                Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件1");
            }
        });
        viewHolder.contentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap hashMap1 = new HashMap();
                hashMap1.put("tapType","message");
                hashMap1.put("pressType",1);
                hashMap1.put("selectIndex",position);
                backListenner(hashMap1);
                Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件2");
            }
        });
        // Avatar taps also pass ifSelf, so the listener can tell one's own avatar from another
        // person's.
        viewHolder.avatarOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap hashMap1 = new HashMap();
                hashMap1.put("tapType","avatar");
                hashMap1.put("pressType",1);
                hashMap1.put("selectIndex",position);
                hashMap1.put("ifSelf",ifself);
                backListenner(hashMap1);
                Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件3");
            }
        });//識別點擊事件
        viewHolder.avatarSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap hashMap1 = new HashMap();
                hashMap1.put("tapType","avatar");
                hashMap1.put("pressType",1);
                hashMap1.put("selectIndex",position);
                hashMap1.put("ifSelf",ifself);
                backListenner(hashMap1);
                Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件4");
            }
        });
        // Returning true consumes the long press, so the ordinary click handler does not also run
        // for it.
        viewHolder.contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d("TAG", "onLongClickasdfassdgasdg: 识别了长按事件");
                return true;
            }
        }); //识别长按事件
        viewHolder.contentImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d("TAG", "onLongClickasdfassdgasdg: 识别了长按事件");
                return true;
            }
        });
        return view;
    }

    /**
     * Drops the event when no listener has been added.
     */
    private void backListenner(Map<String, Object> dataMap) {
        if (iOnClickCellListener!=null) {
            iOnClickCellListener.onBackData(dataMap);
        }
    }

    /**
     * selfId must be non-null, since equals is called on it.
     */
    private boolean judageSide(String fromId) {
        Log.d("TAG", "judageSide: sdygoaiusdhugi///"+selfId+"///"+fromId);
        if (selfId.equals(fromId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds the bubble row's subviews for the duration of one getView call.
     */
    static class ViewHolder {
        public ImageView avatarSelf,avatarOther,leftIcon,rightIcon,contentImg;
        public TextView contentTextView,groupLabel;
        public FrameLayout emptyView;
    }

    static class ViewHolderTwo {
        public ImageView loadingImg;
        public ViewHolderTwo() {

        }
    }

    static class ViewHolderThree {
        public TextView timeLabel;
    }

//    接口回调以及通知
    public interface IOnClickCellListener {
        /**
         * Receives the tap payload maps built in getView.
         */
        void onBackData(Map<String, Object> dataMap);
    }
}
