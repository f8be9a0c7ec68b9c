/*
 * Validation executor whose doValidate returns false for every context and text it receives.
 */
package com.lordator.postcard.mycommunication.validations;

import android.content.Context;

import com.lordator.base.avalidations.ValidationExecutor;

public class Validations extends ValidationExecutor {

	public Validations() {
		
		
		
	}

	@Override
	public boolean doValidate(Context context, String text) {
		return false;
	}

}
