// Stand-in for the RxHttp library and the RxHttp classes its annotation processor generates from the
// app's ResponseParser: requests are built here and run on OkHttp; results go out as RxJava streams.
package rxhttp.wrapper.param

import com.garmetra.edu.Anet.ResponseParser
import com.garmetra.edu.BuildConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import rxhttp.IAwait
import rxhttp.toParser
import rxhttp.wrapper.parse.Parser

/**
 * Carries only the percentage; RxHttp's Progress also gives the current and total byte counts.
 */
class Progress(val progress: Int)

@Suppress("UNCHECKED_CAST")
abstract class RxHttp<R : RxHttp<R>>(url: String, private val form: Boolean) {
    private val url = if (url.startsWith("http")) url else BuildConfig.BASE_URL + url.trimStart('/')
    private val params = ArrayList<Pair<String, Any?>>()

    fun add(key: String, value: Any?): R = apply { params.add(key to value) } as R

    fun execute(): Response {
        val request = Request.Builder()
        if (!form) {
            request.url(url.toHttpUrl().newBuilder().apply { params.forEach { addQueryParameter(it.first, it.second?.toString()) } }.build())
        } else if (params.any { it.second is File }) {
            request.url(url).post(MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                params.forEach { (k, v) -> if (v is File) addFormDataPart(k, v.name, v.asRequestBody()) else addFormDataPart(k, v.toString()) }
            }.build())
        } else {
            request.url(url).post(FormBody.Builder().apply { params.forEach { (k, v) -> if (v != null) add(k, v.toString()) } }.build())
        }
        return client.newCall(request.build()).execute()
    }

    fun <T : Any> asParser(parser: Parser<T>): Observable<T> =
        Observable.fromCallable { parser.onParse(execute()) }.subscribeOn(Schedulers.io())

    fun <T : Any> asResponse(type: Class<T>): Observable<T> = asParser(ResponseParser(type))

    /** Downloads to [path]; progress and the result (the path) arrive on [scheduler]. */
    fun asDownload(path: String, scheduler: Scheduler, progress: Consumer<Progress>): Observable<String> =
        Observable.create<Any> { emitter ->
            execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val total = response.body!!.contentLength()
                val input = response.body!!.byteStream()
                var done = 0L
                File(path).outputStream().use { out ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer).takeIf { it >= 0 } ?: break
                        out.write(buffer, 0, n)
                        done += n
                        emitter.onNext(Progress((done * 100 / total).toInt()))
                    }
                }
            }
            emitter.onNext(path)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(scheduler)
            .doOnNext { if (it is Progress) progress.accept(it) }.ofType(String::class.java)

    companion object {
        val client = OkHttpClient()
        fun get(url: String, vararg formatArgs: Any?) = RxHttpNoBodyParam(url.format(*formatArgs))
        fun postForm(url: String) = RxHttpFormParam(url)
    }
}

class RxHttpNoBodyParam(url: String) : RxHttp<RxHttpNoBodyParam>(url, false)

class RxHttpFormParam(url: String) : RxHttp<RxHttpFormParam>(url, true) {
    fun addFile(key: String, file: File) = add(key, file)
}

inline fun <reified T> RxHttp<*>.toResponse(): IAwait<T> = toParser(object : ResponseParser<T>() {})
