/*
 * Makes the live-room network calls and publishes their results through LiveData. Each call gets a
 * service from ApiClient, composes a transformer, subscribes with a consumer from this package and
 * passes the Disposable to addDisposable. Calls composed with applySchedulers receive the whole
 * response and check code 200 themselves, while unwrapBean calls receive the payload directly. The
 * live count is fetched only after a two-second timer.
 */
package cn.com.mimenix.ui.activities.vm

import app.api.ActApi
import app.api.ZooApi
import app.event.FocusEvent
import app.net.ApiClient
import app.util.LoadingTransformers
import app.util.logMessage
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.FocusStatusBean
import cn.com.mimenix.bean.LivePushPullStreamBean
import cn.com.mimenix.bean.LivePushStateBean
import cn.com.mimenix.bean.MqttParamBean
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable

class LiveViewModel : BaseViewModel() {
	
	init {
		// created but not kept
		MutableLiveData<Any>()
	}
	
	/**
	 * Each LiveData here is written only from the success path of its matching request.
	 */
	val pullStreamLiveData = MutableLiveData<LivePushPullStreamBean>()
	
	val pushStateLiveData = MutableLiveData<LivePushStateBean>()
	
	val liveCountLiveData = MutableLiveData<Int>()
	
	val enjoyCountLiveData = MutableLiveData<Int>()
	
	val focusStatusLiveData = MutableLiveData<FocusStatusBean>()
	
	val mqttParamLiveData = MutableLiveData<MqttParamBean>()
	
	fun fetchPullStream(liveId: Int) {
		val d = ApiClient.getService(ActApi::class.java)
			.pullLiveStream(liveId)
			.compose(LoadingTransformers.unwrapBean())
			.subscribe({
				// setValue must run on the main thread, so this relies on the transformer
				// delivering results there.
				pullStreamLiveData.setValue(it)
			}, FetchPullStreamErrorIgnorer)
		
		addDisposable(d)
	}
	
	fun fetchPushState(liveId: Int) {
		val d = ApiClient.getService(ActApi::class.java)
			.getLivePushState(liveId)
			.compose(LoadingTransformers.applySchedulers())
			.subscribe({
				// A non-200 code leaves pushStateLiveData unchanged and only logs the server
				// message.
				if (it.code == 200) {
					pushStateLiveData.setValue(it.data)
				} else {
					logMessage(it.message)
				}
			}, FetchPushStateErrorIgnorer)
		
		addDisposable(d)
	}
	
	fun fetchMqttParam(liveId: Int) {
		val d = ApiClient.getService(ActApi::class.java)
			.getLiveToken(liveId)
			.compose(LoadingTransformers.unwrapBean())
			.subscribe({
				mqttParamLiveData.setValue(it)
			}, FetchMqttParamErrorIgnorer)
		
		addDisposable(d)
	}
	
	/**
	 * Private: it is reached only through scheduleLiveCountRetry, two seconds after that is
	 * called.
	 */
	private fun fetchLiveCount(liveId: Int) {
		ApiClient.getService(ActApi::class.java)
			.getLiveHeat(liveId)
			.compose(LoadingTransformers.applySchedulers())
			.subscribe({
				if (it.code == 200) {
					liveCountLiveData.setValue(it.data)
				} else {
					logMessage(it.message)
				}
			}, FetchLiveCountErrorIgnorer)
			.also { addDisposable(it) }
	}
	
	fun submitEnjoy(liveId: Int, enjoys: Int) {
		val body = androidx.collection.ArrayMap<String, Any>()
		body.put("liveId", liveId)
		body.put("enjoys", enjoys)
		
		val d = ApiClient.getService(ActApi::class.java)
			.enjoyLive(body)
			.compose(LoadingTransformers.unwrapBean())
			.subscribe({
				// Publishes the submitted enjoys, not a server value: submitEnjoy(7, 3) sets 3
				// once the call succeeds, and nothing on failure.
				enjoyCountLiveData.setValue(enjoys)
			}, SubmitEnjoyErrorIgnorer)
		
		addDisposable(d)
	}
	
	fun followUser(id: String) {
		val body = androidx.collection.ArrayMap<String, Any>()
		body.put("toMid", id)
		
		val d = ApiClient.getService(ZooApi::class.java)
			.getFocusStatus(body)
			.compose(LoadingTransformers.unwrapBean())
			.compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
			.subscribe({
				focusStatusLiveData.setValue(it)
				
				// 发送关注事件
				FocusEvent()
					.register()
			}, FollowErrorPrinter)
		
		addDisposable(d)
	}
	
	fun unfollowUser(id: String) {
		val d = ApiClient.getService(ZooApi::class.java)
			.addFocus(arrayListOf(id))
			.compose(LoadingTransformers.unwrapBean())
			.compose(LoadingTransformers.loading(view!!.getCxt()!!, true))
			.subscribe({
				// Success is published as a fresh FocusStatusBean with focus false; the response
				// value is not used.
				val st = FocusStatusBean().apply {
					focus = false
				}
				focusStatusLiveData.setValue(st)
				
				// 发送关注事件
				FocusEvent(focusType = "NOT")
					.register()
			}, UnfollowErrorPrinter)
		
		addDisposable(d)
	}
	
	fun scheduleLiveCountRetry(liveId: Int) {
		// Flowable.timer emits once, so each call triggers exactly one fetch; repeated calls
		// schedule independent fetches.
		val d = Flowable.timer(2, TimeUnit.SECONDS)
			.compose(LoadingTransformers.applySchedulers())
			.subscribe({
				fetchLiveCount(liveId)
			}, RetryLiveCountErrorIgnorer)
		
		addDisposable(d)
	}
	
	fun schedulePushStateFetch(liveId: Int) {
		val d = Flowable.timer(2, TimeUnit.SECONDS)
			.compose(LoadingTransformers.applySchedulers())
			.subscribe({
				fetchPushState(liveId)
			}, PushStateRetryErrorIgnorer)
		
		addDisposable(d)
	}
	
	/**
	 * Success and failure both go to no-op consumers, so callers get no signal either way.
	 */
	fun startLive(liveId: Int) {
		val d = ApiClient.getService(ActApi::class.java)
			.startLive(liveId)
			.compose(LoadingTransformers.unwrapBean())
			.subscribe(StopLiveConsumer, StopLiveErrorIgnorer)
		
		addDisposable(d)
	}
	
	/**
	 * The only call here whose success reaches outside this ViewModel, through the event
	 * CloseLiveConsumer posts.
	 */
	fun closeLive(liveId: Int) {
		val body = androidx.collection.ArrayMap<String, Any>()
		body.put("id", liveId)
		
		val d = ApiClient.getService(ActApi::class.java)
			.stopLive(body)
			.compose(LoadingTransformers.unwrapBean())
			.subscribe(CloseLiveConsumer, CloseLiveErrorIgnorer)
		
		addDisposable(d)
	}
	
	/**
	 * Both outcomes of outLive are ignored, so removal gives no feedback.
	 */
	fun removeLive(liveId: Int) {
		val d = ApiClient.getService(ActApi::class.java)
			.outLive(liveId)
			.compose(LoadingTransformers.unwrapBean())
			.subscribe(EmptyCountConsumer, IgnoreRemoveErrorConsumer)
		
		addDisposable(d)
	}
}
