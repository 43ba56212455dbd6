/*
 * Callbacks compressImages relays from Luban: start, each compressed file, errors.
 */
package app.util

import java.io.File

interface ImageCompressListener{
    fun onSuccess(file: File)
    fun onError(e: Throwable?)
    fun onStart()
}
