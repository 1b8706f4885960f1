/*
 * Turns the category-list JSON response into MsgDataEntity rows. It reads data.categorys and
 * copies each element's icon, name, last message, category id and unread count into an entity
 * under MsgFields keys. The entities are appended to the ENTITYES list inherited from
 * DataConverter, and that same list is returned. setJsonData must be called before convert.
 */
package com.selnono.yunnanuc.testprojecttwo.home.dataModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.home.message.DataConverter;
import com.selnono.yunnanuc.testprojecttwo.home.message.MsgDataEntity;

import java.util.ArrayList;

public class MsgDataConverter extends DataConverter {

    @Override
    public ArrayList<MsgDataEntity> convert() {
        final JSONObject msgData=JSON.parseObject(getJsonData());
        final JSONObject data=msgData.getJSONObject("data");
        // A response without "data" or "categorys" makes the lookups return null, and the next
        // call then throws NullPointerException.
        final JSONArray mallAry=data.getJSONArray("categorys");
        final int size=mallAry.size();
        for (int i=0;i<size;i++){
            final JSONObject mallObject=mallAry.getJSONObject(i);
            final String imageId=mallObject.getString("iconUrl");
            final String discription=mallObject.getString("name");
            final String content=mallObject.getString("lastSmsContent");
            final String categoryId=mallObject.getString("categoryId");
            // "name" is read twice, so TITLE and ACTIVITYTITLE always hold the same text.
            final String activityTitle=mallObject.getString("name");
            // getInteger returns an Integer. Unboxing a missing noReadNum into int throws
            // NullPointerException.
            final int count=mallObject.getInteger("noReadNum");
            final MsgDataEntity entity=MsgDataEntity.builder()
                    .setField(MsgFields.IMAGE_URL,imageId)
                    .setField(MsgFields.CONTENT,content)
                    .setField(MsgFields.NUREAD_COUNT,count)
                    .setField(MsgFields.TITLE,discription)
                    .setField(MsgFields.CATEGORYID,categoryId)
                    .setField(MsgFields.ACTIVITYTITLE,activityTitle)
                    .build();
            // Rows are appended in the same order as the JSON array.
            ENTITYES.add(entity);
        }
        return ENTITYES;
    }
}
