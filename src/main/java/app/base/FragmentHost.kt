/*
 * Lets code call back into a fragment for toasts, a context and disposable tracking.
 */
package app.base

import android.content.Context

interface FragmentHost {
    fun showToast(msg: String)
    fun getCxt(): Context?
    fun addDispose(disposable: io.reactivex.disposables.Disposable)
}
