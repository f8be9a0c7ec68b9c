package com.lordator.base.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One To Many定义<br>
 * <br>
 * <br>
 * <b>如下例所示</b>:
 * 
 * <pre>
 *   @OneToMany(manyColumn = "UserId")
 *   private List<Address> addresses;
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {

    /**
     * Required with no default; it names the many-side column, as UserId for the Address rows
     * above.
     */
    public String manyColumn();

}
