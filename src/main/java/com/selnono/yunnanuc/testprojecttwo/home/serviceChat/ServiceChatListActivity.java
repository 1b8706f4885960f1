package com.selnono.yunnanuc.testprojecttwo.home.serviceChat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.MyViewPager;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.CharMainActivity;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.ServiceConverTwoUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ServiceChatListActivity extends BaseActivity {

    private ListView converListView;
    private BaseAdapter listAdapter;
    private LayoutInflater mLayoutInflater;
    private List<Map<String, Object>> mainAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        ScreenUtil.setAndroidNativeLightStatusBar(this, true);
        this.initUI();
        ServiceConverTwoUtil.getInstance().listenerForCoverAry(new ServiceConverTwoUtil.CallBackDic() {
            @Override
            public void onBackDic(final Map<String, Object> dic) {
                ServiceChatListActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(((String) dic.get("type")).equals("update")){
                            Log.d("TAG", "run: weoausdjkfhg///" + String.valueOf(dic));
                            ServiceChatListActivity.this.mainAry = ServiceConverTwoUtil.getInstance().currentDataAry;
                            ServiceChatListActivity.this.listAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ServiceConverTwoUtil.getInstance().gainNetData();
    }

    private void initUI() {
        this.mLayoutInflater = LayoutInflater.from(this);
        converListView = (ListView) findViewById(R.id.conversation_listview);
        this.listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ServiceChatListActivity.this.mainAry.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolder mViewHolder = null;
                if (convertView == null) {
                    convertView = ServiceChatListActivity.this.mLayoutInflater.inflate(R.layout.service_list_cell, null);
                    mViewHolder = new ViewHolder();
                    mViewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    mViewHolder.titleLabel = (TextView) convertView.findViewById(R.id.cell_title);
                    mViewHolder.timeLabel = (TextView) convertView.findViewById(R.id.time_label);
                    mViewHolder.tipLabel = (TextView) convertView.findViewById(R.id.tip_label);
                    mViewHolder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_label);
                    mViewHolder.contentLabel = (TextView) convertView.findViewById(R.id.cell_content);
                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (ViewHolder) convertView.getTag();
                }
                final Map<String, Object> itemDic = ServiceChatListActivity.this.mainAry.get(position);
                mViewHolder.titleLabel.setText((String) itemDic.get("sessionName"));

                String resId = (String) itemDic.get("resId");
                Log.d("TAG", "run: weoausdjkfhg///111" + ServiceConverTwoUtil.getInstance().gainSaveDic());
                Map<String, Object> coverDataAry = ServiceConverTwoUtil.getInstance().gainSaveDic();
                if (Arrays.asList(coverDataAry.keySet().toArray()).contains(resId)) {
                    mViewHolder.unreadLabel.setVisibility(View.VISIBLE);
                    Map<String, Object> dic = (Map<String, Object>) coverDataAry.get(resId);
                    int unreadCount = (int) dic.get("unreadCount");
                    mViewHolder.unreadLabel.setText(String.valueOf(unreadCount));
                    mViewHolder.contentLabel.setText((String) dic.get("content"));
                    try {
                        mViewHolder.timeLabel.setText(MyViewPager.timeStrModelTwo(ServiceChatListActivity.this.stringToDate((String) dic.get("sendTime"), "yyyy-MM-dd HH:mm:ss")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    mViewHolder.unreadLabel.setVisibility(View.INVISIBLE);
                    mViewHolder.contentLabel.setText((String) itemDic.get("content"));
                    try {
                        Log.d("TAG", "getView: sdahouehgjksdf///" + itemDic.get("lastMesDate"));
                        mViewHolder.timeLabel.setText(MyViewPager.timeStrModelTwo(ServiceChatListActivity.this.stringToDate((String) itemDic.get("lastMesDate"), "yyyy-MM-dd HH:mm:ss")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                return convertView;
            }
        };
        converListView.setAdapter(this.listAdapter);
        converListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> itemDic = ServiceChatListActivity.this.mainAry.get(position);
                ServiceChatListActivity.this.createConver(itemDic);
            }
        });
    }

    static class ViewHolder {
        public ImageView avatar;
        public TextView titleLabel;
        public TextView timeLabel;
        public TextView tipLabel;
        public TextView unreadLabel;
        public TextView contentLabel;
    }


    /**
     * 根据消息类型生成内容描述，并在前面加上最后发送者的名称
     *
     * @param itemDic
     * @param label
     */
    private void ifAddPerName(Map<String, Object> itemDic, TextView label) {
        //1为文字、2为图片、3为文件  4语音 5视频

        Map<String, Object> dic = itemDic;
        String contentStr = "";
        String perStr = "";

        if (itemDic.get("messageType") != null) {
            int type = (int) itemDic.get("messageType");
            if (type == 1) {//为文字
                contentStr = (String) dic.get("content");
            } else if (type == 2) {
                contentStr = "[图片]";
            } else if (type == 3) {
                contentStr = "[文件]";
            } else if (type == 4) {
                contentStr = "[语音]";
            } else if (type == 5) {
                contentStr = "[视频]";
            }
        }
        if (itemDic.containsKey("lastMesUserName")) {
            String lastMesUserId = (String) itemDic.get("lastMesUserId");
            String lastMesUserName = (String) itemDic.get("lastMesUserName");
            Log.d("TAG", "ifAddPerName: sdahgougew///" + itemDic);
            if (!lastMesUserName.equals("")) {
                perStr = lastMesUserName + "：";
            }
        }
        label.setText(perStr + contentStr);
    }


    /**
     * 私信  创建一个新的会话
     *
     * @param itemDic
     */
    private void createConver(Map<String, Object> itemDic) {
        final String resId = (String) itemDic.get("resId");
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("resId", resId);
        String jsonStr = JSONObject.toJSONString(params);
        Log.d("TAG", jsonStr + "xiugaihou de");
        RestClient.builder()
                .url("ownerApi/chat/createSession")
                .raw(jsonStr)
                .success(new ISuccess() {
                    public void onSuccess(String response) {
                        JSONObject dic = JSON.parseObject(response);
                        boolean isSuccess = dic.getBoolean("success");
                        Log.d("TAG", "onSuccesssdagsddsafsd: " + response);
                        if (isSuccess) {
                            ServiceChatListActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(ServiceChatListActivity.this, CharMainActivity.class);
                                    Log.d("TAG", "run: weouasjdghh///" + String.valueOf(itemDic));
                                    intent.putExtra("resId", resId);
                                    intent.putExtra("chartName", (String) itemDic.get("resName"));
                                    ServiceChatListActivity.this.startActivity(intent);
                                }
                            });
                        }
                    }
                })
                .failure(new IFailure() {
                    public void onFailure() {

                    }
                })
                .error(new IError() {
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .post();
    }

    private Date stringToDate(String dateStr, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(dateStr);
        return date;
    }

}
