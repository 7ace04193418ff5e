package com.fenrevio.basementortools.tools.vo.equals;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the property that identifies a VO, for ToolBaseMethodsVO.equalsVO.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IdProperty {

    /**
     * Read by reflection while the program runs, hence the RUNTIME retention.
     */
    String name();

}
