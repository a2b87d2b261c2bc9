/*
 * Holds the database handle and Context that upgrade units extend and share.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbUpgradeUnit {
	public DbUtils db = null;
	public Context ctx = null;
	public DbUpgradeUnit(DbUtils aDb, Context aCtx)
	{
		db = aDb;
		ctx = aCtx;
	}

}
