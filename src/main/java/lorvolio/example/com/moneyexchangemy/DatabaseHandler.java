/*
 * Stores scraped exchange rates in one SQLite table, one row per rate, with every value except
 * SortNo kept as text. Rows are written either by addRate, which always inserts, or by
 * InsertUpdateRate, which first looks a row up by Code and updates it if found. saveRates is the
 * batch path and runs each rate through InsertUpdateRate. Reads rebuild Rate objects from column
 * positions, so the column order in onCreate, the projection in getRate and the indexes in
 * getAllRates must stay in step.
 */
package lorvolio.example.com.moneyexchangemy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * The leading space in each type fragment is needed: "Unit" + TEXT_TYPE gives "Unit TEXT",
     * while without the space it would give "UnitTEXT".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INT";
    private static final String COMMA_SEP = ",";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, and
	 * onUpgrade drops the table, so every stored rate is lost.
	 */
	public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "lorvoLioRate";
 
    // Table rate
    public static final String TABLE_NAME_RATE = "rates";

    // Rate Table Columns names
    public static final String KEY_SORTNO = "SortNo";
    /**
     * getAllRates reads columns by index from SELECT *, so these columns must keep the order they
     * have in the CREATE statement.
     */
    public static final String KEY_UNIT = "Unit";
    public static final String KEY_CODE = "Code";
    public static final String KEY_CURRENCY = "Currency";
    public static final String KEY_BUYRATE = "BuyRate";
    public static final String KEY_SELLRATE = "SellRate";
    public static final String KEY_LASTUPDATE = "LastUpdate";
    public static final String KEY_HISTORYLINK = "HistoryLink";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing in the schema makes Code unique, so only the lookup in InsertUpdateRate keeps
        // one row per code; addRate can still add duplicates.
        final String SQL_CREATE_ENTRIES =
                "CREATE TABLE " + TABLE_NAME_RATE + " (" +
                KEY_SORTNO + INT_TYPE + COMMA_SEP +
                KEY_UNIT + TEXT_TYPE + COMMA_SEP +
                KEY_CODE + TEXT_TYPE + COMMA_SEP +
                KEY_CURRENCY + TEXT_TYPE + COMMA_SEP +
                KEY_BUYRATE + TEXT_TYPE + COMMA_SEP +
                KEY_SELLRATE + TEXT_TYPE + COMMA_SEP +
                KEY_LASTUPDATE + TEXT_TYPE + COMMA_SEP +
                KEY_HISTORYLINK + TEXT_TYPE + " )" ;

        db.execSQL(SQL_CREATE_ENTRIES);

    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_RATE);
      
        // Create tables again
        onCreate(db);
    }

    /**
     * Dropping and recreating the table empties it. The writable database is left open afterwards.
     */
    public void ClearAll() {
        // Drop older table if existed
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_RATE);

        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts even when a row with the same Code exists. The close means the next call has to
     * reopen the database.
     */
    public void addRate(Rate rate) {
    	SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(KEY_SORTNO, rate.SortNo); // Sort No
        values.put(KEY_UNIT, rate.Unit); // Unit Number
        values.put(KEY_CODE, rate.Code); // Code
        values.put(KEY_CURRENCY, rate.Currency); // Currency
        values.put(KEY_BUYRATE, rate.BuyRate); // Buy Rate
        values.put(KEY_SELLRATE, rate.SellRate); // Sell Rate
        values.put(KEY_LASTUPDATE, rate.LastUpdate); // Last Update
        values.put(KEY_HISTORYLINK, rate.HistoryLink); // History Link
     
        db.insert(TABLE_NAME_RATE, null, values);
        db.close(); 
    }

    /**
     * No transaction wraps the loop, so each rate commits on its own, and a failure partway leaves
     * the earlier rates written. An empty list changes nothing.
     */
    public void saveRates(List<Rate> rates){

        Iterator<Rate> i = rates.iterator();
        while (i.hasNext()) {
            Rate value = i.next();

            InsertUpdateRate(value);
        }
    }

    /**
     * Looks up by Code and builds the Rate in the same column order as the constructor. SortNo
     * comes back as text and is parsed to int. A code with no row gives null.
     */
    public Rate getRate(String code) {
    	SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.query(TABLE_NAME_RATE, new String[] { KEY_SORTNO, KEY_UNIT, KEY_CODE, 
        		KEY_CURRENCY, KEY_BUYRATE, KEY_SELLRATE, KEY_LASTUPDATE, KEY_HISTORYLINK}, KEY_CODE + "=?",
                new String[] { code }, null, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
 
        // The indexes follow the projection passed to the query above, which is also the order of
        // the constructor's parameters.
        Rate rate = new Rate(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2), 
        		      cursor.getString(3), cursor.getString(4),
        		      cursor.getString(5), cursor.getString(6), cursor.getString(7));
        cursor.close();
        return rate;
    }
    
    /**
     * The result is sorted by SortNo, and because that column has INT affinity the order is
     * numeric, so 10 sorts after 9. An empty table gives an empty list, not null.
     */
    public List<Rate> getAllRates() {
        List<Rate> rateList = new ArrayList<Rate>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_RATE + " ORDER BY " + KEY_SORTNO;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Rate rate = new Rate();
                
                // The INT column comes back from getString in its text form, and parseInt turns it
                // back into a number.
                rate.SortNo = Integer.parseInt(cursor.getString(0));
                rate.Unit = cursor.getString(1);
                rate.Code = cursor.getString(2);
                rate.Currency = cursor.getString(3);
                rate.BuyRate = cursor.getString(4);
                rate.SellRate = cursor.getString(5);
                rate.LastUpdate = cursor.getString(6);
                rate.HistoryLink = cursor.getString(7);

                rateList.add(rate);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        return rateList;
    }    

    /**
     * Works as an upsert keyed by Code. The database is not closed here, so saveRates can reuse
     * the same open connection across its loop.
     */
    public void InsertUpdateRate(Rate rate) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SORTNO, rate.SortNo); // Sort No
        values.put(KEY_UNIT, rate.Unit); // Unit Number
        values.put(KEY_CODE, rate.Code); // Code
        values.put(KEY_CURRENCY, rate.Currency); // Currency
        values.put(KEY_BUYRATE, rate.BuyRate); // Buy Rate
        values.put(KEY_SELLRATE, rate.SellRate); // Sell Rate
        values.put(KEY_LASTUPDATE, rate.LastUpdate); // Last Update
        values.put(KEY_HISTORYLINK, rate.HistoryLink); // History Link

        // Update the row if the code already exists, otherwise insert it
        Cursor cursor = db.query(TABLE_NAME_RATE, new String[]{KEY_CODE}, KEY_CODE + "=?",
                new String[] { rate.Code }, null, null, null, null);
        // If addRate has left several rows with this code, the update below changes all of them.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (exists) {
            db.update(TABLE_NAME_RATE, values, KEY_CODE + " = ?",
                    new String[] { rate.Code });
        } else {
            db.insert(TABLE_NAME_RATE, null, values);
        }
    }
    
    /**
     * Only rate.Code is used, and every row with that code is removed.
     */
    public void deleteRate(Rate rate) {
    	SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_NAME_RATE, KEY_CODE + " = ?",
                new String[] { rate.Code });
        db.close();
    }

}
