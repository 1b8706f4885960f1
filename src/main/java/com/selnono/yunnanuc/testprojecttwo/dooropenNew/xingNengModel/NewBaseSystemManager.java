/*
 * Keeps a local copy of the owner's door and lift access rights and answers questions about it:
 * whether a device code is allowed, what to call it, and how to lay the rights out as a tree.
 * openAction lets only one refresh run at a time through updateStatus. gainPrivacySaveNew fetches
 * the rights with RestClient, and letDataToSave groups them by the first character of each code
 * into privacyDic and stores them as JSON through SpUtils. initThis must run first: it sets the
 * activity used for storage, toasts and UI-thread posts, and it reloads privacyDic and the base-62
 * digit list moan saved earlier. The lookup and tree methods decode fixed character ranges of a
 * code with ABCToIntStr and join them with the name templates the server sent.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selnono.yunnanuc.testprojecttwo.dooropenNew.xingNengModel.upDatePrivacyWindowGroups.DoorUpdateWindowDialog;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.others.ToastSelfUtil;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * There is one shared instance, so every caller of getInstance reads and writes the same activity
 * references, refresh state and privacyDic.
 */
public class NewBaseSystemManager {

    private static final String TAG = "TAG";

    /**
     * The JVM loads Holder on the first getInstance call, so INSTANCE is created lazily and only
     * once under class-initialisation locking.
     */
    private static final class Holder {
        private static final NewBaseSystemManager INSTANCE = new NewBaseSystemManager();
    }

    public static NewBaseSystemManager getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * Dialog owner when openAction is called with fromMenJin true. gainMenJinActivity sets it, and
     * it stays null until then.
     */
    private Activity menJinActivity;
    /**
     * Set by initThis and used for toasts, SpUtils writes and every runOnUiThread post, so it must
     * be set before any refresh starts.
     */
    private Activity activity;
    /**
     * Error dialog shown when the server answers with success false. Its confirm handler dismisses
     * the dialog and clears this field.
     */
    private CustomSingleConfiromDialog alertController;

    /**
     * Progress dialog shown by openAction. letDataToSave or resetUpdateStatus dismisses it when
     * the request ends.
     */
    private DoorUpdateWindowDialog doorUpdateWindowDialog;
    /**
     * Receives a "noNeed" map from openAction or a "finish" map from letDataToSave.
     * gainPrivacySaveNew with needClearOnUpdata true clears it, so that refresh reports nothing.
     */
    private OnUpdateCallBackDic onUpdateCallBackDic;
    /**
     * "0" followed by the letters in alphabet order, so a letter's index here is its alphabet
     * position (A is 1, Z is 26). gainMoan reads these indexes.
     */
    private static final String[] ziMuMoanReady ={"0","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Order in which gainMoan places characters into moan. Each entry's resulting position becomes
     * its digit value in ABCToIntStr.
     */
    private static final String[] riginalMoan = {"0","N","T","G","H","I","C","D","R","S","J","K","L","M","W","X","Y","Z","A","B","U","V","E","F","O","P","Q"};

    /**
     * Base-62 digit list, where a character's index is its digit value for ABCToIntStr and
     * ABCToInt. gainMoan builds it once, and later runs reload it from storage.
     */
    private List<String> moan = new ArrayList<>();
    /**
     * Read only while gainMoan builds moan for the first time.
     */
    private List<String> ziMuMoan = new ArrayList<>();

    /**
     * Chinese labels for basement floors one to thirteen ("负一" reads "minus one"). backLowDoors
     * picks from them for values above 2000.
     */
    private final String[] lowBoorsAry = {"负一","负二","负三","负四","负五","负六","负七","负八","负九","负十","负十一","负十二","负十三"};
    /**
     * Numeric basement labels used by backLowDoorsForLift. The chosen label is also parsed with
     * Integer.valueOf to get cengInt.
     */
    private final String[] lowBoorsAryForLift = {"-1","-2","-3","-4","-5","-6","-7","-8","-9","-10","-11","-12","-13"};

    /**
     * Refresh guard: "noUse" when idle, "ing" while a request started by openAction runs.
     */
    public String updateStatus = "noUse";

    /**
     * Result hook for openAction. The map it receives holds only a "type" entry.
     */
    public interface OnUpdateCallBackDic {
        void backDic(Map<String,Object> dic);
    }

    /**
     * Current rights. Each single-character key maps a project letter to a map from 12-character
     * codes to either a "code/status" string (doors) or a list of such strings (lift flags, which
     * carry "QQ" at characters 7-8). The map also holds containXQ, expireDate, modelTemplate,
     * template and, when sent, tipMsg.
     */
    public Map<String,Object> privacyDic = new HashMap<>();

    /**
     * Records the activity, then loads moan and the saved rights. If nothing was saved yet,
     * privacyDic stays an empty map.
     */
    public void initThis(Activity activity) {
        this.activity = activity;
        gainMoan();
        gainSave();
    }

    public void gainMenJinActivity(Activity activity) {
        this.menJinActivity = activity;
    }

    /**
     * Starts a refresh only when none is running. A call made while one runs just shows the
     * "updating, please wait" toast, and its callback is not called. The request runs when the
     * stored flag asks for it or when called from the access screen; otherwise the callback gets
     * "noNeed" at once.
     */
    public void openAction(boolean fromMenJin,OnUpdateCallBackDic onUpdateCallBackDic) {
        if (this.updateStatus.equals("noUse")) {
            // Marks the manager busy before the request, so repeated taps are refused until
            // letDataToSave or resetUpdateStatus sets the status back.
            this.updateStatus = "ing";
            this.onUpdateCallBackDic = onUpdateCallBackDic;

            if (ifNeedUpdataDoors() || fromMenJin) {
                // fromPress true adds a success toast. The callback stored above later receives
                // "finish" from letDataToSave.
                gainPrivacySaveNew(false,true);
                // The dialog attaches to the access-screen activity when called from there, and
                // otherwise to the activity given to initThis.
                Activity realAc = fromMenJin?this.menJinActivity:this.activity;
                doorUpdateWindowDialog = new DoorUpdateWindowDialog(realAc, new DoorUpdateWindowDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(DoorUpdateWindowDialog dialog) {

                    }
                });
                doorUpdateWindowDialog.show();
            } else {
                // No request is needed, so this branch replies at once and frees the guard itself,
                // because nothing else would reset it.
                Map<String,Object> noNeedDic = new HashMap<>();
                noNeedDic.put("type","noNeed");
                onUpdateCallBackDic.backDic(noNeedDic);
                this.updateStatus = "noUse";
            }
        } else {
            ToastSelfUtil.toastShortMessage(activity,"权限正在更新中，请稍等..");
        }
    }

    /**
     * Marks the stored rights as stale so the next openAction fetches again. letDataToSave writes
     * "0" after a successful fetch.
     */
    public void changeIfNeedUpdate(Activity ac) {
        SpUtils.setValue(ac,"ifNeedUpdataDoors","1");

        Log.d("ContentValues", "changeIfNeedUpdate: sdayousdgdsf///333"+SpUtils.getValue("ifNeedUpdataDoors"));

    }

