/*
 * A form for submitting an abnormality report. It takes a description capped at 100 characters, a
 * door picked through DoorOpenSelectViewNew, and up to four images. Each image is uploaded to
 * ownerApi/minio/upload as soon as it is picked. annexList holds the upload results followed by a
 * trailing "placeHolderImage" entry, which the grid shows as its add cell. Each new upload is
 * inserted just before that entry. finalSubmit checks the description and the door choice, removes
 * the placeholder from a copy of the list and posts content, deviceName and fileVo as JSON to
 * ownerApi/check/add. It closes the screen on any response that carries a code.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.abnomalGroup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseActivity;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools.DoorOpenSelectViewNew;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.ITitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.FileUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.GetIntentUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.file.UploadFileUtil;
import com.lxj.xpopup.core.BasePopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AbnomalSubmitActivity extends BaseActivity {
    private YncceTitleBarLayout mYncceTitleBarLayout;
    private GridView annexVew;
    private TextView selectDoorbt;
    private TextView charCount;
    private TextView submitBt;
    /**
     * The last element is always the "placeHolderImage" string once onCreate has run. With four
     * images plus the placeholder the list holds 5 entries, which is where the item click handler
     * stops adding.
     */
    private List<Object> annexList ;
    private AnnexGridAdapter annexGridAdapter = null;
    private int annexViewWith;
    private EditText remarkText;
    private Uri imageUri;
    /**
     * Set when the camera is launched and read back in onActivityResult for PICK. The camera's
     * result intent is not consulted for the path.
     */
    private String mTempPhotoPath;
    /**
     * Request codes for the camera (PICK) and the gallery (IMAGE_RESULT_CODE). onActivityResult
     * also accepts code 200.
     */
    private final int PICK = 1;
    private final int IMAGE_RESULT_CODE = 2;
    /**
     * Shown when an upload starts and dismissed in each of the upload callbacks.
     */
    private BasePopupView loadView;
    private String currentId=new String("");
    /**
     * Holds the deviceName of the chosen door. This, not the text shown on the button, is what
     * finalSubmit sends.
     */
    private String currentDoorName=new String("");
    public AbnomalSubmitActivity() {
        // The list is created here so that it exists before onCreate adds the placeholder and
        // hands the list to the adapter.
        annexList = new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnomal_submit);
        ScreenUtil.setAndroidNativeLightStatusBar(this, true);
        loadView = ScreenUtil.getPopLoadingView(this, "加载中");
        initNavigation();
        annexVew=(GridView)findViewById(R.id.annex_gridview);
        selectDoorbt=(TextView)findViewById(R.id.select_door_bt);
        remarkText=(EditText)findViewById(R.id.abnomal_edit);
        charCount=(TextView)findViewById(R.id.char_count);
        submitBt=(TextView)findViewById(R.id.submit_bt);
        // Added before the adapter is built, so the grid starts with just the add cell.
        annexList.add("placeHolderImage");
        addGridAnnexView();


        selectDoorbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceWindow();
            }
        });

        remarkText.addTextChangedListener(watcher);

        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalSubmit();
            }
        });
    }
    private void initNavigation() {
        mYncceTitleBarLayout=(YncceTitleBarLayout)findViewById(R.id.submit_abnomal_title);
        mYncceTitleBarLayout.setTitle("异常提交", ITitleBarLayout.POSITION.MIDDLE);
        mYncceTitleBarLayout.getRightGroup().setVisibility(View.INVISIBLE);
        mYncceTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Text longer than 100 characters is cut back. Pasting 120 characters gives
            // delete(100, 120), leaving 100. That change calls this method again, where the length
            // is now 100, so nothing is deleted and the counter shows "100/100".
            if(s.length()>100)
                s.delete(100,s.length());
            int num=s.length();
            charCount.setText(String.valueOf(num)+"/100");
        }
    };
    /**************************************************
     * select annex
     ***************************************************
     */
    private void addGridAnnexView() {
        // The column count is the usable width divided by 60dp, rounded down. For example, at
        // density 3 on a 1080px screen: 1080 − 120 = 960px, and 960 / 180 = 5 columns.
        int view_padding = ScreenUtil.getPxByDp(40f, this);
        int win_width = ScreenUtil.getScreenWidth(this);
        annexViewWith = win_width - view_padding;
        int item_width = ScreenUtil.getPxByDp(60f, this);
        int numColumns = (annexViewWith) / item_width;
        annexVew.setNumColumns(numColumns);
        annexVew.setSelector(new ColorDrawable(Color.TRANSPARENT));

        annexGridAdapter = new AnnexGridAdapter(this, annexList, new AnnexGridAdapter.IonTouchLitener() {
            @Override
            public void onCallBack(String action, int position) {
                // Removes the entry at the given position and passes the shortened list back to
                // the adapter. The placeholder then stays last.
                if (action.equals("delete")) {
                    annexList.remove(position);
                    annexGridAdapter.updateGrid(annexList);
                }
            }
        });
        annexVew.setAdapter(annexGridAdapter);
        annexVew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the placeholder, reacts to taps. A size of 5 means four
                // images are already attached, so a toast shows the limit instead of opening the
                // picker.
                if (position == annexList.size() - 1) {
                    if (annexList.size() == 5) {
                        Toast.makeText(AbnomalSubmitActivity.this, "最多上传4张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        gotoSelectAnnex();
                    }
                }
            }
        });
    }
    /**************************************************
     * select annex
     ***************************************************
     */
    private void gotoSelectAnnex() {
        String[] options = new String[]{"拍照", "本地图片"};
        SelectAnnexDialog iosDialog = new SelectAnnexDialog(this,
                options, new SelectAnnexDialog.IonWhichToSelected() {
            @Override
            public void onResult(int which) {
                // Option 0 takes a photo and option 1 picks from the local album. For the camera,
                // the temporary path is saved before launching so the result handler knows which
                // file to upload.
                if (which == 0) {
                    //拍照
                    Intent cameraIntent = GetIntentUtil.getCameraIntent(AbnomalSubmitActivity.this);
                    mTempPhotoPath = UploadFileUtil.getTempImagePath(AbnomalSubmitActivity.this);
                    startActivityForResult(cameraIntent, PICK);
                } else if (which == 1) {
                    //本地相册
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, IMAGE_RESULT_CODE);

                }
            }
        });
        // A ColorDrawable with no arguments has color 0, which is fully transparent, so the dialog
        // window's default background is cleared.
        iosDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        iosDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult: skajhgis打开了"+requestCode+resultCode);
        // A cancelled result, or any code other than these three, uploads nothing. Code 200
        // resolves its path through UploadFileUtil, while the gallery result uses FileUtil.
        switch (requestCode) {
            case PICK:
                if (resultCode == RESULT_OK) {
                    Log.d("TAG", "onActivityResult: skajhgis打开了");
                    uploadImg(mTempPhotoPath);
                }
                break;
            case IMAGE_RESULT_CODE:

                if (resultCode == RESULT_OK) {
                    uploadImg(FileUtil.getRealPathFromUri(this,data.getData()));
                }

                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    String img = UploadFileUtil.getRealPathFromUri(this, data.getData());
                    uploadImg(img);
                }
                break;
        }

    }
    /**************************************************
     * 上传图片
     ***************************************************
     */
    private void uploadImg(String imgPath) {
        //显示加载
        ScreenUtil.showLoadingView(loadView);
        WeakHashMap<String,Object> param=new WeakHashMap<>();
        // The file is handed to the request builder through .file() and sent with upload().
        File file=new File(imgPath);
        param.put("file",file);
        Log.d("TAG", "uploadImg: filewestqg"+file.toString());
        RestClient.builder()
                .url("ownerApi/minio/upload")
                .file(file)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        int code = JSON.parseObject(response).getInteger("code");
                        Log.d("TAGsdagsdgewt", "请求失败！sdaf"+response);
                        if(code==0){
                            /**
                             * 给gridview添加图片
                             */
                            Map map=(Map)JSON.parse(response);
                            // Inserting at size − 1 keeps the placeholder last. For example,
                            // [placeholder] becomes [data, placeholder], and a second upload gives
                            // [data1, data2, placeholder].
                            annexList.add(annexList.size() - 1, map.get("data"));
                            annexGridAdapter.notifyDataSetChanged();

                            // The loading popup is dismissed on every outcome: success, non-zero
                            // code, failure and error.
                            ScreenUtil.dismissPopupView(loadView);

                        }else{
                            ScreenUtil.dismissPopupView(loadView);
                        }
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.d("TAG", "请求失败！");
                ScreenUtil.dismissPopupView(loadView);
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG", msg+code+"这是Error信息");
                ScreenUtil.dismissPopupView(loadView);
            }
        })
                .build().upload();

    }
    /**
     * select service
     */
    private void serviceWindow() {
        // The previous choice is cleared before the picker opens. If the picker closes without a
        // result, the button reads "请选择" again and finalSubmit refuses to send.
        currentId="";
        selectDoorbt.setText("请选择");
        currentDoorName="";
        DoorOpenSelectViewNew dosvn=new DoorOpenSelectViewNew(this);
        dosvn.show();
        dosvn.setSelectListener(new DoorOpenSelectViewNew.IOnDoorSelectResult() {
            @Override
            public void onResult(Map<String, Object> reMap) {
                // The device name is kept for submission, while guardFullName is only shown on the
                // button, whose text finalSubmit checks.
                currentDoorName=(String)reMap.get("deviceName");
                selectDoorbt.setText((String)reMap.get("guardFullName"));
            }
        });

    }
    /**
     * finalsubmit
     */
    private void finalSubmit() {
        // The description is checked first, then the door choice. Each failed check shows a toast
        // and sends nothing.
        if(remarkText.getText().toString().equals("")){
            Toast.makeText(this, "请输入异常描述", Toast.LENGTH_SHORT).show();
            return;
        }
        if(selectDoorbt.getText().toString().equals("请选择")){
            Toast.makeText(this, "请选择异常门禁", Toast.LENGTH_SHORT).show();
            return;
        }
        WeakHashMap<String,Object> param=new WeakHashMap<>();
        Log.d("TAG", "finalSubmit: sdaoeuglkajsdhgia"+annexList);
        // remove(Object) drops the placeholder by value from a copy, leaving only the upload
        // results in the list sent as fileVo.
        List<Object> fileVo = new ArrayList<>(annexList);
        fileVo.remove("placeHolderImage");
        param.put("content",remarkText.getText().toString());
        param.put("deviceName",currentDoorName);
        param.put("fileVo",fileVo);
        Log.d("TAG", "finalSubmit: sdaygoeugh"+param);
        // The map is serialized once and sent as the raw body of a POST.
        String strJson=JSONObject.toJSONString(param);
        RestClient.builder()
                .url("ownerApi/check/add")
                .raw(strJson)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("TAG", "onSuccess: sdahgsld"+response);
                        int code = JSON.parseObject(response).getInteger("code");
                        // The screen closes on code 0 and on any other code. In the second case
                        // the server's msg is shown first.
                        if(code==0){
                            Toast.makeText(AbnomalSubmitActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                            finish();

                        }else{
                            Toast.makeText(AbnomalSubmitActivity.this, JSON.parseObject(response).getString("msg"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }).failure(new IFailure() {
            // A failure or error is only logged. The form stays open with its contents intact, so
            // the user can tap submit again.
            @Override
            public void onFailure() {
                Log.d("TAG", "请求失败！");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                Log.d("TAG", msg+code+"这是Error信息");
            }
        })
                .build().post();

    }

}
