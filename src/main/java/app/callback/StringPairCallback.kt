/*
 * Callback that receives a name and a path together as one result.
 */
package app.callback

interface StringPairCallback {
    fun onResult(name: String, path: String)
}
