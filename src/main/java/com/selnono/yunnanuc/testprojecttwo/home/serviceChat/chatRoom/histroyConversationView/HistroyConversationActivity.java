/*
 * Shows a contact picker as a sectioned list with a touchable letter index beside it, and returns
 * the tapped entry to the caller. dealWithData sorts users into pinyin-initial buckets, with
 * groups going into the "*" bucket. It then drops empty buckets and flattens the rest into realAry
 * as a header followed by its entries. dataAry and currentZMAry stay parallel, one bucket per
 * visible letter, and the touch handlers use them to turn a letter index into a main-list
 * position. Scrolling the main list moves the letter highlight back the other way. A refresh shows
 * a loading overlay with a 6-second timeout that is cancelled when the overlay is dismissed.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.histroyConversationView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.ActivityManager;
import com.selnono.yunnanuc.testprojecttwo.home.newHome.homeBanner.MyViewPager;
import com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.chatRoomTools.PinYinUtil;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class HistroyConversationActivity extends Activity implements View.OnClickListener, ITimerListener {

    /**
     * Twenty-eight bucket keys: "*" for groups, A to Z, and "#". An initial that is not in this
     * array cannot be placed.
     */
    private String ZMmodel[] = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private ListView mainListView, rightListView;

    /**
     * zmMutAry is the full key list used for lookups. currentZMAry holds only the letters that
     * have entries, in key order.
     */
    private List<String> zmMutAry, currentZMAry = new ArrayList<String>();

    /**
     * dataAry holds single-key maps from a letter to that bucket's list. realAry is the flat list
     * the main adapter shows.
     */
    private List<Map<String, Object>> dataAry = new ArrayList<Map<String, Object>>(), realAry = new ArrayList<Map<String, Object>>();

    private AddressbookRightAdapter addressbookRightAdapter;

    private AdressMainAdapter adressMainAdapter;

    private TextView rightTopBt;

    private String switchType = "history";

    /**
     * itemH is the index row height in dp, and screenItemH is the same value in pixels, used to
     * map a touch Y to a row.
     */
    private int itemH = 20, screenItemH = 0, currentSelectedIndex = 0;

    private float currentTapY = 0;

    private String currentZMStr = "";

    private Timer mTimer = null;

    private boolean ifCanjump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_histroyconversation_view);
        ActivityManager.getInstance().pushOneActivity(this);
        // This must run before any touch handling, because the row math divides by screenItemH.
        screenItemH = ScreenUtil.getPxByDp(itemH, this);
        zmMutAry = new ArrayList<String>();
        for (int i = 0; i < ZMmodel.length; i++) {
            zmMutAry.add(ZMmodel[i]);
        }
        rightTopBt = (TextView) findViewById(R.id.right_top_bt);
        rightTopBt.setOnClickListener(this);

        // addRightList creates both adapters, so it has to run before any call to dealWithData.
        addRightList();

        getDataByGet();
    }

    private void gainDepartData() {
    }

    private void getDataByGet() {
    }

    /**
     * With three users Alice, Ann and Bob and one group g1, realAry ends as [* header, g1, A
     * header, Alice, Ann, B header, Bob] and currentZMAry as [*, A, B].
     */
    private void dealWithData(Map<String, Object> map) {
        List userAry, groupAry;
        // The history response carries "users" and "groups". The other response carries only
        // "result", so its group bucket starts empty.
        if (switchType.equals("history")) {
            userAry = (List) map.get("users");
            groupAry = (List) map.get("groups");
        } else {
            userAry = (List) map.get("result");
            groupAry = new ArrayList();
        }

        // removeAll of a list's own contents empties it while keeping the list objects, and the
        // adapters hold references to those objects.
        dataAry.removeAll(dataAry);
        currentZMAry.removeAll(currentZMAry);
        realAry.removeAll(realAry);

        Map firstDic;
        // Seeds all 28 buckets in ZMmodel order, so at this point dataAry index i matches
        // ZMmodel[i], which ifAddNew depends on.
        for (int i = 0; i < ZMmodel.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            if (i == 0) {
                hashMap.put(ZMmodel[i], groupAry);
            } else {
                hashMap.put(ZMmodel[i], new ArrayList());
            }
            dataAry.add(hashMap);
        }

        Log.d("TAG", "dealWithData: skjdhgaoi///" + map);

        Log.d("TAG", "dealWithData: skjdhgaoi///" + userAry);

        int userAryCount = userAry.size();
        for (int i = 0; i < userAryCount; i++) {
            Map valueDic = (Map) userAry.get(i);
            String name = (String) valueDic.get("name");
            String firstWord = String.valueOf(name.charAt(0));
            ifAddNew(firstWord, valueDic);
        }
        // The loop walks a copy because it removes from dataAry. The copy keeps index i matched
        // with ZMmodel[i] while dataAry shrinks.
        List<Map<String, Object>> copyAry = new ArrayList<Map<String, Object>>(dataAry);
        int copyAryCount = copyAry.size();
        for (int i = 0; i < copyAryCount; i++) {
            firstDic = (Map) copyAry.get(i);
            List<Map> aryDic = (List<Map>) ((Map) copyAry.get(i)).get(ZMmodel[i]);
            if (aryDic.size() == 0) {
                dataAry.remove(firstDic);
            } else {
                currentZMAry.add(ZMmodel[i]);
            }
        }

        // After pruning, dataAry and currentZMAry have the same length and order, so index i pairs
        // a letter with its bucket.
        for (int i = 0; i < dataAry.size(); i++) {
            String zmStr = currentZMAry.get(i);
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("zmIndex", zmStr);
            realAry.add(hashMap);
            List<Map<String, Object>> ary = (List<Map<String, Object>>) dataAry.get(i).get(zmStr);
            realAry.addAll(ary);
        }

        Log.d("TAG", "dealWithData: skjdhgaoi///" + realAry);

        adressMainAdapter.updateGrid(realAry);
        addressbookRightAdapter.updateGrid(currentZMAry);
        // Fixes the index strip at 50dp wide, pinned to the right edge and centered vertically,
        // with its height wrapping the letters.
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(ScreenUtil.getPxByDp(50, HistroyConversationActivity.this), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightListView.setLayoutParams(mainParams);
    }

    /**
     * Precondition: the uppercased pinyin initial must be one of the ZMmodel entries. Any other
     * value gives index -1, and dataAry.get throws IndexOutOfBoundsException.
     */
    private void ifAddNew(String zmStr, Map<String, Object> contextMap) {
        String zstr = PinYinUtil.converterToFirstSpell(zmStr).toUpperCase();
        int index = zmMutAry.indexOf(zstr);
        List<Map> secAry = (List<Map>) dataAry.get(index).get(zstr);
        // The bucket list is changed in place. The map is then rebuilt at the same index with the
        // same list, so bucket order stays unchanged.
        secAry.add(contextMap);
        HashMap<String, Object> inMap = new HashMap<String, Object>();
        inMap.put(zstr, secAry);
        dataAry.remove(index);
        dataAry.add(index, inMap);
    }

    private void addRightList() {
        rightListView = (ListView) findViewById(R.id.right_pointview);
        Log.d("TAG", "addRightList: daouelgjsag///" + currentZMAry);
        addressbookRightAdapter = new AddressbookRightAdapter(this, currentZMAry);
        rightListView.setAdapter(addressbookRightAdapter);
        MyViewPager.setListViewHeightAuto(zmMutAry.size(), addressbookRightAdapter, rightListView);
        rightListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("TAG", "onTouch: asdjhgaoidu//按下了");
                        currentTapY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("TAG", "onTouch: asdjhgaoidu//在滑动");
                        Log.d("TAG", "onTouch: asdjhgaoidu//在滑动" + event.getY());
                        // Only touches within the rows that exist count. With screenItemH 60px and
                        // three letters, Y must lie in 0 to 180.
                        if (event.getY() >= 0 && event.getY() <= (currentZMAry.size() * screenItemH)) {
                            // Integer division picks the row, so Y=130 with 60px rows gives index
                            // 2.
                            int indexInt = (int) (event.getY() / screenItemH);
                            if (indexInt != currentSelectedIndex) {
                                addVibrator();
                                int failCount = 0;
                                // Each earlier bucket takes one header row plus its entries. For
                                // [*, A, B] with sizes 1, 2, 1, index 2 gives (1+1)+(1+2)=5, which
                                // is B's header in realAry.
                                for (int i = 0; i < indexInt; i++) {
                                    failCount += 1;
                                    List<Map> secAry = (List<Map>) dataAry.get(i).get(currentZMAry.get(i));
                                    failCount += secAry.size();
                                }
                                addressbookRightAdapter.currentSelectedIndex = indexInt;
                                addressbookRightAdapter.updateGrid(currentZMAry);
                                // A vibration and a jump happen only when the finger enters a
                                // different row, so dragging within one letter stays quiet.
                                mainListView.setSelection(failCount);
                                currentSelectedIndex = indexInt;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("TAG", "onTouch: asdjhgaoidu//放开");
                        Log.d("TAG", "onTouch: asdjhgaoidu//放开" + event.getY());
                        // A release within one row height of the press counts as a tap and jumps
                        // to the tapped letter. A longer drag has already been handled by the move
                        // events.
                        if (event.getY() <= (currentTapY + screenItemH) && event.getY() >= (currentTapY - screenItemH)) {
                            calculateListPosition(event.getY());
                            addVibrator();
                        }
                        break;
                }
                // Consuming every event keeps the index list from scrolling or firing clicks on
                // its own.
                return true;
            }
        });

        mainListView = (ListView) findViewById(R.id.conversation_listview);
        adressMainAdapter = new AdressMainAdapter(this, realAry);
        mainListView.setAdapter(adressMainAdapter);
        mainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("TAG", "onScrollStateChanged: sdahoiengjk//" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("TAG", "onScrollStateChanged: sdahoiengjk//" + firstVisibleItem + "///" + visibleItemCount + "///" + totalItemCount);
                // The first visible row drives the index highlight, which keeps the strip in step
                // with manual scrolling.
                scrollerToIndex(firstVisibleItem);
            }
        });
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map contextMap = realAry.get(position);
                // Only maps with an "avatar" key are picked, so a tap on a header or on any other
                // row without that key does nothing.
                if (contextMap.containsKey("avatar")) {

                    String jsonString = JSON.toJSONString(contextMap);
                    Intent contextIntent = new Intent();
                    contextIntent.putExtra("dic", jsonString);
                    // -1 is Activity.RESULT_OK. The picked entry travels back to the caller as a
                    // JSON string under "dic".
                    setResult(-1, contextIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Maps a main-list position back to its letter: a header gives its own letter, and an entry's
     * letter is worked out from its name the same way ifAddNew does.
     */
    private void scrollerToIndex(int ind) {
        if (realAry.size() == 0) {
            return;
        }
        Map<String, Object> dic = realAry.get(ind);
        // Entries marked isGroup 1 leave the highlight unchanged.
        if (dic.containsKey("isGroup") && (int) dic.get("isGroup") == 1) {
            return;
        }
        String newStr = dic.containsKey("zmIndex") ? (String) dic.get("zmIndex") : PinYinUtil.converterToFirstSpell(String.valueOf(((String) dic.get("name")).charAt(0))).toUpperCase();
        Log.d("TAG", "scrollerToIndex: ewoagdsghiewgh111///" + newStr);
        Log.d("TAG", "scrollerToIndex: ewoagdsghiewgh222///" + currentZMStr);
        // The index is redrawn only when the letter changes. currentZMStr starts empty, so the
        // first call always updates it.
        if (!currentZMStr.equals(newStr)) {
            addressbookRightAdapter.currentSelectedIndex = currentZMAry.indexOf(newStr);
            addressbookRightAdapter.updateGrid(currentZMAry);

            currentSelectedIndex = currentZMAry.indexOf(newStr);
            currentZMStr = newStr;
        }
    }

    /**
     * Uses the same row and header counting as the move handler, but without its range check, so
     * yPos is expected to fall on an existing row.
     */
    private void calculateListPosition(float yPos) {
        int indexInt = (int) (yPos / screenItemH);
        currentSelectedIndex = indexInt;
        int failCount = 0;
        for (int i = 0; i < indexInt; i++) {
            failCount += 1;
            List<Map> secAry = (List<Map>) dataAry.get(i).get(currentZMAry.get(i));
            failCount += secAry.size();
        }
        addressbookRightAdapter.currentSelectedIndex = indexInt;
        addressbookRightAdapter.updateGrid(currentZMAry);
        mainListView.setSelection(failCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        ActivityManager.getInstance().popOneActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_top_bt:
                rightAction();
                break;
        }
    }

    /**
     * Resets the highlight to the first letter before the reload.
     */
    private void rightAction() {
        initTimer();
        currentSelectedIndex = 0;
        addressbookRightAdapter.currentSelectedIndex = 0;
        if (switchType.equals("history")) {
            gainDepartData();
        } else {
            getDataByGet();
        }
    }

    private void addVibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }

    /**
     * Any earlier timer is cancelled first, so only the newest load can time out. Timer.schedule
     * with a delay fires once, after 6000 ms.
     */
    private void initTimer() {
        loadingAnimate();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        mTimer.schedule(mTimerTask, 6000);
    }

    private void loadingAnimate() {
        IntercepterPopView.getInstance().showLoadingView(this, rightTopBt, new IntercepterPopView.IOnDismissListener() {
            @Override
            public void onDismiss(String isOrnot) {
                // Dismissing the overlay, including when onTimer closes it, cancels the pending
                // timeout so it cannot fire later.
                if (isOrnot.equals("dismiss")) {
                    ifCanjump = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = null;
                }
            }
        });
    }

    @Override
    public void onTimer() {
        // The overlay and the toast touch views, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IntercepterPopView.getInstance().closeAction();
                ToastSelfUtil.toastShortMessage(HistroyConversationActivity.this, "加载失败，请重试！");
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = null;
            }
        });
    }
}
