/*
 * Runs runtime-permission checks for four feature groups and reports the outcome through an
 * IResultForPravcy listener. getPermissonFor stores the activity and listener in the singleton and
 * picks a permission set by type. If every permission is already granted it reports "pass" at
 * once; otherwise it shows an explanation dialog whose confirm button starts the system request.
 * The system's answer is handled only when the activity passes its callback arguments to
 * onRequestPermissionsResult, which rechecks each permission and reports "pass" or "fales". For
 * permissions that can no longer be asked for, it also offers a shortcut to the settings page.
 * Separately, the class caches the app version, OS release and screen size for gainDeviceInfo.
 */
package com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selnono.yunnanuc.testprojecttwo.others.customdialog.CustomDialog;
import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 描述:权限管理器
 */
public class PravcyManager {
    /**
     * Overwritten by each getPermissonFor call. The dialogs, request callbacks and result checks
     * all read the current value rather than one captured per request.
     */
    private IResultForPravcy listener;
    private Activity currentActiviy;

    /**
     * Indexes here line up with the label array in backPermissonText; messageOfSetting relies on
     * that alignment to turn a permission string into a display name.
     */
    private String[] allPermissons = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private interface PrivacyNeedCallBack{
        void sureToOperate();
    }
    /**
     * Filled by initDeviceInfo; until it runs, gainDeviceInfo reports these empty and zero
     * defaults.
     */
    public String currentVersion = "";
    public String deviceVersion = "";
    public int screenHeight = 0;
    public int screenWidth = 0;

    private PravcyManager() {
    }

    /**
     * Holder idiom: the instance is created when Holder is first loaded, on the first getInstance
     * call, and class initialization guarantees that happens once.
     */
    private static final class Holder {
        private static final PravcyManager INSTANCE = new PravcyManager();
    }

    public static PravcyManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the same singleton with nothing changed, so calls can be chained.
     */
    public PravcyManager init(){
        return this;
    }
    /**
     * @param who  供哪个权限的接收器
     * @param type 需要的类型
     */
    public void getPermissonFor(Activity who, int type, IResultForPravcy listener) {
        this.listener = listener;
        this.currentActiviy = who;
        // Each case forwards the same constant that later serves as the request code and the
        // reported type. A type outside these four cases does nothing, and the listener is never
        // called.
        switch (type) {
            case PravcyStaticCode.HASPRAVCY_PHOTOSAVE:
                ifPhotoAndSaveCanUse(type);
                break;
            case PravcyStaticCode.HASPRAVCY_VOICESAVE:
                ifVoiceAndSaveCanUse(type);
                break;
            case PravcyStaticCode.HASPRAVCY_BLUE:
                ifLocationCanUse(type);
                break;
            case PravcyStaticCode.HASPRAVCY_SAVE:
                ifSaveCanUse(type);
                break;
        }
    }

