/*
 * Turns the message list of one category into MsgDataEntity rows. It reads data.records and copies
 * createTime, content and msgUrl into each entity under plain string keys, not MsgFields keys.
 * MessageSecondAdapter and MessageSecondActivity read the entities back with the same strings. The
 * result is the inherited ENTITYES list, with the new rows appended.
 */
package com.selnono.yunnanuc.testprojecttwo.home.dataModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.yunnanuc.testprojecttwo.home.message.DataConverter;
import com.selnono.yunnanuc.testprojecttwo.home.message.MsgDataEntity;

import java.util.ArrayList;

public class MsgSecondDataConverter extends DataConverter {

    @Override
    public ArrayList<MsgDataEntity> convert() {
        final JSONObject msgData= JSON.parseObject(getJsonData());
        final JSONObject data=msgData.getJSONObject("data");
        final JSONArray mallAry=data.getJSONArray("records");
        final int size=mallAry.size();
        for (int i=0;i<size;i++){
            final JSONObject mallObject=mallAry.getJSONObject(i);
            final String createTime=mallObject.getString("createTime");
            final String content=mallObject.getString("content");
            final String msgUrl=mallObject.getString("msgUrl");
            // Renaming a key here breaks the getField calls in the adapter and activity, which
            // then return no value for the field.
            final MsgDataEntity entity=MsgDataEntity.builder()
                    .setField("createTime",createTime)
                    .setField("content",content)
                    .setField("msgUrl",msgUrl)
                    .build();
            // Each record adds one row, in order, so a list position matches its index in
            // "records".
            ENTITYES.add(entity);
        }
        return ENTITYES;
    }
}
