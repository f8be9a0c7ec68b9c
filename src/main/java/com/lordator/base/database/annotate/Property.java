package com.lordator.base.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库字段定义。<br>
 * <br>
 * <br>
 * <b>如下例所示</b>:
 * 
 * <pre>
 * public class User {
 * 	&#064;Property(column = &quot;NAME&quot;)
 * 	private String username;
 * }
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {

    /**
     * Column and default value for the field; both are optional, since each has a default.
     */
    public String column() default "";

    public String defaultValue() default "";
}
