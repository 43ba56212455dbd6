package app.net

import cn.com.mimenix.base.BaseApplication
import java.io.File
import java.util.concurrent.TimeUnit
import q.a0
import t.s_2

class LegacyApiServiceFactory {

	private val client: a0
	private val retrofit: s_2
	private val builder: s_2.b

	/**
	 * Same setup as ApiServiceFactory, apart from the base URL taken from ApiClientLegacy.
	 */
	init {
		val clientBuilder = a0.a()
		clientBuilder
			.a(HeaderInterceptor())
			.a(30, TimeUnit.SECONDS)
			.c(30, TimeUnit.SECONDS)
			.b(30, TimeUnit.SECONDS)
		val loggingInterceptor = q.l0.a()
		loggingInterceptor.a(q.l0.a.a_2.NONE)
		clientBuilder.a(loggingInterceptor)
		// Same cache directory and 31,457,280-byte size as the other factories.
		clientBuilder.a(q.d(File(BaseApplication.getInstance().cacheDir, "okHttp-cache"), (30 * 1024 * 1024).toLong()))
		client = clientBuilder.a()
		builder = s_2.b()
		builder
			.a(ApiClientLegacy.getBaseUrl())
			.a(client)
			.a(t.x.a.h_2.a())
			.a(t.y.a.a.a())
		retrofit = builder.a()
	}

	/**
	 * Unchecked cast: T must match api.
	 */
	fun <T> createService(api: Class<*>): T {
		return retrofit.a(api) as T
	}
}
