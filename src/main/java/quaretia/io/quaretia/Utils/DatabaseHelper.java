package quaretia.io.quaretia.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import quaretia.io.quaretia.Model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own database on the device: the to-do notes of the teacher's checklist and the
 * student's personal notes; and the reading of the learning games' questions, a database shipped as
 * the asset sample.sqlite that the games copy beside it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "eka5398";
    public static final String TABLE_TODO = "toDo";
    public static final String CREATE_TABLE_TODO = "CREATE TABLE toDo(id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,"
            + "user_type TEXT,note TEXT,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,completed INTEGER)";
    public static final String GAMES_DATABASE = "sample.sqlite";

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_TODO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertNote(String note, int completed, String userType, String userId) {
        ContentValues values = new ContentValues();
        values.put("note", note);
        values.put("completed", completed);
        values.put("user_type", userType);
        values.put("user_id", userId);
        getWritableDatabase().insert(TABLE_TODO, null, values);
    }

    public List<Note> getAllNotes(String userType) {
        List<Note> notes = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, note, completed FROM toDo WHERE user_type = ? ORDER BY id DESC",
                new String[]{userType});
        while (c.moveToNext()) {
            notes.add(new Note(c.getInt(0), c.getString(1), c.getInt(2)));
        }
        c.close();
        return notes;
    }

    public void onTableUpdate(int id, int completed) {
        ContentValues values = new ContentValues();
        values.put("completed", completed);
        getWritableDatabase().update(TABLE_TODO, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The rows of a table of the games' database, each as an object of the given model (fields named after the columns). */
    public <T> List<T> getList(String table, Class<T> type) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(GAMES_DATABASE).getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor c = db.rawQuery("SELECT * FROM " + table, null);
        while (c.moveToNext()) {
            JsonObject row = new JsonObject();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.addProperty(c.getColumnName(i), c.getString(i));
            }
            list.add(new Gson().fromJson(row, type));
        }
        c.close();
        db.close();
        return list;
    }
}
