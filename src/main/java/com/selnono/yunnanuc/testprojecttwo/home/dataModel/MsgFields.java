/*
 * Keys for the fields of one message-category entity.
 */
package com.selnono.yunnanuc.testprojecttwo.home.dataModel;

/*
* 消息分类列表项的基本字段*/

public enum MsgFields {
    IMAGE_URL,NUREAD_COUNT,TITLE,CONTENT,CATEGORYID,ACTIVITYTITLE
}
