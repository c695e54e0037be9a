/*
 * Keeps favourite videos in one SQLite table, with one row per video id. addData inserts or
 * overwrites a row, while deleteData and contains match on the id alone. Each call gets its
 * database through the SQLiteOpenHelper getters, which open favorite.db on first use.
 */
package com.quatenix.christmasvideosongsstatus.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdVideolistPojo;

/**
 * The favourites store, one row a video id.
 */
public class XmasVdFavorite extends SQLiteOpenHelper {

    private static final String TABLE = "favorite";

    public XmasVdFavorite(Context context) {
        // Schema version 1. onUpgrade is empty, so raising the version leaves the existing table
        // unchanged.
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The videoid primary key is what limits the table to one row per video.
        db.execSQL("CREATE TABLE " + TABLE + " (videoid TEXT PRIMARY KEY, catname TEXT, videotitle TEXT, videotime TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addData(XmasVdVideolistPojo pojo) {
        ContentValues values = new ContentValues();
        values.put("videoid", pojo.getVideoid());
        values.put("catname", pojo.getCatname());
        values.put("videotitle", pojo.getVideotitle());
        values.put("videotime", pojo.getVideotime());
        values.put("image", pojo.getVidImage());
        // CONFLICT_REPLACE overwrites an existing row for the same id, so calling addData twice
        // leaves one row holding the latest values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteData(XmasVdVideolistPojo pojo) {
        // Deleting an id that is not stored removes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "videoid = ?", new String[]{pojo.getVideoid()});
    }

    /**
     * True when the store holds this video.
     */
    public boolean contains(XmasVdVideolistPojo pojo) {
        // The cursor is closed by try-with-resources; only its row count is used.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "videoid = ?", new String[]{pojo.getVideoid()}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }
}
