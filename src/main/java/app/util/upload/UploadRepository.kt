/*
 * Uploads image paths as multipart requests and gathers the results into one list. uploadFiles
 * drops empty strings, delays each item by one second, sends each through uploadFile and collects
 * every result. uploadFile turns a path into a result flow via UploadMapper. Paths starting with
 * "http" and the placeholder marker become results locally without a network call. Other paths are
 * read as files and sent to SysApi.uploadFile, and the response is unwrapped by
 * LoadingTransformers.unwrapBean.
 */
package app.util.upload

import app.api.SysApi
import app.net.ApiClient
import app.util.LoadingTransformers
import cn.com.mimenix.bean.http.UplodaResult
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object UploadRepository {

    /**
     * flatMap runs uploads concurrently, so the list follows completion order rather than input
     * order, and one failed upload fails the whole list.
     */
    fun uploadFiles(list: List<String>, requestCode: Int = 1): Flowable<List<UplodaResult>> =
        Flowable.fromIterable(list)
            .filter(NonEmptyFilter())
            .delay(1000, TimeUnit.MILLISECONDS)
            .flatMap(UploadBatchMapper(requestCode))
            .toList()
            .toFlowable()

    fun uploadFile(fileName: String, requestCode: Int): Flowable<UplodaResult> =
        Flowable.just(fileName).flatMap(UploadMapper(requestCode))

    private class UploadMapper internal constructor(private val requestCode: Int)
        : Function<String, Flowable<UplodaResult>> {

        override fun apply(imagePath: String): Flowable<UplodaResult> = toUploadFlow(imagePath)

        private fun toUploadFlow(imagePath: String): Flowable<UplodaResult> {
            val normalized = imagePath

            // This also matches https URLs and any local path that begins with those letters.
            return if (normalized.startsWith("http")) {
                Flowable.just(imagePath).map(UrlResultMapper())
            } else if (imagePath == PLACE_HOLDER) {
                Flowable.just(imagePath).map(PlaceholderResultMapper())
            } else {
                val file = File(normalized)
                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)

                // The media type is always image/jpeg, whatever the file actually holds.
                val requestFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                // The part is named upfile, and the sent file name is the current time in
                // milliseconds plus .jpg instead of the local name.
                builder.addFormDataPart("upfile", System.currentTimeMillis().toString() + ".jpg", requestFile)

                ApiClient.getService(SysApi::class.java)
                    .uploadFile(builder.build().parts, requestCode)
                    .compose(LoadingTransformers.unwrapBean())
            }
        }

        private class UrlResultMapper : Function<String, UplodaResult> {

            override fun apply(url: String): UplodaResult = toResult(url)

            /**
             * The URL itself becomes the result's path.
             */
            private fun toResult(url: String): UplodaResult = UplodaResult().apply { path = url }
        }

        private class PlaceholderResultMapper : Function<String, UplodaResult> {

            override fun apply(placeholder: String): UplodaResult = toResult(placeholder)

            private fun toResult(placeholder: String): UplodaResult = UplodaResult().apply {
                path = PLACE_HOLDER
            }
        }
    }

   /**
    * Keeps every non-empty string, including ones made only of whitespace.
    */
   internal class NonEmptyFilter : Predicate<String> {

        override fun test(path: String): Boolean = isNotEmpty(path)

        private fun isNotEmpty(path: String): Boolean {
            return path.isNotEmpty()
        }
    }

    /**
     * Passes each item to uploadFile with the batch's request code.
     */
    private class UploadBatchMapper(private val requestCode: Int) : Function<String, Flowable<UplodaResult>> {
        override fun apply(item: String): Flowable<UplodaResult> = uploadItem(item)

        private fun uploadItem(item: String): Flowable<UplodaResult> {
            return uploadFile(item, requestCode)
        }
    }

    /**
     * Paths are compared to this marker exactly; a match is returned as a result with this path.
     */
    private const val PLACE_HOLDER = "place_holder"
}
