/*
 * An upgrade step: a schema phase, then a data phase.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

public interface IDbUpgradeUnit {
	void dbUpgrade();
	void dataUpgrade();
}
