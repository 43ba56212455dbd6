/*
 * Serves API service objects from one lazily built ApiServiceFactory held in the companion.
 * getService creates the factory and an empty serviceCache together, stores a service under the
 * class name when absent, then returns createService's result for the class.
 */
package app.net

import androidx.collection.ArrayMap

/**
 * api网络
 */
class ApiClient {

    val baseUrl: String get() = Companion.baseUrl

    fun <T> getService(cl: Class<T>): T {
        if (retrofit == null) {
            synchronized(ApiClient::class.java) {
                // Rechecked under the lock so two racing first calls build only one factory.
                if (retrofit == null) {
                    serviceCache = ArrayMap()
                    retrofit = ApiServiceFactory()
                }
            }
        }
        synchronized(ApiClient::class.java) {
            if (serviceCache!![cl.name] == null) {
                serviceCache!!.put(cl.name, retrofit!!.createService(cl))
            }
        }
        return retrofit!!.createService(cl)
    }

    companion object {
        var baseUrl: String = System.getProperty("mimenix.api.url", "https://api.mall.example/")
        @Volatile
        var retrofit: ApiServiceFactory? = null
        var serviceCache: ArrayMap<String, Any?>? = null
        val instance = ApiClient()
        fun <T> getService(cl: Class<T>): T = instance.getService(cl)
    }
}
