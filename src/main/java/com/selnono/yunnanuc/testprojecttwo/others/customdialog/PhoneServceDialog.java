/*
 * Shows a list of service phone lines in a centered dialog and reports the number the user taps.
 * Each entry of the JSON array given to the constructor is read as a JSONObject with
 * "serviceName", "serviceTime" and "telPhone". The adapter draws one row per entry. The item click
 * passes the tapped entry's "telPhone" to the IOnPhoneListener and then dismisses the dialog.
 */
package com.selnono.yunnanuc.testprojecttwo.others.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class PhoneServceDialog extends Dialog {

    private Context context = null;

    private JSONArray itemList;

    private ListView listView;

    private BaseAdapter adapter;

    private IOnPhoneListener iOnPhoneListener;

    /**
     * The array is kept by reference, and the adapter and click handler read it when they need it.
     * The listener is called on every row tap, so it must not be null.
     */
    public PhoneServceDialog(Context context, JSONArray arr, IOnPhoneListener listener) {
        super(context);
        this.context = context;
        this.itemList = arr;
        iOnPhoneListener = listener;
    }

    /**
     * This constructor, like the protected one, leaves context and itemList null, and onCreate and
     * the adapter use both.
     */
    public PhoneServceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PhoneServceDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phone_service);
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Width is 85% of the screen and height 60%. On a 1080 x 2340 px screen this gives 918 x
        // 1404 px, with any fraction dropped by the int cast.
        layoutParams.width = (int) (screenWidth * 0.85);
        layoutParams.height = (int) (screenHeight * 0.6);
        getWindow().setAttributes(layoutParams);

        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);

        listView = findViewById(R.id.main_list);

        final LayoutInflater layoutInflater = LayoutInflater.from(context);

        // The row count follows itemList.size(). getItem and getItemId return fixed values, so the
        // click handler reads entries from itemList by position instead.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return itemList.size();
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
                ViewHolder viewHolder;
                // A row is inflated and its three text views are cached in a ViewHolder tag only
                // when there is no recycled view. Reused rows take the holder from the tag and
                // skip the lookups.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.phone_service_cell, null);
                    viewHolder = new ViewHolder();
                    viewHolder.cellTitle = (TextView) convertView.findViewById(R.id.cell_title);
                    viewHolder.cellTime = (TextView) convertView.findViewById(R.id.cell_time);
                    viewHolder.cellPhone = (TextView) convertView.findViewById(R.id.cell_phone);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }


                // Each array element must be a JSONObject, or this cast fails.
                JSONObject object = (JSONObject) itemList.get(position);
                viewHolder.cellTitle.setText(object.getString("serviceName"));
                viewHolder.cellTime.setText("时段：" + object.getString("serviceTime"));
                viewHolder.cellPhone.setText(object.getString("telPhone"));

                return convertView;
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before dismiss, while the dialog is still showing.
                JSONObject object = (JSONObject) itemList.get(position);
                iOnPhoneListener.onPhone(object.getString("telPhone"));
                dismiss();
            }
        });
    }

    /**
     * Holds the three text views of one row so that recycled rows skip findViewById.
     */
    static class ViewHolder{
        public TextView cellTitle;
        public TextView cellTime;
        public TextView cellPhone;
    }

    public interface IOnPhoneListener{
        void onPhone(String phone);
    }
}
