/*
 * Opens a single process-wide SQLite database named token_info at schema version 2 and creates its
 * tables. Both onCreate and onUpgrade run the same CREATE TABLE IF NOT EXISTS statements, so an
 * upgrade adds any missing table without dropping or changing existing ones.
 */
package com.cmcm.game.center.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.game.center.utils.LogUtils;

public class DBHelper extends SQLiteOpenHelper {
	private final static int DATABASE_VERSION = 2;
	private final static String DB_NAME = "token_info";
	private static final String TAG = "DBHelper";
	private static DBHelper instance = null;
	
	public DBHelper(Context context, String name, boolean createDir) {
		super(context, name, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		doCreateTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.v(TAG, "database onUpgrade");
		doCreateTable(db);
	}
	
	/**
	 * Lazily builds the one instance. The Context given on the first call is used, and later
	 * contexts are ignored.
	 */
	public synchronized static DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context, DB_NAME, true);
		}
		return instance;
	}
	
	
	
	private static void doCreateTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS table_token (" 
											+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
											+ "token_type INTEGER,"
											+ "token TEXT"
											+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS table_crash_info (ctime TEXT,uid TEXT,client_id TEXT,client_os INTEGER,client_ver TEXT,client_os_ver TEXT,model TEXT,device_id TEXT,exception TEXT);");
		// transaction_id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid and each
		// transaction can appear only once.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_order (" 
                + "transaction_id INTEGER PRIMARY KEY ,"
                + "receipt TEXT"
                + ");");
	}
	
	
	/**
	 * Table names matching the literal names used in doCreateTable and in DBAction's SQL.
	 */
	public interface Tables {
		public static final String TB_TOKEN = "table_token";
		public static final String TB_CRASH = "table_crash_info";
		public static final String TB_ORDER = "table_order";
	}
	
	/**
	 * Column names matching the schema created in doCreateTable, grouped by table: token, crash
	 * info, then order.
	 */
	public interface TableColumns {
		public static final String ID = "id";
		public static final String TOKEN_TYPE = "token_type";
		public static final String TOKEN = "token";
		
		public static final String CTIME = "ctime";
	
		public static final String UID = "uid";
		public static final String CLIENT_ID = "client_id";
		public static final String CLIENT_OS = "client_os";
		public static final String CLIENT_VER = "client_ver";
		public static final String CLIENT_OS_VER = "client_os_ver";
	
		public static final String MODEL = "model";
		public static final String DEVICE_ID = "device_id";
		
		public static final String EXCEPTION = "exception";
		public static final String TRANSACTION_ID = "transaction_id";
		public static final String RECEIPT = "receipt";
	}
	
}
