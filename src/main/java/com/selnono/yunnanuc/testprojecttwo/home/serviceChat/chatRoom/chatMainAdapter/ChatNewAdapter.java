/*
 * Turns a list of maps into chat list rows, picking one of four row kinds from each map's keys. A
 * map with "status" equal to "0" becomes a recall tip, one with "cellType" a loading row, one with
 * "timeItem" a time row, and any other a message row whose content area is handed to
 * ChatNewAdapterManager. Taps and long presses on rows, and events from the manager, reach one
 * IOnClickCellListener as maps keyed by tapType, pressType, selectIndex and ifSelf.
 * addClickListener must be called for any event to be delivered, and updateListview swaps the data
 * and redraws the list.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatMainAdapter;

import android.app.Activity;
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

import com.selnono.yunnanuc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//新版聊天adapter
public class ChatNewAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mLayoutInflater;
    private LayoutInflater mlayoutInflaterTwo;
    private LayoutInflater mlayoutInflaterThree;

    /**
     * Each map is one row; the constructor keeps the caller's list itself, so edits to it show
     * once notifyDataSetChanged runs.
     */
    private List<Map> dataAry = new ArrayList<Map>();
    private IOnClickCellListener iOnClickCellListener;
    /**
     * The constructor overwrites the default of 1; the value is only passed on to
     * choiceViewToAdapter.
     */
    private int isSingle = 1;
    private Activity activity;
    /**
     * Compared with each row's "fromId" to tell own messages from others; judageSide calls equals
     * on it, so it must not be null.
     */
    private String selfId;

    private String selfAvatarUrl;
    /**
     * When false, both service badges are hidden on every message row.
     */
    private boolean ifKf;

    public ChatNewAdapter(Context context, Activity activity, List<Map> dataAry, String selfAvatarUrl, String selfId, int isSingle, boolean ifKf) {
        mContext = context;
        this.isSingle = isSingle;
        this.ifKf = ifKf;
        mLayoutInflater = LayoutInflater.from(context);
        mlayoutInflaterTwo = LayoutInflater.from(context);
        mlayoutInflaterThree = LayoutInflater.from(context);
        this.dataAry = dataAry;
        this.selfAvatarUrl = selfAvatarUrl;
        this.activity = activity;
        this.selfId = selfId;
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged makes the list call getCount and
     * getView again.
     */
    public void updateListview(List<Map> dataAry) {
        this.dataAry = dataAry;
        notifyDataSetChanged();
    }

    public void addClickListener(IOnClickCellListener iOnClickCellListener) {
        this.iOnClickCellListener = iOnClickCellListener;
    }

    public int getCount() {
        return dataAry.size();
    }

    /**
     * Rows are read from dataAry by position inside getView, not through this method.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View cellView;
        final Map dic = this.dataAry.get(position);
        // Checked first, so a recalled message becomes a tip row even if it also has "cellType" or
        // "timeItem"; the value must be the string "0", and a number 0 does not match.
        if (dic.containsKey("status") && dic.get("status").equals("0")) {
            cellView = mlayoutInflaterThree.inflate(R.layout.chart_tipce_cell, null);
            ChatNewAdapter.ViewHolderFour holder = new ChatNewAdapter.ViewHolderFour();
            holder.tipLabel = (TextView) cellView.findViewById(R.id.tip_label);
            holder.reEditBt = (TextView) cellView.findViewById(R.id.reedit_bt);
            boolean ifself = false;
            // "fromId" must be present here, because equals is called on it.
            if (((String) dic.get("fromId")).equals(selfId)) {
                ifself = true;
                holder.tipLabel.setText("你撤回了一条消息");
            } else {
                ifself = false;
                String name = (String) dic.get("fromName");
                holder.tipLabel.setText("\"" + name + "\"" + "撤回了一条消息");
            }
            // The cast unboxes an Integer, so "messageType" must be present on recalled rows; only
            // an own recalled message of type 1 gets the re-edit button.
            int type = (int) dic.get("messageType");
            if (ifself && type == 1) {
                holder.reEditBt.setVisibility(View.VISIBLE);
                holder.reEditBt.setText("重新编辑");
                holder.reEditBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the recalled "content" back with tapType "reEdit" and this row's
                        // index.
                        HashMap<String, Object> backMap = new HashMap<String, Object>();
                        backMap.put("tapType", "reEdit");
                        backMap.put("content", dic.get("content"));
                        backMap.put("pressType", 1);
                        backMap.put("selectIndex", position);
                        backMap.put("ifSelf", true);
                        backListenner(backMap);
                    }
                });
            } else {
                // INVISIBLE keeps the button's space, so the tip text stays in the same place.
                holder.reEditBt.setVisibility(View.INVISIBLE);
                holder.reEditBt.setText("");
            }
            return cellView;
        }

        // The loading row needs no data, so its holder is left unfilled.
        if (dic.containsKey("cellType")) {
            cellView = mlayoutInflaterTwo.inflate(R.layout.chart_loading_cell, null);
            ChatNewAdapter.ViewHolderTwo holder = new ChatNewAdapter.ViewHolderTwo();

        } else if (dic.containsKey("timeItem")) {
            // The "timeItem" string is shown exactly as stored.
            cellView = mlayoutInflaterThree.inflate(R.layout.chart_time_cell, null);
            ChatNewAdapter.ViewHolderThree holder = new ChatNewAdapter.ViewHolderThree();
            holder.timeLabel = (TextView) cellView.findViewById(R.id.time_label);
            holder.timeLabel.setText((String) dic.get("timeItem"));
        } else {
            cellView = mLayoutInflater.inflate(R.layout.char_mainview_cell_new, null);
            final ChatNewAdapter.ViewHolder holder = new ChatNewAdapter.ViewHolder();
            holder.avatarOther = (ImageView) cellView.findViewById(R.id.other_avatar);
            holder.avatarSelf = (ImageView) cellView.findViewById(R.id.self_avatar);
            holder.emptyView = (FrameLayout) cellView.findViewById(R.id.top_view_main);
            holder.customView = (RelativeLayout) cellView.findViewById(R.id.custom_view); //用于进行code布局的内容添加
            holder.kfOther = (ImageView) cellView.findViewById(R.id.kfview_other);
            holder.kfSelf = (ImageView) cellView.findViewById(R.id.kfview_self);
            // The top spacer shows only above the first row; GONE on other rows removes its space
            // too.
            if (position == 0) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }
            // The holder is new, so this runs for every message row; the listener passes the
            // manager's event maps unchanged to backListenner.
            if (holder.chatNewAdapterManager == null) {
                holder.chatNewAdapterManager = new ChatNewAdapterManager();
                holder.chatNewAdapterManager.choiceViewToAdapter(activity, dic, holder.customView, isSingle, selfId, position, holder.avatarSelf, holder.avatarOther, selfAvatarUrl,
                        new ChatNewAdapterManager.IonTouchViewItemListener() {
                            @Override
                            public void onTouchResult(Map<String, Object> data) {
                                backListenner(data);
                            }
                        });
            }
            // A missing "fromId" yields false, so the row is treated as from the other side.
            Boolean ifself = judageSide((String) dic.get("fromId"));
            // Example: with ifKf true, a row from someone else with "fromType" 2 shows kfOther;
            // "fromType" 1 or absent hides it; own rows show only kfSelf.
            if (ifKf) {
                if (ifself) {
                    holder.kfOther.setVisibility(View.INVISIBLE);
                    holder.kfSelf.setVisibility(View.VISIBLE);
                } else {
                    holder.kfSelf.setVisibility(View.INVISIBLE);
                    if (dic.get("fromType") != null) {
                        // "fromType" must be an Integer when present, since the cast unboxes it.
                        int fromType = (int) dic.get("fromType");
                        if (fromType == 2) {
                            holder.kfOther.setVisibility(View.VISIBLE);
                        } else {
                            holder.kfOther.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.kfOther.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.kfOther.setVisibility(View.INVISIBLE);
                holder.kfSelf.setVisibility(View.INVISIBLE);
            }
            // Both avatar listeners report the row's side in ifSelf, not which avatar image was
            // tapped.
            holder.avatarOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Object> backMap = new HashMap<String, Object>();
                    backMap.put("tapType", "avatar");
                    backMap.put("pressType", 1);
                    backMap.put("selectIndex", position);
                    backMap.put("ifSelf", ifself);
                    backListenner(backMap);
                    Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件3");
                }
            });

            holder.avatarSelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Object> backMap = new HashMap<String, Object>();
                    backMap.put("tapType", "avatar");
                    backMap.put("pressType", 1);
                    backMap.put("selectIndex", position);
                    backMap.put("ifSelf", ifself);
                    backListenner(backMap);
                    Log.d("TAG", "onLongClickasdfassdgasdg: 识别了点击事件4");
                }
            });
            // A long press is reported with pressType 2 and tapType "message", as opposed to
            // pressType 1 for taps.
            holder.customView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    HashMap<String, Object> backMap = new HashMap<String, Object>();
                    backMap.put("tapType", "message");
                    backMap.put("pressType", 2);
                    backMap.put("selectIndex", position);
                    backMap.put("ifSelf", ifself);
                    int[] location = new int[2];
                    // location[1] is the screen Y of the content area's top edge, sent as
                    // "positionY".
                    holder.customView.getLocationOnScreen(location);
                    backMap.put("positionY", location[1]);
                    backListenner(backMap);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
        return cellView;
    }

    /**
     * Events are dropped when no listener has been added.
     */
    private void backListenner(Map<String, Object> backMap) {
        if (iOnClickCellListener != null) {
            iOnClickCellListener.onBackData(backMap);
        }
    }

    private boolean judageSide(String fromId) {
        Log.d("TAG", "judageSide: sdygoaiusdhugi///" + selfId + "///" + fromId);
        if (selfId.equals(fromId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives every row event map; keys vary by tapType, e.g. "content" only for "reEdit" and
     * "positionY" only for "message".
     */
    public interface IOnClickCellListener {
        public void onBackData(Map<String, Object> backData);
    }

    static class ViewHolderTwo {

        public ImageView loadingImg;
    }

    static class ViewHolderThree {

        public TextView timeLabel;
    }

    static class ViewHolderFour {

        public TextView tipLabel;
        public TextView reEditBt;
    }

    /**
     * Views of the message row layout; the two avatars and customView are passed to
     * ChatNewAdapterManager.
     */
    static class ViewHolder {
        public ChatNewAdapterManager chatNewAdapterManager;
        public ImageView avatarSelf;
        public ImageView avatarOther;
        public FrameLayout emptyView;
        public RelativeLayout customView;
        public ImageView kfOther;
        public ImageView kfSelf;
    }
}
