/*
 * Stand-in for ARouter's @Route annotation (com.alibaba:arouter-annotation): the path an
 * activity is reached by. Kept at run time so the ARouter stand-in can read it.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
