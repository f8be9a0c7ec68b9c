package com.lordator.base.utils;

/**
 * 校验类的基类（ValidationExecutor 继承它）。
 */
public class ValidationUtil {
}
