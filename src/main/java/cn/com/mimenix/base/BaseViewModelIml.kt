/*
 * Stores the host as type T. The erased cast is unchecked, so a wrong type fails only where
 * typedView is later used.
 */
package cn.com.mimenix.base

import app.base.FragmentHost

open class BaseViewModelIml<T> : BaseViewModel() {
    protected var typedView: T? = null

    fun attachView(v: FragmentHost) {
        typedView = v as T
    }
}
