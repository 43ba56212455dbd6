package app.net

import cn.com.mimenix.base.BaseApplication
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class QcbApiServiceFactory {

	private val client: OkHttpClient
	private val retrofit: Retrofit
	private val builder: Retrofit.Builder

	/**
	 * Same timeouts and interceptors as ApiServiceFactory. Only the base URL, taken from
	 * QcbApiClient, differs.
	 */
	init {
		val clientBuilder = OkHttpClient.Builder()
		clientBuilder
			.addInterceptor(HeaderInterceptor())
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
		val loggingInterceptor = okhttp3.logging.HttpLoggingInterceptor()
		loggingInterceptor.level = okhttp3.logging.HttpLoggingInterceptor.Level.NONE
		clientBuilder.addInterceptor(loggingInterceptor)
		// Uses its own cache directory, apart from those of the other two factories.
		clientBuilder.cache(okhttp3.Cache(File(BaseApplication.getInstance().cacheDir, "okHttp-cache-qcb"), (30 * 1024 * 1024).toLong()))
		client = clientBuilder.build()
		builder = Retrofit.Builder()
		builder
			.baseUrl(QcbApiClient.baseUrl)
			.client(client)
			.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
			.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
		retrofit = builder.build()
	}

	/**
	 * The cast is unchecked, so T must match api.
	 */
	fun <T> createService(api: Class<*>): T {
		return retrofit.create(api) as T
	}
}
