/*
 * Creates the app's SQLite file and, only when that file is first created, its four tables plus
 * fifty seed quotes. SQLiteOpenHelper calls onCreate only when the database does not yet exist, so
 * the seed runs once per install. Later edits to the schema or the seed reach only fresh
 * databases, since onUpgrade leaves existing tables untouched. AdManager reads these tables by
 * column position, so its readers depend on the column order declared here.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Passes the database name and schema version 1; onUpgrade is called only when this number
        // is raised above the version stored in the file.
        super(context, "my_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, because
        // AdManager.insertUser supplies the id itself. The column order must stay id, name,
        // gender, birth, img, from_storage for getUser.
        db.execSQL("CREATE TABLE user(" +
                "id INTEGER PRIMARY KEY, " +
                "name VARCHAR, " +
                "gender INTERGER, " +
                "birth VARCHAR, " +
                "img VARCHAR, " +
                "from_storage INTEGER)");

        // AUTOINCREMENT assigns ids to inserted notes; AdManager stores a note's date in the title
        // column.
        db.execSQL("CREATE TABLE diary(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title VARCHAR, " +
                "content VARCHAR, " +
                "img VARCHAR)");

        // editable holds an integer flag, which is read back as the fourth Badge argument.
        db.execSQL("CREATE TABLE anniversary(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "date VARCHAR, " +
                "title VARCHAR, " +
                "editable INTEGER)");

        // type groups the quotes, and show marks whether a quote is visible without VIP;
        // AdManager's queries compare both as integers.
        db.execSQL("CREATE TABLE quotes(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title VARCHAR, " +
                "type INTEGER, " +
                "show INTEGER)");
        // The VALUES list names no columns, so each tuple must follow table order: id, title,
        // type, show. Ids 1–15 are type 2 and shown; ids 16–50 are type 3 with show 0 until
        // showQuote or unlockAll reveals them. An apostrophe inside a title is written as two
        // single quotes (ids 27, 38, 47) because one would end the SQL literal; typographic
        // apostrophes need no escape. The \n sequences in ids 48–50 become real line breaks.
        // Because the ids are explicit, AUTOINCREMENT continues from 51 for insertQuote.
        db.execSQL("INSERT INTO quotes values " +
                "(1, 'Love is to endure for others.', 2, 1)," +
                "(2, 'Bried is life but love is long.', 2, 1)," +
                "(3, 'One can not love and be wise.', 2, 1)," +
                "(4, 'Love is not getting, but giving.', 2, 1)," +
                "(5, 'Love and a cough can not be hid.', 2, 1)," +
                "(6, 'Love makes the world go around.', 2, 1)," +
                "(7, '" + "Love" + " means you never have to say you’re sorry.', 2, 1)," +
                "(8, 'Believe in the sprit of love… it can heal all things.', 2, 1)," +
                "(9, 'I love you with know how, why, or even from where…', 2, 1)," +
                "(10, 'Hate has a reason for everything but love is unreasonable.', 2, 1)," +
                "(11, 'I looked at your face… my heart jumped all over the place.', 2, 1)," +
                "(12, 'May you live as long as you wish and love as long as you live.', 2, 1)," +
                "(13, 'In lover’s sky, all stars are eclipsed by the eyes of the one you love.', 2, 1)," +
                "(14, 'I love you like my life, do you know why? Because you are my life.', 2, 1)," +
                "(15, 'Don’t try so hard, the best things come when you least expect them to.', 2, 1)," +

                "(16, 'You will be doing anything for the one you love, except love them again.', 3, 0)," +
                "(17, 'My world becomes heavenly when I spend those magical moments with you.', 3, 0)," +
                "(18, 'A flower cannot blossom without sunshine, and man cannot live without love.', 3, 0)," +
                "(19, 'A geat lover is not one who lover many, but one who loves one woman for life.', 3, 0)," +
                "(20, 'Love is the joy of the good, the wonder of the wise, the amazement of the Gods.', 3, 0)," +
                "(21, 'You may only be one person to the world but you may be the world to one person.', 3, 0)," +
                "(22, 'Rains fall, winds blow, the sun shines… it all comes naturally, just like loving you.', 3, 0)," +
                "(23, 'In this life we can not do great things. We can only do small things with great love.', 3, 0)," +
                "(24, 'I would rather be poor and in love with you, than being rich and not having anyone.', 3, 0)," +
                "(25, 'I love you not because of who you are, but because of who I am when I am with you.', 3, 0)," +
                "(26, 'The only feeling of read loss is when you love someone more than you love yourself.', 3, 0)," +
                "(27, 'How come we don''t always know when love begins, but we alway know when it ends?', 3, 0)," +
                "(28, 'I’d give up my life if I could command one smile of your eyes, one touch of your hand.', 3, 0)," +
                "(29, 'You know you love someone when you cannot put into words how they make you feel.', 3, 0)," +
                "(30, 'It only takes a second to say I love you, but it will take a lifetime to show you how much.', 3, 0)," +
                "(31, 'Love is the only thing that we can carry with us when we go, and it makes the end so easy.', 3, 0)," +
                "(32, 'By miles, you are far from me. By thoughts, you are close to me. By hearts, you are in me.', 3, 0)," +
                "(33, 'Love consists in desiring to give what is our own to another and feeling his delight as our own.', 3, 0)," +
                "(34, 'Being deeply loved by someone gives you strength, while loving someone deeply gives you courage.', 3, 0)," +
                "(35, 'Never frown, even when you are sad, because you never know who is falling in love with your smile.', 3, 0)," +
                "(36, 'I used to think that dreams do not come true, but this quickly changed the moment I laid my eyes on you.', 3, 0)," +
                "(37, 'Someday, someone will walk into your life and make you realize why it never worked out with anyone else.', 3, 0)," +
                "(38, 'A day may start or end without a message from me, but believe me it won''t start or end without me thinking of you.', 3, 0)," +
                "(39, 'You know when you love someone when you want them to be happy event if their happiness means that you’re not part of it.', 3,0)," +
                "(40, 'If I die or go somewhere far, I’ll write your name on every star so people looking up can see just how much you meant to me.', 3,0)," +
                "(41, 'You learn to speak by speaking, to study by studying, to run by running, to work by working, in just the same way, you learn to love by loving.', 3,0)," +
                "(42, 'You’ve had my heart since hello. Nothing will ever change that. Not distance, not time, not space. Nothing will ever take my heart away from you.', 3,0)," +
                "(43, 'Love? It’s kind of complicated, but I’ll tell you this … the second you’re willing to make yourself miserable to make someone else happy, that’s love right there.', 3,0)," +
                "(44, 'They say as long as at least one person cares for you, life isn’t a waste. So when things go terribly wrong, and you feel like giving up, please remember you still got me.', 3,0)," +
                "(45, 'Love is a flower that grows in any soil, works its sweet miracles undaunted by autumn frost or winter snow, blooming fair and fragrant all the year, and blessing those who give and those who receive.', 3,0)," +
                "(46, 'We’ve got this gift of love, but love is like a precious plant. You can’t just accept it and leave it in the cupboard or just think it’s going to get on by itself. You’ve got to keep watering it. You’ve got to really look after it and nurture it.', 3,0)," +
                "(47, 'When you love someone and you love them with your heart, it never disappears when you''re apart. And when you love someone more and you’ ve done all you can do, you set them free. And is that love was true, when you love someone, it will alll come back to you.', 3,0)," +
                "(48, 'You’ve gotta dance like there’s nobody watching.\nLove like you’ll never be hurt.\nSing like there’s nobody listening.\nAnd live like it’s heaven on earth.', 3,0)," +
                "(49, 'If I had never met you, I wouldn’t like you.\nIf I had never liked you, I wouldn’t love you.\nIf I never loved you I wouldn’t miss you.\nBut I did, I do, and always will.', 3,0)," +
                "(50, 'If water were kisses, I’d send you the sea.\nIf leaves were hugs, I’d send you a tree.\nIf nite was love ,I’d send you the stars.\nBut I can’t send u my heart cause that where you are.', 3,0)" +
                "");

    }

    /**
     * The body is empty, so raising the version passed to the constructor calls this method but
     * keeps every existing table and row as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
