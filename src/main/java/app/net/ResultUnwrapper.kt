/*
 * Maps a BaseBean reply to its data when code is 0 or 200, otherwise throws ApiException with msg,
 * or with message when msg is empty.
 */
package app.net

import android.text.TextUtils
import cn.com.mimenix.bean.BaseBean

/**
 * unwrap result
 */
class ResultUnwrapper<T> : io.reactivex.functions.Function<BaseBean<T>, T> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(result: BaseBean<T>): T {
        return if (result.code == 0 || result.code == 200) {
            result.data ?: "" as T
        } else if (!TextUtils.isEmpty(result.msg)) {
            throw ApiException(result.msg ?: "", result.code)
        } else {
            throw ApiException(result.message ?: "", result.code)
        }
    }
}
