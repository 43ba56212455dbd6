/*
 * Loads the donation summary and paged donation records for one organisation, and publishes the
 * results through LiveData for the screen to observe. loadDonateDetail fills summary from a
 * one-month query. loadDonateRecords fetches a page of 20 records, then updates start, choiceDate
 * and records. If the first page comes back empty, it also publishes a zeroed summary. Each
 * subscription is passed to addDisposable, and failures are only printed.
 */
package cn.com.mimenix.ui.zoo.vm

import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import app.net.ApiClient
import app.api.ZooApi
import app.util.LoadingTransformers
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.ZoomOrgRecordBean
import cn.com.mimenix.bean.ZoomOrgRecordSummaryBean
import io.reactivex.functions.Consumer

class DonateDetailViewModel : BaseViewModel() {
    /**
     * Holds the first summary element from loadDonateDetail, or a zeroed bean built by
     * loadDonateRecords when the first page is empty.
     */
    val summary = MutableLiveData<ZoomOrgRecordSummaryBean>()
    val records = MutableLiveData<List<ZoomOrgRecordBean>>()
    /**
     * start and choiceDate echo the arguments of the last successful records request, so observers
     * know which offset and date filter the current records belong to.
     */
    val start = MutableLiveData<Int>()
    val choiceDate = MutableLiveData<String>()

    fun loadDonateDetail(year: Int, month: Int, orgId: String) {
        val params = ArrayMap<String,Any>()
        val details = ArrayMap<String,Any?>()
        details.put("month", month)
        details.put("year", year)
        // The date filter is a one-element array holding a single month/year map, so this query
        // always covers exactly one month.
        params.put("donateDates", arrayOf(details))
        params.put("orgId", orgId)
        params.put("start", 0)
        params.put("size", 20)
        ApiClient.getService(ZooApi::class.java)
                .getDonateSummary(params)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe(Consumer {
                    // Only the first element of the returned list is used, so the response is
                    // expected to hold at least one summary.
                    summary.value = it[0]
                }, DonateLoadErrorHandler)
                .also { addDisposable(it) }
    }

    /**
     * An empty choiceDate sends no donateDates key at all; otherwise choiceDate must read
     * "year/month", for example "12/3" gives year "12" and month "3", sent here as strings.
     */
    fun loadDonateRecords(choiceDate: String, start: Int, orgId: String) {
        val params = ArrayMap<String,Any>()
        if (!TextUtils.isEmpty(choiceDate)) {
            val split = choiceDate.split("/")
            val details = ArrayMap<String,Any?>()
            details.put("month", split[1])
            details.put("year", split[0])
            params.put("donateDates", arrayOf(details))
        }

        params.put("orgId", orgId)
        params.put("start", start)
        params.put("size", 20)
        ApiClient.getService(ZooApi::class.java)
                .getDonateDetails(params)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe(Consumer {
                    // These are set before records, so observers of records already see the
                    // matching start and choiceDate when they run.
                    this.start.value = start
                    this.choiceDate.value = choiceDate
                    records.value = it
                    // An empty first page replaces the previous summary with zero totals. The bean
                    // carries the chosen year and month when a date is set, so the screen does not
                    // keep showing figures from an earlier selection.
                    if (start == 0 && it.isEmpty()) {
                        val bean = ZoomOrgRecordSummaryBean()
                        bean.coffee=0
                        bean.beans=0
                        if (!TextUtils.isEmpty(choiceDate)) {
                            bean.year = choiceDate.split("/")[0].toInt()
                            bean.month = choiceDate.split("/")[1].toInt()
                        }
                        // postValue delivers later on the main thread, so summary observers run
                        // after the records observers above.
                        this.summary.postValue(bean)
                    }
                }, DonateChoiceErrorHandler)
                .also { addDisposable(it) }
    }

    /**
     * Both handlers only print the stack trace; no LiveData is changed on failure, so the screen
     * keeps its previous values.
     */
    object DonateChoiceErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    object DonateLoadErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }
}
