package com.lordator.postcard.util;

/**
 * The same parser as com.lordator.base.utils.ObjectAnalyzer, under the name the app's callbacks import.
 */
public class ObjectAnalyzer extends com.lordator.base.utils.ObjectAnalyzer {
}
