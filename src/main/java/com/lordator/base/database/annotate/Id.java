package com.lordator.base.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库主键定义，该注解只需注解在表对象的主键上:<br>
 * <br>
 * <br>
 * <b>如下例所示</b>:
 * 
 * <pre>
 * public class User {
 * 	&#064;Id(column = &quot;oid&quot;)
 * 	private String id;
 * 	private String name;
 * }
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	/**
	 * Names the primary-key column; runtime retention lets the mapper read it through reflection.
	 */
	String column() default "";
}
