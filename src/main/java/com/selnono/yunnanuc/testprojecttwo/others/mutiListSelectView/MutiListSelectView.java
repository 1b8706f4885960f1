/*
 * Builds a dialog anchored to the bottom of the screen for choosing a location in several steps,
 * ending with a pick from a guard list. The first list is a breadcrumb of chosen area maps, and
 * its last entry is always drawn as the "[请选择]" prompt, whatever it holds. The second list holds
 * the areas that can be picked next and the third holds the guardList entries returned by the
 * server. Picking from the second list appends that map to the breadcrumb and loads its children.
 * The back button drops the last breadcrumb entry and reloads for the new last choice, or reloads
 * the top level. Picking a third-list item hands its map to the IOnSelectResult listener and
 * closes the dialog.
 */
package com.selnono.yunnanuc.testprojecttwo.others.mutiListSelectView;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 多层选择器
 */
public class MutiListSelectView extends Dialog {
    private IOnSelectResult iOnSelectResult;

    /**
     * Returns the dialog itself so the call can be chained; the listener must be set before a
     * guard row is tapped, since onResult is called without a null check.
     */
    public MutiListSelectView setListener(IOnSelectResult iOnSelectResult) {
        this.iOnSelectResult = iOnSelectResult;
        return this;
    }

    private ListView listOne;
    private ListView listTwo;
    private ListView listThree;
    private List<Object> aryOne = new ArrayList<Object>();
    private List<Object> aryTwo = new ArrayList<Object>();
    private List<Object> aryThree = new ArrayList<Object>();
    private BaseAdapter adapterOne;
    private BaseAdapter adapterTwo;
    private BaseAdapter adapterThree;

    private ImageView closeBt;
    private TextView backLastBt;

    private Context context;

    private LayoutInflater layoutInflater;

