package com.lordator.base.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于指定数据库映射时排除定义为Transient的字段数据<br>
 * <br>
 * <br>
 * <b>如下例所示</b>:
 * 
 * <pre>
 * public class User {
 * 	 @Transient
 * 	 private String username;
 * }
 * </pre>
 * 
 * 该字段将不会被映射到数据表<br>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
