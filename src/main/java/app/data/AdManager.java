/*
 * Wraps one SQLite database of four tables (user, diary, anniversary, quotes) in insert, update
 * and read methods over the model classes. One shared instance comes from getInstance, and open()
 * must run before any other method, because db is assigned only there. Each reader runs a raw
 * query, walks the cursor and builds models from columns by position, so its constructor arguments
 * follow the column order that DatabaseHelper creates. The quote queries also consult AppSettings,
 * so the rows they return depend on the stored VIP and remove-ads flags.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Badge;
import app.model.Note;
import app.model.Theme;
import app.model.Track;
import app.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    /**
     * Null until open() is called; every query and write below goes through it.
     */
    public SQLiteDatabase db;
    public DatabaseHelper helper;
    /**
     * Cached by getInstance; it is public, so other code can also read or replace it.
     */
    public static AdManager sInstance;

    public AdManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Builds the instance on the first call only; later calls return the cached one and do not use
     * their context argument.
     */
    public static AdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdManager(context);
        }

        return sInstance;
    }

    /**
     * The id is written explicitly, because the user table's key has no AUTOINCREMENT.
     * SQLiteDatabase.insert returns -1 rather than throwing when that id already exists, and that
     * result is discarded here.
     */
    public void insertUser(Track user) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", user.id);
        initialValues.put("name", user.name);
        initialValues.put("gender", user.gender);
        initialValues.put("birth", user.birthday);
        initialValues.put("img", user.avatarPath);
        initialValues.put("from_storage", user.fromStorage);
        db.insert("user", null, initialValues);
    }

    /**
     * Empties the user table, so that the couple can be inserted again with ids 1 and 2.
     */
    public void clearTracks() {
        db.delete("user", null, null);
    }

    /**
     * Shows every quote, the reward quotes included.
     */
    public void unlockAll() {
        ContentValues args = new ContentValues();
        args.put("show", 1);
        db.update("quotes", args, null, null);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * Reads every diary row. Columns 0–3 are id, title, content and img, which matches Note's
     * constructor order; an empty table gives an empty list.
     */
    public List<Note> getDiaries() {
        List<Note> data = new ArrayList<>();
        String query = "SELECT * FROM diary";
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            data.add(new Note(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return data;
    }

    public void insertAnniversary(Badge annivaersity) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("date", annivaersity.date);
        initialValues.put("title", annivaersity.title);
        initialValues.put("editable", annivaersity.editable);
        db.insert("anniversary", null, initialValues);
    }

    /**
     * The row is matched on id, and the id column is rewritten to that same value.
     */
    public void updateAnniversary(Badge annivaersity) {
        ContentValues args = new ContentValues();
        args.put("id", annivaersity.id);
        args.put("date", annivaersity.date);
        args.put("title", annivaersity.title);
        args.put("editable", annivaersity.editable);
        db.update("anniversary", args, "id" + "=" + annivaersity.id, null);
    }

    public void insertQuote(Theme theme) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", theme.title);
        initialValues.put("type", theme.type);
        initialValues.put("show", theme.show);
        db.insert("quotes", null, initialValues);
    }

    /**
     * The note's date is stored in the title column, so getDiaries hands it back as the second
     * constructor argument. The id is left to AUTOINCREMENT.
     */
    public void insertDiary(Note diary) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", diary.date);
        initialValues.put("content", diary.text);
        initialValues.put("img", diary.imagePath);
        db.insert("diary", null, initialValues);
    }

    /**
     * The id is concatenated into the WHERE clause; an id with no row updates nothing and raises
     * no error.
     */
    public void updateUserGender(int id, int gender) {
        ContentValues args = new ContentValues();
        args.put("gender", gender);
        db.update("user", args, "id = " + id, null);
    }

    public void updateDiary(Note diary) {
        ContentValues args = new ContentValues();
        args.put("title", diary.date);
        args.put("content", diary.text);
        args.put("img", diary.imagePath);
        db.update("diary", args, "id" + " = " + diary.id, null);
    }

    public void updateUserName(int id, String name) {
        ContentValues args = new ContentValues();
        args.put("name", name);
        db.update("user", args, "id = " + id, null);
    }

    public void updateUserImage(int id, String url, boolean fileStorage) {
        ContentValues args = new ContentValues();
        args.put("img", url);
        // from_storage is an INTEGER column, so the flag is stored as 1 or 0.
        args.put("from_storage", fileStorage ? 1 : 0);
        db.update("user", args, "id = " + id, null);
    }

    public void updateUserBirth(int id, String birthDay) {
        ContentValues args = new ContentValues();
        args.put("birth", birthDay);
        db.update("user", args, "id = " + id, null);
    }

    /**
     * Unlocks one quote by setting show to 1; seeded quotes 16–50 start at 0.
     */
    public void showQuote(int id) {
        ContentValues args = new ContentValues();
        args.put("show", 1);
        db.update("quotes", args, "id = " + id, null);
    }

    public void updateQuoteTitle(int quote, String content) {
        ContentValues args = new ContentValues();
        args.put("title", content);
        db.update("quotes", args, "id = " + quote, null);
    }

    public List<Badge> getAnniversaries() {
        List<Badge> data = new ArrayList<>();
        String query = "SELECT * FROM anniversary";
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            data.add(new Badge(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
        }
        cursor.close();
        return data;
    }

    /**
     * Without VIP, only quotes whose show value equals the argument are returned; with VIP the
     * show filter is dropped. On fresh seed data, type 3 with show 1 yields nothing for a non-VIP
     * user but all 35 type-3 quotes for a VIP.
     */
    public List<Theme> getQuotes(Context mContext, int type, int show) {
        List<Theme> data = new ArrayList<>();
        String query = "SELECT * FROM quotes WHERE type = " + type + " AND show = " + show;
        if (AppSettings.isVip(mContext)) {
            query = "SELECT * FROM quotes WHERE type = " + type;
        }
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            data.add(new Theme(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
        }
        cursor.close();
        return data;
    }

    /**
     * Counts only shown quotes unless remove-ads is set, and then counts every quote: 15 against
     * 50 on fresh seed data. COUNT returns a single row, so the loop assigns once.
     */
    public int getQuoteCount(Context mContext) {
        String query = "SELECT COUNT(id) FROM quotes";
        if (!AppSettings.isRemoveAds(mContext)) {
            query += " WHERE show = 1";
        }
        int number = 0;
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            number = cursor.getInt(0);
        }
        cursor.close();
        return number;
    }

    /**
     * Returns null when no row has that id; id is the primary key, so at most one row matches.
     */
    public Theme getQuote(int id) {
        String query = "SELECT * FROM quotes WHERE id = " + id;
        Theme data = null;
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            data = new Theme(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
        }
        cursor.close();
        return data;
    }

    /**
     * Columns 0–5 are id, name, gender, birth, img and from_storage; returns null when no user has
     * that id.
     */
    public Track getUser(int uid) {
        String query = "SELECT * FROM user WHERE id=" + uid;
        Track data = null;
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            data = new Track(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5));
        }
        cursor.close();
        return data;
    }
}
