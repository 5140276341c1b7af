/*
 * Fixes MDBYMobileUserTask to Integer params and result and keeps the given Context for
 * subclasses.
 */
package com.welvavio.mobileinfo;

import android.content.Context;

/**
 * Task that sends no messages.
 */
public class MDBYMobileInfoAsyncTask extends MDBYMobileUserTask<Integer, Void, Integer> {

	protected Context mContext;

	public MDBYMobileInfoAsyncTask(Context context) {
		this.mContext = context;
	}
}
