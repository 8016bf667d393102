/*
 * Ships a prebuilt SQLite file from the app's assets, copies it into the databases folder on first
 * use, and reads settings and video rows from it. The constructor records the folder in the static
 * DB_PATH. createDataBase must run before openDataBase, because the copy writes the file that
 * openDataBase opens read-only into myDataBase. The query methods do not use myDataBase: they take
 * the helper's own handle from getReadableDatabase and close it before returning. myDeviceId
 * chains the steps in order: create, open, read the "deviceId" setting, close.
 */
package com.telvenix.naijafunnyvideos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    //The folder of the application's databases, taken from the context in the constructor.
    private static String DB_PATH;

    private static String DB_NAME = "ngfunvid";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Constructor
     */
    public DataBaseHelper(Context context) {
        // Version 3 with empty onCreate and onUpgrade means the helper never builds or migrates
        // tables, so the schema comes only from the asset file.
        super(context, DB_NAME, null, 3);
        this.myContext = context;
        // DB_PATH is static, so each new helper overwrites it. It ends with a separator so that
        // DB_NAME can be appended directly.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
    }

    public void createDataBase() throws IOException {

        // Only the file's existence is tested, so once a file is present it is never copied again
        // from assets.
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // Opening through the helper first creates the databases folder and an empty file.
            // FileOutputStream needs that folder to exist before it can write the copy.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // The IOException becomes an Error, which a catch of Exception does not intercept.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        boolean exists = false;
        try {
            // Finds the databases folder by rewriting the files-folder path, not from DB_PATH.
            // String.replace changes every occurrence of "files" in that path.
            String myPath = myContext.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator + DB_NAME;
            exists = new File(myPath).exists();
        } catch (SQLiteException e) {
        }
        return exists;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read reports no more data. For example, a 2500-byte
        // asset is written as 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // This read-only handle is separate from the one that getReadableDatabase returns to the
        // query methods.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        // myDataBase is null until openDataBase succeeds, hence the check before closing it.
        // super.close then closes the helper-managed handle.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean setSettings(String record, String value) {
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("value", value);
        // String.valueOf turns a null record into the text "null", so the query matches a record
        // of that name rather than failing.
        int affectedRows = database.update("settings", values, "record=?", new String[]{String.valueOf(record)});
        // True only when exactly one row changed. A missing record gives 0 and therefore false.
        if (affectedRows == 1) return true;
        else return false;
    }

    /**
     * The record must exist: with no row, moveToFirst is false and reading the cursor throws
     * (the cursor is closed all the same). Closing the database means the next call reopens it.
     */
    public String getSettings(String record) {
        SQLiteDatabase database = this.getReadableDatabase();
        // As in setSettings, a null record is bound as the string "null".
        Cursor cursor = database.rawQuery("SELECT `value` FROM `settings` WHERE `record`=?", new String[]{String.valueOf(record)});
        String value;
        try {
            cursor.moveToFirst();
            value = cursor.getString(cursor.getColumnIndex("value"));
        } finally {
            cursor.close();
        }
        database.close();
        return value;
    }


    /**
     * The type selects the filter: "all" lists every video and "cat" keeps videos whose category
     * code equals code. Any other type keeps the initial unfiltered query, and a null type throws
     * NullPointerException at the switch. Rows are returned newest first, at most 70.
     */
    public String[][] readVideos(String type, String code) {
        SQLiteDatabase database = this.getReadableDatabase();
        String sql = "SELECT `videos`.*, `videos`.`_id` as `id`, " +
                "`languages`.`name` as `language`, " +
                "`categories`.`name` as `category`  " +
                "FROM `videos`  " +
                "LEFT JOIN `languages` ON `videos`.`language` = `languages`.`code`  " +
                "LEFT JOIN `categories` ON `videos`.`category_id` = `categories`.`_id` ";
        String[] args = null;
        switch (type) {
            case "all":
                sql = "SELECT `videos`.*, `videos`.`_id` as `id`, " +
                        "`languages`.`name` as `language`, " +
                        "`categories`.`name` as `category`  " +
                        "FROM `videos`  " +
                        "LEFT JOIN `languages` ON `videos`.`language` = `languages`.`code`  " +
                        "LEFT JOIN `categories` ON `videos`.`category_id` = `categories`.`_id` " +
                        " ";
                break;
            case "cat":
                sql = "SELECT `videos`.*, `videos`.`_id` as `id`, " +
                        "`languages`.`name` as `language`, " +
                        "`categories`.`name` as `category`  " +
                        "FROM `videos`  " +
                        "LEFT JOIN `languages` ON `videos`.`language` = `languages`.`code`  " +
                        "LEFT JOIN `categories` ON `videos`.`category_id` = `categories`.`_id` " +
                        " WHERE `categories`.`code` = ? ";
                // The category code is bound as a parameter rather than pasted into the SQL.
                // Videos with no matching category row have a null code after the LEFT JOIN, so
                // the WHERE clause drops them.
                args = new String[]{String.valueOf(code)};
                break;
        }
        sql += " ORDER BY `videos`.`publish_date` DESC ";
        // LIMIT 0, 70 skips no rows and returns up to 70, which caps the outer array length at 70.
        sql += " LIMIT 0, 70";
        Cursor cursor = database.rawQuery(sql, args);
        // Each row is sized to the full column count, meaning every videos column plus the three
        // aliases. Only slots 0 to 11 are filled and the rest stay null, so the result depends on
        // the query returning at least 12 columns.
        String[][] mArray = new String[cursor.getCount()][cursor.getColumnCount()];
        if (cursor.moveToFirst()) {
            int index = 0;
            while (!cursor.isAfterLast()) {
                // Slot layout, matched by readVideo: 0 id, 1 image, 2 title, 3 category name, 4
                // language name, 5 publish_date, 6 description, 7 channel, 8 author, 9 duration,
                // 10 favourite, 11 like.
                mArray[index][0] = cursor.getString(cursor.getColumnIndex("id"));
                mArray[index][1] = cursor.getString(cursor.getColumnIndex("image"));
                mArray[index][2] = cursor.getString(cursor.getColumnIndex("title"));
                mArray[index][3] = cursor.getString(cursor.getColumnIndex("category"));
                mArray[index][4] = cursor.getString(cursor.getColumnIndex("language"));
                mArray[index][5] = cursor.getString(cursor.getColumnIndex("publish_date"));
                mArray[index][6] = cursor.getString(cursor.getColumnIndex("description"));
                mArray[index][7] = cursor.getString(cursor.getColumnIndex("channel"));
                mArray[index][8] = cursor.getString(cursor.getColumnIndex("author"));
                mArray[index][9] = cursor.getString(cursor.getColumnIndex("duration"));
                mArray[index][10] = cursor.getString(cursor.getColumnIndex("favourite"));
                mArray[index][11] = cursor.getString(cursor.getColumnIndex("like"));
                index = index + 1;
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return mArray;
    }

    /**
     * Returns one video by _id using the same slots as readVideos, plus video_id in slot 12. When
     * no row matches, every slot stays null.
     */
    public String[] readVideo(String id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String sql = "SELECT `videos`.*, `videos`.`_id` as `id`, " +
                "`languages`.`name` as `language`, " +
                "`categories`.`name` as `category`  " +
                "FROM `videos`  " +
                "LEFT JOIN `languages` ON `videos`.`language` = `languages`.`code`  " +
                "LEFT JOIN `categories` ON `videos`.`category_id` = `categories`.`_id` " +
                " WHERE `videos`.`_id`=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        // A single row sized by column count, so slot 12 needs at least 13 columns.
        String[] mArray = new String[cursor.getColumnCount()];
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                mArray[0] = cursor.getString(cursor.getColumnIndex("id"));
                mArray[1] = cursor.getString(cursor.getColumnIndex("image"));
                mArray[2] = cursor.getString(cursor.getColumnIndex("title"));
                mArray[3] = cursor.getString(cursor.getColumnIndex("category"));
                mArray[4] = cursor.getString(cursor.getColumnIndex("language"));
                mArray[5] = cursor.getString(cursor.getColumnIndex("publish_date"));
                mArray[6] = cursor.getString(cursor.getColumnIndex("description"));
                mArray[7] = cursor.getString(cursor.getColumnIndex("channel"));
                mArray[8] = cursor.getString(cursor.getColumnIndex("author"));
                mArray[9] = cursor.getString(cursor.getColumnIndex("duration"));
                mArray[10] = cursor.getString(cursor.getColumnIndex("favourite"));
                mArray[11] = cursor.getString(cursor.getColumnIndex("like"));
                mArray[12] = cursor.getString(cursor.getColumnIndex("video_id"));

                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return mArray;
    }

    /**
     * Device ID
     *
     * @return myDevice
     */
    public String myDeviceId() {
        try {
            this.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            this.openDataBase();
        } catch (SQLException sqle) {
            // An open failure is passed on unchanged to the caller.
            throw sqle;
        }
        String myDevice = "";
        try {
            myDevice = this.getSettings("deviceId");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // getSettings already closed the helper's handle. This call closes the read-only
        // myDataBase and the helper itself.
        this.close();
        return myDevice;
    }
}
