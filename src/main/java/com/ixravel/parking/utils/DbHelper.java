/*
 * An empty onUpgrade means a version change leaves the existing database untouched, with no
 * migration of its tables.
 */
package com.ixravel.parking.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dao.DaoMaster;

public class DbHelper extends DaoMaster.OpenHelper {

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //数据库升级时不做任何处理
    }
}
