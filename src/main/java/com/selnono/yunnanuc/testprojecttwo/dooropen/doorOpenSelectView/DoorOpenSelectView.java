/*
 * Bottom sheet dialog that lists doors grouped by project and returns the tapped door's Map to
 * IOnDoorSelectResult. onCreate sizes the window to full width and 55% of the screen height.
 * dealWithData then parses DoorRightManager's doorRightStr JSON into mainAry, placing each project
 * header before its doors, and only then attaches the adapter. Rows are told apart by their keys:
 * headers carry "projectName" and doors carry "guardFullName". setSelectListener must be called
 * before a door is tapped.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.doorOpenSelectView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.dooropen.DoorRightManager;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DoorOpenSelectView extends Dialog {
    private LayoutInflater layoutInflater;
    private ListView listView;


    private Context context;
    private BaseAdapter adapter;
    private TextView closeBt;
    /**
     * Flat row list: a header map, then that project's door maps, then the next header. Its order
     * is the display order.
     */
    private List<Map<String,Object>> mainAry = new ArrayList<>();

    /**
     * Called directly by the row click handler, so it must be set before the user taps a door.
     */
    private IOnDoorSelectResult iOnDoorSelectResult;

    public interface IOnDoorSelectResult {
        void onResult(Map<String,Object> dataMap);
    }

    public void setSelectListener(IOnDoorSelectResult iOnDoorSelectResult) {
        this.iOnDoorSelectResult = iOnDoorSelectResult;
    }




    /**
     * The only constructor that stores context, which onCreate uses for the screen size, the
     * inflater and the tip colours.
     */
    public DoorOpenSelectView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public DoorOpenSelectView(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DoorOpenSelectView(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstantState){
        super.onCreate(savedInstantState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.doorselect_dialog);
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A screen 2000 px tall gives a window 1100 px tall.
        lp.height =(int) (height * 0.55);
        lp.width = width;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.mutiselect_dialog);
        getWindow().getAttributes().windowAnimations = R.style.ActionSheetDialogStyle;
        layoutInflater = LayoutInflater.from(context);

        // 点击关闭整个页面
        closeBt = (TextView) findViewById(R.id.close_bt);
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ListView) findViewById(R.id.main_list);
        // 处理数据
        dealWithData();


    }

    private void dealWithData() {
        String doorRightStr = DoorRightManager.getInstance().doorRightStr;
        // With no right data the method returns before addListviewTwo, so the list has no adapter
        // and shows nothing.
        if(doorRightStr == null || doorRightStr.equals("")) {
            return;
        }
        // Expects an object whose "data" holds "auProjectList": an array of projects, each with
        // "projectId", "projectName" and a "customResult" array of doors.
        Map doorRightMap = JSON.parseObject(doorRightStr);
        doorRightMap = (Map) doorRightMap.get("data");
        JSONArray temp = (JSONArray) doorRightMap.get("auProjectList");
        int size = temp.size();
        Log.d("TAG", "dealWithData: sdhoqwg"+temp.toString());
        if(temp.size()!=0) {
            for(int i = 0; i < size; i++) {
                Map source = (Map) temp.get(i);
                Log.d("TAG", "dealWithData: sdaghw"+source.toString());
                // Header rows always get a "projectName" key, even when its value is null, and
                // never a "guardFullName" key. The adapter and the click handler rely on this.
                Map titleItemMap = new WeakHashMap();
                titleItemMap.put("expand",true);
                titleItemMap.put("projectId",source.get("projectId"));
                titleItemMap.put("projectName",source.get("projectName"));
                mainAry.add(titleItemMap);
                JSONArray customArrary = (JSONArray) source.get("customResult");
                int Arrarysize = customArrary.size();
                for(int j = 0;j < Arrarysize; j++) {
                    Map doorsMap = (Map) customArrary.get(j);
                    // Door rows copy four fields and never get "projectName", so containsKey on
                    // that key tells them apart from headers.
                    Map doorsItemMap = new WeakHashMap();
                    doorsItemMap.put("deviceModel",doorsMap.get("deviceModel"));
                    doorsItemMap.put("deviceName",doorsMap.get("deviceName"));
                    doorsItemMap.put("ifOwe",doorsMap.get("ifOwe"));
                    doorsItemMap.put("guardFullName",doorsMap.get("guardFullName"));
                    mainAry.add(doorsItemMap);
                }

            }

        }
        Log.d("TAG", "dealWithData: sadgjkh"+mainAry.size());
        // The adapter is attached only after mainAry is filled, so the first getCount sees every
        // row.
        addListviewTwo();
    }

    private void addListviewTwo() {

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mainAry.size();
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
                Map cellInfo = (Map) mainAry.get(i);
                ViewHodlerOne viewHodlerOne = null;
                ViewHodlerTwo viewHolderTwo = null;
                // A new view is inflated on every call and convertView is ignored, so each row
                // always gets the layout for its own type.
                if(cellInfo.containsKey("projectName")) {
                    view = layoutInflater.inflate(R.layout.doorselect_cellone,null);
                    viewHodlerOne = new ViewHodlerOne();
                    viewHodlerOne.contentOne = (TextView) view.findViewById(R.id.cell_content_door);
                    viewHodlerOne.arrowImg = (ImageView) view.findViewById(R.id.cell_arrow_door);
                    viewHodlerOne.bottomCover = (TextView) view.findViewById(R.id.title_bottomcover);
                    view.setTag(viewHodlerOne);
                } else {
                    view = layoutInflater.inflate(R.layout.doorselect_celltwo,null);
                     viewHolderTwo = new ViewHodlerTwo();
                    viewHolderTwo.contentTwo = (TextView) view.findViewById(R.id.celltwo_content);
                    viewHolderTwo.bottomTwoCover = (TextView) view.findViewById(R.id.title_bottomtwocover);
                    viewHolderTwo.oweTip = (TextView) view.findViewById(R.id.owe_tip);
                    view.setTag(viewHolderTwo);
                }
                if(cellInfo.containsKey("projectName")) {
                    viewHodlerOne.contentOne.setText((String)cellInfo.get("projectName"));
                    // A header's bottom cover shows only when a door follows it. For rows [A,
                    // door1, B], header A shows it, while B, the last row, hides it.
                    if(i+1<mainAry.size()) {
                        Map nextCell = (Map) mainAry.get(i+1);
                        if(nextCell.containsKey("projectName")) { // 头部还是头部
                            viewHodlerOne.bottomCover.setVisibility(View.INVISIBLE); //不需要底部阴影
                        } else {
                            viewHodlerOne.bottomCover.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHodlerOne.bottomCover.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolderTwo.contentTwo.setText((String) cellInfo.get("guardFullName"));
                    // Door rows use the same test: the cover shows between two doors and hides
                    // before the next header or at the end of the list.
                    if(i+1<mainAry.size()) {
                        Map nextCell = (Map) mainAry.get(i+1);
                        if(nextCell.containsKey("projectName")) { // 内容是头部
                            viewHolderTwo.bottomTwoCover.setVisibility(View.INVISIBLE); //不需要底部阴影
                        } else {
                            viewHolderTwo.bottomTwoCover.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolderTwo.bottomTwoCover.setVisibility(View.INVISIBLE);
                    }
                    // 内容时 需要处理是否显示欠费
                    Map temp = (Map) mainAry.get(i);
                    ifOweStatus((String) temp.get("ifOwe"), viewHolderTwo.oweTip);
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map selectItem = (Map) mainAry.get(position);
                // Taps on header rows do nothing. A door tap hands its Map to the listener and
                // closes the dialog.
                if (selectItem.containsKey("guardFullName")) {
                    iOnDoorSelectResult.onResult(selectItem);
                    dismiss();
                }
            }
        });
    }

    static class ViewHodlerOne {
        public TextView contentOne;
        public ImageView arrowImg;
        public TextView bottomCover;
    }
    static class ViewHodlerTwo {
        public TextView contentTwo;
        public TextView bottomTwoCover;
        public TextView oweTip;
    }

    /**
     * "1" shows the in-arrears-and-suspended tip and "-1" shows the in-arrears tip, each with its
     * own background and colour. Any other value hides the tip. status must not be null, because
     * equals is called on it.
     */
    private void ifOweStatus(String status,TextView oweTip) {
        oweTip.setVisibility(View.VISIBLE);
        if (status.equals("1")) {
            oweTip.setBackgroundResource(R.drawable.owe_cannotuse_tip);
            oweTip.setTextColor(context.getResources().getColor(R.color.owe_cannotuse_tip));

            oweTip.setText("已欠费停用");

        } else if(status.equals("-1")) {
            oweTip.setBackgroundResource(R.drawable.owe_canuse_tip);
            oweTip.setTextColor(context.getResources().getColor(R.color.owe_canuse_tip));
            oweTip.setText("已欠费");
        } else {
            oweTip.setVisibility(View.INVISIBLE);
        }


    }
}
