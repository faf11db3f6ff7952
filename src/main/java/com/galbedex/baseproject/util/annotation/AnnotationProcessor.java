/*
 * Reads the Presenter annotation declared on a class at runtime and returns its value, or null
 * when absent.
 */
package com.galbedex.baseproject.util.annotation;

public class AnnotationProcessor {

    public static Class<?> getPresenterAnnation(Class<?> clazz) {
        Class<?> presenterClass = null;
        if (clazz.isAnnotationPresent(Presenter.class)) {
            Presenter annotation = clazz.getAnnotation(Presenter.class);
            presenterClass = annotation.value();
        }
        return presenterClass;
    }

}
