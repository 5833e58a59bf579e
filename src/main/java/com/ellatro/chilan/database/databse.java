package com.ellatro.chilan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. The fragments open it; it holds no tables yet.
 */
public class databse extends SQLiteOpenHelper {

    public databse(Context context) {
        // Version 1. Raising it makes SQLiteOpenHelper call onUpgrade on existing installs.
        super(context, "chilan.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
