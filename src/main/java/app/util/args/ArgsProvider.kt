/*
 * Contract for an object that supplies its arguments as an Android Bundle.
 */
package app.util.args

import android.os.Bundle

interface ArgsProvider {
    fun getArgs(): Bundle
}
