package cn.com.mimenix.base

import app.base.FragmentHost
import app.base.LifecycleHooks

import androidx.lifecycle.Lifecycle as g_2
import androidx.lifecycle.LifecycleOwner as k_2
import androidx.lifecycle.MutableLiveData as p_2
import androidx.lifecycle.ViewModel as u_2

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : u_2(), LifecycleHooks {

    /**
     * Created on the first addDisposable call and stays null until then.
     */
    private var disposables: CompositeDisposable? = null

    init {
        p_2<Any>()
    }

    var view: FragmentHost? = null
    @JvmName("setViewHost") fun setView(host: FragmentHost?) { view = host }

    override fun onCreate() {}

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onAny(owner: k_2, event: g_2.Event) {

    }

    /**
     * Nothing to do when addDisposable was never called.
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
