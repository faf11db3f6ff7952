// Stand-in for RxCache (io.rx_cache2.Migration): one scheme version and the classes it drops.
package io.rx_cache2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Migration {
    int version();

    Class[] evictClasses();
}
