/*
 * Shows a bottom sheet listing the given strings, one row each, with a cancel button. Tapping a
 * row passes its index to IonWhichToSelected.onResult and closes the dialog. onCreate sizes the
 * window to full screen width and to a height derived from the item count, and sets the list's own
 * height the same way. addListView then attaches the adapter and the click handler. onCreate reads
 * context and itemList, which only the three-argument constructor sets.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup;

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
import android.widget.ListView;
import android.widget.TextView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class SelectAnnexDialog extends Dialog {
    private Context context = null;
    private ListView listView;
    private BaseAdapter selectAdapter;
    private IonWhichToSelected selectListener;
    private TextView cancelBt;


    /**
     * Row labels, one row per element. The array length drives both the window height and the list
     * height.
     */
    String[] itemList = null;

    public interface IonWhichToSelected {
        void onResult(int position);
    }

    public SelectAnnexDialog(Context context, int themeResID) {
        super(context,themeResID);
    }

    protected SelectAnnexDialog(Context context,boolean flag, OnCancelListener listener) {
        super(context,flag,listener);
    }

    /**
     * Stores the context, labels and listener. onCreate and the row click handler depend on all
     * three.
     */
    public SelectAnnexDialog(Context context,String[] itemList,IonWhichToSelected selectListener) {
        super(context);
        this.context = context;
        this.itemList = itemList;
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_annex);
        Log.d("TAG", "onCreate: sdhaogshdf///");
        int width = ScreenUtil.getScreenWidth(context);

        android.view.WindowManager.LayoutParams 	dialogWindowAttr = getWindow().getAttributes();
        dialogWindowAttr.width = width;
        // The height is 50 dp per row plus 82 dp for the rest of the sheet, converted to pixels.
        // Three items give 232 dp.
        dialogWindowAttr.height = ScreenUtil.getPxByDp(itemList.length * 50 + 82,context);
        getWindow().setAttributes(dialogWindowAttr);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.mutiselect_dialog);
        getWindow().getAttributes().windowAnimations = R.style.ActionSheetDialogStyle;

        listView=(ListView)findViewById(R.id.dialog_listview);
        // The cast requires the list's parent in dialog_select_annex to be a LinearLayoutCompat.
        androidx.appcompat.widget.LinearLayoutCompat.LayoutParams lvlp =(androidx.appcompat.widget.LinearLayoutCompat.LayoutParams) listView.getLayoutParams();
        // The list gets exactly the rows' share, 50 dp each, so three items give 150 dp.
        lvlp.height = ScreenUtil.getPxByDp(itemList.length * 50,context);
        listView.setLayoutParams(lvlp);
        cancelBt = (TextView) findViewById(R.id.cancel_btn);
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addListView();
    }


    /**
     * Must run after listView is found, since it sets the adapter and click listener on it.
     */
    private void addListView() {
        final LayoutInflater layoutInflater  = LayoutInflater.from(context);
        selectAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemList.length;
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
                ViewHolder holder;
                if(convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.dialog_select_annex_cell,null);
                    holder = new ViewHolder();
                    holder.contentText = (TextView) convertView.findViewById(R.id.cell_content);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();

                }
                // Each row shows the label at the same index in itemList.
                holder.contentText.setText(itemList[position]);
                return convertView;
            }
        };
        listView.setAdapter(selectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen index is reported first and the dialog then closes itself, so callers
                // need not dismiss it.
                selectListener.onResult(position);
                dismiss();
            }
        });
    }


    static class ViewHolder {
        public TextView contentText;
    }
}
