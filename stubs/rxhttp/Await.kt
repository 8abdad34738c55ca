// Stand-in for RxHttp's coroutine calls: a request parsed on the IO dispatcher, awaited by the caller.
package rxhttp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.Parser

fun interface IAwait<T> {
    suspend fun await(): T
}

fun <T> RxHttp<*>.toParser(parser: Parser<T>) = IAwait { withContext(Dispatchers.IO) { parser.onParse(execute()) } }

fun RxHttp<*>.toStr() = toParser { it.body!!.string() }

/** Starts the request in [scope] at once; a failure is kept for the await instead of cancelling the scope. */
fun <T> IAwait<T>.async(scope: CoroutineScope): IAwait<T> {
    val deferred = scope.async { runCatching { await() } }
    return IAwait { deferred.await().getOrThrow() }
}

suspend fun <T> IAwait<T>.awaitResult(): Result<T> = runCatching { await() }
