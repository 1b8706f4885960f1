/*
 * Shows one person's card. It reads the person's id and type from the launching intent, fetches
 * their details with a GET request, and fills in the name, phone number, avatar and a department
 * list. The list adapter reads mainDic, which starts as an empty map and is replaced in initUI by
 * the reply's departAndPosition map. addListView must therefore run before the request is sent, or
 * initUI would notify an adapter that does not exist yet. The send button hands resId back to the
 * calling screen as the activity result and closes the card.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.personCardView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.MyViewPager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PersonCardActivity extends Activity {

    private Map<String,Object> mainDic;
    /**
     * Passed through untouched from the launching intent, and returned to the caller under the key
     * "dic" when the send button is pressed.
     */
    private String resId = "";
    private ImageView avatarImg;
    private TextView nameLabel;
    private TextView phoneNumber;
    private TextView sendMessageBt;
    private ListView departListView;

    private LayoutInflater mLayoutInflater;
    private BaseAdapter departListAdapter;

    /**
     * Read once in onCreate; while it is false the send button is removed from the layout with
     * GONE.
     */
    private boolean ifShowSendMsg = false;
    private String titleName = "";
    private String userId = "";
    /**
     * Sent to the server as oppositeUserType; getIntExtra supplies 1 when the intent carries no
     * fromType.
     */
    private Integer fromType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_cardview);

        ScreenUtil.transparencyBar(this);
        ScreenUtil.setAndroidNativeLightStatusBar(this,true);

        avatarImg = findViewById(R.id.main_avatar);
        nameLabel = findViewById(R.id.name_label);
        phoneNumber = findViewById(R.id.title_one_content);
        sendMessageBt = findViewById(R.id.send_message_bt);
        departListView = findViewById(R.id.department_list);

        // 数据传递
        Intent intent = getIntent();
        resId = intent.getStringExtra("resId");
        titleName = intent.getStringExtra("chartName");
        userId = intent.getStringExtra("userId");
        fromType = intent.getIntExtra("fromType",1);

        if(!ifShowSendMsg){
            sendMessageBt.setVisibility(View.GONE);
        }
        // An empty map makes the adapter report zero rows until the details arrive.
        mainDic = new HashMap<>();

        //加载部门列表
        addListView();
        // The request is asynchronous, so the card shows empty fields until onSuccess runs.
        getDataByGet();

        sendMessageBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChartRoom();
            }
        });
    }
    //获取网络请求数据
    private void getDataByGet() {
        WeakHashMap<String ,Object> dicLs = new WeakHashMap<String, Object>();
        dicLs.put("oppositeUserId",userId);
        dicLs.put("oppositeUserType",fromType);
        RestClient.builder()
                .url("ownerApi/chat/getUserDetail")
                .params(dicLs)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Map<String ,Object> tempDic = JSON.parseObject(response);
                        // The cast unboxes the reply's success field, so the reply must carry it
                        // as a boolean; a false value leaves the card empty.
                        boolean isSuccess = (boolean)tempDic.get("success");
                        Log.d("TAG", "onSuccesdgdafsdawrhgss///: " + response);
                        // A card closed before the reply starts no image load on the destroyed screen.
                        if (isSuccess && !isDestroyed()) {
                            Map<String,Object> dataDic = (Map<String, Object>) tempDic.get("data");
                            initUI(dataDic);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // Failures and error codes are only logged, and the card keeps its empty
                        // fields.
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg + code + "这是Error信息");
                    }
                })
                .build()
                .get();
    }

    // 更新ui数据控件的数据
    private void initUI(Map<String, Object> infoDic) {

        nameLabel.setText((String) infoDic.get("userName"));
        phoneNumber.setText((String) infoDic.get("mobile"));
        Log.d("TAG", "initUI: weoausldghsdljg///"+infoDic);

        // From here on the adapter's rows come from this map, one row per key.
        mainDic = (Map<String, Object>) infoDic.get("departAndPosition");
        Log.d("TAG", "initUI: weoausldghsdljg///"+mainDic);
        String imgUrl = (String) infoDic.get("avatar");
        // An empty avatar string shows the bundled placeholder image instead of asking Glide to
        // load it.
        if (imgUrl.equals("")) {
            avatarImg.setImageResource(R.mipmap.empty_jper_ijmg);
        } else {
            Glide.with(PersonCardActivity.this).load(imgUrl).into(avatarImg);
        }
        // Must come after mainDic is swapped, so the list redraws from the new map.
        departListAdapter.notifyDataSetChanged();
        // Passes the new row count together with the adapter and list, after notifyDataSetChanged
        // so it sees the refreshed data.
        MyViewPager.setListViewHeightAuto(mainDic.keySet().size(),departListAdapter,departListView);
    }

    private void addListView() {

        mLayoutInflater = LayoutInflater.from(PersonCardActivity.this);
        //创建adapter对象
        departListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mainDic.keySet().size();//得到部门数量
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            //重写getView完成ListView
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = null;
                // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs
                // only when a row view is first inflated.
                if (convertView == null) {
                    //加载资源，生成view
                    convertView = mLayoutInflater.inflate(R.layout.depart_card_itemcell, null);

                    //创建对象
                    viewHolder = new ViewHolder();
                    viewHolder.departName = (TextView) convertView.findViewById(R.id.depart_name);
                    //设置tag
                    convertView.setTag(viewHolder);
                } else {
                    //从缓存中取出对象
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Rows follow the key iteration order of mainDic, and position picks a key from
                // that order. The row then shows the key, a slash and the value; for example, key
                // "Sales" with value "Manager" gives "Sales/Manager".
                Object[] getsArr = mainDic.keySet().toArray();
                String valueStr = getsArr[position] + "/" + mainDic.get(getsArr[position]);
                //给控件赋值显示
                viewHolder.departName.setText(valueStr);
                return convertView;
            }
        };
        departListView.setAdapter(departListAdapter);
    }


    //定义缓存类
    static class ViewHolder {
        /**
         * Holds the row's text view, so getView skips the lookup when a row is reused.
         */
        public TextView departName;
    }

    //返回聊天室并传输数据
    private void gotoChartRoom() {
        Intent intent =  new Intent();
        // The caller reads this value under the key "dic" together with RESULT_OK in its
        // onActivityResult.
        intent.putExtra("dic", resId);
        setResult(RESULT_OK, intent);
        finish();
    }



}
