/*
 * Empty common supertype that each bill-import view interface extends.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.View;

public interface BaseBillView {
}