    /**
     * 照相和写入
     */
    private void ifPhotoAndSaveCanUse(int type){
        final String[] mPermissons = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};;
        // If everything is already granted, the listener gets "pass" synchronously inside
        // getPermissonFor. Otherwise the system request waits until the user confirms the
        // explanation dialog.
        if (!ifAlreadyHas(mPermissons)) {
            showWhyNeedThisPrivacy(type, new PrivacyNeedCallBack() {
                @Override
                public void sureToOperate() {
                    ActivityCompat.requestPermissions(currentActiviy, mPermissons, PravcyStaticCode.HASPRAVCY_PHOTOSAVE);
                }
            });
        } else {
            canGoOn(PravcyStaticCode.HASPRAVCY_PHOTOSAVE);
        }
    }

    /**
     * 麦克风和写入
     */
    private void ifVoiceAndSaveCanUse(int type){
        final String[] mPermissons = new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};;
        // Same flow as the camera case, with RECORD_AUDIO in place of CAMERA.
        if (!ifAlreadyHas(mPermissons)) {
            showWhyNeedThisPrivacy(type, new PrivacyNeedCallBack() {
                @Override
                public void sureToOperate() {
                    ActivityCompat.requestPermissions(currentActiviy, mPermissons, PravcyStaticCode.HASPRAVCY_VOICESAVE);
                }
            });
        } else {
            canGoOn(PravcyStaticCode.HASPRAVCY_VOICESAVE);
        }
    }

    private void ifLocationCanUse(int type){
        // The HASPRAVCY_BLUE type requests only the two location permissions, using the same
        // explain-then-request flow.
        final String[] mPermissons = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};;
        if (!ifAlreadyHas(mPermissons)) {
            showWhyNeedThisPrivacy(type, new PrivacyNeedCallBack() {
                @Override
                public void sureToOperate() {
                    ActivityCompat.requestPermissions(currentActiviy, mPermissons, PravcyStaticCode.HASPRAVCY_BLUE);
                }
            });
        } else {
            canGoOn(PravcyStaticCode.HASPRAVCY_BLUE);
            Log.d("TAG", "ifLocationCanUse: sdhagouhekgjasdhg///222");
        }
    }
    private void ifSaveCanUse(int type){
        // Storage-only variant of the same flow.
        final String[] mPermissons = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};;
        if (!ifAlreadyHas(mPermissons)) {
            showWhyNeedThisPrivacy(type, new PrivacyNeedCallBack() {
                @Override
                public void sureToOperate() {
                    ActivityCompat.requestPermissions(currentActiviy, mPermissons, PravcyStaticCode.HASPRAVCY_SAVE);
                }
            });
        } else {
            canGoOn(PravcyStaticCode.HASPRAVCY_SAVE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, so the activity can pass every result here; only the
        // four codes issued above start the check.
        if (requestCode == PravcyStaticCode.HASPRAVCY_PHOTOSAVE||requestCode == PravcyStaticCode.HASPRAVCY_VOICESAVE||requestCode == PravcyStaticCode.HASPRAVCY_BLUE||requestCode == PravcyStaticCode.HASPRAVCY_SAVE) {
            //检查用户是否拒绝了权限
            ifPracyRefuse(requestCode, permissions);
        }
    }

    /**
     * 权限申请返回后检查结果，全部允许则继续，否则提示用户
     *
     * @param permissions 当前权限队列
     */
    private void ifPracyRefuse(int type, String[] permissions) {
        // Collects the denied permissions for which no rationale should be shown. After a denial,
        // that means the user chose not to be asked again, and only the settings page can grant
        // them.
        List<String> unAllowPermission = new ArrayList<>();
        // An empty array, which the system delivers when a request is interrupted, counts as not
        // granted: the user sees the toast and the listener gets "fales".
        boolean finalUpdate = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            // The live permission state is checked rather than grantResults, so a permission
            // granted by any route counts.
            if (ContextCompat.checkSelfPermission(currentActiviy, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                //已经允许
            } else if (ContextCompat.checkSelfPermission(currentActiviy, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                //拒绝或未询问
                finalUpdate = false;
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(currentActiviy, permissions[i]);
                if (!shouldShowRequestPermissionRationale) {//拒绝并勾选，在清单中没写的时候这里也会是false
                    unAllowPermission.add(permissions[i]);
                }
            }
        }
        // Example: CAMERA granted and WRITE denied with a rationale still allowed gives
        // finalUpdate false and an empty list, so only the toast shows. If WRITE was denied with
        // don't-ask-again, the list holds it and the settings dialog opens instead. Both paths end
        // with "fales".
        if (finalUpdate) {
            //都已允许的情况
            canGoOn(type);
        } else {
            if (unAllowPermission.size() == 0) {
                Toast.makeText(currentActiviy, "需要权限才能使用该功能", Toast.LENGTH_SHORT).show();
            } else {
                messageOfSetting(unAllowPermission);
            }
            dontGoOn(type);
        }
    }

    /**
     * 判断现有权限有没有缺少
     */
    private boolean ifAlreadyHas(String[] permissions) {
        // An empty array returns true, so the caller reports "pass" without asking.
        boolean allhas = true;

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(currentActiviy, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                //已经允许
            } else if (ContextCompat.checkSelfPermission(currentActiviy, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                //拒绝或者未曾授权
                ActivityCompat.shouldShowRequestPermissionRationale(currentActiviy, permissions[i]);
                allhas = false;
            }
        }
        return allhas;
    }

    /**
     * 自定义dialog
     */
    private void messageOfSetting(List<String> unAllowPermission) {
        List<String> permissonNames = new ArrayList<>();
        int mSizeOfUnallowPermission = unAllowPermission.size();
        int mSizeOfAllPermission = allPermissons.length;
        // Each denied permission is matched to its index in allPermissons to look up a label.
        // Permissions not in that array add nothing, and equal labels are kept once, so denied
        // READ and WRITE storage yield a single storage label.
        for (int i = 0; i < mSizeOfUnallowPermission; i++) {
            for (int j = 0; j < mSizeOfAllPermission; j++) {
                if (unAllowPermission.get(i).equals(allPermissons[j])) {
                    if (!permissonNames.contains(backPermissonText(j))) {
                        permissonNames.add(backPermissonText(j));
                    }
                }
            }
        }
        String mMessage = "   使用此功能需要您在系统设置打开";
        // Labels are appended in brackets in the order found; for example, denied CAMERA and
        // ACCESS_FINE_LOCATION append "[摄像头][定位]" before the closing text.
        for (int i = 0; i < permissonNames.size(); i++) {
            mMessage += "[" + permissonNames.get(i) + "]";
        }
        mMessage += "权限。";
        Log.d("TAG", "ifPracyRefuse: weoskd" + mMessage);
        CustomDialog customDialog = new CustomDialog(currentActiviy);
        customDialog.setConfirm("前往设置", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                // Opens this app's details page in system settings. Nothing here notifies the
                // listener again, so a grant made there is seen only on a new getPermissonFor
                // call.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", currentActiviy.getPackageName(), null));
                currentActiviy.startActivity(intent);
            }
        }).setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {

            }
        }).setMessage(mMessage)
                .setTitle("请开启权限").show();
    }

    private String backPermissonText(int index) {
        // Parallel to allPermissons by index. The two storage entries and the two location entries
        // each share one label, so messageOfSetting shows each label once.
        String[] permissonText = new String[]{"录音", "摄像头", "存储读写", "存储读写", "定位", "定位"};
        return permissonText[index];
    }

    /**
     * 权限允许后继续操作
     *
     * @param type 权限类型
     */
    private void canGoOn(int type) {
        // Listeners read "type" as the HASPRAVCY code and compare "result" with the exact string
        // "pass"; dontGoOn sends "fales" instead.
        WeakHashMap<String, Object> mArgs = new WeakHashMap<>();
        mArgs.put("type", type);
        mArgs.put("result", "pass");
        listener.onResult(mArgs);
    }

    private void dontGoOn(int type) {
        WeakHashMap<String, Object> mArgs = new WeakHashMap<>();
        mArgs.put("type", type);
        mArgs.put("result", "fales");
        listener.onResult(mArgs);
    }

    public void initDeviceInfo(Context context){
         // Must run before gainDeviceInfo; it needs a Context for the package manager and
         // ScreenUtil.
         currentVersion = getAppVersionName(context);
         deviceVersion = Build.VERSION.RELEASE;
        Log.d("TAG", "initDeviceInfo: sahogusd" + currentVersion + "///" + deviceVersion);
        screenHeight = ScreenUtil.getScreenHeight(context);
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    public Map<String,Object> gainDeviceInfo(int offerHeight,int offerWidth){
        Map<String,Object> map = new HashMap<>();
        map.put("platform","android");
        map.put("currentVersion",currentVersion);
        map.put("deviceVersion",deviceVersion);
        map.put("screenHeight",screenHeight);
        map.put("screenWidth",screenWidth);
        // Usable size is the screen size minus the caller's offsets. For example, screenWidth 1080
        // with offerWidth 0 gives width 1080, and screenHeight 2340 with offerHeight 100 gives
        // height 2240. The platform and isLight values are constant.
        map.put("width",screenWidth-offerWidth);
        map.put("height",screenHeight-offerHeight);
        map.put("isLight",true);
        return map;
    }

    //版本名
    private static String getAppVersionName(Context context) {
        // Stays empty if the package manager cannot find this package, so callers get "" instead
        // of an exception.
        String versionName = "";
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }
    /**
     * 说明本次申请权限的原因
     *
     * @param type 本次申请权限的类型
     */
    private void showWhyNeedThisPrivacy(int type,PrivacyNeedCallBack privacyNeedCallBack) {
        CustomDialog customDialog = new CustomDialog(currentActiviy);
        // Only the confirm button runs the callback and thus the system request. Cancel runs
        // nothing here, so the listener gets no result for this request.
        customDialog.setConfirm("同意获取", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                privacyNeedCallBack.sureToOperate();
            }
        }).setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {

            }
        }).setMessage(backEveryPravcyTitleAndMsg(type)).setTitle("此功能需要开启如下权限").show();
    }

    private String backEveryPravcyTitleAndMsg(int type) {
        String pravcyAttention = "";
        // Unknown types fall through to an empty message. The HASPRAVCY_BLUE text explains its
        // location request in terms of Bluetooth use.
        switch (type) {
            case PravcyStaticCode.HASPRAVCY_PHOTOSAVE:
                pravcyAttention = "1、拍照权限：使用拍照权限来进行图片上传，二维码扫一扫等功能，在您使用完此功能后会关闭。\n2、存储权限：使用存储权限来保存你的照片或下载的文件，在您使用完此功能后会关闭。";
                break;
            case PravcyStaticCode.HASPRAVCY_VOICESAVE:
                pravcyAttention = "1、拍照权限：使用录音权限来进行语音录制等功能，在您使用完此功能后会关闭。\n2、存储权限：使用存储权限来保存你的照片，录音或下载的文件，在您使用完此功能后会关闭。";
                break;
            case PravcyStaticCode.HASPRAVCY_BLUE:
                pravcyAttention = "1、蓝牙权限：使用蓝牙权限来使用蓝牙门禁梯控等功能，在您使用完此功能后会关闭。\n2、定位权限：安卓机制需要打开蓝牙权限必须同时打开定位才可以正常使用蓝牙功能，本app决不会获取和收集您位置信息，在您使用完此功能后会关闭。";
                break;
            case PravcyStaticCode.HASPRAVCY_SAVE:
                pravcyAttention = "存储权限：使用存储权限来保存你的照片，录音或下载的文件，在您使用完此功能后会关闭。";
                break;
        }
        return pravcyAttention;
    }
}
