/*
 * Maps an upload result to its path, turning a null path into an empty string.
 */
package cn.com.mimenix.ui.mine

import cn.com.mimenix.bean.http.UplodaResult

import io.reactivex.functions.Function

object PathExtractor : Function<UplodaResult, String> {
    override fun apply(it: UplodaResult): String {
        return it.path ?: ""
    }
}
