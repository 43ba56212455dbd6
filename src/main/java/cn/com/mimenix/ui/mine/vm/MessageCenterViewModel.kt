/*
 * Fetches message-center data: marking notices read, the unread-notice count, and a paged list of
 * essays. Each method gets a service from ApiClient, unwraps the response bean, subscribes, and
 * hands the disposable to addDisposable. Results reach observers through postValue on LiveData.
 * Marking a notice read instead registers a BooleanValueEvent. Errors go to handler objects with
 * empty bodies, so on failure the LiveData keeps its last value.
 */
package cn.com.mimenix.ui.mine.vm

import android.util.Log
import app.event.BooleanValueEvent
import app.net.ApiClient
import app.api.NewsApi
import app.api.UserApi
import app.util.LoadingTransformers
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.DynamicListBean
import cn.com.mimenix.bean.UnreadMsgCountBean
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer

class MessageCenterViewModel : BaseViewModel() {

    var dynamicList = MutableLiveData<DynamicListBean>()
    var unreadCount = MutableLiveData<UnreadMsgCountBean>()

    /**
     * Sends the id as a one-element array.
     */
    fun readMessage(id: String) {
        val disposable = ApiClient.getService(UserApi::class.java)
                .markNoticesRead(arrayOf(id))
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    // An empty id produces the event carrying true, and any other id produces the
                    // default-constructed event.
                    if (id.isEmpty()) {
                        BooleanValueEvent(true).register()
                    } else {
                        BooleanValueEvent().register()
                    }
                    Log.i("Log", it)
                }, ReadMessageErrorHandler)
        addDisposable(disposable)
    }

    fun loadUnreadCount() {
        val disposable = ApiClient.getService(UserApi::class.java)
                .getUnreadMsgCount()
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    unreadCount.postValue(it)
                }, UnreadCountErrorHandler)
        addDisposable(disposable)
    }

    /**
     * Needs an attached view, because view?.getCxt()!! throws when view is null. The page number
     * is passed straight to getEssayInfo, and each result replaces dynamicList.
     */
    fun loadDynamicList(page: Int) {
        val disposable = ApiClient.getService(NewsApi::class.java)
                .getEssayInfo(page)
                .compose(LoadingTransformers.unwrapBean())
                .compose(LoadingTransformers.loading(view?.getCxt()!!, true))
                .subscribe({
                    dynamicList.postValue(it)
                }, DynamicListErrorHandler)
        addDisposable(disposable)
    }


    /**
     * Ignores the throwable, so a failed page load leaves dynamicList as it was.
     */
    object DynamicListErrorHandler : Consumer<Throwable> {
        override fun accept(throwble: Throwable) {

        }
    }

    object ReadMessageErrorHandler : Consumer<Throwable> {
        override fun accept(throwble: Throwable) {
        }
    }

    object UnreadCountErrorHandler : Consumer<Throwable> {
        override fun accept(throwble: Throwable) {
        }
    }
}
