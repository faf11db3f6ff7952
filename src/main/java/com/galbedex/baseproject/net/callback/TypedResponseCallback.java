/*
 * Passes the list's full generic Type to the parent, where it takes precedence over the unresolved
 * List<T>, so gson builds real element objects.
 */
package com.galbedex.baseproject.net.callback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * description：返回体是json数组的回调，type传 new TypeToken&lt;List&lt;...&gt;&gt;(){}.getType()
 */
public abstract class TypedResponseCallback<T> extends ResponseCallback<List<T>> {

    public TypedResponseCallback(Object host, Type type) {
        super(host, type);
    }
}
