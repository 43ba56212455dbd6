/*
 * Builds an OkHttp client and a Retrofit instance for ApiClient.baseUrl, then creates API
 * interface implementations from them. Interceptors run in the order they are added: headers and
 * the JSON rewrite first, then the silent logger, then the optional image-host redirect.
 */
package app.net

import cn.com.mimenix.base.BaseApplication
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ApiServiceFactory {

	private val client: OkHttpClient
	private val retrofit: Retrofit
	private val builder: Retrofit.Builder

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
		// A run or test points the image host of SysApi.getImagePrefix (an absolute URL) at its own
		// server with the setting mimenix.img.url, as mimenix.api.url does for the base URL.
		System.getProperty("mimenix.img.url")?.toHttpUrl()?.let { img ->
			clientBuilder.addInterceptor { chain ->
				val url = chain.request().url
				chain.proceed(if (url.host != "img.app.example") chain.request() else chain.request().newBuilder()
					.url(url.newBuilder().scheme(img.scheme).host(img.host).port(img.port).build()).build())
			}
		}
		// This is a 31,457,280-byte cache whose directory comes from the BaseApplication instance,
		// so that instance must exist before this factory is built.
		clientBuilder.cache(okhttp3.Cache(File(BaseApplication.getInstance().cacheDir, "okHttp-cache"), (30 * 1024 * 1024).toLong()))
		client = clientBuilder.build()
		builder = Retrofit.Builder()
		builder
			.baseUrl(ApiClient.baseUrl)
			.client(client)
			.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
			.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
		retrofit = builder.build()
	}

	/**
	 * The cast is unchecked: T must match api, and Retrofit.create throws if api is not an
	 * interface.
	 */
	fun <T> createService(api: Class<*>): T {
		return retrofit.create(api) as T
	}
}
