/*
 * Runtime-retained field annotation marking a many-to-one relation; column names the mapped column
 * and is empty by default.
 */
package com.lordator.base.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Many To One定义<br>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne {

    public String column() default "";

}
