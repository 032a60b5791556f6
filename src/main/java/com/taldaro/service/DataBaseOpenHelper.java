/*
 * Creates the single infoFav table in the "stcn" SQLite database and rebuilds it when the version
 * number rises.
 */
package com.taldaro.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseOpenHelper extends SQLiteOpenHelper{
	//数据库文件名
	private static final String DBNAME = "stcn";
	//定义数据库版本号
	static final int DBVERSION = 1;
	//继承原有构造方法
	DataBaseOpenHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}
	//创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		//建表
		db.execSQL("CREATE TABLE infoFav(id integer primary key autoincrement, [column] varchar(10), " +
				"title varchar(50), introTitle varchar(100), subTitle varchar(100), " +
				"time varchar(20), infoid varchar(20), content varchar(500) )");
	}
	//当软件数据版本升级时需要对付旧版本
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//1.先删除表
		db.execSQL("DROP TABLE IF EXISTS infoFav");
		//2.再创建表结构
		onCreate(db);
	}
	
}
