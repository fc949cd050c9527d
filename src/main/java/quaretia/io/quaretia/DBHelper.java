/*
 * Keeps a per-user history of notifications in a local SQLite table, adding, listing and removing
 * rows by user id. Each insert stamps the row with the current local time as minute-precision
 * text. Lookups and deletes match user_id exactly through bound parameters.
 */
package quaretia.io.quaretia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        super(context, "notification.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is filled automatically, so callers supply only title, body, user and
        // time.
        db.execSQL("create Table notificationhistory(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,body TEXT,user_id TEXT, dtime TEXT)");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP Table if exists notificationhistory");
    }

    public Boolean insertrec(String title, String body, String user_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        // HH gives 24-hour time, so the zero-padded strings sort chronologically as plain text.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dtime= mdformat.format(calendar.getTime());
        ContentValues contentValues = new ContentValues();
        contentValues.put("title",title);
        contentValues.put("body",body);
        contentValues.put("user_id",user_id);
        contentValues.put("dtime",dtime);
        // SQLite insert returns the new row id, or -1 on failure, which maps to false.
        long ins = db.insert("notificationhistory",null,contentValues);
        if(ins==-1)
            return false;
        else
            return true;
    }

    public Cursor getdata(String user_id)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor cursor = db.rawQuery("select * from notificationhistory where user_id = ?",new String[] {user_id});
        return cursor;
    }

    public Boolean deleterec(String user_id)
    {
        Boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts matching rows first, so a user with no rows yields false without deleting.
        Cursor cur = db.rawQuery("select * from notificationhistory where user_id = ?",new String[] {user_id});
        if(cur.getCount()>0){
            long delrec = db.delete("notificationhistory","user_id = ?",new String[] {user_id});
            if(delrec == -1)
                return false;
            else
                return true;
        }
        else
            return result;
    }
}
