package com.lordator.base.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表格定义对象<br>
 * <br>
 * <br>
 * <b>如下例所示</b>:
 * 
 * <pre>
 * &#064;Table(name = &quot;T_USER&quot;)
 * public class User {
 * }
 * </pre>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
