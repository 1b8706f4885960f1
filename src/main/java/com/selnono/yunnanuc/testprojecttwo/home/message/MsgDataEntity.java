/*
 * Holds the fields of one pushed message in an insertion-ordered key/value map, filled either
 * through the constructor and setField or through the nested builder, which collects pairs and
 * copies them into a new entity on build.
 */
package com.selnono.yunnanuc.testprojecttwo.home.message;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * 具体推送消息的实体类
 */
public class MsgDataEntity {

    private final ReferenceQueue<LinkedHashMap<Object,Object>> ITEM_QUENE = new ReferenceQueue<>();

    private final LinkedHashMap<Object,Object> MSG_FIELDS = new LinkedHashMap<Object, Object>();

    /**
     * MSG_FIELDS also holds this map strongly, so get() keeps returning it for as long as the
     * entity itself is reachable.
     */
    private final SoftReference<LinkedHashMap<Object,Object>> FIELDS_REFERENCE = new SoftReference<LinkedHashMap<Object,Object>>(MSG_FIELDS,ITEM_QUENE);

    public MsgDataEntity(LinkedHashMap<Object,Object> fields){
        this.FIELDS_REFERENCE.get().putAll(fields);
    }

    public final <T> T getField(Object key) {
        // Unchecked cast: a wrong T only fails, with ClassCastException, where the caller uses the
        // result.
        return (T) this.FIELDS_REFERENCE.get().get(key);
    }

    public final LinkedHashMap<?, ?> getFields() {
        // Returns the live map rather than a copy, so edits by the caller change this entity.
        return FIELDS_REFERENCE.get();
    }

    public final MsgDataEntity setField(Object key, Object value) {
        this.FIELDS_REFERENCE.get().put(key, value);
        return this;
    }

    public static MsgDataEntityBuilder builder(){
        return new MsgDataEntityBuilder();
    }

    public static class MsgDataEntityBuilder{

        /**
         * Static, so every builder shares this one map; creating a builder clears it and build
         * copies it, so finish one builder before starting another.
         */
        private final static LinkedHashMap<Object,Object> FIELDS = new LinkedHashMap<Object, Object>();

        public MsgDataEntityBuilder(){
            FIELDS.clear();
        }

        public final MsgDataEntityBuilder setField(Object key, Object value) {
            FIELDS.put(key, value);
            return this;
        }

        public final MsgDataEntityBuilder setField(LinkedHashMap<?,?> fields) {
            FIELDS.putAll(fields);
            return this;
        }

        public final MsgDataEntity build(){
            return new MsgDataEntity(FIELDS);
        }
    }

}
