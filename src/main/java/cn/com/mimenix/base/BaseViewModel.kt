package cn.com.mimenix.base

import app.base.FragmentHost
import app.base.LifecycleHooks

import h.o.g_2
import h.o.k_2
import h.o.p_2
import h.o.u_2

import l.a.v.a
import l.a.v.b

abstract class BaseViewModel : u_2(), LifecycleHooks {

    /**
     * Created on the first addDisposable call and stays null until then.
     */
    private var disposables: a? = null

    init {
        p_2<Any>()
    }

    var view: FragmentHost? = null

    override fun onCreate() {}

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onAny(owner: k_2, event: g_2.a) {

    }

    /**
     * Nothing to do when addDisposable was never called.
     */
    override fun onDestroy() {
        if (disposables != null) {
            disposables!!.a()
        }
    }

    fun addDisposable(disposable: b) {
        if (disposables == null) {
            disposables = a()
        }
        disposables!!.b(disposable)
    }
}
