package com.obsalor.batterymonitor.uitils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.dao.SSDYHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The test history in the SQLite file battery.db: saved tests (HistoryEntity) and the days of live
 * voltage readings (SSDYHistoryEntity). init must be called with a Context before the first use;
 * IndexActivity does it.
 */
public class SQLUtils {

    private static final String DB_NAME = "battery.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_SSDY = "ssdy_history";

    /** The history columns after "id", in the order of HistoryEntity's 14-argument constructor, then the cranking and charging-system ones. */
    private static final String[] HISTORY_COLUMNS = {"yearAndMonth", "type", "timeStanp", "deviceAddress", "deviceName",
            "dcjcDcdy_valCur", "dcjcCcaValueCur", "dcjcRatedCapacityStr", "dcjcNeiZu", "sohValue", "socValue",
            "dcjcResult", "ccaType", "qdTime", "qdVoltage", "qdResult", "qdCurve", "cdLoadVoltage",
            "cdRippleVoltage", "cdNoLoadVoltage", "cdResult"};

    private static DBHelper dbHelper;

    public static void init(Context context) {
        // A new Context (e.g. a recreated IndexActivity) gets a fresh helper; the old one closes.
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new DBHelper(context.getApplicationContext());
    }

    public static void insertHistoryEntity(HistoryEntity entity) {
        ContentValues values = new ContentValues();
        values.put("yearAndMonth", entity.getYearAndMonth());
        values.put("type", entity.getType());
        values.put("timeStanp", entity.getTimeStanp());
        values.put("deviceAddress", entity.getDeviceAddress());
        values.put("deviceName", entity.getDeviceName());
        values.put("dcjcDcdy_valCur", entity.getDcjcDcdy_valCur());
        values.put("dcjcCcaValueCur", entity.getDcjcCcaValueCur());
        values.put("dcjcRatedCapacityStr", entity.getDcjcRatedCapacityStr());
        values.put("dcjcNeiZu", entity.getDcjcNeiZu());
        values.put("sohValue", entity.getSohValue());
        values.put("socValue", entity.getSocValue());
        values.put("dcjcResult", entity.getDcjcResult());
        values.put("ccaType", entity.getCcaType());
        values.put("qdTime", entity.getQdTime());
        values.put("qdVoltage", entity.getQdVoltage());
        values.put("qdResult", entity.getQdResult());
        values.put("qdCurve", entity.getQdCurve());
        values.put("cdLoadVoltage", entity.getCdLoadVoltage());
        values.put("cdRippleVoltage", entity.getCdRippleVoltage());
        values.put("cdNoLoadVoltage", entity.getCdNoLoadVoltage());
        values.put("cdResult", entity.getCdResult());
        long id = dbHelper.getWritableDatabase().insert(TABLE_HISTORY, null, values);
        entity.setId(id);
    }

    public static List<HistoryEntity> listAllHistoryEntity() {
        List<HistoryEntity> historyEntities = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_HISTORY, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            historyEntities.add(readHistoryEntity(cursor));
        }
        cursor.close();
        return historyEntities;
    }

    public static HistoryEntity listHistoryEntityById(long id) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_HISTORY, null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        HistoryEntity historyEntity = cursor.moveToFirst() ? readHistoryEntity(cursor) : null;
        cursor.close();
        return historyEntity;
    }

    public static SSDYHistoryEntity listSSDYHistoryEntityById(long id) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_SSDY, null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        SSDYHistoryEntity ssdyHistoryEntity = null;
        if (cursor.moveToFirst()) {
            ssdyHistoryEntity = new SSDYHistoryEntity();
            ssdyHistoryEntity.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            ssdyHistoryEntity.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
            ssdyHistoryEntity.setEntrieJsons(cursor.getString(cursor.getColumnIndexOrThrow("entrieJsons")));
        }
        cursor.close();
        return ssdyHistoryEntity;
    }

    public static void insertSSDYHistoryEntity(SSDYHistoryEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("time", entity.getTime());
        values.put("entrieJsons", entity.getEntrieJsons());
        dbHelper.getWritableDatabase().insert(TABLE_SSDY, null, values);
    }

    public static void modifySSDYHistoryEntity(SSDYHistoryEntity entity) {
        ContentValues values = new ContentValues();
        values.put("time", entity.getTime());
        values.put("entrieJsons", entity.getEntrieJsons());
        dbHelper.getWritableDatabase().update(TABLE_SSDY, values, "id=?", new String[]{String.valueOf(entity.getId())});
    }

    private static HistoryEntity readHistoryEntity(Cursor cursor) {
        HistoryEntity entity = new HistoryEntity(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                string(cursor, "yearAndMonth"), string(cursor, "type"),
                cursor.getLong(cursor.getColumnIndexOrThrow("timeStanp")),
                string(cursor, "deviceAddress"), string(cursor, "deviceName"),
                string(cursor, "dcjcDcdy_valCur"), string(cursor, "dcjcCcaValueCur"),
                string(cursor, "dcjcRatedCapacityStr"), string(cursor, "dcjcNeiZu"),
                string(cursor, "sohValue"), string(cursor, "socValue"),
                string(cursor, "dcjcResult"), string(cursor, "ccaType"));
        entity.setQdTime(string(cursor, "qdTime"));
        entity.setQdVoltage(string(cursor, "qdVoltage"));
        entity.setQdResult(string(cursor, "qdResult"));
        entity.setQdCurve(string(cursor, "qdCurve"));
        entity.setCdLoadVoltage(string(cursor, "cdLoadVoltage"));
        entity.setCdRippleVoltage(string(cursor, "cdRippleVoltage"));
        entity.setCdNoLoadVoltage(string(cursor, "cdNoLoadVoltage"));
        entity.setCdResult(string(cursor, "cdResult"));
        return entity;
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : HISTORY_COLUMNS) {
                sql.append(", ").append(column).append(column.equals("timeStanp") ? " INTEGER" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
            db.execSQL("CREATE TABLE " + TABLE_SSDY + " (id INTEGER PRIMARY KEY, time TEXT, entrieJsons TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
