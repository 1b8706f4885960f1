/*
 * Creates the open helper by passing the context and database name unchanged to the
 * DaoMaster.OpenHelper parent.
 */
package com.selnono.yunnanuc.testprojecttwo.others.database;

import android.content.Context;

/**
 * 用于数据库的开放使用
 */
public class ReleaseOpenHelper extends DaoMaster.OpenHelper {

    public ReleaseOpenHelper(Context context, String name) {
        super(context, name);
    }

}
