/*
 * createDataBase must run before openDataBase, and openDataBase before query, which uses the
 * handle openDataBase sets. The copy runs only when no file exists yet, so an existing database
 * file is never refreshed from assets.
 */
package com.sqldb;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bundled dua database: copied from assets/dua.db into the app's databases folder on first
 * use, then opened read-only.
 */
public class DatabaseHelper {

    private static final String DB_NAME = "dua.db";
    private final Context myContext;
    private final File dbFile;
    private SQLiteDatabase myDataBase;

    public DatabaseHelper(Context context) {
        this.myContext = context;
        this.dbFile = context.getDatabasePath(DB_NAME);
    }

    public void createDataBase() throws IOException {
        if (dbFile.exists()) {
            return;
        }
        // Creates the databases folder if missing, since FileOutputStream fails when the parent
        // directory does not exist.
        dbFile.getParentFile().mkdirs();
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        OutputStream myOutput = new FileOutputStream(dbFile);
        byte[] buffer = new byte[8192];
        int length;
        // Copies in 8192-byte chunks until read reports no more bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.close();
        myInput.close();
    }

    public void openDataBase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public Cursor query(String sql) {
        // Runs the SQL as given with no bind arguments; the caller must close the returned Cursor.
        return myDataBase.rawQuery(sql, null);
    }

    public void close() {
        // Skips closing when openDataBase was never called.
        if (myDataBase != null) {
            myDataBase.close();
        }
    }
}
