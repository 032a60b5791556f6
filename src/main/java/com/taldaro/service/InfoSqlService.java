/*
 * Stores, looks up, edits, deletes and pages HomeBean favourites in the infoFav table through
 * DataBaseOpenHelper. Each method opens the database from the shared helper. save and delete run
 * inside a transaction and report the outcome with a Toast on the stored context. The query
 * methods pass the seven selected columns, in select order, to the HomeBean constructor.
 */
package com.taldaro.service;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.taldaro.bean.HomeBean;
import com.taldaro.content.R;

import java.util.ArrayList;
import java.util.List;

public class InfoSqlService {
	private Context context;
	private DataBaseOpenHelper dbOpenHelper;
	private static final String TAG = "InfoSqlService";
	
	public InfoSqlService(Context context) {
		/*
		 * 在Android中创建或打开一个文件关联的数据库
		 * 数据库的文件保存在data/data/项目的包名/databases/
		 */
		dbOpenHelper = new DataBaseOpenHelper(context);
		this.context = context;
	}
	
	public void save(HomeBean hb) {
		/*
		 * 打开并且得到与当前数据库相关联的sqlitedatabase对象
		 * getReadableDatabase()既可以读也可以写
		 */
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		//开启事务
		db.beginTransaction();
		try {
			// The bound arguments follow the order of the seven listed columns; the bean's id is
			// stored as infoid.
			db.execSQL("insert into infoFav([column],title,introTitle,subTitle,time," +
					"infoid,content) values(?,?,?,?,?,?,?)", 
					new Object[]{hb.getColumn(), hb.getTitle(), hb.getIntroTitle(), 
					hb.getSubTitle(), hb.getTime(), hb.getId(), hb.getContent()});
			db.setTransactionSuccessful();
			// The success toast is shown before endTransaction commits, because
			// setTransactionSuccessful only marks the transaction.
			Toast.makeText(context, R.string.sql_save_ok, Toast.LENGTH_SHORT).show();
		} catch(SQLException e) {
			// A failed insert skips setTransactionSuccessful, so endTransaction rolls back.
			Toast.makeText(context, R.string.sql_save_fail, Toast.LENGTH_SHORT).show();
			Log.e(TAG, e.getMessage());
	    } finally {
			//结束事务
	    	db.endTransaction();
	    }
	}
	
	//编辑信息
	public void update(HomeBean hb) {
		// Runs outside a transaction and changes every row whose infoid matches, because infoid is
		// not unique.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		//修改该条信息的栏目和标题
		db.execSQL("update infoFav set [column] = ?,title = ? where infoid = ?", 
				new Object[]{hb.getColumn(), hb.getTitle(), hb.getId()});
	}
	//根据id查找信息
	public HomeBean find(String id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select [column],title,introTitle,subTitle,time,infoid,content " +
				"from infoFav where infoid = ?", new String[]{id});
		try {
			// Only the first matching row is returned; the result is null when no row matches.
			if(cursor.moveToNext()) {
				return new HomeBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), 
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
	//删除一条或多条信息
	public void delete(String... ids) {
		// A call with no ids does nothing.
		if(ids.length > 0) {
			StringBuilder sb = new StringBuilder();
			for(String id : ids) {
				sb.append('?').append(',');
			}
			// Removes the trailing comma, so three ids give "?,?,?".
			sb.deleteCharAt(sb.length() - 1);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			db.beginTransaction();
			try {
				// Each id binds to one placeholder, so rows matching any of the given infoids are
				// removed in a single statement.
				db.execSQL("delete from infoFav where infoid in (" + sb + ")", ids);
				db.setTransactionSuccessful();
				Toast.makeText(context, R.string.sql_delete_ok, Toast.LENGTH_SHORT).show();
			} catch(SQLException e) {
				Toast.makeText(context, R.string.sql_delete_fail, Toast.LENGTH_SHORT).show();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	//分页获取数据
	public List<HomeBean> getScrollData(int startResult, int maxResult) {
		// LIMIT ?,? takes the offset first and then the count: startResult 10 and maxResult 5
		// return at most rows 11 to 15.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<HomeBean> homes = new ArrayList<HomeBean>();
		//从第startResult条开始的maxResult条数据
		Cursor cursor = db.rawQuery("select [column],title,introTitle,subTitle,time,infoid," +
				"content from infoFav limit ?,?", 
				new String[]{String.valueOf(startResult), String.valueOf(maxResult)});
		while(cursor.moveToNext()) {
			homes.add(new HomeBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), 
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
		}
		cursor.close();
		return homes;
	}
	
	//获取记录总数
	public long getCount() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from infoFav", null);
		try {
			// count(*) yields one row; the 0 fallback covers a cursor with no rows.
			if(cursor.moveToNext()) {
				return cursor.getLong(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}
}