    public MutiListSelectView(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected MutiListSelectView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public MutiListSelectView(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Captured in onCreate and reused by updateViewH each time the breadcrumb length changes the
     * window height.
     */
    WindowManager.LayoutParams windowParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Dialog的默认title
        setContentView(R.layout.mutiselect_mainview);
        //以下设置对话框的属性


        int screenWidth = ScreenUtil.getScreenWidth(context);

        Window dialogWindow = getWindow();
        // The window is stretched to the full screen width while the height is left to
        // updateViewH.
        windowParams = dialogWindow.getAttributes();
        //设置window的宽度
        windowParams.width = screenWidth;
        dialogWindow.setAttributes(windowParams);


        getWindow().setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        getWindow().setBackgroundDrawableResource(R.drawable.mutiselect_style);//设置window背景

        getWindow().getAttributes().windowAnimations = R.style.ActionSheetDialogStyle;

        layoutInflater = LayoutInflater.from(context);

        listOne = (ListView) findViewById(R.id.list_one);
        listTwo = (ListView) findViewById(R.id.list_two);
        listThree = (ListView) findViewById(R.id.list_three);
        closeBt = (ImageView) findViewById(R.id.dismiss_bt);
        backLastBt = (TextView) findViewById(R.id.back_to_last);

        // The order matters: addListviewOne calls updateViewH, which needs windowParams and
        // listOne set above, and every adapter must exist before a server response tries to notify
        // it.
        addListviewOne();
        addListviewTwo();
        addListviewThree();
        gainXQData();

        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MutiListSelectView.this.dismiss();

            }
        });


        backLastBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With one entry only the prompt slot is left, so there is nothing to go back
                // from.
                if (aryOne.size() <= 1) {
                    return;
                }
                // Removes the last entry, whatever it holds; the entry before it becomes the new
                // last slot and is drawn as the prompt. For example [A, B, prompt] becomes [A, B],
                // shown as A then [请选择], and B's row no longer shows B.
                aryOne.remove(aryOne.size() - 1);
                updateViewH();
                adapterOne.notifyDataSetChanged();
                addVibrator();

                // A single remaining entry means no real choice is displayed, so the top-level
                // list is loaded again.
                if (aryOne.size() == 1) {
                    gainXQData();

                } else {
                    // Index size - 2 is the last entry still shown as a chosen item; its children
                    // are reloaded by xqId, or by communityId when xqId is absent.
                    Map map = (Map) aryOne.get(aryOne.size() - 2);

                    if (map.get("xqId") != null) {
                        String xqId = (String) map.get("xqId");
                        Log.d("TAG", "onItemClick: " + map.toString() + xqId);
                        gainXQDataSecond(xqId);
                    } else if (map.get("communityId") != null) {
                        gainXQDataSecond((String) map.get("communityId"));
                    }


                }
            }
        });
    }


    private void addListviewOne() {

        // Seeds the list with a single string; it only ever sits in the last slot, which getView
        // draws as the prompt without casting it to a Map.
        aryOne.add("placeSelect");
        updateViewH();

        // Only getCount and getView matter here; getItem and getItemId return placeholders because
        // nothing reads them.
        adapterOne = new BaseAdapter() {
            @Override
            public int getCount() {
                return aryOne.size();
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
            public View getView(int i, View view, ViewGroup viewGroup) {
                View convertView = view;
                ViewHodlerOne viewHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.mutiselect_cellone, null);
                    viewHolder = new ViewHodlerOne();
                    viewHolder.topLine = (TextView) convertView.findViewById(R.id.cellone_topline);
                    viewHolder.bottomLine = (TextView) convertView.findViewById(R.id.cellone_bottomline);
                    viewHolder.cellContent = (TextView) convertView.findViewById(R.id.cellone_text);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHodlerOne) convertView.getTag();
                }


                // Hides the connector line above the first row and below the last row, so the
                // lines join only between entries.
                if (i == 0) {
                    viewHolder.topLine.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.topLine.setVisibility(View.VISIBLE);
                }

                if (i == aryOne.size() - 1) {
                    viewHolder.bottomLine.setVisibility(View.INVISIBLE);
                    viewHolder.cellContent.setText("[请选择]");
                } else {

                    // Every non-last entry is a server map; its label is xqName, or communityName
                    // when xqName is absent.
                    Map map = (Map) aryOne.get(i);
                    if (map.get("xqName") != null) {
                        viewHolder.cellContent.setText(((String) map.get("xqName")).toString());
                    } else {
                        viewHolder.cellContent.setText(((String) map.get("communityName")).toString());
                    }

                    viewHolder.bottomLine.setVisibility(View.VISIBLE);


                }


                return convertView;
            }
        };

        listOne.setAdapter(adapterOne);
    }

    private void updateViewH() {
        // Each breadcrumb row takes 24dp on top of a 272dp base; with three entries the list is
        // 72dp and the window 344dp, both converted to pixels.
        int cellH = ScreenUtil.getPxByDp(24, context);
        int mainViewH = ScreenUtil.getPxByDp(272, context) + cellH * aryOne.size();
        windowParams.height = mainViewH;
        getWindow().setAttributes(windowParams);
        ViewGroup.LayoutParams linearParams = listOne.getLayoutParams();
        linearParams.height = cellH * aryOne.size();
        listOne.setLayoutParams(linearParams);
    }

    private void addListviewTwo() {

        adapterTwo = new BaseAdapter() {
            @Override
            public int getCount() {
                return aryTwo.size();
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
            public View getView(int i, View view, ViewGroup viewGroup) {
                View convertView = view;
                ViewHodlerTwo viewHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.mutiselect_celltwo, null);
                    viewHolder = new ViewHodlerTwo();
                    viewHolder.cellContent = (TextView) convertView.findViewById(R.id.celltwo_text);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHodlerTwo) convertView.getTag();
                }


                Map map = (Map) aryTwo.get(i);
                if (map.get("xqName") != null) {
                    viewHolder.cellContent.setText(map.get("xqName").toString());
                } else {
                    viewHolder.cellContent.setText(map.get("communityName").toString());
                }


                return convertView;
            }
        };
        listTwo.setAdapter(adapterTwo);

        listTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Inserting before the last slot keeps the prompt last: [prompt] becomes [A,
                // prompt].
                aryOne.add(aryOne.size() - 1, aryTwo.get(i));
                updateViewH();
                adapterOne.notifyDataSetChanged();
                Map map = (Map) aryTwo.get(i);
                addVibrator();
                // Children are requested by xqId, with communityId used when xqId is absent.
                if (map.get("xqId") != null) {
                    String xqId = (String) map.get("xqId");
                    Log.d("TAG", "onItemClick: " + map.toString() + xqId);
                    gainXQDataSecond(xqId);
                } else {
                    gainXQDataSecond((String) map.get("communityId"));
                }
            }
        });
    }

    private void addVibrator() {
        // A 20 ms vibration gives touch feedback on each navigation step.
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }

    private void addListviewThree() {

        adapterThree = new BaseAdapter() {
            @Override
            public int getCount() {
                return aryThree.size();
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
            public View getView(int i, View view, ViewGroup viewGroup) {
                View convertView = view;
                ViewHodlerThree viewHolder;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.mutiselect_cellthree, null);
                    viewHolder = new ViewHodlerThree();
                    viewHolder.cellContent = (TextView) convertView.findViewById(R.id.cellthree_text);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHodlerThree) convertView.getTag();
                }


                Map map = (Map) aryThree.get(i);
                // Guard rows show only guardFullName, and the whole map is what the listener later
                // receives.
                viewHolder.cellContent.setText(map.get("guardFullName").toString());


                return convertView;
            }
        };
        listThree.setAdapter(adapterThree);
        listThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                addVibrator();
                Map map = (Map) aryThree.get(i);
                // Hands over the raw server map for the picked guard, then closes the dialog.
                iOnSelectResult.onResult(map);
                MutiListSelectView.this.dismiss();

            }
        });

    }

    private void gainXQData() {


        // The top-level request carries no parameters, so the raw POST body is an empty JSON
        // object.
        Map<String, Object> params = new WeakHashMap<>();
        String raw = JSONObject.toJSONString(params);
        RestClient.builder().url("ownerApi/base/queryXqs").raw(raw).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // Only code 0 is treated as success; any other response leaves both lists
                // unchanged.
                if (JSON.parseObject(response).getInteger("code") == 0) {
                    Log.d("TAG", "onSuccess: 123456撑杆跳" + response);
                    // The adapters read aryTwo and aryThree on every call, so assigning new lists
                    // and notifying is enough to refresh them; the guard list is emptied at the
                    // top level.
                    aryTwo = JSON.parseObject(response).getJSONArray("data");
                    aryThree = new ArrayList<Object>();
                    adapterTwo.notifyDataSetChanged();
                    adapterThree.notifyDataSetChanged();
                }
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {

                Log.d("TAG", "请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {

                Log.d("TAG", msg + code + "这是Error信息");

            }
        }).build().post();


    }

    private void gainXQDataSecond(String pid) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // The chosen area's id is sent as the pid parameter of a GET request.
        params.put("pid", pid);
        Log.d("TAG", "gainXQDataSecond: abcd" + params.toString());
        RestClient.builder().url("ownerApi/check/getUserGuard").params(params).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // This endpoint signals success through a boolean success field instead of the
                // code field used by queryXqs.
                boolean success = JSON.parseObject(response).getBoolean("success");
                Log.d("TAG", "onSuccess: sdagsdga" + response);
                if (success) {
                    Log.d("TAG", "onSuccess: sdagsdga" + response);
                    JSONObject data = JSON.parseObject(response).getJSONObject("data");

                    // One response refreshes both lists at once: the next areas to pick and the
                    // guards available at this level.
                    aryTwo = data.getJSONArray("communityList");
                    aryThree = data.getJSONArray("guardList");
                    adapterTwo.notifyDataSetChanged();
                    adapterThree.notifyDataSetChanged();
                }
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {

                Log.d("TAG", "请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {

                Log.d("TAG", msg + code + "这是Error信息");
            }
        }).build().get();


    }


    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById; the second and
     * third lists use the same pattern.
     */
    static class ViewHodlerOne {
        public TextView bottomLine;
        public TextView cellContent;
        public TextView topLine;
    }

    static class ViewHodlerTwo {
        public TextView cellContent;
    }

    static class ViewHodlerThree {
        public TextView cellContent;
    }

    /**
     * Receives the map of the picked guard-list item exactly as the server returned it.
     */
    public interface IOnSelectResult {
        void onResult(Map<String, Object> xqInfor);
    }

}
