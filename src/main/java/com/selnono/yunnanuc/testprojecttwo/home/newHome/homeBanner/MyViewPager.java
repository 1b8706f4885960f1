/*
 * A ViewPager subclass that replaces its private scroller, through reflection, with one of fixed
 * duration. It reports touch down, up and cancel, and window attach and detach, to an
 * OnViewPagerTouchListener. A press released within 10 px of where it went down becomes a click
 * callback. The touch listener also carries the attach and detach calls, so it must be set before
 * the view is attached. The class also holds static helpers that don't use the pager: picking a
 * file-type icon or Glide image from a URL's extension, dispatching a file for download, resolving
 * a Uri to a filesystem path, formatting dates relative to now, and sizing a ListView to fit all
 * its rows.
 */
package com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.main.imageTool.ImageViewUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyViewPager extends ViewPager {
    private OnViewPagerTouchListener mTouchListener = null;
    /**
     * init installs this into ViewPager's own scroller field; it stays null if the reflection
     * throws.
     */
    private FixedSpeedScroller mScroller = null;

    public MyViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
//    图片设置

    public static void showOtherFileItem(ImageView imgSetimgCategory, String url,
                                         Context context) {
        // The extension is the text after the last dot, so "a/b.pdf" gives "pdf" and a URL without
        // a dot is compared whole. The checks are case-sensitive, so "XLSX" falls through to
        // Glide.
        String[] strings = null;
        strings = url.split("\\.");
        String imgName = strings[strings.length - 1];

        if (imgName.equals("xlsx") || imgName.equals("xls")) {
            imgSetimgCategory.setImageResource(R.mipmap.excel_icon_forfile);
        } else if (imgName.equals("docx") || imgName.equals("doc")) {
            imgSetimgCategory.setImageResource(R.mipmap.file_logl_ofword);
        } else if (imgName.equals("pdf")) {
            imgSetimgCategory.setImageResource(R.mipmap.pdf_icon_filetwo);
        } else if (imgName.equals("ppt") || imgName.equals("pptx")) {
            imgSetimgCategory.setImageResource(R.mipmap.ppt_icon_forfile);
        } else if (imgName.equals("txt")) {
            imgSetimgCategory.setImageResource(R.mipmap.txt_icon_forfile);
        } else if (imgName.equals("mp4")||imgName.equals("avi")||imgName.equals("AVI")||imgName.equals("3GP")||imgName.equals("wma")||imgName.equals("mgp")||imgName.equals("mgep")||imgName.equals("rmvb")) {
            imgSetimgCategory.setImageResource(R.mipmap.file_icon_vidio);
        } else {
            // Any other extension is treated as an image URL and shows the error drawable if
            // loading fails.
            Glide.with(context).load(url).error(R.drawable.wy_img_dl).into(imgSetimgCategory);
        }
    }

    private IOnClickListener listener;
    /**
     * These hold the coordinates of the last ACTION_DOWN, which ACTION_UP compares against for the
     * click test.
     */
    float thisX1 = 0;
    float thisY1 = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is used unmasked, so secondary-pointer events carry index bits, match none of
        // these cases and go to default.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                thisX1 = ev.getX();
                thisY1 = ev.getY();

                if (mTouchListener != null) {
                    mTouchListener.onPagerTouch(true);
                }
                break;
            case MotionEvent.ACTION_UP:


                if (mTouchListener != null) {
                    mTouchListener.onPagerTouch(false);
                }
                // The click test runs after the listener has been told the touch ended.
                isClickPressed(ev.getX(), ev.getY(), thisX1, thisY1);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchListener != null) {
                    mTouchListener.onPagerTouch(false);
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so swipes still page and ViewPager's result is returned.
        return super.onTouchEvent(ev);
    }

    /**
     * The first pair is the release point and the second the press point. For example, down at
     * (100,50) and up at (108,55) gives 8 and 5, both at most 10, so it counts as a click; up at
     * (120,50) gives 20, so it doesn't.
     */
    public void isClickPressed(float thisX0, float thisY0, float thisX1, float thisY1) {
        float absX = Math.abs(thisX1 - thisX0);
        float absY = Math.abs(thisY1 - thisY0);
        Log.d("TAG", "onClick: sdahoug4" + thisX0 + "///" + thisY0 + "///" + thisX1 + "///" + thisY1);
        if (absX <= 10 && absY <= 10) {  //判定是否为点击事件
            Log.d("TAG", "onClick: xsabdfhs33333");
            listener.onClicked("click");

        }
    }

    public void clickBackListener(IOnClickListener iOnClickListener) {
        this.listener = iOnClickListener;
    }


    public interface IOnClickListener {
        void onClicked(String s);

    }

    @Override

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // BannerViewManager starts its auto-scroll task from this call and stops it from the
        // detach call below.
        mTouchListener.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTouchListener.onDetachedFromWindow();
    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        this.mTouchListener = listener;
    }

    public interface OnViewPagerTouchListener {
        void onPagerTouch(boolean isTouch);

        void onAttachedToWindow();

        void onDetachedFromWindow();
    }


    public void setScrollDuration(int duration) {
        mScroller.setScrollDuration(duration);
    }

    /**
     * Reads ViewPager's private field "mScroller" and replaces it. On any exception the stack
     * trace is printed and the default scroller stays in place.
     */
    private void init() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            field.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class FixedSpeedScroller extends Scroller {
        private int mDuration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is discarded, so every scroll that passes a duration, such as
            // an animated setCurrentItem, takes mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form keeps Scroller's default duration.
            super.startScroll(startX, startY, dx, dy);
        }

        public void setScrollDuration(int duration) {
            this.mDuration = duration;
        }
    }


    public static void showfilesScanView(List<String> getImgPathList, int position, Context context) {
        String[] strings = null;
        // The entry's extension is read from the whole string, so "report.pdf##.../x.pdf" gives
        // "pdf".
        strings = getImgPathList.get(position).split("\\.");//截取最后一个如.aa.bmp.png中的png，注意“\\”写法必须：\\.

        String fileName = strings[strings.length - 1];

        if (fileName.equals("docx") || fileName.equals("doc") || fileName.equals("xlsx") || fileName.equals("xls") || fileName.equals("pdf") || fileName.equals("ppt") || fileName.equals("pptx") || fileName.equals("txt")) {

            String sPath = getImgPathList.get(position);
            // A document entry may be "name##url": the part before "##" is the file name and the
            // part after it is the URL. Without "##", the whole entry is the URL and the name is
            // empty. The context is cast to Activity in both cases.
            String[] st = sPath.split("##");
            if (st.length > 1) {

                String sfileName = st[0];
                String surl = st[1];
                ImageViewUtil.toDownloadFileContext(surl, sfileName, (Activity) context);
                Log.d("Constraints", "showfilesScanView:1212 " + sfileName + "11111" + surl);
            } else {
                ImageViewUtil.toDownloadFileContext(getImgPathList.get(position), "", (Activity) context);
            }

        } else {
            List<String> picPathList = new ArrayList<>();

            // The loop collects into picPathList every entry whose extension isn't one of the
            // document types.
            for (int i = 0; i < getImgPathList.size(); i++) {
                String[] strings1 = getImgPathList.get(i).split("\\.");
                String fileName1 = strings1[strings1.length - 1];

                if (fileName1.equals("docx") || fileName1.equals("doc") || fileName1.equals("xlsx") || fileName1.equals("xls") || fileName1.equals("pdf") || fileName1.equals("ppt") || fileName1.equals("pptx") || fileName1.equals("txt")) {
                } else {
                    picPathList.add(getImgPathList.get(i));
                }
            }
        }

    }

    public static String getRealPathFromUri(Activity activity, Uri uri) {
        Log.d("tgw", "getRealPathFromUri:uri.getScheme() " + uri.getScheme());
        String filePath = null;
        // From API 19, a document Uri is resolved by its provider, a content Uri is queried
        // directly, and a file Uri uses its path; any other case returns null. Below 19, the Uri
        // is always queried directly.
        if (Build.VERSION.SDK_INT >= 19) {
            if (DocumentsContract.isDocumentUri(activity, uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // For example, document id "image:42" gives "42", which is looked up by _id in
                    // external images.
                    String id = documentId.split(":")[1];
                    Log.d("tgw1", "getRealPathFromUri: " + documentId + "--" + id);
                    String[] selectionArgs = {id};
                    filePath = getDataColumn(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", selectionArgs);
                    Log.d("tgwdocuments", "getRealPathFromUri: " + filePath + "==" + selectionArgs);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    if (documentId.startsWith("raw:")) {
                        // Dropping the four characters of "raw:" leaves the path itself.
                        filePath = documentId.substring(4);
                    } else {
                        try {
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                            filePath = getDataColumn(activity, contentUri, null, null);
                        } catch (NumberFormatException e) {
                            // A non-numeric id can't be appended to the downloads Uri, so the
                            // original Uri is queried instead.
                            filePath = getDataColumn(activity, uri, null, null);
                        }
                    }
                    Log.d("tgwcontentUri", "getRealPathFromUri: " + filePath);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                filePath = getDataColumn(activity, uri, null, null);
                Log.d("tgwcontent", "getRealPathFromUri: " + filePath);
            } else if ("file".equals(uri.getScheme())) {
                filePath = uri.getPath();
                Log.d("tgwfile", "getRealPathFromUri: " + filePath);
            }
            return filePath;
        }
        return getDataColumn(activity, uri, null, null);
    }

    /**
     * Queries only the "_data" column and reads the first row. Returns null when there is no
     * cursor or no row, or when the query throws; the cursor is closed in the finally block in
     * every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        String path = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                Log.d("tgwgetDataColumn", "getDataColumn: " + path);
            }
        } catch (Exception e) {
            // the path stays as far as it was read
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * The formatted parts are year, month, day, hour and minute, at indexes 0 to 4. A different
     * year gives the full date. The same month and day gives HH:mm only.
     */
    public static String timeStrModelOne(Date date) {
        Date nowDate = new Date(System.currentTimeMillis());
        // Both dates are formatted in the default time zone and compared part by part as strings.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String nowStr = format.format(nowDate);
        String dateStr = format.format(date);
        String[] nowParts = nowStr.split("-");
        String[] dateParts = dateStr.split("-");
        if (!nowParts[0].equals(dateParts[0])) {
            return dateParts[0] + "\u5e74" + dealWithMonth(dateParts[1]) + "\u6708" + dealWithMonth(dateParts[2]) + "\u65e5 " + dateParts[3] + ":" + dateParts[4];
        }
        // This branch needs the same month and the date's day one less than today's, so 03-14
        // matches on 03-15 but 03-31 doesn't on 04-01 and falls to the month-day form. The Integer
        // objects are compared with ==, and day values 1 to 31 lie in the cached range, so equal
        // values compare equal.
        if (nowParts[1].equals(dateParts[1]) && !nowParts[2].equals(dateParts[2]) && Integer.valueOf(nowParts[2]) == Integer.valueOf(dateParts[2]) + 1) {
            return "\u6628\u5929 " + dateParts[3] + ":" + dateParts[4];
        }
        if (nowParts[1].equals(dateParts[1]) && nowParts[2].equals(dateParts[2])) {
            return dateParts[3] + ":" + dateParts[4];
        }
        return dealWithMonth(dateParts[1]) + "\u6708" + dealWithMonth(dateParts[2]) + "\u65e5 " + dateParts[3] + ":" + dateParts[4];
    }

    // strips a leading zero, e.g. "05" -> "5"
    public static String dealWithMonth(String s) {
        // charAt(0) throws on an empty string; only two-digit parts from the formatter are passed
        // in.
        return String.valueOf(s.charAt(0)).equals("0") ? s.substring(1, s.length()) : s;
    }

    /**
     * Each of the first count rows is built and measured with an unspecified size, then dividers
     * between rows are added. For example, 3 rows of 100 px with 2 px dividers give 300 + 2*2 =
     * 304.
     */
    public static void setListViewHeightAuto(int count, Adapter adapter, ListView listView) {
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View itemView = adapter.getView(i, null, listView);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (count - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Follows timeStrModelOne, except that a time on the same month and day is shown relative to
     * now.
     */
    public static String timeStrModelTwo(Date date) {
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String nowStr = format.format(nowDate);
        String dateStr = format.format(date);
        String[] nowParts = nowStr.split("-");
        String[] dateParts = dateStr.split("-");
        if (!nowParts[0].equals(dateParts[0])) {
            return dateParts[0] + "\u5e74" + dealWithMonth(dateParts[1]) + "\u6708" + dealWithMonth(dateParts[2]) + "\u65e5 " + dateParts[3] + ":" + dateParts[4];
        }
        if (nowParts[1].equals(dateParts[1]) && !nowParts[2].equals(dateParts[2]) && Integer.valueOf(nowParts[2]) == Integer.valueOf(dateParts[2]) + 1) {
            return "\u6628\u5929 " + dateParts[3] + ":" + dateParts[4];
        }
        if (nowParts[1].equals(dateParts[1]) && nowParts[2].equals(dateParts[2])) {
            // The elapsed milliseconds split into days, hours, minutes and seconds through
            // 86400000, 3600000, 60000 and 1000 ms units.
            long diff = nowDate.getTime() - date.getTime();
            long days = diff / 86400000L;
            long restOfDay = diff % 86400000L;
            long hours = restOfDay / 3600000L;
            long restOfHour = restOfDay % 3600000L;
            long minutes = restOfHour / 60000L;
            long seconds = restOfHour % 60000L / 1000L;
            // A whole hour or more gives the hours form, for example 5400000 ms is 1 hour. 150000
            // ms is 0 hours and 2 minutes, so it gives the minutes form. Under 60000 ms gives the
            // last literal.
            return hours >= 1L ? hours + "\u5c0f\u65f6\u524d" : minutes >= 1L ? minutes + "\u5206\u949f\u524d" : "\u521a\u521a";
        }
        return dealWithMonth(dateParts[1]) + "\u6708" + dealWithMonth(dateParts[2]) + "\u65e5 " + dateParts[3] + ":" + dateParts[4];
    }


}
