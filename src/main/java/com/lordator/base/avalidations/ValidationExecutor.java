/*
 * Base for validators: subclasses implement doValidate for a named action and return pass or fail.
 */
package com.lordator.base.avalidations;

import android.content.Context;

import com.lordator.base.utils.ValidationUtil;

public abstract class ValidationExecutor extends ValidationUtil {
    public abstract boolean doValidate(Context context, String actionName);
}
