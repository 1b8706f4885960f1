package com.selnono.yunnanuc.testprojecttwo.home.message;

import java.util.ArrayList;

/**
 * Turns a server response into message entities: the response is handed in with setJsonData,
 * and each subclass's convert() reads it back with getJsonData and fills ENTITYES.
 */
public abstract class DataConverter {

    protected final ArrayList<MsgDataEntity> ENTITYES = new ArrayList<>();
    private String mJsonData = null;

    public abstract ArrayList<MsgDataEntity> convert();

    public DataConverter setJsonData(String json) {
        this.mJsonData = json;
        return this;
    }

    protected String getJsonData() {
        return mJsonData;
    }
}
