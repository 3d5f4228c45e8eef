package com.zaldelor.aplussdk.base.common.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The key of an argument in the bridge's call; arrayClz names the element type of an array
 * argument (Object.class for plain arguments).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface APJBridgeParam {
    String value();

    Class<?> arrayClz() default Object.class;
}
