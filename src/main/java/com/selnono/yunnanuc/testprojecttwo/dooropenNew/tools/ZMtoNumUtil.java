/*
 * Converts structured Bluetooth device names between base-62 character groups and decimal strings.
 * It then matches the decoded parts against a permissions response from the server to name doors
 * and lifts and to decide whether each may be opened. gainPrivacySave stores the raw JSON under
 * the preference key "doorOpenRightNew", and updateSelfPrivacy parses it into the shared public
 * fields (truePrivacy, modelList, piciList, liftPrivacyDic, liftPrivacy, totallPrivacyDic) that
 * most lookups read. Every character conversion relies on the digit list moan, which the
 * constructor fills. Lift devices are grouped per lift, with their floors sorted, and exposed both
 * as a list and as a keyed map.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropenNew.tools;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.helper.net.RestClient;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IError;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.IFailure;
import com.selnono.yunnanuc.testprojecttwo.helper.net.callback.ISuccess;
import com.selnono.yunnanuc.testprojecttwo.utils.sharePreferences.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Held as a singleton through Holder, but the constructor is public, so any extra instance gets
 * its own moan and its own empty permission fields.
 */
public class ZMtoNumUtil {

//    0加26个英文字母
    private static final String[] ziMuMoanReady = {"0", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
//    数组对应的0-9+a-z开头的进制转化
    private static final  String[] riginalMoan = {"0","N","T","G","H","I","C","D","R","S","J","K","L","M","W","X","Y","Z","A","B","U","V","E","F","O","P","Q"};

    /**
     * Replaced in initData by a fixed-size list view of ziMuMoanReady, used only to look up a
     * letter's position in the alphabet.
     */
    private List<String> ziMuMoan = new ArrayList<>();

    /**
     * Labels for below-ground floors, picked by backLowDoors at index 3842 minus the decoded
     * value, so 3842 gives entry 0 and 3830 gives entry 12.
     */
    private final String[] lowBoorsAry = new String[] {"负一","负二","负三","负四","负五","负六","负七","负八","负九","负十","负十一","负十二","负十三"};
    /**
     * Numeric counterparts of the same floors, used where the floor must later be parsed as an int
     * (levelCount, releaseLiftLevelCode).
     */
    private final String[] lowBoorsAryForLift = new String[] {"-1","-2","-3","-4","-5","-6","-7","-8","-9","-10","-11","-12","-13"};
    /**
     * Base-62 digit alphabet: a symbol's position in this list is its digit value. initData fills
     * it with 1 + 9×3 + 17×2 = 62 entries.
     */
    private final List<String> moan = new ArrayList<>();
    /**
     * Copy of the stored permissions JSON, set by updateSelfPrivacy and parsed by ifDataOk; empty
     * until updateSelfPrivacy runs.
     */
    public String privacyStr = "";

    //    权限获取到所有的信息
    public Map<String, Object> truePrivacy;
    //    所有room选项列表
    public List<Map<String, Object>> modelList;
    //    所有批次选项列表
    public List<Map<String, Object>> piciList;
    //    只有电梯权限信息
    public Map<String, Object> liftPrivacyDic;
    //    总的权限Dic(电梯和门)
    public Map<String, Object> totallPrivacyDic;
    /**
     * Lift groups built by buildLiftAry from the elevator section: each entry is one lift's name
     * map with its floors under containLevels.
     */
    public List<Map<String, Object>> liftPrivacy;
    public List<Map<String, Object>> selectedLiftAry;

//    单例模式
    private static final class Holder{
        /**
         * Created on first access to Holder, which the JVM does once and lazily, so getInstance
         * needs no locking.
         */
        private static final ZMtoNumUtil INSTANCE = new ZMtoNumUtil();
    }

    public static ZMtoNumUtil getInstance() {
        return Holder.INSTANCE;
    }

    public ZMtoNumUtil(){
        this.initData();
    }

    /**
     * Builds moan by walking riginalMoan in order. "0" adds one symbol, a letter whose ziMuMoan
     * position is above 9 adds its lowercase and uppercase forms, and a letter at positions 1-9
     * also adds that position as a digit. Example: G sits at position 7, so it appends "g", "G"
     * and "7". Afterwards the permission fields are set to empty collections, so lookups made
     * before updateSelfPrivacy find nothing instead of null.
     */
    private void initData(){
        ziMuMoan = Arrays.asList(ziMuMoanReady);
        for (int i = 0;i < riginalMoan.length;++i){
            if (riginalMoan[i].equals("0")){
                moan.add(riginalMoan[i]);
            }
            else {
                int index = ziMuMoan.indexOf(riginalMoan[i]);
//                说明是大于0-9则第一位写入的是字母
                if (index > 9){
                    moan.add(riginalMoan[i].toLowerCase());
                    moan.add(riginalMoan[i]);
                }
                else {
                    moan.add(riginalMoan[i].toLowerCase());
                    moan.add(riginalMoan[i]);
                    moan.add(String.valueOf(index));
                }
            }
        }
        truePrivacy = new HashMap<>();
        liftPrivacy = new ArrayList<>();
        liftPrivacyDic = new HashMap<>();
        selectedLiftAry = new ArrayList<>();
        modelList = new ArrayList<>();
        piciList = new ArrayList<>();
        totallPrivacyDic = new HashMap<>();

        Log.d("TAG", "initData: sdahgosudg" + moan);
    }

    //    六十二进制字符串转十进制Int
    public int ABCToInt(String ABC){
//        这个是和进制无关的，就是随便你用什么进制，只要那个 moan 数组里确定是对应那个进制字符串
        int temp = 0;
        for (int i=0;i<ABC.length();i++){
//            拿到字符
            String a = String.valueOf(ABC.charAt(i));
            temp+=moan.indexOf(a)* (int) Math.pow(62,ABC.length()-1-i);
        }
        return temp;
    }

    //    六十二进制字符串转十进制Int的字符串
    public String ABCToIntStr(String ABC){
        //        这个是和进制无关的，就是随便你用什么进制，只要那个 moan 数组里确定是对应那个进制字符串
        int temp = 0;
        for (int i=0;i<ABC.length();i++){
//            拿到字符
            String a = String.valueOf(ABC.charAt(i));
            temp+=moan.indexOf(a)* (int) Math.pow(62,ABC.length()-1-i);
        }
        String strTemp = String.valueOf(temp);
        return strTemp;
    }

//    Int转62进制字符串
    public String intToABC(int num) {
        List<String> list = new ArrayList<>();
        if (num == 0){
            return "0";
        }
        else {
            while (num != 0){
                list.add(0,String.valueOf(num%62));
                num = num / 62;
            }
            return toABCD(list);
        }
    }

    /**
     * Maps each decimal digit string to its moan symbol. Negative digits, which % yields for a
     * negative num, are skipped rather than looked up.
     */
    private String toABCD(List<String> list){
        String ABCStr = "";
        for (int i = 0;i < list.size();++i){
            if (Integer.valueOf(list.get(i)) >= 0){
                ABCStr += moan.get(Integer.valueOf(list.get(i)));
            }
        }
        return ABCStr;
    }

    /**
     * Accepts only names of 12, 14 or 16 characters made of ASCII letters and digits. A
     * 14-character name must split on "-" into exactly two parts, and only the part before "-" is
     * checked, e.g. "ABCDEFGHIJKL-2" passes by way of "ABCDEFGHIJKL".
     */
    public boolean isOurBluetooth(String name){
        boolean ifOur = false;
        if (name.length() == 16 || name.length() == 12 || name.length() == 14){
            if (name.length() == 14){
                String[] original = name.split("-");
                if (original.length != 2){
                    return false;
                }
                else {
                    name = original[0];
                }
            }
            Pattern pattern=Pattern.compile("[0-9a-zA-Z]*");
            ifOur = pattern.matcher(name).matches();
            return ifOur;
        }
        else {
            return false;
        }
    }
    /**
     * Decodes a recognised name into positional parts. Index 0 is the raw first character, which
     * other methods decode and compare with projectId. Indices 1-5 are the groups at characters
     * 1-2, 3-4, 5-6, 7-8 and 9-10 as decimal text, and index 6 is character 11. A 16-character
     * name adds characters 12-15 one by one; a 14-character name keeps its "-suffix" out because
     * only the first 12 characters are read. Unrecognised names give an empty list, so callers
     * that index into it need a name that passes isOurBluetooth.
     */
    public List<String> gainLocationAry(String name){
        List<String> ary = new ArrayList<>();
        if (getInstance().isOurBluetooth(name)){
            ary.add(String.valueOf(name.charAt(0)));
            String dan = String.valueOf(name.substring(1,3));
            ary.add(ABCToIntStr(dan));
            String dong = String.valueOf(name.substring(3,5));
            ary.add(ABCToIntStr(dong));
            String ceng = String.valueOf(name.substring(5,7));
            ary.add(ABCToIntStr(ceng));
            ary.add(ABCToIntStr(String.valueOf(name.substring(7,9))));
            ary.add(ABCToIntStr(String.valueOf(name.substring(9,11))));
            ary.add(ABCToIntStr(String.valueOf(name.charAt(11))));
            if (name.length() == 16){
                   ary.add(ABCToIntStr(String.valueOf(name.charAt(12))));
                   ary.add(ABCToIntStr(String.valueOf(name.charAt(13))));
                   ary.add(ABCToIntStr(String.valueOf(name.charAt(14))));
                   ary.add(ABCToIntStr(String.valueOf(name.charAt(15))));
            }
            if (name.length() == 13){
                ary.add(ABCToIntStr(String.valueOf(name.charAt(12))));
            }
            Log.d("TAG", "testBMandName: sdagsdagehhhjj" + dan + "///" + dong + "///" + ceng);
        }
        return ary;
    }

//    按索引取位置数组中的单项
    public String gainSingleName(String name,int tag){
        List<String> location = gainLocationAry(name);
        return location.get(tag);
    }

//    取位置数组中的结构部分（索引2-5）
    public List<String> gainStructAry(String name){
        List<String> location = gainLocationAry(name);
        List<String> structToArray = new ArrayList<>();
        structToArray.add(location.get(2));
        structToArray.add(location.get(3));
        structToArray.add(location.get(4));
        structToArray.add(location.get(5));

        return structToArray;
    }

    /**
     * Builds the display data for one device name from the template string chosen by project and
     * gainNameCompare, split on "_". For standard doors the first part is kept, and each later
     * part j is prefixed with structure value j-1. Example: template "P_A_B_C_D" with values
     * 2,0,5,1 gives totalName "P2A5C1D" and itemDoorName [P, 2A, 0B, 5C, 1D]. Special doors keep
     * the raw template as totalName and an empty itemDoorName.
     */
    public Map<String, Object> gainTotalName(String name){
        //        得到modelMsg 对应的唯一modelStr 包括County name
        Map<String, String> modelMsg = backModelItem(name);
        // Null when backModelItem found no matching project or template key; the split below then
        // throws, so names passed here need a template entry.
        String modelMsgStr = (String) modelMsg.get("modelList");
        //        得到结构数组 4个元素

//       MAC_单/号/室/层 多个在N_里

        List<String> originAry = gainStructAry(name);
        Log.d("TAG", "gainTotalName: sdagsdhgsd///" + originAry);
        String[] modelArray = modelMsgStr.split("_");
//        用于展示的结构名称
        List<String> structName = new ArrayList<>();
        Log.d("TAG", "ifSpecilDoor: sdagyoieng" + ifSpecilDoor(name));
//        判断是否是标准门
        if (!ifSpecilDoor(name)){
//        得到model元素数组
            modelMsgStr = "";
    //        为描述的作指导数组
            for (int j=0;j<modelArray.length;j++){
    //            0 N 1 单 2 号 3 室 4 层
                if (j == 0){
                    modelMsgStr += modelArray[j];
                    structName.add(modelArray[j]);
                }
                else {
                    String singleWill = originAry.get(j-1);
                    Log.d("TAG", "gainTotalName: sdagsdhfhgfjyik///" + modelArray[j] + "///" + singleWill);
                    if (j == 1){
                        // A "0" or "00" value marks an absent level. It is left out of the joined
                        // name, but its slot in structName is still filled, so each template part
                        // keeps exactly one entry.
                        if (!singleWill.equals("0") && !singleWill.equals("00")){
                            // The first structure part may be written as "prefix/suffix" in the
                            // template, in which case the number is placed between the halves (see
                            // backChangeItemName).
                            modelMsgStr += backChangeItemName(backLowDoors(singleWill),modelArray[j]);
                        }
                        structName.add(backChangeItemName(backLowDoors(singleWill),modelArray[j]));
                    }
                    else if (j == 3){
                        if (!singleWill.equals("0") && !singleWill.equals("00")){
                            modelMsgStr += backLowDoors(singleWill) + modelArray[j];
                        }
                        structName.add(backLowDoors(singleWill) + modelArray[j]);
                    }
                    else {
                        String change = modelArray[j];
                        // For the last part only: if the name built so far already contains "楼" or
                        // "层", the template suffix is replaced by "号梯".
                        if ((j == 4 && (modelMsgStr.contains("楼") || modelMsgStr.contains("层")))){
                            change = "号梯";
                        }
                        if (!singleWill.equals("0") && !singleWill.equals("00")){
                            modelMsgStr += backLowDoors(singleWill) + change;
                        }
                        structName.add(backLowDoors(singleWill) + change);
                    }
                }
            }
        }
//        根据结构数组判断门的类型
        String doorType = backDoorType(originAry);
        HashMap<String,Object> totalBack = new HashMap<>();
        totalBack.put("totalName",modelMsgStr);
        totalBack.put("ifSpecilDoor",ifSpecilDoor(name));
        totalBack.put("doorType",doorType);
        totalBack.put("itemDoorName",structName);
        totalBack.put("countrysideName",modelMsg.get("countrysideName"));
        totalBack.put("riginalName",name);
        // For floor-level devices, levelCount is the signed floor from characters 7-8, and
        // blueEqName replaces those two characters with "QQ". Every floor of one lift therefore
        // shares one name, e.g. "ABCDEFGHIJKL" becomes "ABCDEFGQQJKL".
        if (doorType == "level"){
            totalBack.put("levelCount",backLowDoorsForLift(originAry.get(2)));
            totalBack.put("blueEqName",name.substring(0,7) + "QQ" + name.substring(9));
        }
        return totalBack;
    }

    /**
     * Decimal values above 2000 are taken as below-ground floors and replaced by the label at 3842
     * minus the value: 3842 gives entry 0 and 3830 gives entry 12. Values up to 2000 pass through
     * unchanged, and non-numeric input throws NumberFormatException.
     */
    private String backLowDoors(String center){
        if (Integer.valueOf(center) > 2000){
            center =  lowBoorsAry[3842-Integer.valueOf(center)];
        }
        return center;
    }
    /**
     * Same rule as backLowDoors but yields "-1" to "-13", so 3842 becomes "-1" and the result can
     * still be parsed as an int.
     */
    private String backLowDoorsForLift(String center){
        if (Integer.valueOf(center) > 2000){
            center =  lowBoorsAryForLift[3842-Integer.valueOf(center)];
        }
        return center;
    }

    /**
     * If right splits on "/" into exactly two halves, left goes between them: ("3", "X/Y") gives
     * "X3Y". Otherwise left is simply prefixed: ("3", "Y") gives "3Y".
     */
    private String backChangeItemName(String left,String right){
        String[] doorRule = right.split("/");
        if (doorRule.length == 2){
            return doorRule[0] + left+ doorRule[1];
        }
        else {
            return left + right;
        }
    }

    /**
     * Picks the type from the most specific non-zero value among the first three: index 2 gives
     * "level", else index 1 gives "unit", else index 0 gives "Building", else "courtyard". "0" and
     * "00" both count as zero, and the list needs at least three elements.
     */
    public String backDoorType(List<String> newAry){
        String doorType;
        if (!newAry.get(2).equals("0") && !newAry.get(2).equals("00")){
            doorType = "level";
        }
        else {
            if (!newAry.get(1).equals("0") && !newAry.get(1).equals("00")){
                doorType = "unit";
            }
            else {
                if (!newAry.get(0).equals("0") && !newAry.get(0).equals("00")){
                    doorType = "Building";
                }
                else {
                   doorType = "courtyard";
                }
            }
        }
        return doorType;
    }

//    初始化存储配置信息
    public void gainPrivacySave(Context context){
        // Fetches the owner's permissions with a GET request. When the JSON success flag is true,
        // the whole response is stored and parsed at once; otherwise the stored value becomes an
        // empty string, so ifSaveDataOk reports false. Failures and error codes are only logged
        // and leave any earlier stored data in place.
        RestClient.builder()
                .url("ownerApi/ictAuth/getOwnerPermissions")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("TAG", "onSuccess: sdhagouisdkjrwiedga///" + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success){
//                            正确的权限添加到下面
                            Log.d("TAG", "onSuccess: jwsoaussdagsasdgfasgddgagl" +response);
                            SpUtils.setValue(context,"doorOpenRightNew",response);
//                           直接刷新本地
                            updateSelfPrivacy();
                        }
                        else {
                            SpUtils.setValue(context,"doorOpenRightNew","");
                         }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        Log.d("TAG", "请求失败！");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.d("TAG", msg+code+"这是Error信息");
                    }
                })
                .build()
                .get();
    }

