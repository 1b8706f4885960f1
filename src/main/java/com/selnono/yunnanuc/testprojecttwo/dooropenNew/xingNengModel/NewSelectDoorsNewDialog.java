/*
 * Presents a bottom sheet with an expandable tree of places and doors, kept as one flat list of
 * row maps in dataAry. onCreate sizes the window, converts the indentation spacings to pixels and
 * calls mainThr, which loads the top rows from NewBaseSystemManager; addListView then builds the
 * adapter and the click handler. Each row map carries levelStatus (depth), level (row kind),
 * expand, and the keys passed back to the manager. Expanding a node inserts the manager's child
 * rows directly after it, collapsing removes the deeper rows that follow it, and the adapter
 * redraws indentation, icons and arrows from those maps.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewSelectDoorsNewDialog extends Dialog implements View.OnClickListener {

    private Context context = null;

    public interface IonResultSelected {
        void onResult(Map<String, Object> params);
    }

    private IonResultSelected ionResultSelected;
    private ListView mainListview;
    private TextView cancelBt;

    private String moshiSwitch = "tree";
    /**
     * mainThr replaces this with the manager's list. The adapter and click handler read the field
     * on every call and insert, remove and set rows in place, so that list must be mutable.
     */
    private List<Map<String, Object>> dataAry = new ArrayList<Map<String, Object>>();
    private BaseAdapter selectAdapter;
    /**
     * Pixel sizes of the dp spacings named in each field, filled in onCreate before the list is
     * built; the adapter reads them for row margins.
     */
    private int topAbDistance16 = 0;
    private int distance12 = 0;
    private int distance20 = 0;
    private int distance32 = 0;
    private int distance52 = 0;
    private int distance72 = 0;
    private int distance92 = 0;
    private int distance112 = 0;
    private int distance14 = 0;
    private int distance7 = 0;
    public NewSelectDoorsNewDialog(Context context, IonResultSelected ionResultSelected) {
        super(context);
        this.context = context;
        this.ionResultSelected = ionResultSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_doors_new_dialog);

        topAbDistance16 = ScreenUtil.getPxByDp(16.0f, context);
        distance12 = ScreenUtil.getPxByDp(12.0f, context);
        distance20 = ScreenUtil.getPxByDp(20.0f, context);
        distance32 = ScreenUtil.getPxByDp(32.0f, context);
        distance52 = ScreenUtil.getPxByDp(52.0f, context);
        distance72 = ScreenUtil.getPxByDp(72.0f, context);
        distance92 = ScreenUtil.getPxByDp(92.0f, context);
        distance112 = ScreenUtil.getPxByDp(112.0f, context);
        distance14 = ScreenUtil.getPxByDp(14.0f, context);
        distance7 = ScreenUtil.getPxByDp(7.0f, context);

        mainListview = (ListView)findViewById(R.id.main_listview);

        cancelBt = (TextView)findViewById(R.id.cancel_bt);
        cancelBt.setOnClickListener(this);

        int wdith = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = wdith;
        // Full screen width and the screen height less 40 dp, anchored to the bottom, leave a 40
        // dp strip above the sheet. For example, a 2000-pixel screen where 40 dp is 120 pixels
        // gives a height of 1880.
        attributes.height = height - ScreenUtil.getPxByDp(40.0f, context);
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.select_door_radiu);
        getWindow().getAttributes().windowAnimations = R.style.ActionSheetDialogStyle;

        // This call must come after the spacing setup above, because the rows drawn by the adapter
        // use those pixel values.
        mainThr();
    }


    private void mainThr() {
        dataAry = NewBaseSystemManager.getInstance().gainXqDic();

        addListView();
    }


    @Override
    public void onClick(View view) {
        // Only the cancel button is registered with this listener; it closes the sheet without
        // calling ionResultSelected.
        if (R.id.cancel_bt == view.getId()) {
            dismiss();
        }
    }

    /**
     * Caches a row's child views in the view tag, so the lookups run only when a row is first
     * inflated.
     */
    static class ViewHolder {
        public TextView mainText;
        public ImageView arrowImg;
        public RelativeLayout backView;
        public ImageView iconImg;
    }

    private void addListView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        selectAdapter = new BaseAdapter() {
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
            public View getView(int p, View view, ViewGroup viewGroup) {
                // Rows are recycled, so each branch below sets visibility, color, text size and
                // margins again instead of relying on the inflated defaults.
                ViewHolder vh = null;
                if (view == null) {
                    view = layoutInflater.inflate(R.layout.doors_tree_cell, null);
                    vh = new ViewHolder();
                    vh.mainText =  (TextView)view.findViewById(R.id.main_label);
                    vh.arrowImg = (ImageView)view.findViewById(R.id.arrorw_view);
                    vh.backView = (RelativeLayout)view.findViewById(R.id.cell_backview);
                    vh.iconImg = (ImageView) view.findViewById(R.id.key_imgs);
                    view.setTag(vh);
                }else {
                    vh = (ViewHolder)view.getTag();
                }
                Map<String, Object> nowInfo = dataAry.get(p);
                String subName = (String)nowInfo.get("sectionName");
                vh.mainText.setText(subName);
                int nowLevel = (int)nowInfo.get("levelStatus");
                // Indentation grows 20 dp per depth: level 0 starts at 12 dp and level 5 at 112
                // dp. A level outside 0 to 5 keeps whatever margins the reused view last had.
                RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams)vh.arrowImg.getLayoutParams();
                if (nowLevel == 0) {
                    arrowLayoutParams.setMargins(distance12, distance20, 0, 0);
                }else if (nowLevel == 1) {
                    arrowLayoutParams.setMargins(distance32, distance20, 0, 0);
                }else if (nowLevel == 2) {
                    arrowLayoutParams.setMargins(distance52, distance20, 0, 0);
                }else if (nowLevel == 3) {
                    arrowLayoutParams.setMargins(distance72, distance20, 0, 0);
                }else if (nowLevel == 4) {
                    arrowLayoutParams.setMargins(distance92, distance20, 0, 0);
                }else if (nowLevel == 5) {
                    arrowLayoutParams.setMargins(distance112, distance20, 0, 0);
                }
                vh.arrowImg.setLayoutParams(arrowLayoutParams);

                // door and lift rows are leaves, drawn with an icon and a gray 14 sp label. Every
                // other kind is a branch, drawn with a black 16 sp label and an arrow whose image
                // follows its expand flag.
                String doorType = (String)nowInfo.get("level");
                if (doorType.equals("door")) {
                    vh.iconImg.setImageResource(R.mipmap.newnew_door);
                    vh.backView.setVisibility(View.VISIBLE);
                    vh.arrowImg.setVisibility(View.INVISIBLE);
                    vh.iconImg.setVisibility(View.VISIBLE);
                    vh.mainText.setTextColor(Color.GRAY);
                    vh.mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    RelativeLayout.LayoutParams mainLabelParams = (RelativeLayout.LayoutParams)vh.mainText.getLayoutParams();
                    mainLabelParams.setMargins(distance14, topAbDistance16, 0, topAbDistance16);
                    vh.mainText.setLayoutParams(mainLabelParams);
                }else if (doorType.equals("lift")) {
                    vh.iconImg.setImageResource(R.mipmap.newnew_lift);
                    vh.backView.setVisibility(View.VISIBLE);
                    vh.arrowImg.setVisibility(View.INVISIBLE);
                    vh.iconImg.setVisibility(View.VISIBLE);
                    vh.mainText.setTextColor(Color.GRAY);
                    vh.mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    RelativeLayout.LayoutParams mainLabelParams = (RelativeLayout.LayoutParams)vh.mainText.getLayoutParams();
                    mainLabelParams.setMargins(distance14, topAbDistance16, 0, topAbDistance16);
                    vh.mainText.setLayoutParams(mainLabelParams);
                }else {
                    boolean expand = (boolean)nowInfo.get("expand");
                    if (expand) {
                        vh.arrowImg.setImageResource(R.mipmap.door_tree_arrtwo);
                    }else {
                        vh.arrowImg.setImageResource(R.mipmap.door_tree_arrone);
                    }
                    vh.backView.setVisibility(View.INVISIBLE);
                    vh.arrowImg.setVisibility(View.VISIBLE);
                    vh.iconImg.setVisibility(View.INVISIBLE);
                    vh.mainText.setTextColor(Color.BLACK);
                    vh.mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    RelativeLayout.LayoutParams mainLabelParams = (RelativeLayout.LayoutParams)vh.mainText.getLayoutParams();
                    mainLabelParams.setMargins(distance7, topAbDistance16, 0, topAbDistance16);
                    vh.mainText.setLayoutParams(mainLabelParams);
                }

                return view;
            }
        };
        mainListview.setAdapter(selectAdapter);
        mainListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Expanded rows collapse and collapsed rows expand; in both cases the tapped row's
                // expand flag is flipped at the end.
                Map<String, Object> actiondic = (Map<String, Object>) dataAry.get(i);
                boolean opened = (boolean)actiondic.get("expand");
                vibrateAction();
                if (opened) {
                    // The last row has nothing after it, so collapsing it only flips its flag.
                    if (dataAry.size()-1 != i) {
                        int levelStatus = (int)actiondic.get("levelStatus");
                        int nowIndx = i+1;
                        List<Map<String, Object>> hideAry = new ArrayList<>();
                        // collect the following rows that belong to the collapsed node
                        while (true) {
                            // Example: with depths A0, B1, C2, D1, E0, collapsing A gathers B, C
                            // and D and stops at E. The scan also stops at the end of the list, so
                            // descendants that run to the end are handled.
                            int nextStatus = (int) dataAry.get(nowIndx).get("levelStatus");
                            if (nextStatus > levelStatus) {
                                hideAry.add(dataAry.get(nowIndx));
                                nowIndx++;
                                if (nowIndx == dataAry.size()) {
                                    break;
                                }
                            }else {
                                break;
                            }
                        }

                        // Rows are removed by object only after the scan, so the indices used
                        // while scanning stay valid.
                        for (int fo = 0; fo < hideAry.size(); fo++) {
                            dataAry.remove(hideAry.get(fo));
                        }
                    }
                }else {
                    // The level string selects which manager query returns the children, and they
                    // are inserted at i+1 in the order returned. A level not listed here, such as
                    // door or lift, inserts nothing.
                    String level = (String)actiondic.get("level");
                    if (level.equals("xq")) {
                        String projectZm = (String)actiondic.get("projectZm");
                        String projectId = (String) actiondic.get("projectId");
                        String riginalName = (String)actiondic.get("sectionName");
                        List<Map<String, Object>> oneAry = NewBaseSystemManager.getInstance().gainTwoSection(projectZm, projectId, riginalName);
                        dataAry.addAll(i+1, oneAry);
                    }else if (level.equals("xqSc")) {
                        // Below the top level the name comes from riginalName rather than
                        // sectionName. dong, danyuan and ceng also pass their levelStatus, and
                        // ceng adds cen.
                        String projectZm = (String)actiondic.get("projectZm");
                        String projectId = (String) actiondic.get("projectId");
                        String riginalName = (String)actiondic.get("riginalName");
                        List<Map<String, Object>> oneAry = NewBaseSystemManager.getInstance().gainQuNext(projectZm, projectId, riginalName);
                        dataAry.addAll(i+1, oneAry);
                    }else if (level.equals("dong")) {
                        String projectZm = (String)actiondic.get("projectZm");
                        String projectId = (String) actiondic.get("projectId");
                        String riginalName = (String)actiondic.get("riginalName");
                        int nowStatus = (int)actiondic.get("levelStatus");
                        List<Map<String, Object>> oneAry = NewBaseSystemManager.getInstance().gainFinalLevel(projectZm, projectId, riginalName, nowStatus);
                        dataAry.addAll(i+1, oneAry);
                    }else if (level.equals("danyuan")) {
                        String projectZm = (String)actiondic.get("projectZm");
                        String projectId = (String) actiondic.get("projectId");
                        String riginalName = (String)actiondic.get("riginalName");
                        int nowStatus = (int)actiondic.get("levelStatus");
                        List<Map<String, Object>> oneAry = NewBaseSystemManager.getInstance().gainDanYanNext(projectZm, projectId, riginalName, nowStatus);
                        dataAry.addAll(i+1, oneAry);
                    }else if (level.equals("ceng")) {
                        String projectZm = (String)actiondic.get("projectZm");
                        String projectId = (String) actiondic.get("projectId");
                        String riginalName = (String)actiondic.get("riginalName");
                        int nowStatus = (int)actiondic.get("levelStatus");
                        String cen = (String)actiondic.get("cen");
                        List<Map<String, Object>> oneAry = NewBaseSystemManager.getInstance().gainCenLevel(projectZm, projectId, riginalName, nowStatus, cen);
                        dataAry.addAll(i+1, oneAry);
                    }
                }

                Log.d("TAG", "onItemClick: sdyaosuhdjkfer///"+actiondic);
                // The row is replaced by a copy with expand inverted rather than changed in place,
                // so the next tap takes the other branch; notifyDataSetChanged then redraws the
                // new rows and arrow.
                Map<String, Object> nnnewDic = new HashMap<>(actiondic);
                nnnewDic.put("expand", !opened);
                dataAry.set(i, nnnewDic);
                selectAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inserts sourceAry into desAry starting at index tatolCount, keeping source order: inserting
     * [x, y] at 3 puts x at 3 and y at 4.
     */
    private void addAryToAry(List<Map<String, Object>> sourceAry, List<Map<String, Object>> desAry, int tatolCount) {
        int sourceSize = sourceAry.size();
        for (int ddx = 0; ddx < sourceSize; ddx++) {
            desAry.add(tatolCount, sourceAry.get(ddx));
            tatolCount = tatolCount + 1;
        }
    }

    /**
     * Rows whose doorType is xq, courtyard or spec, or whose isLeaf is true, come first in their
     * original order. The remaining rows follow, sorted by the leading number in their name.
     * source is changed in place: the pinned rows are removed from it and the rest are sorted.
     */
    private List<Map<String, Object>> gainRightOrder(List<Map<String, Object>> source) {
        List<Map<String, Object>> returnAry = new ArrayList<>();

        for (int nx = 0; nx < source.size(); nx++) {
            String doorType = (String)source.get(nx).get("doorType");
            boolean isLeaf = (boolean)source.get(nx).get("isLeaf");
            if (doorType.equals("xq") || doorType.equals("courtyard") || doorType.equals("spec") || isLeaf) {
                returnAry.add(source.get(nx));
            }
        }
        for (int nni = 0; nni < returnAry.size(); nni++) {
            source.remove(returnAry.get(nni));
        }

        Collections.sort(source, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> stringObjectMap, Map<String, Object> t1) {
                String key1 = (String)stringObjectMap.get("name");
                String key2 = (String)t1.get("name");

                int data1 = gainDataFromStr(key1);
                int data2 = gainDataFromStr(key2);

                // Both values come from leading digits and are never negative, so the subtraction
                // cannot overflow. Names starting 10 and 2 sort as 2 then 10, and a name without a
                // leading digit counts as 0 and comes first.
                return data1 - data2;
            }
        });

        for (int nxt = 0; nxt < source.size(); nxt++) {
            returnAry.add(source.get(nxt));
        }

        return returnAry;
    }

    /**
     * Reads the run of ASCII digits at the start of the string: 12A3 gives 12, and A12 gives 0
     * because the accumulator stays unchanged when the first character is not a digit. A digit run
     * too large for int makes Integer.valueOf throw NumberFormatException.
     */
    private int gainDataFromStr(String nowStr) {
        int dataStr = 0;
        int strLength = nowStr.length();

        String realityTr = "";
        for (int tx = 0; tx < strLength; tx++) {
            String gb2312 = String.valueOf(nowStr.charAt(tx));
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(gb2312);
            if (isNum.matches( )) {
                realityTr = realityTr + gb2312;
            }else {
                break;
            }
        }
        if (realityTr != "") {
            dataStr = Integer.valueOf(realityTr);
        }
        return dataStr;
    }

    private void vibrateAction() {
        // Gives a 20 ms pulse as tap feedback; the vibrate call needs the VIBRATE permission.
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }
}
