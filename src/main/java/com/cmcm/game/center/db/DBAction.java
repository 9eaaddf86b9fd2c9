/*
 * Static helpers that read and write the token and order tables of the local SQLite database built
 * by DBHelper. Constructing one DBAction stores the shared DBHelper in a static field, and every
 * static method dereferences it, so a constructor call must come first. Each method takes
 * mSyncLock, opens the database, does its work and closes it, so calls from different threads run
 * one at a time. Token rows are written by addToken and read by token type. Order rows are keyed
 * by transaction id and can be added, updated, read, or deleted singly or all at once.
 */
package com.cmcm.game.center.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.bean.TokenBean;
import com.cmcm.game.center.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DBAction {
	private static final String TAG = "DBAction";
	
	
	private static DBHelper sqliteHelper;
	/**
	 * Guards every open, use and close sequence in this class; all methods lock this same object.
	 */
	private  final static Object mSyncLock = new Object();
	
	public DBAction(Context context) {
		DBAction.sqliteHelper = DBHelper.getInstance(context);
	}
	
	/**
	 * Close errors are caught and logged so a failing close cannot replace the result or exception
	 * of the caller's query.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Throwable e) {
			LogUtils.v(TAG, "关闭数据库操作失败" + e);
		}
	}
	
	/**
	 * A null bean is ignored. Insert failures reported as SQLite exceptions are logged and
	 * swallowed, so the caller gets no signal of success.
	 */
	public static void addToken(TokenBean tb) {
		if (null != tb) {
			ContentValues initialValues = new ContentValues();
			synchronized (mSyncLock) {
				SQLiteDatabase db = sqliteHelper.getWritableDatabase();
				try {
					initialValues.put("token_type", tb.getTokenType());
					initialValues.put("token", tb.getToken());
					db.insert("table_token", null, initialValues);
				} catch (SQLiteConstraintException e) {
					LogUtils.v(TAG, "" + e.getMessage());
				} catch (SQLiteException e) {
					LogUtils.v(TAG, "" + e.getMessage());
				} finally {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Returns the first row with the given type, or null when none exists. Only the token text is
	 * copied into the bean, so its token type is not set here. For type 0 the query is select *
	 * from table_token where token_type=0 limit 1;
	 */
	public static TokenBean queryToken(int tokenType) {
		TokenBean tb = null;
		String sql = "select * from table_token where token_type=" + tokenType + " limit 1;";
		synchronized (mSyncLock) {
			SQLiteDatabase db = sqliteHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			LogUtils.v(TAG, "queryCmTable" + ":cursor:" + cursor);
			try {
				if (cursor.moveToFirst()) {
					tb = new TokenBean();
					int index = cursor.getColumnIndexOrThrow("token");
					String token = cursor.getString(index);
					LogUtils.v(TAG, "queryCmTable" + ":token");
					tb.setToken(token);
				}
			} finally {
				closeCursor(cursor);
				db.close();
			}
			return tb;
		}
	}
	
	/**
	 * Compacts with vacuum, then deletes all token rows and returns how many were removed.
	 */
	public static int delToken() {
		synchronized (mSyncLock) {
			SQLiteDatabase db = sqliteHelper.getWritableDatabase();
			db.execSQL("vacuum;");
			return db.delete("table_token", null, null);
		}
	}
	
	/**
	 * Returns the insert result, or -1 when a SQLite exception is caught. Because transaction_id
	 * is the table's INTEGER PRIMARY KEY, a successful insert returns that id itself, e.g. 12345
	 * for transaction 12345, and a second insert with the same id fails.
	 */
	public static long addOrderTabel(OrderTable tb) {
	    LogUtils.v(TAG, "table transaction_id:" + tb.getTransactionId());
	    LogUtils.v(TAG, "table receipt:" + tb.getReceipt());
        ContentValues initialValues = new ContentValues();
        synchronized (mSyncLock) {
            SQLiteDatabase db = sqliteHelper.getWritableDatabase();
            try {
                initialValues.put("transaction_id", tb.getTransactionId());
                initialValues.put("receipt", tb.getReceipt());
                return db.insert("table_order", null, initialValues);
            } catch (SQLiteConstraintException e) {
                LogUtils.v(TAG, "" + e.getMessage());
            } catch (SQLiteException e) {
                LogUtils.v(TAG, "" + e.getMessage());
            } finally {
                db.close();
            }
       }
        return -1;
    }
	
	/**
	 * Looks up one transaction. The list holds at most one element, since only the first row is
	 * read, and it is empty when no row matches.
	 */
	public static List<OrderTable> queryOrderTable(long transaction) {
        List<OrderTable> tList = new ArrayList<OrderTable>() ;
        String sql = "select * from table_order where transaction_id=" + transaction;
        synchronized (mSyncLock) {
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            LogUtils.v(TAG, "queryCmTable" + ":cursor:" + cursor);
            try {
                if (cursor.moveToFirst()) {
                    OrderTable tb = new OrderTable();
                    long transactionId = cursor.getLong(cursor.getColumnIndexOrThrow("transaction_id"));
                    LogUtils.v(TAG, "queryCmTable" + ":transactionId:" + transactionId);
                    String receipt = cursor.getString(cursor.getColumnIndexOrThrow("receipt"));
                    tb.setTransactionId(transactionId);
                    tb.setReceipt(receipt);
                    tList.add(tb);
                    LogUtils.v(TAG, "order Table:table size:" +tList.size());
                }
            } finally {
                closeCursor(cursor);
                db.close();
            }
            return tList;
        }
    }
	
	   /**
	    * Replaces only the receipt of the row whose transaction_id matches, and nothing changes
	    * when none matches. The id is bound as a string argument.
	    */
	   public static void updateOrderTable(OrderTable tb) {
	        if (null != tb) {
	            ContentValues initialValues = new ContentValues();
	            synchronized (mSyncLock) {
	                SQLiteDatabase db = sqliteHelper.getWritableDatabase();
	                try {
	                    initialValues.put("receipt", tb.getReceipt());
	                    db.update("table_order", initialValues,  "transaction_id=?", new String[] {String.valueOf(tb.getTransactionId())});
	                } catch (SQLiteConstraintException e) {
	                    LogUtils.v(TAG, "" + e.getMessage());
	                } catch (SQLiteException e) {
	                    LogUtils.v(TAG, "" + e.getMessage());
	                } finally {
	                    db.close();
	                }
	            }
	        }
	    }
	
    /**
     * Deletes all order rows, then runs vacuum to shrink the file; errors are only logged.
     */
    public static void delOrderTable() {
        SQLiteDatabase db;
        synchronized (mSyncLock) {
            db = sqliteHelper.getWritableDatabase();
            try {
                db.delete("table_order", null, null);
                db.execSQL("vacuum;");
            } catch (SQLiteException e) {
                LogUtils.v(TAG, e.getMessage());
            } finally {
                db.close();
            }
            return;
        }
    }

	
	   /**
	    * Returns the number of rows removed, which is 0 or 1 given the primary key, or -1 if a
	    * SQLite exception is caught.
	    */
	   public static int delOrder(long transactionId) {
	        int result = -1;
	        synchronized (mSyncLock) {
	            SQLiteDatabase db = sqliteHelper.getWritableDatabase();
	            try {
	                result = db.delete("table_order", 
	                          "transaction_id=?", new String[] {String.valueOf(transactionId)});
	                return result;
	            } catch (SQLiteException e) {
	                LogUtils.v(TAG, e.getMessage());
	            } finally {
	                db.close();
	            }
	            return result;
	        }
	    }
	
		/**
		 * Reads every order row in cursor order into a new list; an empty table gives an empty
		 * list.
		 */
		public static List<OrderTable> queryOrderTable() {
			List<OrderTable> tList = new ArrayList<OrderTable>() ;
			String sql = "select * from table_order";
			synchronized (mSyncLock) {
				SQLiteDatabase db = sqliteHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(sql, null);
				LogUtils.v(TAG, "queryCmTable" + ":cursor:" + cursor);
				try {
					if (cursor.moveToFirst()) {
					    do {
					        OrderTable tb = new OrderTable();
					        long transactionId = cursor.getLong(cursor.getColumnIndexOrThrow("transaction_id"));
					        String receipt = cursor.getString(cursor.getColumnIndexOrThrow("receipt"));
					        LogUtils.v(TAG, "queryCmTable" + ":transactionId:" + transactionId);
					        tb.setTransactionId(transactionId);
					        tb.setReceipt(receipt);
					        LogUtils.v(TAG, "queryCmTable" + ":receipt:" + receipt);
					        tList.add(tb);
					        LogUtils.v(TAG, "order Table:table size:" +tList.size());
					    } while(cursor.moveToNext());
					}
				} finally {
					closeCursor(cursor);
					db.close();
				}
				return tList;
			}
		}
	
}
