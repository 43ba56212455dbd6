/*
 * A base ViewModel that receives lifecycle hooks and collects Rx subscriptions so they end with
 * it. The hooks are empty defaults for subclasses to override. addDisposable gathers subscriptions
 * into one CompositeDisposable created on first use, and onDestroy disposes that set.
 */
package cn.com.mimenix.base

import app.base.FragmentHost
import app.base.LifecycleHooks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel(), LifecycleHooks {

    private var disposables: CompositeDisposable? = null

    init {
        MutableLiveData<Any>()
    }

    var view: FragmentHost? = null
    /**
     * JvmName keeps this from clashing with the setter Kotlin generates for view.
     */
    @JvmName("setViewHost") fun setView(host: FragmentHost?) { view = host }

    override fun onCreate() {}

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onAny(owner: LifecycleOwner, event: Lifecycle.Event) {

    }

    /**
     * Once disposed, the composite stays in place and disposes anything added later at once.
     */
    override fun onDestroy() {
        if (disposables != null) {
            disposables!!.dispose()
        }
    }

    fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable)
    }
}
