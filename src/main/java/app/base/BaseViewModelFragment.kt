/*
 * Gives a fragment a typed view model: initViewModel reads the model class from the subclass's
 * type argument, gets the instance from the fragment store with provideViewModel as its source,
 * then binds it to this fragment.
 */
package app.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.base.BaseViewModelIml
import java.lang.reflect.ParameterizedType

abstract class BaseViewModelFragment<V : BaseViewModel?> : BaseFragment() {
    @JvmField protected var viewModel: V? = null
    abstract fun provideViewModel(): BaseViewModel
    override fun initViewModel() {
        // Works only when the direct superclass is BaseViewModelFragment with a concrete class
        // argument; otherwise the cast fails at runtime.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val modelClass = type as Class<V>
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return (viewModel ?: provideViewModel()) as T
            }
        }).get(modelClass)
        viewModel?.setView(this)
        if (viewModel is BaseViewModelIml<*>) (viewModel as BaseViewModelIml<*>).attachView(this)
    }

    fun getViewModel(): V? {
        return viewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
