/*
 * Defers setup until the fragment both has a view and is visible: onViewCreated and
 * setUserVisibleHint each call lazyLoad, which runs initData, initView and initEventBus once.
 * hasLazy returns true, so BaseFragment skips its own setup, and initViewModel is not called here.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.args.FragmentTracker

abstract class LazyLoadFragment : BaseFragment() {
    private var dataLoaded = false
    private var rootView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FragmentTracker(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept and returned again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lazyLoad()
    }

    override fun hasLazy(): Boolean {
        return true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    fun lazyLoad() {
        // setUserVisibleHint can arrive before any view exists, so the view is required too;
        // dataLoaded makes the setup run only once.
        if (rootView == null || !userVisibleHint || dataLoaded) {
            return
        }
        dataLoaded = true
        initData()
        initView()
        initEventBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
