/*
 * Loads bean data for a chosen month and publishes it through LiveData for the screen to observe.
 * loadSummary requests the summary for one year and month and sets its first item on
 * summaryLiveData. loadRecords requests records for a year/month string and publishes the start
 * offset, the month string and the list. Both build their query as a map with an optional
 * changeType filter and register the subscription through addDisposable. When the first page comes
 * back empty, loadRecords also posts a summary with zero earnings and expenses for that month.
 */
package cn.com.mimenix.ui.mine.beans.vm

import android.text.TextUtils
import app.net.ApiClient
import app.api.UserApi
import app.util.LoadingTransformers
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.UserBeansRecordBean
import cn.com.mimenix.bean.UserBeansRecordSummaryBean
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer

class BeansRecordViewModel : BaseViewModel() {

    /**
     * Starts as an empty string; later it holds the yearMonth string of the last successful
     * records load.
     */
    val monthLiveData = MutableLiveData<String>("")

    val summaryLiveData = MutableLiveData<UserBeansRecordSummaryBean>()

    val recordsLiveData = MutableLiveData<List<UserBeansRecordBean>>()

    /**
     * Offset of the last loaded record page; 0 marks a fresh first page.
     */
    val startIndexLiveData = MutableLiveData<Int>()

    /**
     * Both error consumers only print the stack trace, so a failed request leaves every LiveData
     * unchanged. This one serves loadRecords, and ThrowablePrinterAlt serves loadSummary.
     */
    internal object ThrowablePrinter : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    internal object ThrowablePrinterAlt : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }

    fun loadSummary(year: Int, month: Int, changeType: String) {
        val args = ArrayMap<String, Any>()
        val useDates = ArrayMap<String, Any>()
        useDates.put("month", month)
        useDates.put("year", year)
        // useDates is sent as a one-element array holding a single month, here with numeric month
        // and year.
        args.put("useDates", arrayOf(useDates))
        // An empty changeType leaves the key out of the query instead of sending an empty filter.
        if (!TextUtils.isEmpty(changeType)) {
            args.put("changeType", changeType)
        }
        args.put("start", 0)
        args.put("size", 20)
        val d = ApiClient.getService(UserApi::class.java)
            .getBeansSummary(args)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(object : Consumer<List<UserBeansRecordSummaryBean>> {
                override fun accept(list: List<UserBeansRecordSummaryBean>) {
                    summaryLiveData.setValue(list[0])
                }
            }, ThrowablePrinterAlt)
        addDisposable(d)
    }

    fun loadRecords(yearMonth: String?, start: Int, changeType: String) {
        val args = ArrayMap<String, Any>()
        if (!TextUtils.isEmpty(yearMonth)) {
            // yearMonth is split on the slash: index 0 is the year and index 1 the month. Both are
            // put as strings, unlike the ints in loadSummary.
            val tmp = yearMonth?.split("/")
            val useDates = ArrayMap<String, Any>()
            useDates.put("month", tmp!![1])
            useDates.put("year", tmp[0])
            args.put("useDates", arrayOf(useDates))
        }
        if (!TextUtils.isEmpty(changeType)) {
            args.put("changeType", changeType)
        }
        args.put("start", start)
        args.put("size", 500)
        val d = ApiClient.getService(UserApi::class.java)
            .getBeansDetail(args)
            .compose(LoadingTransformers.unwrapBean())
            .subscribe(object : Consumer<List<UserBeansRecordBean>> {
                override fun accept(list: List<UserBeansRecordBean>) {
                    // The start offset and month are set before the list, so observers of
                    // recordsLiveData that read the other two see this response's values.
                    startIndexLiveData.setValue(start)
                    monthLiveData.setValue(yearMonth)
                    recordsLiveData.setValue(list)
                    // Only an empty first page (start 0) triggers the zero summary; an empty later
                    // page leaves the summary unchanged.
                    if (start == 0 && list.isEmpty()) {
                        val bean = UserBeansRecordSummaryBean()
                        bean.sumEarnOfMonth = 0
                        bean.sumExpendOfMonth = 0
                        bean.year = yearMonth?.split("/")!![0].toInt()
                        bean.month = yearMonth?.split("/")!![1].toInt()
                        // postValue delivers the zero summary on a later main-thread pass, after
                        // the setValue calls above have already reached observers.
                        summaryLiveData.postValue(bean)
                    }
                }
            }, ThrowablePrinter)
        addDisposable(d)
    }
}
