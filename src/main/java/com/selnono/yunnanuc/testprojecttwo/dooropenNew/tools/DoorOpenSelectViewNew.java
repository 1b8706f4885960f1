/*
 * Bottom-sheet dialog that lists the doors from the stored door permissions, grouped under project
 * headers, and hands the chosen door back to a listener. onCreate sizes the window and then calls
 * dealWithData. dealWithData turns the stored permission string into row maps through ZMtoNumUtil
 * and installs the adapter. A map holding "projectName" is drawn as a header row. Any other map is
 * drawn as a door row that shows "guardFullName" and an arrears tip looked up by "deviceName".
 * Tapping a door row passes its map to the IOnDoorSelectResult and dismisses the dialog.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoorOpenSelectViewNew extends Dialog {
    private Context context;
    private TextView closeBt;
    private LayoutInflater layoutInflater;
    /**
     * Starts as an empty list, so the adapter and count stay valid even before data is loaded. It
     * is replaced by the list from turnPravcyToAry.
     */
    private List<Map<String,Object>> mainAry=new ArrayList<>();
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * Called on a door-row click without a null check, so setSelectListener must be called before
     * the dialog is used.
     */
    private IOnDoorSelectResult iOnDoorSelectResult;

    public void setSelectListener(IOnDoorSelectResult iOnDoorSelectResult){
        this.iOnDoorSelectResult=iOnDoorSelectResult;
    }

    public interface IOnDoorSelectResult{
        void onResult(Map<String,Object> resultMap);
    }

    public DoorOpenSelectViewNew(Context context) {
        super(context);
        this.context = context;
    }

    public DoorOpenSelectViewNew(Context context, int themeResId) {
        super(context,themeResId);
        this.context = context;
    }

    protected DoorOpenSelectViewNew(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //定义其高度比例
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.doorselect_dialog);
        int w= ScreenUtil.getScreenWidth(context);
        int h= ScreenUtil.getScreenHeight(context);
        WindowManager.LayoutParams params=getWindow().getAttributes();
        // The window spans the full screen width and 55% of its height. For example, a
        // 2000-pixel-tall screen gives 1100 pixels. Gravity BOTTOM anchors it as a sheet.
        params.height=(int)(h*0.55);
        params.width=w;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.mutiselect_dialog);
        getWindow().getAttributes().windowAnimations=R.style.ActionSheetDialogStyle;
        layoutInflater=LayoutInflater.from(context);
        closeBt=(TextView)findViewById(R.id.close_bt);
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView=(ListView)findViewById(R.id.main_list);
        dealWithData();
    }

    private void dealWithData(){
        String rightStr=SpUtils.getValue("doorOpenRightNew");
        // With no stored permissions, no adapter is set and the list stays empty.
        if(rightStr!=null&&!rightStr.equals("")){
            // The selectable rows are rebuilt from the stored permissions each time the dialog is
            // created.
            ZMtoNumUtil.getInstance().updateSelfPrivacy();
            mainAry=ZMtoNumUtil.getInstance().turnPravcyToAry();
            Log.d("TAG", "dealWithData: sadgjkh"+mainAry.size());
            addListviewTwo();
        }
    }

    //显示ListVIew的时候
    private void addListviewTwo(){
        adapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return mainAry.size();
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row view is inflated on every call. Only the holder matching the row type
                // is created, and the later branches use the same containsKey test so they never
                // touch the null one.
                ViewHodlerOne viewHodlerOne=null;
                ViewHodlerTwo viewHodlerTwo=null;
                View view=null;
                final Map<String,Object> cellMap=mainAry.get(position);
                if(cellMap.containsKey("projectName")){
                    view=layoutInflater.inflate(R.layout.doorselect_cellone,null);
                    viewHodlerOne=new ViewHodlerOne();
                    viewHodlerOne.contentOne=(TextView)view.findViewById(R.id.cell_content_door);
                    viewHodlerOne.arrowImg=(ImageView)view.findViewById(R.id.cell_arrow_door);
                    viewHodlerOne.bottomCover=(TextView)view.findViewById(R.id.title_bottomcover);
                    view.setTag(viewHodlerOne);
                }else{
                    view=layoutInflater.inflate(R.layout.doorselect_celltwo,null);
                    viewHodlerTwo=new ViewHodlerTwo();
                    viewHodlerTwo.contentTwo=(TextView)view.findViewById(R.id.celltwo_content);
                    viewHodlerTwo.bottomTwoCover=(TextView)view.findViewById(R.id.title_bottomtwocover);
                    viewHodlerTwo.oweTip=(TextView)view.findViewById(R.id.owe_tip);
                    view.setTag(viewHodlerTwo);
                }
                if(cellMap.containsKey("projectName")){
                    viewHodlerOne.contentOne.setText((String)cellMap.get("projectName"));
                    // The divider shows only when the next row is a door row. For rows [header,
                    // door, door, header, door], it is visible on rows 0 and 1 and hidden on rows
                    // 2, 3 and 4, and the last row always hides it.
                    if((position+1)<mainAry.size()){
                        Map<String,Object> preMap=mainAry.get(position+1);
                        if(!preMap.containsKey("projectName")){
                            viewHodlerOne.bottomCover.setVisibility(View.VISIBLE);
                        }else{
                            viewHodlerOne.bottomCover.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        viewHodlerOne.bottomCover.setVisibility(View.INVISIBLE);
                    }
                }else{
                    viewHodlerTwo.contentTwo.setText((String)cellMap.get("guardFullName"));
                    if((position+1)<mainAry.size()){
                        Map<String,Object> preMap=mainAry.get(position+1);
                        if(!preMap.containsKey("projectName")){
                            viewHodlerTwo.bottomTwoCover.setVisibility(View.VISIBLE);
                        }else{
                            viewHodlerTwo.bottomTwoCover.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        viewHodlerTwo.bottomTwoCover.setVisibility(View.INVISIBLE);
                    }
                    Log.d("TAG", "getView: woasjdkg///"+mainAry.get(position));
                    //查找欠费情况
                    ifOweStatus((String)mainAry.get(position).get("deviceName"),viewHodlerTwo.oweTip);
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> cellMap=mainAry.get(position);
                // Header rows have no "guardFullName", so clicks on them are ignored and the
                // dialog stays open.
                if(cellMap.containsKey("guardFullName")){
                    iOnDoorSelectResult.onResult(cellMap);
                    dismiss();
                }
            }
        });
    }

    static class ViewHodlerOne{
        public TextView contentOne,bottomCover;
        public ImageView arrowImg;
    }

    static class ViewHodlerTwo{
        public TextView contentTwo,bottomTwoCover,oweTip;
    }

    /**
     * Maps the status from ZMtoNumUtil.doorPravcyNew to a tip. "oweDontOpen" gets the
     * arrears-suspended style and text, and "oweCanOpen" gets the arrears-soon-suspended style and
     * text. Any other status hides the tip but keeps its space.
     */
    private void ifOweStatus(String deviceName,TextView textView){
        String doorPravcyStatus=ZMtoNumUtil.getInstance().doorPravcyNew(deviceName);
        textView.setVisibility(View.VISIBLE);
        if(doorPravcyStatus.equals("oweDontOpen")){
            textView.setBackgroundResource(R.drawable.owe_cannotuse_tip);
            textView.setTextColor(context.getResources().getColor(R.color.owe_cannotuse_tip));
            textView.setText("已欠费停用");
        }else if(doorPravcyStatus.equals("oweCanOpen")){
            textView.setBackgroundResource(R.drawable.owe_canuse_tip);
            textView.setTextColor(context.getResources().getColor(R.color.owe_canuse_tip));
            textView.setText("已欠费即将停用");
        }else{
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
