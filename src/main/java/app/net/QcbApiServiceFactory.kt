package app.net

import cn.com.mimenix.base.BaseApplication
import java.io.File
import java.util.concurrent.TimeUnit
import q.a0
import t.s_2

class QcbApiServiceFactory {

	private val client: a0
	private val retrofit: s_2
	private val builder: s_2.b

	/**
	 * Same timeouts and interceptors as ApiServiceFactory. Only the base URL, taken from
	 * QcbApiClient.ApiFactory, differs.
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
		// Shares the okHttp-cache directory with the other two factories, so all three point at
		// one path.
		clientBuilder.a(q.d(File(BaseApplication.getInstance().cacheDir, "okHttp-cache"), (30 * 1024 * 1024).toLong()))
		client = clientBuilder.a()
		builder = s_2.b()
		builder
			.a(QcbApiClient.ApiFactory.getBaseUrl())
			.a(client)
			.a(t.x.a.h_2.a())
			.a(t.y.a.a.a())
		retrofit = builder.a()
	}

	/**
	 * The cast is unchecked, so T must match api.
	 */
	fun <T> createService(api: Class<*>): T {
		return retrofit.a(api) as T
	}
}
