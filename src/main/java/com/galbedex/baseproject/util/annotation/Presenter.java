/*
 * Runtime-retained, class-level annotation naming a presenter class, read reflectively by
 * AnnotationProcessor.
 */
package com.galbedex.baseproject.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Presenter {
    Class value();
}
