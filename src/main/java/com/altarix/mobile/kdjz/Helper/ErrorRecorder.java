/*
 * Collects error strings in a shared list that is created on the first addError call.
 */
package com.altarix.mobile.kdjz.Helper;

import java.util.ArrayList;

public class ErrorRecorder {
	public static ArrayList<String> ErrorCollection;

	public static void addError(String error) {
		if (ErrorCollection == null) {
			ErrorCollection = new ArrayList<String>();
		}
		ErrorCollection.add(error);
	}
}
