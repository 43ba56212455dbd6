/*
 * Loads another user's profile and paged news by host id and publishes each through setValue on
 * LiveData. Both requests unwrap the response bean and register their disposable with
 * addDisposable. Errors go to handlers with empty bodies, which leaves the previous value in
 * place.
 */
package cn.com.mimenix.ui.mine.vm

import app.net.ApiClient
import app.api.UserApi
import app.util.LoadingTransformers
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.bean.PersonInfoBean
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer

class PersonInfoViewModel : BaseViewModel() {

    var personInfo = MutableLiveData<PersonInfoBean>()
    var newsList = MutableLiveData<List<NewsBean>>()

    /**
     * Each successful response replaces personInfo, and setValue requires delivery on the main
     * thread.
     */
    fun loadPersonInfo(hostId: Int) {
        val disposable = ApiClient.getService(UserApi::class.java)
                .getPersonInfo(hostId)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    personInfo.setValue(it)
                }, PersonInfoErrorHandler)

        addDisposable(disposable)
    }

    /**
     * page is passed straight to getUserNews, and each result replaces newsList rather than adding
     * to it.
     */
    fun loadNewsList(hostId: Int, page: Int) {
        val disposable = ApiClient.getService(UserApi::class.java)
                .getUserNews(hostId, page)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    newsList.setValue(it)
                }, NewsListErrorHandler)
        addDisposable(disposable)
    }

    /**
     * Ignores the throwable, so observers get no signal when a profile load fails.
     */
    object PersonInfoErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {

        }
    }

    object NewsListErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {

        }
    }
}