    /**
     * True when the flag was never written (empty string) or is "1"; only "0" skips the fetch. For
     * example, a fresh install has no value, so its first openAction always fetches.
     */
    private boolean ifNeedUpdataDoors() {
        if (SpUtils.getValue("ifNeedUpdataDoors").equals("")) {
            return true;
        }
        if (SpUtils.getValue("ifNeedUpdataDoors").equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the owner's rights. needClearOnUpdata true drops the openAction callback so this
     * refresh sends no "finish"; fromPress true adds a success toast. The accepted, refused,
     * failure and error paths each end in letDataToSave or resetUpdateStatus, and both set
     * updateStatus back to "noUse".
     */
    public void gainPrivacySaveNew(boolean needClearOnUpdata, boolean fromPress) {

        if (needClearOnUpdata) {
            this.onUpdateCallBackDic = null;
        }
        RestClient.builder()
                .url("ownerApi/ictAuth/getOwnerPermissions")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "onSuccess: sdhagouisdkjrwiedga///"+response);
                        // The reply is parsed in the callback. All work that shows dialogs,
                        // touches storage or replaces privacyDic is then posted to the UI thread.
                        Map dict = JSON.parseObject(response, Map.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply must carry a boolean "success". Its "data" map is the
                                // input that letDataToSave regroups.
                                boolean successBack = (boolean) dict.get("success");

                                if (successBack) {
                                    Log.d(TAG, "run: suoajksf///"+String.valueOf(dict));
                                    letDataToSave((Map<String, Object>) dict.get("data"));
                                    if (fromPress) {
                                        ToastSelfUtil.toastShortMessage(activity,"更新成功!");
                                    }
                                } else {
                                    // A refused reply shows an error dialog (title "access rights
                                    // error"; body asks the owner to check that a house is bound
                                    // or to contact the property desk) and frees the refresh
                                    // guard.
                                    alertController = new CustomSingleConfiromDialog(activity);
                                    alertController.setConfirm("确认",new CustomSingleConfiromDialog.IOnConfirmListener() {
                                        @Override
                                        public void onConfirm(CustomSingleConfiromDialog dialog) {
                                            if (alertController != null) {
                                                alertController.dismiss();
                                                alertController = null;
                                            }
                                        }
                                    }).setTitle(" 门禁权限异常！").setMessage("请检查是否已绑定房屋，或者联系物业前台进行处理。").show();
                                    resetUpdateStatus();
                                }
                            }
                        });
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                        resetUpdateStatus();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg+code+"这是Error信息");
                        resetUpdateStatus();
                    }
                })
                .build()
                .get();
    }

    /**
     * Posts to the UI thread, so the guard and dialog change on the same thread as in
     * letDataToSave. Used on the refused, failure and error paths.
     */
    private void resetUpdateStatus() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStatus = "noUse";
                if (doorUpdateWindowDialog != null) {
                    doorUpdateWindowDialog.dismiss();
                }
            }
        });
    }

    /**
     * Groups the server's flat lift and door maps by the first character of each code, saves the
     * result as JSON and swaps it into privacyDic. containXQ records which letters were already
     * seen, so lifts and doors with the same letter share one inner map.
     */
    private void letDataToSave(Map<String,Object> dict) {
        Map<String,Object> liftAndDoor = new HashMap<>();
        List<String> containXQ = new ArrayList<>();

        // elevatorResult maps each lift code to its status string. Lifts are processed before
        // doors.
        Map<String,String> bigLift = (Map<String,String>)dict.get("elevatorResult");
        Object[] liftKeys = bigLift.keySet().toArray();
        Log.d(TAG, "run: suoajksf///111"+liftKeys);
        for (int m = 0; m < liftKeys.length; m++) {
            String liftKey_ = (String)liftKeys[m];
            String XQcode =  String.valueOf(liftKey_.charAt(0));
            String oweStatus = bigLift.get(liftKey_);

            // When the letter already exists, ifLiftCanUse appends to the matching flag's list or
            // starts a new list in that letter's map.
            if (containXQ.contains(XQcode)) {
                Map<String,Object> oldLiftAndDoor = (Map<String,Object>)liftAndDoor.get(XQcode);
                ifLiftCanUse(oldLiftAndDoor,liftKey_,oweStatus);

            } else {
                // The lift flag replaces characters 7-8 with "QQ" and is cut to 12 characters, so
                // codes differing only there or after character 11 share one list. Example:
                // "Abcdefg12hij-3" gives flag "AbcdefgQQhij", and the list keeps
                // "Abcdefg12hij-3/status".
                String liftFlag = liftKey_.substring(0,7)+"QQ"+liftKey_.substring(9);
                Map<String, Object> oneLiftAndDoor = new HashMap<>();
                List<String> liftLeafs =  new ArrayList<>();
                liftLeafs.add(liftKey_+"/"+oweStatus);
                oneLiftAndDoor.put(liftFlag.substring(0,12), liftLeafs);
                liftAndDoor.put(XQcode,oneLiftAndDoor);
                containXQ.add(XQcode);
            }

        }
        Log.d(TAG, "run: suoajksf///222"+containXQ);

        // ownerResult maps door codes to status. Each door is stored as one "code/status" string
        // under its first 12 characters, so a later code with the same first 12 characters
        // replaces an earlier one.
        Map<String,String> bigDoors = (Map<String,String>)dict.get("ownerResult");
        Object[] doorKeys = bigDoors.keySet().toArray();
        for (int j = 0; j < doorKeys.length; j++) {
            String key = (String)doorKeys[j];
            String XQcode = String.valueOf(key.charAt(0));
            String oweStatus = bigDoors.get(key);
            if (containXQ.contains(XQcode)) {
                Map<String,Object> oldLiftAndDoor = (Map<String,Object>)liftAndDoor.get(XQcode);
                oldLiftAndDoor.put(String.valueOf(key.substring(0,12)), key+"/"+oweStatus);
            } else {
                Map<String, Object> oneLiftAndDoor = new HashMap<>();
                oneLiftAndDoor.put(String.valueOf(key.substring(0,12)), key+"/"+oweStatus);
                liftAndDoor.put(XQcode,oneLiftAndDoor);
                containXQ.add(XQcode);
            }
        }
        Log.d(TAG, "letDataToSave: sausjdhgkjafd111///"+liftAndDoor);
        Log.d(TAG, "letDataToSave: sausjdhgkjafd222///"+containXQ);
        // These entries sit next to the single-letter entries. gainXqDic tells them apart only by
        // key length.
        liftAndDoor.put("containXQ",containXQ);
        liftAndDoor.put("expireDate",dict.get("expireDate"));
        liftAndDoor.put("modelTemplate",dict.get("modelTemplate"));
        liftAndDoor.put("template",dict.get("template"));
        if (dict.get("tipMsg") != null) {
            liftAndDoor.put("tipMsg",dict.get("tipMsg"));
        }

        // The JSON is saved before the swap into memory, so gainSave on the next start restores
        // this same structure.
        SpUtils.setValue(this.activity,"newFastDoorPrivacy",JSON.toJSONString(liftAndDoor));

        // privacyDic is replaced, not merged, so letters missing from this reply disappear.
        this.privacyDic = new HashMap<>(liftAndDoor);
        // This path and the no-update path in openAction set the status back to "noUse". A
        // failed or unsuccessful request resets it through resetUpdateStatus.
        this.updateStatus = "noUse";
        // Clears the stale flag, so the next openAction can answer "noNeed".
        SpUtils.setValue(activity,"ifNeedUpdataDoors","0");

        if (doorUpdateWindowDialog != null) {
            doorUpdateWindowDialog.dismiss();
        }

        // The callback is null when gainPrivacySaveNew was called with needClearOnUpdata true, so
        // that refresh sends nothing.
        if (this.onUpdateCallBackDic != null) {
            Map<String,Object> nowDic = new HashMap<>();
            nowDic.put("type","finish");
            this.onUpdateCallBackDic.backDic(nowDic);
        }

        ToastSelfUtil.toastShortMessage(activity,"更新成功！");
    }

    /**
     * Adds one lift code to its 12-character QQ flag inside a letter's map. The existing list is
     * copied before the new entry is added, so the stored list object is replaced rather than
     * changed. Example: "Abcdefg34hij" joins the list under "AbcdefgQQhij".
     */
    private void ifLiftCanUse(Map<String,Object>oldLiftDic,String liftKey,String oweStatus) {
        String liftKey_ = String.valueOf(liftKey.substring(0,12));
        String liftFlag = (liftKey_.substring(0,7)+"QQ"+liftKey_.substring(9));
        liftKey_ = liftFlag;
        String tempKey = liftKey;
        String tempString = tempKey+"/"+oweStatus;

        Set<String> onKeys = oldLiftDic.keySet();
        List<String> oneKeys = new ArrayList<>(onKeys);
        if (oneKeys.contains(liftKey_)) {
            List<String> oddKeyAry = (List<String>) oldLiftDic.get(liftKey_);
            List<String> newKeyAry = new ArrayList<>(oddKeyAry);
            newKeyAry.add(tempString);
            oldLiftDic.put(liftKey_,newKeyAry);
        } else {
            List<String> newKeyAry = new ArrayList<>();
            newKeyAry.add(tempString);
            oldLiftDic.put(liftKey_,newKeyAry);
        }
    }

    /**
     * Restores privacyDic from the JSON saved by letDataToSave. With nothing saved, privacyDic
     * stays empty and ifHasRight answers "no".
     */
    private void gainSave() {
        if (!SpUtils.getValue("newFastDoorPrivacy").equals("")) {
            String jsonString = SpUtils.getValue("newFastDoorPrivacy");
            Map<String, Object> dict = JSON.parseObject(jsonString, Map.class);
            privacyDic = new HashMap<>(dict);
        }
    }
    /**
     * Answers "no", "lift", "door" or "door-sutong" for a device code. The code must pass
     * isOurBluetooth, its first letter must have an entry, and its first 12 characters must be a
     * stored key. "QQ" at characters 7-8 marks a lift flag.
     */
    public String ifHasRight (String doorNow) {
        if (!isOurBluetooth(doorNow)) {
            return "no";
        }
        if (privacyDic.keySet().toArray().length == 0) {
            return "no";
        } else {
            String XQcode = String.valueOf(doorNow.charAt(0));
            if (privacyDic.keySet().contains(XQcode)) {
                Map<String, Object> liftAndDoor_ = (Map<String, Object>) privacyDic.get(XQcode);
                String doorNow_ = String.valueOf(doorNow.substring(0,12));
                boolean ifLift_ = String.valueOf(doorNow_.substring(7,9)).equals("QQ");
                if (liftAndDoor_.keySet().contains(doorNow_)) {
                    if (ifLift_) {
                        return "lift";
                    } else {
                        // A door's stored value is "code/status", so character 12 is '#' only when
                        // the server code was longer than 12 characters with '#' there. Example: a
                        // 12-character code stores "…/0", where character 12 is '/', which gives
                        // "door".
                        boolean exsitIctMsg = ((String)liftAndDoor_.get(doorNow_)).length()>12&&String.valueOf(((String)liftAndDoor_.get(doorNow_)).charAt(12)).equals("#");
                        if (exsitIctMsg) {
                            return "door-sutong";
                        }
                        return "door";
                    }
                }

                return "no";
            }
            return "no";
        }
    }

    /**
     * Accepts a name whose part before the first '-' and before the first '/' has at least 12
     * characters, all letters or digits. Example: "Abcdefg12hij-3/0" reduces to "Abcdefg12hij" and
     * passes.
     */
    public boolean isOurBluetooth(String realDoor) {
        if (realDoor.length()<12) {
            return false;
        }
        String code = realDoor;
        if (code.contains("-")) {
            String[] codeDevided = code.split("-");
            // A trailing '-' splits into a single part, so that '-' stays in the code and the
            // pattern below rejects it.
            if (codeDevided.length>=2) {
                code = codeDevided[0];
            }
        }
        if (code.contains("/")) {
            code = code.split("/")[0];
        }
        if (code.length()<12) {
            return false;
        }

        String regex = "[0-9a-zA-Z]*";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(code).matches();
    }

    /**
     * Builds the 62-entry digit list once and stores it under "zmModelForPrivacy". Later runs
     * reload the stored list, so edits to the two arrays do not reach a device that already saved
     * one.
     */
    private void gainMoan() {
        if (SpUtils.getValue("zmModelForPrivacy").equals("")) {
            ziMuMoan = Arrays.asList(ziMuMoanReady);

            // Walks riginalMoan in order. "0" adds itself, each letter adds its lowercase and
            // uppercase forms, and letters at alphabet positions 1-9 also add that position as a
            // digit; for example, a letter at position 3 adds its lowercase, its uppercase and
            // "3". Count: 1 + 26×2 + 9 = 62, the base used by ABCToIntStr.
            for (int n = 0; n < riginalMoan.length; n++) {
                if (riginalMoan[n].equals("0")) {
                    moan.add(riginalMoan[n]);
                } else {
                    String zimuTem = riginalMoan[n];
                    int iWant = ziMuMoan.indexOf(zimuTem);
                    if (iWant >9) {
                        moan.add(riginalMoan[n].toLowerCase());
                        moan.add(riginalMoan[n]);
                    } else {
                        moan.add(riginalMoan[n].toLowerCase());
                        moan.add(riginalMoan[n]);
                        moan.add(String.valueOf(iWant));
                    }
                }
            }
            Log.d(TAG, "gainMoan: sdyoagusdjkf///111"+moan);
            SpUtils.setValue(this.activity,"zmModelForPrivacy",JSON.toJSONString(moan));
        } else {
            String jsonString = SpUtils.getValue("zmModelForPrivacy");

            // The reloaded list keeps the stored order, and digit values depend on that order.
            moan = JSON.parseObject(jsonString, List.class);
            Log.d(TAG, "gainMoan: sdyoagusdjkf///111"+moan);
        }
    }

    /**
     * Builds a code's display name and type from its project template and decoded segments. The
     * returned map holds totalName, ifSpecilDoor, doorType, itemDoorName (one label per template
     * part), countrysideName and riginalName, plus levelCount and blueEqName for "level" codes.
     */
    public Map<String,Object> gainTotalName (String realDoor) {
        Map<String,String> chanModel = backModelItem(realDoor);
        // modelList is the template string with parts joined by "_". Part i from 1 lines up with
        // entry i-1 of the list from gainStructAry.
        String itemName_ = chanModel.get("modelList");
        // Holds the decoded values of characters 3-4, 5-6, 7-8 and 9-10. The list is empty unless
        // realDoor passes isOurBluetooth, and the loop below then fails on get.
        List<String> locationAry = gainStructAry(realDoor);
        Log.d(TAG, "gainTotalName: sdagsdhgsd///"+locationAry);
        Log.d(TAG, "gainTotalName: yowhaskdhiuasdgf///"+itemName_+"///"+realDoor);

        String itemName = itemName_;
        String[] everyItemName = itemName_.split("_");
        List<String> itemDoorName = new ArrayList<>();
        boolean ifSpecilDoor_ = ifSpecilDoor(realDoor);
        Log.d(TAG, "ifSpecilDoor: sdagyoieng"+ifSpecilDoor_);
        // Special codes (character 11 not '0') keep the raw template string as totalName and get
        // no itemDoorName parts.
        if (!ifSpecilDoor_) {
            itemName = "";
            // Each part after the first gets the decoded value of its segment as a prefix, so the
            // template may have at most five parts. A value of 0 is left out of totalName but kept
            // in itemDoorName. Example: parts "P_Q_R_S_T" with values 2, 0, 3, 5 give totalName
            // "P2Q3S5T" and itemDoorName [P, 2Q, 0R, 3S, 5T].
            for (int i = 0; i < everyItemName.length; i++) {
                if (i == 0) {
                    itemName = itemName+everyItemName[i];
                    itemDoorName.add(everyItemName[i]);
                } else {
                    String itemCoe = locationAry.get(i-1);
                    String itemNameNow = everyItemName[i];
                    Log.d(TAG, "gainTotalName: sdagsdhfhgfjyik///"+itemNameNow+"///"+itemCoe);
                    // Part 1 may hold two '/'-separated pieces, and backChangeItemName puts the
                    // number before their joined text.
                    if (i == 1) {
                        if (itemCoe.equals("0") || itemCoe.equals("00")) {

                        } else{
                            itemName = itemName + backChangeItemName(backLowDoors(itemCoe), itemNameNow);
                        }
                        itemDoorName.add(backChangeItemName(backLowDoors(itemCoe), itemNameNow));
                    } else {
                        // Part 3 uses the numeric basement labels such as "-1"; the other parts
                        // use the Chinese ones.
                        if (i == 3) {
                            if (itemCoe.equals("0") || itemCoe.equals("00")) {

                            } else {
                                itemName = itemName+backLowDoorsForLift(itemCoe)+itemNameNow;
                            }

                            itemDoorName.add(backLowDoorsForLift(itemCoe)+itemNameNow);
                        } else {
                            if (itemCoe.equals("0") || itemCoe.equals("00")) {

                            } else {
                                itemName = itemName+backLowDoors(itemCoe)+itemNameNow;
                            }
                            itemDoorName.add(backLowDoors(itemCoe)+itemNameNow);
                        }
                    }
                }
            }
        }
        Map<String,Object> dict = new HashMap<>();
        String doorType_ = backDoorType(locationAry);
        dict.put("totalName",itemName);
        dict.put("ifSpecilDoor",ifSpecilDoor(realDoor));
        dict.put("doorType",doorType_);
        dict.put("itemDoorName",itemDoorName);
        dict.put("countrysideName",chanModel.get("countrysideName"));
        dict.put("riginalName",realDoor);

        // This compares by reference, and it matches because backDoorType returns that same string
        // literal.
        if (doorType_ == "level") {
            // levelCount is the floor label from characters 7-8. blueEqName applies the same "QQ"
            // replacement letDataToSave uses for lift flags and is cut at the first '-'.
            dict.put("levelCount",backLowDoorsForLift(locationAry.get(2)));
            String liftPartFin_ = (realDoor.substring(0,7) + "QQ" + realDoor.substring(9));
            if (liftPartFin_.contains("-")) {
                dict.put("blueEqName",liftPartFin_.split("-")[0]);
            } else {
                dict.put("blueEqName",liftPartFin_);
            }

        }



        return dict;
    }

    /**
     * Finds the project by decoding the code's first character, then takes the template entry
     * keyed by gainNameCompare; countrysideName comes from the "00" entry. When no project
     * matches, the map is empty and a caller reading modelList gets null.
     */
    public Map<String,String> backModelItem(String nowDoor) {
        String ifInList = gainNameCompare(nowDoor);
        String doorNow_ = ABCToIntStr(String.valueOf(nowDoor.charAt(0)));
        Map<String,String> modelKind = new HashMap<>();
        List<Map<String,Object>> templateAry = (List<Map<String,Object>>) privacyDic.get("template");
        Log.d(TAG, "backModelItem: sdahgou" +ifInList+ templateAry);
        for (int i = 0; i < templateAry.size(); i++) {
            Map<String,Object> fk = templateAry.get(i);
            if (((String)fk.get("projectId")).equals(doorNow_)) {
                modelKind.put("modelList",(String) ((Map<String,Object>)fk.get("template")).get(ifInList));
                modelKind.put("countrysideName",(String) ((Map<String,Object>)fk.get("template")).get("00"));
                break;
            }
        }
        return modelKind;
    }

    /**
     * Template key for a code: characters 1-2, then '_', then character 11. Example:
     * "A12bbbbbbbb3" gives "12_3".
     */
    public String gainNameCompare (String door_) {
        String casualDoor = door_;
        String modelString = casualDoor.substring(1,3)+"_"+String.valueOf(casualDoor.charAt(11));
        return modelString;

    }


    /**
     * Reads the string as a base-62 number whose digit values are indexes in moan, most
     * significant first. Example: two characters at indexes 1 and 5 give 1×62 + 5 = 67, and "00"
     * gives 0 because "0" is at index 0. The result is a plain integer string, so it is never
     * "00".
     */
    public String ABCToIntStr(String ABClocal) {
        List<String> oweAry = moan;
        int alLocationInt = 0;
        String location = ABClocal;

        for (int i = 0;i < location.length();i++) {
            int cengPart = oweAry.indexOf(String.valueOf(location.charAt(i))) * ((int)Math.pow(62, location.length() - 1 - i));
            alLocationInt += cengPart;
        }
        return String.valueOf(alLocationInt);
    }
    /**
     * Values up to 2000 pass through unchanged. Larger values count down from 3842, so 3842 gives
     * "负一" and 3841 gives "负二". The input must parse as an integer.
     */
    private String backLowDoors(String okDoorName) {
        String doorsShow = okDoorName;
        int okDoorNameInt = Integer.valueOf(okDoorName);
        if (okDoorNameInt>2000) {
            doorsShow = (String) lowBoorsAry[3842-Integer.valueOf(okDoorName)];
        }
        return doorsShow;
    }

    /**
     * Keeps entries 2-5 of gainLocationAry, the four two-character segments after the project
     * segment. The code must pass isOurBluetooth, or the list is empty and get fails.
     */
    public List<String> gainStructAry (String realDoor) {
        List<String> allAry = gainLocationAry(realDoor);
        List<String> structAry = new ArrayList<>();
        Log.d(TAG, "gainStructAry: saohuenglhgdsah"+allAry+"///"+realDoor);
        structAry.add(allAry.get(2));structAry.add(allAry.get(3));structAry.add(allAry.get(4));structAry.add(allAry.get(5));
        return structAry;
    }

    /**
     * Splits a code into its first letter, then six decoded pieces (characters 1-2, 3-4, 5-6, 7-8,
     * 9-10 and 11). Longer codes add one more decode from character 12 (length 13-15) or four from
     * characters 12-15 (length 16 or more). Codes failing isOurBluetooth give an empty list.
     */
    public List<String> gainLocationAry (String curDoor) {
        List<String> totalNameAry = new ArrayList<>();
        Log.d(TAG, "gainLocationAry: shauhsduf///111");
        if (isOurBluetooth(curDoor)) {
            Log.d(TAG, "gainLocationAry: shauhsduf///222");
            totalNameAry.add(String.valueOf(curDoor.charAt(0)));
            String XQ_ = String.valueOf(curDoor.substring(1,3));
            totalNameAry.add(ABCToIntStr(XQ_));
            String danyuan_ = String.valueOf(curDoor.substring(3,5));
            totalNameAry.add(ABCToIntStr(danyuan_));
            String louhao_ = String.valueOf(curDoor.substring(5,7));
            totalNameAry.add(ABCToIntStr(louhao_));
            totalNameAry.add(ABCToIntStr(String.valueOf(curDoor.substring(7,9))));
            totalNameAry.add(ABCToIntStr(String.valueOf(curDoor.substring(9,11))));
            totalNameAry.add(ABCToIntStr(String.valueOf(curDoor.charAt(11))));

            if (curDoor.length()>=13&&curDoor.length()<16) {
                totalNameAry.add(ABCToIntStr(String.valueOf(curDoor.charAt(12))));
            } else if (curDoor.length()>=16) {
                totalNameAry.add(ABCToIntStr(String.valueOf(curDoor.charAt(12))));
                totalNameAry.add(ABCToIntStr(String.valueOf(curDoor.charAt(13))));
                totalNameAry.add(ABCToIntStr(String.valueOf(curDoor.charAt(14))));
                totalNameAry.add(ABCToIntStr(String.valueOf(curDoor.charAt(15))));
            }

            Log.d(TAG, "testBMandName: sdagsdagehhhjj" + XQ_+"///"+danyuan_+"///"+louhao_);
        }
        return totalNameAry;
    }

    /**
     * True unless character 11 is '0'. gainTotalName and gainTwoSection use it to separate
     * template-named codes from codes named by their segments.
     */
    public boolean ifSpecilDoor(String nowDoor) {
        boolean ifSpecilDoor = true;
        if (String.valueOf(nowDoor.charAt(11)).equals("0")) {
            ifSpecilDoor = false;
        }
        return ifSpecilDoor;
    }

    /**
     * Puts the number in front of the name. A name of exactly two '/'-separated pieces is joined
     * without the slash. Example: ("3", "X/Y") gives "3XY", and ("3", "X") gives "3X".
     */
    private String backChangeItemName(String occupName,String riginalNameItem) {
        String nameItem = riginalNameItem;
        String[] multilyPartItem = riginalNameItem.split("/");
        if (multilyPartItem.length == 2) {
            nameItem = occupName+multilyPartItem[0]+multilyPartItem[1];
        } else {
            nameItem = occupName+riginalNameItem;
        }
        return nameItem;
    }

    /**
     * Lift version of backLowDoors, for values 2001-3842: 3842 gives "-1" and 3830 gives "-13".
     * Values of 2000 or less, or 3843 and above, are returned unchanged.
     */
    public String backLowDoorsForLift(String okDoorName) {
        String doorsShow = okDoorName;
        int okDoorNameInt = Integer.valueOf(okDoorName);
        if (okDoorNameInt>2000&&okDoorNameInt<3843) {
            doorsShow = lowBoorsAryForLift[3842-Integer.valueOf(okDoorName)];
        }
        return doorsShow;
    }

    /**
     * Picks the deepest non-zero segment. Characters 7-8 give "level", else 5-6 give "unit", else
     * 3-4 give "Building", else the result is "courtyard". Example: decoded [4, 2, 0, 1] gives
     * "unit".
     */
    public String backDoorType(List<String> structAry) {
        String doorType = "";

        if (!(structAry.get(2).equals("0")||structAry.get(2).equals("00"))) {
            doorType = "level";
        } else if (!(structAry.get(1).equals("0")||structAry.get(1).equals("00"))) {
            doorType = "unit";
        } else if (!(structAry.get(0).equals("0")||structAry.get(0).equals("00"))) {
            doorType = "Building";
        } else {
            doorType = "courtyard";
        }

        return doorType;
    }

    /**
     * Uses character 12 of the code to pick the first modelTemplate entry whose "ranges" list
     * contains it, and returns that entry's template or an empty map. The code must have at least
     * 13 characters.
     */
    public Map<String,Object> gainPiciModel(String realDoor) {
        String siteModelIndex = String.valueOf(realDoor.charAt(12));
        Map<String,Object> modelTesm = new HashMap<>();
        Log.d(TAG, "gainPiciModel: dsahgoudg///"+siteModelIndex+"///"+privacyDic.get("modelTemplate"));
        List<Map<String,Object>> modelModelRules_ = (List<Map<String,Object>>) privacyDic.get("modelTemplate");

        for (int m = 0; m < modelModelRules_.size(); m++) {
            Map<String,Object> ala = modelModelRules_.get(m);
            List<String> al = (List<String>)ala.get("ranges");
            if (al.contains(siteModelIndex)) {
                modelTesm = (Map<String,Object>)ala.get("template");
                break;
            }
        }

        return modelTesm;
    }

    /**
     * Returns the "code/status" list stored under a 12-character lift flag, found through the
     * flag's first letter.
     */
    public List<String> gainLiftKnowAry(String curLift) {
        String lastKey = curLift;
        String zm = String.valueOf(lastKey.charAt(0));
        Map<String,Object> zmData = (Map<String,Object>) privacyDic.get(zm);
        return (List<String>) zmData.get(curLift);
    }



    /**
     * Top level of the rights tree: one "xq" node (levelStatus 0) for each project letter that has
     * a template entry with the matching decoded projectId. Node order follows HashMap key order,
     * not projectId.
     */
    public List<Map<String,Object>> gainXqDic() {
        List<Map<String,Object>> xqAry_ = new ArrayList<>();

        List<Map<String,Object>> xqAry = (List<Map<String,Object>>) privacyDic.get("template");
        Object[] privacyDicKeys = privacyDic.keySet().toArray();
        for (int i = 0; i < privacyDicKeys.length; i++) {
            String key_ = (String)privacyDicKeys[i];
            // Only project letters have one-character keys, so entries such as expireDate or
            // template are skipped here.
            if (key_.length() == 1) {

                String doorNow_ = ABCToIntStr(key_);

                for (int j = 0; j < xqAry.size(); j++) {
                    Map<String,Object> item_ = xqAry.get(j);
                    if (((String)item_.get("projectId")).equals(doorNow_)) {
                        String xqName = (String) item_.get("projectName");

                        Map<String,Object> xqDic = new HashMap<>();
                        xqDic.put("sectionName",xqName);
                        xqDic.put("projectId",doorNow_);
                        xqDic.put("projectZm",key_);
                        xqDic.put("level","xq");
                        xqDic.put("ifLeaf",false);
                        xqDic.put("expand",false);
                        xqDic.put("levelStatus",0);
                        xqAry_.add(xqDic);
                        break;
                    }
                }
            }
        }


        return xqAry_;
    }
    /**
     * Second tree level for one project. Special codes become door leaves named from the template.
     * Other codes are grouped into "xqSc" nodes by the part of their template name before the
     * first '_'. If no group name differs from doorName, that group's node is replaced by "dong"
     * nodes, so the tree skips a level with only one choice.
     */
    public List<Map<String,Object>> gainTwoSection(String zm, String xqName,String doorName) {
        Map<String,Object> xqDic_ = (Map<String, Object>) privacyDic.get(zm);
        Object[] item_ = xqDic_.keySet().toArray();

        Map<String,Object> pickPeople = new HashMap<>();

        Map<String,Object> modelDic = backXQtemplate(xqName);

        List<String> shangquName = new ArrayList<>();
        List<String> realShangquName = new ArrayList<>();

        List<Map<String,Object>> shangquDic = new ArrayList<>();

        boolean ifName = false;
        String doorName_ = "";
        for (int k = 0; k < item_.length; k++) {
            String keyTem = (String)item_[k];
            String danyuan = String.valueOf(keyTem.substring(1,3));
            String louhao = String.valueOf(keyTem.charAt(11));
            if (!louhao.equals("0")) {
                Map<String,Object> item_dic = new HashMap<>();
                item_dic.put("sectionName",modelDic.get(danyuan+"_"+louhao));
                item_dic.put("projectId",xqName);
                item_dic.put("level","door");
                item_dic.put("ifLeaf",true);
                item_dic.put("expand",false);
                item_dic.put("projectZm",zm);
                item_dic.put("levelStatus",1);
                item_dic.put("riginalName",keyTem);

                shangquDic.add(item_dic);
            } else {
                // Codes with character 11 '0' use template key "xx_0". Their group label is the
                // part before the first '_', or "" when the template value has no '_'.
                String realDoor = (String) modelDic.get(danyuan+"_"+louhao);
                String itemName_ = "";
                if (realDoor.contains("_")) {
                    itemName_ = realDoor.split("_")[0];
                }

                realShangquName.add(keyTem);

                if (!shangquName.contains(itemName_)) {
                    shangquName.add(itemName_);
                    Map<String,Object> item_dic = new HashMap<>();
                    item_dic.put("sectionName",itemName_);
                    item_dic.put("projectId",xqName);
                    item_dic.put("level","xqSc");
                    item_dic.put("ifLeaf",false);
                    item_dic.put("expand",false);
                    item_dic.put("projectId",xqName);
                    item_dic.put("levelStatus",1);
                    item_dic.put("riginalName",keyTem);
                    item_dic.put("projectZm",zm);
                    shangquDic.add(item_dic);

                    // ifName becomes true once any group has a different name. pickPeople and
                    // doorName_ keep the group whose name equals doorName.
                    if (itemName_.equals(doorName)) {
                        doorName_ = realDoor;
                        pickPeople = item_dic;
                    } else {
                        ifName = true;
                    }
                }
            }
        }

        // Every group matched doorName, or no group exists. In that case this branch lists
        // buildings directly: one "dong" node per distinct value of characters 3-4, labelled with
        // the decoded number plus template part 1, sorted by that number and placed before the
        // other nodes.
        if (ifName == false) {
            shangquDic.remove(pickPeople);

            List<String> shangquName_ = new ArrayList<>();
            List<Map<String,Object>> shangquDic_ = new ArrayList<>();

            for (int m = 0; m < realShangquName.size(); m++) {
                String mTem = (String) realShangquName.get(m);
                String dongyo = String.valueOf(mTem.substring(3,5));
                if (!shangquName_.contains(dongyo)) {
                    shangquName_.add(dongyo);
                    String modelItem_ = doorName_.split("_")[1];
                    String dongTemString = ABCToIntStr(dongyo);
                    Map<String,Object> item_dic = new HashMap<>();
                    item_dic.put("sectionName",dongTemString+modelItem_);
                    item_dic.put("projectId",xqName);
                    item_dic.put("level","dong");
                    item_dic.put("ifLeaf",false);
                    item_dic.put("expand",false);
                    item_dic.put("levelStatus",1);
                    item_dic.put("riginalName",mTem);
                    item_dic.put("dongInt",Integer.valueOf(dongTemString));
                    item_dic.put("projectZm",zm);
                    shangquDic_.add(item_dic);
                }
            }

            List<Map<String,Object>> shangquDic_Is = new ArrayList<>(shangquDic_);

            Collections.sort(shangquDic_Is, new Comparator<Map<String,Object>>() {//匿名内部类
                @Override
                public int compare(Map<String,Object> o1, Map<String,Object> o2) {
                    int age1 = (int)o1.get("dongInt");
                    int age2 = (int)o2.get("dongInt");

                    return age1 > age2 ? 1 : -1;
                }
            });

            shangquDic.addAll(0,shangquDic_Is);


        }

        return shangquDic;
    }

    /**
     * Building level under a group. It reads doorName's template key (characters 1-2 and 11), then
     * lists one "dong" node (levelStatus 2) for each distinct value of characters 3-4 among codes
     * with that key, sorted by the decoded building number.
     */
    public List<Map<String,Object>> gainQuNext(String zm, String xqName,String doorName) {
        Map<String,Object> xqDic_ = (Map<String, Object>) privacyDic.get(zm);
        Object[] item_ = xqDic_.keySet().toArray();


        Map<String,Object> modelDic = backXQtemplate(xqName);
        String danyuan = doorName.substring(1,3);
        String louhao = String.valueOf(doorName.charAt(11));
        String realDoor = danyuan+"_"+louhao;
        String itemName_ = (String) modelDic.get(realDoor);

        List<String> shangquName = new ArrayList<>();
        List<Map<String,Object>> shangquDic = new ArrayList<>();

        for (int k = 0; k < item_.length; k++) {
            String keyTem = (String)item_[k];

            String kDanyuan = keyTem.substring(1,3);
            String kLouhao = String.valueOf(keyTem.charAt(11));
            String kMixString = kDanyuan+"_"+kLouhao;
            if (realDoor.equals(kMixString)) {
                String dongString = String.valueOf(keyTem.substring(3,5));
                if (!shangquName.contains(dongString)) {
                    shangquName.add(dongString);
                    Map<String,Object> item_dic = new HashMap<>();
                    // Template part 1 is the word after the building number, so the template needs
                    // at least two '_'-separated parts. Example: number 7 and part "Bldg" give
                    // "7Bldg".
                    String modelItem_ = itemName_.split("_")[1];
                    String dongTemString = ABCToIntStr(dongString);
                    item_dic.put("sectionName",dongTemString+modelItem_);
                    item_dic.put("projectId",xqName);
                    item_dic.put("level","dong");
                    item_dic.put("ifLeaf",false);
                    item_dic.put("expand",false);
                    item_dic.put("levelStatus",2);
                    item_dic.put("riginalName",keyTem);
                    item_dic.put("dongInt",Integer.valueOf(dongTemString));
                    item_dic.put("projectZm",zm);
                    shangquDic.add(item_dic);
                }
            }

        }

        List<Map<String,Object>> shangquDic_Is = new ArrayList<>(shangquDic);

        Collections.sort(shangquDic_Is, new Comparator<Map<String,Object>>() {//匿名内部类
            @Override
            public int compare(Map<String,Object> o1, Map<String,Object> o2) {
                int age1 = (int)o1.get("dongInt");
                int age2 = (int)o2.get("dongInt");

                return age1 > age2 ? 1 : -1;
            }
        });


        return shangquDic_Is;

    }

    /**
     * Level below a building, covering codes that share doorName's first five characters. Non-zero
     * characters 5-6 make unit nodes. "00" there with non-zero characters 7-8 makes floor nodes,
     * and "00" in both makes door leaves named by gainTotalName. Output is units sorted, then
     * floors sorted, then leaves, each at fromLevel+1.
     */
    public List<Map<String,Object>> gainFinalLevel(String zm, String xqName,String doorName,int fromLevel) {
        Map<String,Object> xqDic_ = (Map<String, Object>) privacyDic.get(zm);
        Object[] item_ = xqDic_.keySet().toArray();

        Map<String,Object> modelDic = backXQtemplate(xqName);
        String danyuan = doorName.substring(1,3);
        String louhao = String.valueOf(doorName.charAt(11));
        String realDoor = danyuan+"_"+louhao;
        String itemName_ = (String) modelDic.get(realDoor);

        String keyTem = "";

        String nameLocation = doorName.substring(0,5);

        List<Map<String,Object>> DanyuanDic = new ArrayList<>();
        List<Map<String,Object>> cengDic = new ArrayList<>();
        List<Map<String,Object>> louhaoDic = new ArrayList<>();

        List<String> shangquName = new ArrayList<>();
        List<String> shangcengName = new ArrayList<>();

        for (int k = 0; k < item_.length; k++) {
             keyTem = (String)item_[k];
            String nameLocationNow = keyTem.substring(0,5);
            if (nameLocationNow.equals(nameLocation)) {
                String louhaoString = String.valueOf(keyTem.substring(5,7));
                if (louhaoString.equals("00")) {
                    String ceng = String.valueOf(keyTem.substring(7,9));
                    if (ceng.equals("00")) {
                        Map<String,Object> item_dic = new HashMap<>();
                        item_dic.put("sectionName",gainTotalName(keyTem).get("totalName"));
                        item_dic.put("projectId",xqName);
                        item_dic.put("level","door");
                        item_dic.put("ifLeaf",true);
                        item_dic.put("expand",false);
                        item_dic.put("projectZm",zm);
                        item_dic.put("levelStatus",fromLevel+1);
                        item_dic.put("riginalName",keyTem);
                        louhaoDic.add(item_dic);
                    } else {
                        // A lift flag's value is a list; a door key holds a String, which is read
                        // as a one-entry list.
                        List<String> aryDiyuan = xqDic_.get(keyTem) instanceof List ? (List<String>) xqDic_.get(keyTem) : Collections.singletonList((String) xqDic_.get(keyTem));
                        // Floors are read from each stored entry, not from the key. A lift flag
                        // has "QQ" at characters 7-8, while its entries keep the real floor
                        // segment there.
                        for (int j = 0; j < aryDiyuan.size(); j++) {
                             keyTem = aryDiyuan.get(j);
                            String xxxString = String.valueOf(keyTem.substring(7,9));
                            if (!shangcengName.contains(xxxString)) {
                                shangcengName.add(xxxString);
                                Map<String,Object> item_dic = new HashMap<>();
                                // Template part 3 is the floor word. Labels pass through
                                // backLowDoorsForLift so basements read "-1", and cengInt parses
                                // that label. Example: a segment decoding to 3842 gives "-1",
                                // which sorts below floor 1.
                                String name = itemName_.split("_")[3];
                                xxxString = backLowDoorsForLift(ABCToIntStr(xxxString));
                                item_dic.put("sectionName",xxxString+name);
                                item_dic.put("projectId",xqName);
                                item_dic.put("level","ceng");
                                item_dic.put("ifLeaf",false);
                                item_dic.put("expand",false);
                                item_dic.put("levelStatus",fromLevel+1);
                                item_dic.put("riginalName",keyTem);
                                item_dic.put("cengInt",Integer.valueOf(xxxString));
                                item_dic.put("projectZm",zm);
                                cengDic.add(item_dic);
                            }
                        }
                    }
                } else {
                    // One unit node per distinct value of characters 5-6, labelled with the
                    // decoded number plus template part 2.
                    String danName = String.valueOf(keyTem.substring(5,7));
                    if (!shangquName.contains(danName)) {
                        shangquName.add(danName);
                        Map<String,Object> item_dic = new HashMap<>();
                        String name = itemName_.split("_")[2];
                        danName = ABCToIntStr(danName);
                        item_dic.put("sectionName",danName+name);
                        item_dic.put("projectId",xqName);
                        item_dic.put("level","danyuan");
                        item_dic.put("ifLeaf",false);
                        item_dic.put("expand",false);
                        item_dic.put("levelStatus",fromLevel+1);
                        item_dic.put("riginalName",keyTem);
                        item_dic.put("danyuanInt",Integer.valueOf(danName));
                        item_dic.put("projectZm",zm);
                        DanyuanDic.add(item_dic);
                    }
                }
            }

        }
        List<Map<String,Object>> DanyuanDicFinal = new ArrayList<>();

        if (DanyuanDic.size() != 0) {
            List<Map<String,Object>> DanyuanDic_Old = new ArrayList<>(DanyuanDic);
            Collections.sort(DanyuanDic_Old, new Comparator<Map<String,Object>>() {//匿名内部类
                @Override
                public int compare(Map<String,Object> o1, Map<String,Object> o2) {
                    int age1 = (int)o1.get("danyuanInt");
                    int age2 = (int)o2.get("danyuanInt");

                    return age1 > age2 ? 1 : -1;
                }
            });

            DanyuanDicFinal.addAll(DanyuanDic_Old);
        }

        if (cengDic.size() != 0) {
            List<Map<String,Object>> cengDic_Old = new ArrayList<>(cengDic);
            Collections.sort(cengDic_Old, new Comparator<Map<String,Object>>() {//匿名内部类
                @Override
                public int compare(Map<String,Object> o1, Map<String,Object> o2) {
                    int age1 = (int)o1.get("cengInt");
                    int age2 = (int)o2.get("cengInt");

                    return age1 > age2 ? 1 : -1;
                }
            });
            DanyuanDicFinal.addAll(cengDic_Old);
        }

        if (louhaoDic.size() != 0) {
            DanyuanDicFinal.addAll(louhaoDic);
        }


        return DanyuanDicFinal;
    }
    /**
     * Level below a unit, covering codes that share doorName's first seven characters. "00" at
     * characters 7-8 gives door leaves. Otherwise floor nodes are built from the stored value: one
     * string for a door, or a list for a lift flag. Floors come first, sorted by cengInt, then the
     * leaves.
     */
    public List<Map<String,Object>> gainDanYanNext(String zm, String xqName,String doorName,int fromLevel) {
        Map<String,Object> xqDic_ = (Map<String, Object>) privacyDic.get(zm);
        Object[] item_ = xqDic_.keySet().toArray();
        Map<String,Object> modelDic = backXQtemplate(xqName);
        String danyuan = doorName.substring(1,3);
        String louhao = String.valueOf(doorName.charAt(11));
        String realDoor = danyuan+"_"+louhao;
        String itemName_ = (String) modelDic.get(realDoor);

        String keyTem = "";

        String nameLocation = doorName.substring(0,7);

        List<Map<String,Object>> cengDic = new ArrayList<>();
        List<Map<String,Object>> louhaoDic = new ArrayList<>();

        List<String> shangcengName = new ArrayList<>();

        for (int k = 0; k < item_.length; k++) {
            keyTem = (String)item_[k];
            String nameLocationNow = keyTem.substring(0,7);
            if (nameLocationNow.equals(nameLocation)) {
                String louhaoString = String.valueOf(keyTem.substring(7,9));
                if (louhaoString.equals("00")) {
                    Map<String,Object> item_dic = new HashMap<>();
                    item_dic.put("sectionName",gainTotalName(keyTem).get("totalName"));
                    item_dic.put("projectId",xqName);
                    item_dic.put("level","door");
                    item_dic.put("ifLeaf",true);
                    item_dic.put("expand",false);
                    item_dic.put("projectZm",zm);
                    item_dic.put("levelStatus",fromLevel+1);
                    item_dic.put("riginalName",keyTem);
                    louhaoDic.add(item_dic);
                } else {
                    // A door key stores one "code/status" string. Lift flags store lists, which
                    // the else branch walks.
                    if (xqDic_.get(keyTem) instanceof String) {
                        String String_ = (String) xqDic_.get(keyTem);
                        String xxxString = String.valueOf(String_.substring(7,9));
                        if (!shangcengName.contains(xxxString)) {
                            shangcengName.add(xxxString);
                            Map<String,Object> item_dic = new HashMap<>();
                            String name = itemName_.split("_")[3];
                            xxxString = backLowDoorsForLift(ABCToIntStr(xxxString));
                            item_dic.put("sectionName",xxxString+name);
                            item_dic.put("projectId",xqName);
                            item_dic.put("level","ceng");
                            item_dic.put("ifLeaf",false);
                            item_dic.put("expand",false);
                            // cen carries the floor label that gainCenLevel later compares
                            // against.
                            item_dic.put("cen",xxxString);
                            item_dic.put("levelStatus",fromLevel+1);
                            item_dic.put("riginalName",String_);
                            item_dic.put("cengInt",Integer.valueOf(xxxString));
                            item_dic.put("projectZm",zm);
                            cengDic.add(item_dic);
                        }
                    } else {
                        List<String> aryDiyuan = (List<String>) xqDic_.get(keyTem);
                        for (int j = 0; j < aryDiyuan.size(); j++) {
                            String keyTem_ = aryDiyuan.get(j);
                            String xxxString = String.valueOf(keyTem_.substring(7,9));
                            if (!shangcengName.contains(xxxString)) {
                                shangcengName.add(xxxString);
                                Map<String,Object> item_dic = new HashMap<>();
                                String name = itemName_.split("_")[3];
                                xxxString = backLowDoorsForLift(ABCToIntStr(xxxString));
                                item_dic.put("sectionName",xxxString+name);
                                item_dic.put("projectId",xqName);
                                item_dic.put("level","ceng");
                                item_dic.put("ifLeaf",false);
                                item_dic.put("expand",false);
                                item_dic.put("cen",xxxString);
                                item_dic.put("levelStatus",fromLevel+1);
                                item_dic.put("riginalName",keyTem_);
                                item_dic.put("cengInt",Integer.valueOf(xxxString));
                                item_dic.put("projectZm",zm);
                                cengDic.add(item_dic);
                            }
                        }
                    }

                }
            }

        }

        List<Map<String,Object>> FinalDic = new ArrayList<>();


        if (cengDic.size() != 0) {
            List<Map<String,Object>> cengDic_Old = new ArrayList<>(cengDic);
            Collections.sort(cengDic_Old, new Comparator<Map<String,Object>>() {//匿名内部类
                @Override
                public int compare(Map<String,Object> o1, Map<String,Object> o2) {
                    int age1 = (int)o1.get("cengInt");
                    int age2 = (int)o2.get("cengInt");

                    return age1 > age2 ? 1 : -1;
                }
            });
            FinalDic.addAll(cengDic_Old);
        }


        if (louhaoDic.size() != 0) {
            FinalDic.addAll(louhaoDic);
        }

        return FinalDic;
    }

    /**
     * Leaves for one floor. They are the entries of the QQ lift flag built from doorName's first
     * seven characters whose floor label equals cen, plus door codes sharing doorName's first nine
     * characters. Example: cen "-1" keeps lift entries whose characters 7-8 decode to 3842.
     */
    public List<Map<String,Object>> gainCenLevel(String zm, String xqName,String doorName,int fromLevel,String cen) {
        Map<String,Object> xqDic_ = (Map<String, Object>) privacyDic.get(zm);
        Object[] item_ = xqDic_.keySet().toArray();
        String KeyTem = "";
        String nameLocation = doorName.substring(0,9);
        String nameLocationNew = doorName.substring(0,7)+"QQ";
        List<Map<String,Object>> liftOrDoorDic = new ArrayList<>();


        for (int k = 0; k < item_.length; k++) {
            KeyTem = (String)item_[k];
            String nameLocationNow = KeyTem.substring(0,9);
            // A lift flag's list covers every floor it serves, so each entry is filtered by its
            // own decoded floor.
            if (nameLocationNew.equals(nameLocationNow)) {
                List<String> aryDiyuan = (List<String>) xqDic_.get(KeyTem);
                for (int j = 0; j < aryDiyuan.size(); j++) {
                    String keyTem_ = aryDiyuan.get(j);
                    String xxxString = String.valueOf(keyTem_.substring(7,9));
                    xxxString = backLowDoorsForLift(ABCToIntStr(xxxString));
                    if (xxxString.equals(cen)) {
                        Map<String, Object> item_dic = new HashMap<>();
                        String name = gainLiftShowName(keyTem_,"lift");

                        item_dic.put("sectionName", name);
                        item_dic.put("projectId", xqName);
                        item_dic.put("level", "lift");
                        item_dic.put("ifLeaf", true);
                        item_dic.put("expand", false);
                        item_dic.put("levelStatus", fromLevel + 1);
                        item_dic.put("riginalName", keyTem_);
                        item_dic.put("cengInt", Integer.valueOf(xxxString));
                        item_dic.put("projectZm", zm);
                        item_dic.put("cen", xxxString);
                        liftOrDoorDic.add(item_dic);

                    }
                }

            } else if (nameLocation.equals(nameLocationNow)) {
                Map<String, Object> item_dic = new HashMap<>();

                String mTem = (String) xqDic_.get(KeyTem);
                String xxxString = String.valueOf(mTem.substring(7,9));
                xxxString = backLowDoorsForLift(ABCToIntStr(xxxString));
                String name = gainLiftShowName(mTem,"door");
                item_dic.put("sectionName",name);
                item_dic.put("projectId",xqName);
                item_dic.put("level","door");
                item_dic.put("ifLeaf",true);
                item_dic.put("expand",false);
                item_dic.put("levelStatus",fromLevel+1);
                item_dic.put("riginalName",mTem);
                item_dic.put("cengInt",Integer.valueOf(xxxString));
                item_dic.put("projectZm",zm);
                item_dic.put("cen",xxxString);
                liftOrDoorDic.add(item_dic);
            }


        }



        return liftOrDoorDic;
    }

    /**
     * Joins itemDoorName parts 0, 1, 2 and 4 from gainTotalName. A lift name swaps the "号门" (door
     * number) suffix for "号梯" (lift number); a door name adds part 3, the floor. This needs a
     * non-special code with a five-part template, or the list is too short.
     */
    private String gainLiftShowName(String realDoor,String type) {
        Map<String,Object> mTem = gainTotalName(realDoor);
        List<String>itemName = (List<String>)mTem.get("itemDoorName");
        String xqString = itemName.get(0);
        String daString = itemName.get(1);
        String danyuanString = itemName.get(2);
        String louhaoString = itemName.get(4);

        String name = "";
        if (type.equals("lift")) {
            name = xqString+daString+danyuanString+louhaoString.replace("号门","号梯");
        } else {
            String cengString = itemName.get(3);
            name = xqString+daString+danyuanString+cengString+louhaoString;
        }
        return name;
    }

    /**
     * Returns the template map of the project whose projectId equals xqName (a decoded number as
     * text). With no match it returns an empty map, so later lookups in it return null.
     */
    public Map<String,Object> backXQtemplate(String xqName) {
        List<Map<String,Object>> xqList = (List<Map<String,Object>>) privacyDic.get("template");
        Map<String,Object> totalItem = new HashMap<>();
        for (int i = 0; i < xqList.size(); i++) {
            Map<String,Object> item_ = xqList.get(i);
            if (xqName.equals((String) item_.get("projectId"))) {
                totalItem = (Map<String, Object>) item_.get("template");
                break;
            }
        }
        return totalItem;
    }

    /**
     * Same base-62 decoding as ABCToIntStr, returned as an int.
     */
    public int ABCToInt(String ABClocal) {
        List<String> oweAry = moan;
        int alLocationInt = 0;
        String location = ABClocal;

        for (int i = 0;i < location.length();i++) {
            int cengPart = oweAry.indexOf(String.valueOf(location.charAt(i))) * ((int)Math.pow(62, location.length() - 1 - i));
            alLocationInt += cengPart;
        }
        return alLocationInt;
    }



    /**
     * Turns a floor number relative to a lift into a two-digit lowercase hex string. The base is
     * the number after the first '-' in liftCenter, before any '/'. Without a '-', or with a part
     * count other than two or three, the base stays 0.
     */
    public String releaseLiftRealLevelTwo(String riginalLevel, String liftCenter) {
        String modelLevel = riginalLevel;
        int liftCenterNow = 0;

        if (liftCenter.contains("-")) {
            String[] aryCen = liftCenter.split("-");
            if (aryCen.length == 2) {
                String liftTem = aryCen[1];
                if (liftTem.contains("/")) {
                    liftCenterNow = Integer.valueOf(liftTem.split("/")[0]);
                } else {
                    liftCenterNow = Integer.valueOf(liftTem);
                }
            } else if (aryCen.length == 3) {
                String[] liftTemAry = aryCen[1].split("/");
                liftCenterNow = Integer.valueOf(liftTemAry[0]);
            }
        }

        // Negative floors add one, so floor -1 lands on the base itself. Example: liftCenter
        // "code-3/0" with riginalLevel "-1" gives 3 - 1 + 1 = 3, which is "03"; riginalLevel "12"
        // gives 15, which is "0f".
        if (Integer.valueOf(modelLevel) < 0) {
            modelLevel = String.valueOf(liftCenterNow+Integer.valueOf(modelLevel)+1);
        } else {
            modelLevel = String.valueOf(liftCenterNow+Integer.valueOf(modelLevel));
        }

        modelLevel = Integer.toHexString(Integer.valueOf(modelLevel));

        if (modelLevel.length() == 1) {
            modelLevel = "0"+modelLevel;
        }
        return modelLevel;
    }

    /**
     * Returns the status after '/' in the stored "code/status" for the door's first 12 characters,
     * or "" when the value has no '/'. Example: "…/-1" gives "-1". The code must be a stored door
     * key, because a lift flag holds a list.
     */
    public String backIfDoorOwe(String doorName) {
        String riginal_ = doorName;
        riginal_ = (String) riginal_.substring(0,12);

        String zm = String.valueOf(riginal_.charAt(0));
        Map<String,Object> doorAry = (Map<String, Object>) privacyDic.get(zm);
        String oweString = (String) doorAry.get(riginal_);
        String doorNow = "";
        if (oweString.contains("/")) {
            doorNow = oweString.split("/")[1];
        }

        return doorNow;
    }

    /**
     * Maps a status to an access outcome: "0" gives hasRight and "-1" gives oweCanOpen. "-2", "1"
     * and any other value give oweDontOpen.
     */
    public String backOweResult(String OKResult) {
        String oweResult = "oweDontOpen";
        if (OKResult.equals("0")) {
            oweResult = "hasRight";
        } else if (OKResult.equals("-1")) {
            oweResult = "oweCanOpen";
        } else if (OKResult.equals("-2")) {
            oweResult = "oweDontOpen";
        } else if (OKResult.equals("1")) {
            oweResult = "oweDontOpen";
        }

        return oweResult;
    }

    /**
     * Returns the whole template entry for a project, or an empty map. backModelIctMsg and
     * newBackModelIctMsg read optional notice keys such as ictMsg from it.
     */
    public Map<String,Object> backXQtemplateForAll(String xqName) {
        List<Map<String,Object>> xqList = (List<Map<String,Object>>) privacyDic.get("template");
        Map<String,Object> totalItem_ = new HashMap<>();
        for (int i = 0; i < xqList.size(); i++) {
            Map<String,Object> item_ = xqList.get(i);
            if (xqName.equals((String) item_.get("projectId"))) {
                totalItem_ = item_;
                break;
            }
        }
        return totalItem_;
    }

    /**
     * Returns the project's unpaid-fee notice from ictMsg, or a built-in notice asking the owner
     * to pay the property fee so access keeps working.
     */
    public String backModelIctMsg(String riginal_) {
        String zm = String.valueOf(riginal_.charAt(0));
        Map<String,Object> xqItem = backXQtemplateForAll(ABCToIntStr(zm));
        String oweMsg = "";

        if (xqItem.keySet().contains("ictMsg")) {
            oweMsg = (String) xqItem.get("ictMsg");
        } else {
            oweMsg = "    您的物业费不足，为保证正常使用门禁服务，请及时缴纳物业费。";
        }

        return oweMsg;
    }

    /**
     * Returns title, message and pay-button flag for the fee notice, each taken from the project
     * entry when present. The defaults are the built-in title ("property fee insufficient"), the
     * built-in message and a shown button.
     */
    public Map<String,Object> newBackModelIctMsg(String riginal_) {
        String zm = String.valueOf(riginal_.charAt(0));
        Map<String,Object> xqItem = backXQtemplateForAll(ABCToIntStr(zm));

        String oweTitle = "";
        if (xqItem.keySet().contains("ictTitle")) {
            oweTitle = (String) xqItem.get("ictTitle");
        } else {
            oweTitle = "物业费不足";
        }

        String oweMsg = "";

        if (xqItem.keySet().contains("ictMsg")) {
            oweMsg = (String) xqItem.get("ictMsg");
        } else {
            oweMsg = "    您的物业费不足，为保证正常使用门禁服务，请及时缴纳物业费。";
        }

        boolean oweBtShow_ = true;
        if (xqItem.keySet().contains("payBtn")) {
            // payBtn must be a boolean when present, or the cast fails.
            oweBtShow_ = (boolean) xqItem.get("payBtn");
        }


        Map<String,Object> oweDic = new HashMap<>();
        oweDic.put("ictTitle",oweTitle);
        oweDic.put("ictMsg",oweMsg);
        oweDic.put("ifShowOweBt",oweBtShow_);


        return oweDic;
    }

    /**
     * Sample data in the tipMsg shape that overDateMsg reads: houseAry entries with houseName,
     * overDate and finalCount, plus msgText.
     */
    public Map<String,Object> makeTestHouseData() {
        Map<String,Object> totalData = new HashMap<>();
        List<Map<String,Object>> houseData = new ArrayList<>();

        Map<String,Object> houseName1 = new HashMap<>();
        houseName1.put("houseName","示例花园12");
        houseName1.put("overDate","2025-2-18");
        houseName1.put("finalCount",10);



        Map<String,Object> houseName2 = new HashMap<>();
        houseName2.put("houseName","示例花园13");
        houseName2.put("overDate","2025-2-8");
        houseName2.put("finalCount",10);

        Map<String,Object> houseName3 = new HashMap<>();
        houseName3.put("houseName","示例花园14");
        houseName3.put("overDate","2025-2-28");
        houseName3.put("finalCount",10);

        Map<String,Object> houseName4 = new HashMap<>();
        houseName4.put("houseName","示例花园15");
        houseName4.put("overDate","2025-3-18");
        houseName4.put("finalCount",60);

        houseData.add(houseName1);
        houseData.add(houseName2);
        houseData.add(houseName3);
        houseData.add(houseName4);

        totalData.put("houseAry",houseData);
        totalData.put("msgText","请及时与物业管家联系");

        return totalData;
    }

    /**
     * Builds the expiry notice from tipMsg. Houses whose getDaysDifference is 1 are listed as
     * expired, those at 0 as expiring soon, and msgText is appended at the end. Returns "" when
     * tipMsg is absent, houseAry is empty or no house qualifies. Example: A expired and B, C
     * expiring give "A门禁已过期，B,C门禁即将过期，" followed by msgText.
     */
    public String overDateMsg() {
        Object tipMsg = privacyDic.get("tipMsg");
        String msg = "";
        if (tipMsg != null) {
            Map<String,Object> allTip = (Map<String, Object>) privacyDic.get("tipMsg");
            List<Map<String,Object>> houseAry_ = (List<Map<String,Object>>)allTip.get("houseAry");
            if (houseAry_.size() != 0) {
                String UseMsg_ = "";
                String yejiuMsg_ = "";
                for (int i = 0; i < houseAry_.size(); i++) {
                    Map<String,Object> houseTem = houseAry_.get(i);
                    String overDate = (String) houseTem.get("overDate");
                    // finalCount is the warning window in days and must arrive as an integer for
                    // this cast.
                    int count = (int)houseTem.get("finalCount");
                    int tipStatus = getDaysDifference(overDate,count);
                    if (tipStatus == 0) {
                        String houseName = (String)houseTem.get("houseName");
                        if (yejiuMsg_.equals("")) {
                            yejiuMsg_ = yejiuMsg_+houseName;
                        } else {
                            yejiuMsg_ = yejiuMsg_+","+houseName;
                        }

                    } else if (tipStatus == 1) {
                        String houseName = (String)houseTem.get("houseName");
                        if (UseMsg_.equals("")) {
                            UseMsg_ = UseMsg_+houseName;
                        } else {
                            UseMsg_ = UseMsg_+","+houseName;
                        }
                    }
                }

                String msgInfo = "";

                if (!UseMsg_.equals("")) {
                    msgInfo = UseMsg_+"门禁已过期，";
                }

                if (!yejiuMsg_.equals("")) {
                    msgInfo = msgInfo+yejiuMsg_+"门禁即将过期，";
                }
                msg = msgInfo;
            }

            if (!msg.equals("")) {
                msg = msg+(String)allTip.get("msgText");
            }
        }


        return msg;

    }

    /**
     * Returns 0 when days left are from 0 up to count-1, 1 when the date has passed, 2 when it is
     * further off, and -1 when the date fails to parse. Whole days come from truncating the
     * millisecond difference toward zero. Example with count 10: a date 2.5 days ahead gives -2,
     * so 2 days left and 0; a date 1.5 days past gives 1; with count 0, a date earlier today gives
     * 2.
     */
    public int getDaysDifference(String dateStr1, int count) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long daysDifference;

        try {
            // SimpleDateFormat uses the default time zone, so the parsed date is local midnight of
            // that day.
            Date date1 = sdf.parse(dateStr1);

            Calendar cal = Calendar.getInstance();

            Date date2 = cal.getTime();

            // 计算两个日期之间的毫秒差
            long diffInMillis = date2.getTime() - date1.getTime();

            // 将毫秒差转换为天数
            daysDifference = diffInMillis / (1000 * 60 * 60 * 24);

        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }

        // The negated difference is the number of whole days left until the date.
        long absDaysDifference = -daysDifference;

        if (absDaysDifference >= 0 && absDaysDifference < count) {
            return 0;
        } else if (daysDifference > 0) {
            return 1;
        } else {
            return 2;
        }
    }

}
