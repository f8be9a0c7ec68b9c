package com.lordator.base.avalidations;

/**
 * 输入框校验器，与 ValidationExecutor 配合使用；界面目前只声明了字段。
 */
public class EditTextValidator {
}
