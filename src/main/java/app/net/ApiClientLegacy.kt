package app.net

/**
 * api网络
 */
class ApiClientLegacy {

    val baseUrl: String get() = Companion.baseUrl

    fun <T> getService(cl: Class<T>): T {
        if (retrofit == null) {
            synchronized(ApiClientLegacy::class.java) {
                retrofit = ApiServiceFactoryC()
                serviceCache = h.e.a()
            }
        }
        // An entry is stored per class name only when none exists for that name yet.
        if (serviceCache!![cl.name] == null) {
            serviceCache!!.put(cl.name, retrofit!!.createService(cl))
        }
        return retrofit!!.createService(cl)
    }

    companion object {
        /**
         * Read through the instance's baseUrl getter, so reassigning this changes what callers
         * see.
         */
        var baseUrl: String = "https://api.mall-legacy.example/"
        var retrofit: ApiServiceFactoryC? = null
        var serviceCache: h.e.a<String, Any?>? = null
        val instance = ApiClientLegacy()
    }
}
