/*
 * Holds an Android Context passed in at construction; it defines no further behavior.
 */
package de.eldelio.ntv.data;

import android.content.Context;

import app.util2.LogUtil;

public class DataContext {

	private static final String logTag = LogUtil.tagFor(DataContext.class);
	private Context context;

	public DataContext(Context ctx) {
		context = ctx;
	}
}