//    是否确认成功
    public boolean ifDataOk(String singleName){
        boolean ifDontContain = false;
        Map<String,Map<String,Object>> getPravicData = JSON.parseObject(privacyStr,Map.class);

        Map<String,Object> setIfOkData = getPravicData.get("data");
        Map<String,Object> ownerResult = (Map<String, Object>) setIfOkData.get("ownerResult");
        List<Map<String,Object>> template = (List<Map<String, Object>>) setIfOkData.get("template");

        Object[] keyAry = ownerResult.keySet().toArray();
        for (int t=0;t<keyAry.length;t++){
            String keySingle = (String) keyAry[t];
//            正确的名字是 节点名称_层
            String rightModel = gainNameCompare(keySingle);
            String indexStr = ABCToIntStr(String.valueOf(keySingle.charAt(0)));
            ifDontContain = true;
            for (int y=0;y<template.size();y++){
                String indexIn = (String) template.get(y).get("projectId");
//                这一步才是核心，有无值与templateLise里面是对应的
                if (indexIn.equals(indexStr) && ((Map<String, Object>) template.get(y).get("template")).containsKey(rightModel)){
                    ifDontContain = false;
                    break;
                }
            }
//            如果判断不在里面 直接跳出来
            if (ifDontContain){
               return false;
            }
        }
        return true;
    }
    /**
     * Same check as ifDataOk but on the value stored in preferences. Returns false up front when
     * nothing or an empty string is stored, as gainPrivacySave leaves it after a false success
     * flag.
     */
    public boolean ifSaveDataOk(){
        boolean ifDontContain = false;
        String privacyStr = SpUtils.getValue("doorOpenRightNew");
        Log.d("TAG", "ifSaveDataOk: sayogusgn" + privacyStr);
        if (privacyStr == null || privacyStr.equals("")){
            return false;
        }
        else {
            Map<String,Map<String,Object>> getPravicData = JSON.parseObject(privacyStr,Map.class);

            Map<String,Object> setIfOkData = getPravicData.get("data");
            Map<String,Object> ownerResult = (Map<String, Object>) setIfOkData.get("ownerResult");
            List<Map<String,Object>> template = (List<Map<String, Object>>) setIfOkData.get("template");

            Object[] keyAry = ownerResult.keySet().toArray();
            for (int t=0;t<keyAry.length;t++){
                String keySingle = (String) keyAry[t];
                //            正确的名字是 节点名称_层
                String rightModel = gainNameCompare(keySingle);
                String indexStr = ABCToIntStr(String.valueOf(keySingle.charAt(0)));
                ifDontContain = true;
                for (int y=0;y<template.size();y++){
                    String indexIn = (String) template.get(y).get("projectId");
//                这一步才是核心，有无值与templateLise里面是对应的
                    if (indexIn.equals(indexStr) && ((Map<String, Object>) template.get(y).get("template")).containsKey(rightModel)){
                        ifDontContain = false;
                        break;
                    }
                }
//            如果判断不在里面 直接跳出来
                if (ifDontContain){
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Parses the stored JSON's data object into the shared fields. modelList must be assigned
     * before buildLiftAry and turnPrivacyToDic, because both call gainTotalName, which looks up
     * templates in modelList. Assumes a stored value whose data holds ownerResult, template,
     * modelTemplate and elevatorResult.
     */
    public void updateSelfPrivacy(){
        privacyStr = SpUtils.getValue("doorOpenRightNew");
        Map<String,Map<String,Object>> getPravicData = JSON.parseObject(privacyStr,Map.class);
        Map<String,Object> setIfOkData = getPravicData.get("data");
        Map<String,Object> ownerResult = (Map<String, Object>) setIfOkData.get("ownerResult");
        truePrivacy = ownerResult;

        List<Map<String,Object>> template = (List<Map<String, Object>>) setIfOkData.get("template");
        modelList = template;

        List<Map<String,Object>> modelTemplate = (List<Map<String, Object>>) setIfOkData.get("modelTemplate");
        piciList = modelTemplate;

        Map<String,Object> elevatorResult = (Map<String, Object>) setIfOkData.get("elevatorResult");
        liftPrivacy = buildLiftAry(elevatorResult);

        // Kept as the raw elevator map keyed by full device name, which liftPravcyNew and
        // backDoorAndLiftPravcy look up.
        liftPrivacyDic = elevatorResult;

        totallPrivacyDic = turnPrivacyToDic(elevatorResult,ownerResult);
        Log.d("TAG", "updateSelfPrivacy: weoasdgisdag///" + liftPrivacy);
    }

//    从sp中去查询权限信息 type :privacy model pici
    public Object gainPrivacyData(Context context,String type){
        String privacyStr = SpUtils.getValue("doorOpenRightNew");
        Log.d("TAG", "gainPrivacyData: suieowlagosiolksjdha///" + privacyStr);
        Map<String, Map<String,Object>> getPravicData = JSON.parseObject(privacyStr,Map.class);
        Map<String,Object> setIfOkData = getPravicData.get("data");

        Object backOwner = null;
        if (type.equals("privacy")){
            Map<String,Object> ownerResult = (Map<String, Object>) setIfOkData.get("ownerResult");
            truePrivacy = ownerResult;
            backOwner = ownerResult;
        }
        else if (type.equals("model")){
            List<Map<String,Object>> template = (List<Map<String, Object>>) setIfOkData.get("template");
            modelList = template;
            backOwner = template;
        }
        else if (type.equals("pici")){
            List<Map<String,Object>> modelTemplate = (List<Map<String, Object>>) setIfOkData.get("modelTemplate");
            piciList = modelTemplate;
            backOwner = modelTemplate;
        }

        return backOwner;
    }

    /**
     * True only for a recognised name whose first 12 characters are a key of truePrivacy, so any
     * "-suffix" or trailing characters are ignored.
     */
    public boolean ifPrivacyContain(String bleName){
        boolean ifContain = false;
        if (isOurBluetooth(bleName)){
            String compareRight = String.valueOf(bleName.substring(0,12));
            Log.d("TAG", "ifPrivacyContain: sdaguisyo///" + compareRight + "///" + truePrivacy);
            if (truePrivacy.containsKey(compareRight)){
                ifContain = true;
            }
        }
        return ifContain;
    }

    /**
     * Returns "door" when the first 12 characters are a door key. Otherwise each lift key is cut
     * to 12 characters and its characters 7-8 are replaced by "QQ"; if the name's first 12
     * characters equal the result, it returns "lift". Example: lift key "ABCDEFGHIJKL-3" becomes
     * "ABCDEFGQQJKL". Any other case, including an unrecognised name, returns "no".
     */
    public String backDoorAndLiftPravcy(String bleName){
        String whatTpye = "no";
        if (isOurBluetooth(bleName)){
            String compareRight = String.valueOf(bleName.substring(0,12));
            if (truePrivacy.containsKey(compareRight)){
               whatTpye = "door";
            }
            if (whatTpye.equals("no")){
//                说明没有这道门 再和电梯权限的蓝牙名比较
                Object[] ary = liftPrivacyDic.keySet().toArray();
                for (int t=0; t < ary.length; t++){
                    String singleCompare = String.valueOf(ary[t]);
                    singleCompare = String.valueOf(singleCompare.substring(0,12));
                    String singleLift = singleCompare.substring(0,7) + "QQ" + singleCompare.substring(9);

                    Log.d("TAG", "backDoorAndLiftPravcy: dsuoahktg///" + singleLift + "///" + compareRight);

                    if (compareRight.equals(singleLift)){
                        Log.d("TAG", "backDoorAndLiftPravcy: dsuoahktg111///" + singleLift);
                        return "lift";
                    }
                }
            }
        }
        return whatTpye;
    }

    //    判断是否有权限 电梯 hasLift
    public boolean ifHasLiftRight(String name){
        int liftIndex = -1;
        Object[] ary = truePrivacy.keySet().toArray();
        for (int t=0; t < ary.length; t++){
            String singleName = (String) ary[t];
            singleName = singleName.split("-")[0];
            String otherSingleName = singleName.substring(0,7) + "QQ" + singleName.substring(9);
            if (name.contains(otherSingleName)){
                liftIndex = t;
                break;
            }
        }
        if (liftIndex == -1){
            return false;
        }
        else {
            return true;
        }
    }

//    二维码扫的信息
    public String getPrivacyForScan(String name){
        String pravicStr = "no";
        updateSelfPrivacy();
//        取前12位蓝牙名
        String compareRight = String.valueOf(name.substring(0,12));
        Log.d("TAG", "ifPrivacyContain: owuiqtkjasndkjgh///" + compareRight + "///" + truePrivacy);
        if (truePrivacy.containsKey(compareRight)){
            pravicStr = (String) truePrivacy.get(compareRight);
        }
        return pravicStr;
    }

    //    返回房间具体名称 有一些判断的问题
    public Map<String,String> backModelItem(String origin){
//        拿到判断的标准
        String compareRight = gainNameCompare(origin);
        //        参数
        String indexStr = ABCToIntStr(String.valueOf(origin.charAt(0)));
        Map<String,String> modelName = new HashMap<>();
        Log.d("TAG", "backModelItem: sdahgou" + compareRight + modelList);
        for (int t = 0;t <modelList.size();t++){
            String indexIn = (String) modelList.get(t).get("projectId");
            if (indexIn.equals(indexStr)){
                modelName.put("modelList",(String) ((Map) modelList.get(t).get("template")).get(compareRight));
                modelName.put("countrysideName",(String) ((Map) modelList.get(t).get("template")).get("00"));
                break;
            }
        }
        return modelName;
    }

    /**
     * Returns the matching project's ictMsg when present and non-empty. Otherwise, and when no
     * project matches, it returns the fixed fee notice, which starts with four spaces.
     */
    public String backModelIctMsg(String name){
//        参数
        String indexStr = ABCToIntStr(String.valueOf(name.charAt(0)));
        for (int t = 0;t <modelList.size();t++){
            String indexIn = (String) modelList.get(t).get("projectId");
            if (indexIn.equals(indexStr)){
                Log.d("TAG", "backModelIctMsg: sdhagoushdkjf///" + String.valueOf(modelList.get(t)));
                if (modelList.get(t).containsKey("ictMsg") && !modelList.get(t).get("ictMsg").equals("")){
                    return (String) modelList.get(t).get("ictMsg");
                }
                else {
                    return "    您的物业费不足，为保证正常使用门禁服务，请及时缴纳物业费。";
                }
            }
        }
        return "    您的物业费不足，为保证正常使用门禁服务，请及时缴纳物业费。";
    }

//    获取name名字的简明结构name 用于和模板中的作对比
    public String gainNameCompare(String name){
        String rightModel = name.substring(1,3) +"_" + String.valueOf(name.charAt(11));
        return rightModel;
    }

//    是否是特殊门
    public boolean ifSpecilDoor(String name){
        String isSpecil = String.valueOf(name.charAt(11));
        if (!isSpecil.equals("0")){
            return true;
        }
        else {
            return false;
        }
    }

//    得到批次ICT
    public Map<String,String> gainPiciModel(String name){
//        参数
        String indexStr = String.valueOf(name.charAt(12));
        Map<String,String> modelName = new HashMap<>();
        Log.d("TAG", "gainPiciModel: dsahgoudg///" + indexStr + "///" + piciList);
        for (int t = 0;t < piciList.size();t++){
            List<String> rangeList = (List<String>) piciList.get(t).get("ranges");
            if (rangeList.contains(indexStr)){
               modelName = (Map<String, String>) piciList.get(t).get("template");
                break;
            }
        }
        return modelName;

    }

//    把权限整合成一个集合
    public List<Map<String,Object>> turnPravcyToAry(){
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (int t= 0;t<modelList.size();t++){
            Map<String, Object> everyModel = modelList.get(t);
            //        结构化名字
            String indexStr = (String) everyModel.get("projectId");
            String struToABC = intToABC(Integer.valueOf(indexStr));
            HashMap<String,Object> muDic = new HashMap<>();
            muDic.put("expand",true);
            muDic.put("projectId",indexStr);
            muDic.put("projectName",everyModel.get("projectName"));
            muDic.put("customResult",addSingleContainOne(struToABC));
            resultList.add(muDic);

//            把root节点下的门全部插进去
            addContainOne(struToABC,resultList);
        }
         return resultList;
    }

    /**
     * Appends one entry per door key whose first character equals root. Each entry holds
     * guardFullName (prefixed with countrysideName for special doors), the key as deviceName, and
     * its owe value as ifOwe. An empty key is compared as a space, which is not a moan symbol, so
     * it never matches.
     */
    private void addContainOne(String root,List<Map<String, Object>> newList){
//        key 是 name value 是 权限
        Object[] pravicDicAry = truePrivacy.keySet().toArray();
        for (int t=0;t<pravicDicAry.length;t++){
            String singleKey = (String) pravicDicAry[t];
            String singleIndex = (singleKey.equals(""))? " " : String.valueOf(singleKey.charAt(0));

            if (String.valueOf(singleIndex).equals(root)){
                Map<String, Object> nameDic = gainTotalName(singleKey);

                HashMap<String,Object> singleItem = new HashMap<>();
                String guardFullName = ((boolean)nameDic.get("ifSpecilDoor"))? ((String)nameDic.get("countrysideName") + nameDic.get("totalName")):(String)nameDic.get("totalName");
                singleItem.put("guardFullName",guardFullName);
                singleItem.put("deviceName",singleKey);
                singleItem.put("ifOwe",truePrivacy.get(singleKey));
                newList.add(singleItem);
            }
        }
    }

    /**
     * Same selection and entries as addContainOne, collected into a new list for a project's
     * customResult instead of appended to a shared one.
     */
    private List<Map<String,Object>> addSingleContainOne(String root){
//        key 是 name value 是 权限
        Object[] pravicDicAry = truePrivacy.keySet().toArray();
        List<Map<String, Object>> newList = new ArrayList<>();
        for (int t=0;t<pravicDicAry.length;t++){
            String singleKey = (String) pravicDicAry[t];
            String singleIndex = (singleKey.equals(""))? " " : String.valueOf(singleKey.charAt(0));

            if (String.valueOf(singleIndex).equals(root)){
                Map<String, Object> nameDic = gainTotalName(singleKey);

                HashMap<String,Object> singleItem = new HashMap<>();
                String guardFullName = ((boolean)nameDic.get("ifSpecilDoor"))? ((String)nameDic.get("countrysideName") + nameDic.get("totalName")):(String)nameDic.get("totalName");
                singleItem.put("guardFullName",guardFullName);
                singleItem.put("deviceName",singleKey);
                singleItem.put("ifOwe",truePrivacy.get(singleKey));
                newList.add(singleItem);
            }
        }
        return newList;
    }

//    由name获取字典对象用来保存使用
    public JSONObject gainDicFromName(String name){
        String compareRight = String.valueOf(name.substring(0,12));
        JSONObject saveDic = new JSONObject();
        Log.d("TAG", "gainDicFromName: sdayogud" + truePrivacy + "///" + compareRight + "///" + truePrivacy.get(compareRight));
        saveDic.put("ifOwe",truePrivacy.get(compareRight));
        saveDic.put("deviceName",name);
        saveDic.put("bluetoothName",name);
        return saveDic;
    }

    /**
     * Groups lift devices, one map per lift. Each device is named with gainTotalName; the first
     * starts a group, and later ones go through choiceAddLiftOrLevel. A group is a copy of its
     * first member's map plus containLevels, the list of all member maps, and each group's levels
     * are then sorted by floor. Empty input returns an empty list.
     */
    public List<Map<String,Object>> buildLiftAry(Map<String,Object> originDic){
        Log.d("TAG", "buildLiftAry: wohadjkgsdf///111" + originDic);
        List<Map<String,Object>> maxAry = new ArrayList<>();
        Object[] original = originDic.keySet().toArray();
        for (int t = 0;t<original.length;t++){
            String name =(String) original[t];
            Map<String, Object> nameDic = gainTotalName(name);
            if (maxAry.size() == 0){
                //            对于第一块蓝牙的添加来说（第一条）
                Map<String,Object> updateDic = new HashMap<>(nameDic);
                List<Map<String,Object>> containorAry = new ArrayList<>();
                containorAry.add(nameDic);
                updateDic.put("containLevels",containorAry);
                maxAry.add(updateDic);
            }
            else {
                //            对于后面所有的数据
                choiceAddLiftOrLevel(maxAry,nameDic);
            }
        }
        if (maxAry.size() != 0){
            newOrderForLift(maxAry);
        }
        Log.d("TAG", "buildLiftAry: wohadjkgsdf///" + maxAry);
        return maxAry;
    }

    /**
     * Two devices share a lift when itemDoorName entries 0, 1, 2 and 4 are equal. Entry 3, the
     * floor, is left out, so different floors of one lift merge. itemDoorName needs five entries,
     * so only standard names with a five-part template fit. With no break in the loop, the last
     * matching group wins.
     */
    private void choiceAddLiftOrLevel(List<Map<String,Object>> originAry,Map<String,Object> lastInData){
//            关键几个值
            List<String> information = (List<String>) lastInData.get("itemDoorName");
            String del = information.get(0);
            String dang = information.get(1);
            String shi = information.get(2);
            String jiaotipng = information.get(4);
            int changeIndex = -1;

//            确保是第一个值或者是做出更改 更改或者添加
            for (int t = 0;t<originAry.size();t++){
                Map<String,Object> forInData = originAry.get(t);
                List<String> compareInformation = (List<String>) forInData.get("itemDoorName");
                String cpomparedel = compareInformation.get(0);
                String compareDang = compareInformation.get(1);
                String compareShi = compareInformation.get(2);
                String compareJioptipn = compareInformation.get(4);
                if (del.equals(cpomparedel) && dang.equals(compareDang) && shi.equals(compareShi) && jiaotipng.equals(compareJioptipn)){
                    changeIndex = t;
                }
            }

            if (changeIndex == -1){
//            说明不在里面，直接添加
                Map<String,Object> updateDic = new HashMap<>(lastInData);
                List<Map<String,Object>> containorAry = new ArrayList<>();
                containorAry.add(lastInData);
                updateDic.put("containLevels",containorAry);
                originAry.add(updateDic);
            }
            else {
//                原来里面已有一组，追加进去
                Map<String,Object> updateDic = new HashMap<>(originAry.get(changeIndex));
                List<Map<String,Object>> containorAry = (List<Map<String, Object>>) updateDic.get("containLevels");
                List<Map<String,Object>> newAry = new ArrayList<>(containorAry);
                newAry.add(lastInData);
                updateDic.put("containLevels",newAry);

                originAry.set(changeIndex,updateDic);
            }
    }

    /**
     * Sorts each group's containLevels in ascending order of the integer levelCount, so floor -2
     * comes before -1 and before 3. Every member must be a level device, since only those carry
     * levelCount.
     */
    private void newOrderForLift(List<Map<String,Object>> resultList){
        for (int t =0;t <resultList.size();t++){
            Map<String,Object> forInData = resultList.get(t);
            List<Map<String, Object>> nornalAry = (List<Map<String, Object>>) forInData.get("containLevels");
            List<Map<String, Object>> newAry = new ArrayList<>(nornalAry);
            if (newAry.size() != 0){
                Collections.sort(newAry, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                        if (Integer.valueOf((String) o1.get("levelCount")) > Integer.valueOf((String) o2.get("levelCount"))){
                            return 1;
                        }
                        else {
                            return -1;
                        }
                    }
                });
            }
            Log.d("TAG", "newOrderForLift: weguaosduf///" + newAry);
            forInData.put("containLevels",newAry);
        }
    }

    /**
     * Computes a lowercase hex code for a lift floor. The number after "-" in name is an offset (0
     * when absent), added to the signed floor from characters 7-8. Negative floors get one more,
     * so floors -1 and 1 get adjacent codes. Examples: offset 3 with floor -1 gives 3-1+1 = 3,
     * "03"; offset 3 with floor 2 gives 5, "05"; offset 20 with floor 6 gives 26, "1a".
     */
    public String releaseLiftLevelCode(String name){
        int olderLift = 0;
        if (name.contains("-")){
            String indexOfLift = (name.split("-")[1]);
            olderLift = Integer.valueOf(indexOfLift);
        }

        List<String> nextItems = gainStructAry(name);
        String levelNumIndex = (String) nextItems.get(2);
        levelNumIndex = backLowDoorsForLift(levelNumIndex);
        int integerNum = Integer.valueOf(levelNumIndex);
        if (integerNum<0){
//            负楼层额外加1
            integerNum = olderLift+integerNum+1;
        }
        else {
            integerNum = olderLift+integerNum;
        }
        String indexStr = Integer.toHexString(integerNum);
        if (indexStr.length() == 1){
            indexStr = "0" + indexStr;
        }
        return indexStr;
    }

    //    "0"表示有权限，"-1"表示欠费但可开门，"-2"及其他表示不可开门
    public String doorPravcyNew(String name){
        String compareRight = String.valueOf(name.substring(0,12));
        Log.d("TAG", "doorPravcyNew: sdafsdgdsafdsagsfg111///" + compareRight);
        Log.d("TAG", "doorPravcyNew: sdafsdgdsafdsagsfg222///" + truePrivacy);
        if (!truePrivacy.keySet().contains(compareRight)){
            return "oweDontOpen";
        }
        String oweType = (String) truePrivacy.get(compareRight);
        String backStr = "oweDontOpen";
        if (oweType.equals("0")){
            backStr = "hasRight";
        }
        else if (oweType.equals("-1")){
            backStr = "oweCanOpen";
        }
        else if (oweType.equals("-2")){
            backStr = "oweDontOpen";
        }
        else if (oweType.equals("1")){
            backStr = "oweDontOpen";
        }
        return backStr;
    }

    /**
     * Same mapping as doorPravcyNew, but against liftPrivacyDic and keyed by the full name, so
     * name must equal the elevator key exactly, suffix included.
     */
    public String liftPravcyNew(String name){
        if (!liftPrivacyDic.keySet().contains(name)){
            return "oweDontOpen";
        }
        Log.d("TAG", "liftPravcyNew: woasdngjsh///111" + liftPrivacyDic);
        String oweType = (String) liftPrivacyDic.get(name);
        String backStr = "oweDontOpen";
        if (oweType.equals("0")){
            backStr = "hasRight";
        }
        else if (oweType.equals("-1")){
            backStr = "oweCanOpen";
        }
        else if (oweType.equals("-2")){
            backStr = "oweDontOpen";
        }
        else if (oweType.equals("1")){
            backStr = "oweDontOpen";
        }
        return backStr;
    }

    /**
     * Reorders liftList by live signal strength. Each rssiList entry is "name/rssi"; entries
     * weaker than -85 are dropped and the rest sorted strongest first. With no entries, or none at
     * -85 or stronger, liftList itself is returned untouched.
     */
    public List<Map<String, Object>>  compareLiftRssiForNewAry(List<String> rssiList,List<Map<String, Object>>  liftList){
//        能传进来的肯定是ourBluetooth
        List<String> originAry = new ArrayList<>(rssiList);
        if (originAry.size() == 0){
            return liftList;
        }

        List<String> newAry = new ArrayList<>(rssiList);
//        只留下信号不低于-85的
        for (int i = 0;i<originAry.size();i++){
            String entryStr = originAry.get(i);
            String[] dicCompare = entryStr.split("/");
            int singleLevel = Integer.valueOf(dicCompare[1]);
//            小于-85 不要
            if (singleLevel < -85){
                // Removes by value, i.e. the first equal string; this works during the loop
                // because iteration runs over the separate copy originAry.
                newAry.remove(originAry.get(i));
            }
        }


        if (newAry.size() == 0){
            return liftList;
        }

//      已经过滤完了 要开始整理排序了
        List<String> lastAry = new ArrayList<>(newAry);
//        按信号强度从强到弱排序
        if (newAry.size() > 1){
            // Puts larger, less negative values first: an entry at -60 sorts before one at -70.
            Collections.sort(lastAry, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    int indexOne = Integer.valueOf(o1.split("/")[1]);
                    int indexTwo = Integer.valueOf(o2.split("/")[1]);
                    if (indexOne < indexTwo){
                        return 1;
                    }
                    else {
                        return -1;
                    }
                }
            });
        }

//        开始遍历有序数组按顺序取里面查询
        List<Map<String, Object>> resultAry = new ArrayList<>();
        List<Map<String, Object>> forDeleteAry = new ArrayList<>();
        // For each kept entry in signal order, the first lift whose blueEqName (minus any
        // "-suffix") equals the entry's first 12 characters is copied with rssiIndex (its rank)
        // and rssi added.
        for (int j=0;j<lastAry.size();j++){
            String oneIn = lastAry.get(j).split("/")[0];
            String earlier = lastAry.get(j);
            for (int k = 0;k< liftList.size();k++){
                Map<String, Object> toDoDic = liftList.get(k);
                String singleBLuetooth = (String) toDoDic.get("blueEqName");
                String entryStr = String.valueOf(oneIn.substring(0,12));
                Log.d("TAG", "hdsiowhjhgkasjdf///111" + entryStr);
                Log.d("TAG", "hdsiowhjhgkasjdf///" + singleBLuetooth);
                if (singleBLuetooth.contains("-")){
                    singleBLuetooth = singleBLuetooth.split("-")[0];
                }
                if (entryStr.equals(singleBLuetooth)){
                    forDeleteAry.add(toDoDic);
                    Map<String, Object> newEntry = new HashMap<>(toDoDic);
                    newEntry.put("rssiIndex",j);
                    newEntry.put("rssi",earlier.split("/")[1]);
                    resultAry.add(newEntry);
                    break;
                }
            }
        }

//        其余的补在后面
        List<Map<String, Object>> lastAryCopy = new ArrayList<>(liftList);
        for (int i = 0;i<forDeleteAry.size();i++){
            lastAryCopy.remove(forDeleteAry.get(i));
        }
        resultAry.addAll(lastAryCopy);
        Log.d("TAG", "hdsiowhjhgkadfasdfsjdf///" + resultAry);
        return resultAry;
    }

    /**
     * Builds one map keyed by name. Lift groups are keyed by their shared blueEqName, formed with
     * choiceAddLiftOrLevelTwo and floor-sorted as in buildLiftAry. Then every door is added under
     * its own key with its gainTotalName map.
     */
    public Map<String,Object> turnPrivacyToDic(Map<String,Object> liftDic,Map<String,Object> doorDic){
        Map<String,Object> totallDic = new HashMap<>();

        Object[] dicAry = liftDic.keySet().toArray();
        for (int i = 0;i<liftDic.keySet().size();i++){
            String liftNum = (String)dicAry[i];
            Map<String, Object> nameDic = gainTotalName(liftNum);
            if (totallDic.keySet().size() == 0){
                //            对于第一块蓝牙的添加来说（第一条）
                Map<String,Object> updateDic = new HashMap<>(nameDic);
                List<Map<String,Object>> containorAry = new ArrayList<>();
                containorAry.add(nameDic);
                updateDic.put("containLevels",containorAry);
                totallDic.put(((String)updateDic.get("blueEqName")),updateDic);
            }
            else {
                //            对于后面所有的数据
                choiceAddLiftOrLevelTwo(totallDic,nameDic);
            }
        }

//         排序
        if (totallDic.keySet().size() != 0){
            Log.d("TAG", "turnPrivacyToDic: dsahosdjkf///" + totallDic);
            newOrderForLiftTwo(totallDic);
        }

        Object[] dicAryNew = doorDic.keySet().toArray();
        for (int k = 0;k < doorDic.keySet().size();k++){
           String singleName = (String) dicAryNew[k];
           Map<String, Object> nameDic = gainTotalName(singleName);
           totallDic.put(singleName,nameDic);
        }

        return totallDic;
    }


    /**
     * Same grouping rule as choiceAddLiftOrLevel (itemDoorName entries 0, 1, 2 and 4), but groups
     * are map values keyed by blueEqName and the first match wins. An empty changeIndex means no
     * group matched; blueEqName keys are never empty, so this cannot clash with a real key.
     */
    private void choiceAddLiftOrLevelTwo(Map<String,Object> originAry,Map<String,Object> lastInData){
    //            关键几个值
        List<String> information = (List<String>) lastInData.get("itemDoorName");
        String del = information.get(0);
        String dang = information.get(1);
        String shi = information.get(2);
        String jiaotipng = information.get(4);
        String changeIndex = "";

//            确保是第一个值或者是做出更改 更改或者添加
        Object[] originKeyAry = originAry.keySet().toArray();

        for (int t = 0;t<originKeyAry.length;t++){
            Map<String,Object> forInData = (Map<String, Object>) originAry.get(originKeyAry[t]) ;
            List<String> compareInformation = (List<String>) forInData.get("itemDoorName");
            String cpomparedel = compareInformation.get(0);
            String compareDang = compareInformation.get(1);
            String compareShi = compareInformation.get(2);
            String compareJioptipn = compareInformation.get(4);
            if (del.equals(cpomparedel) && dang.equals(compareDang) && shi.equals(compareShi) && jiaotipng.equals(compareJioptipn)){
                changeIndex = (String) originKeyAry[t];
                break;
            }
        }


        if (changeIndex.equals("")){
//            说明不在里面，直接添加
            Map<String,Object> updateDic = new HashMap<>(lastInData);
            List<Map<String,Object>> containorAry = new ArrayList<>();
            containorAry.add(lastInData);
            updateDic.put("containLevels",containorAry);
            originAry.put((String) updateDic.get("blueEqName"),updateDic);
        }
        else {
//                原来里面已有一组，追加进去
            Map<String,Object> updateDic = (Map<String, Object>) originAry.get(changeIndex);
            Log.d("TAG", "choiceAddLiftOrLevelTwo: sdhaousdhfjk///" + updateDic);
            List<Map<String,Object>> containorAry = (List<Map<String, Object>>) updateDic.get("containLevels");
            List<Map<String,Object>> newAry = new ArrayList<>(containorAry);
            newAry.add(lastInData);
            updateDic.put("containLevels",newAry);
//              直接根据key赋值
            originAry.put(changeIndex,updateDic);
        }
    }

    /**
     * Sorts each group's containLevels in ascending order of levelCount, as newOrderForLift does,
     * walking the map's values and updating each group map in place.
     */
    private void newOrderForLiftTwo(Map<String,Object> resultList){
        Object[] originKeyAry = resultList.keySet().toArray();
        for (int t =0;t <originKeyAry.length;t++){
            Map<String,Object> forInData = (Map<String, Object>) resultList.get(originKeyAry[t]);
            Log.d("TAG", "newOrderForLiftTwo: wouahsjkdhgfjk///" + forInData);
            List<Map<String, Object>> nornalAry = (List<Map<String, Object>>) forInData.get("containLevels");
            List<Map<String, Object>> newAry = new ArrayList<>(nornalAry);
            if (newAry.size() != 0){
                Collections.sort(newAry, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                        if (Integer.valueOf((String) o1.get("levelCount")) > Integer.valueOf((String) o2.get("levelCount"))){
                            return 1;
                        }
                        else {
                            return -1;
                        }
                    }
                });
            }
            Log.d("TAG", "newOrderForLift: weguaosduf///" + newAry);
            forInData.put("containLevels",newAry);
        }
    }
}
