/*
 * Gives a Fragment a lazily resolved view property. The delegate looks the id up in the fragment's
 * root view on the first read, and again whenever that root changes. It caches the found view
 * between reads.
 */
package com.galbedex.baseproject

import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Fragment 中按 id 懒加载控件：val list by bindView<RecyclerView>(R.id.list)，第一次读取时从 fragment 的根布局查找
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = object : ReadOnlyProperty<Fragment, V> {
    private var view: V? = null
    private var root: View? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        val current = thisRef.view
        // A view that cannot be found throws. When the fragment has no root view but a view was
        // found before, the cached view is returned.
        if (view == null || (current != null && root !== current)) {
            @Suppress("UNCHECKED_CAST")
            view = current?.findViewById<View>(id) as V?
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
            root = current
        }
        return view!!
    }
}
