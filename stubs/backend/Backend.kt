/** Stand-in for the app's backend and upload server on 127.0.0.1 (JDK HttpServer), for the start command and tests. */
package backend

import com.google.gson.*
import com.sun.net.httpserver.*
import java.awt.image.*
import java.io.*
import java.net.*
import java.util.*
import java.util.concurrent.*
import javax.imageio.ImageIO

class Backend(val port: Int = 8765) {
    val data: JsonObject = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
    val uploads: File = File(System.getProperty("java.io.tmpdir"), "backend-uploads")
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val uploadTokens = ConcurrentHashMap.newKeySet<String>()
    private lateinit var server: HttpServer

    fun start(): Backend {
        System.setProperty("java.awt.headless", "true")
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { it.use { ex -> runCatching { ex.route() }.onFailure { ex.fail(500, "$it", 500) } } }
            executor = Executors.newCachedThreadPool()
            start()
        }
        return this
    }

    fun stop() {
        server.stop(0)
        (server.executor as ExecutorService).shutdown()
    }

    private fun HttpExchange.route() {
        val uri = requestURI.toString()
        val path = dec(uri.substringBefore('?')).replace(Regex("/+"), "/").trim('/')
        val ct = requestHeaders.getFirst("Content-Type").orEmpty()
        val q = params(uri.substringAfter('?', "")) +
            if ("urlencoded" in ct) params(String(requestBody.readBytes())) else mapOf()
        val name = path.substringAfter('/').removeSuffix(".png")
        when (path.replace(Regex("^(icon|page)/.+"), "$1")) {
            "app/getVersionInfo" -> {
                val v = data["version"].asJsonObject.deepCopy()
                val old = (q["versionCode"]?.toIntOrNull() ?: 0) < v.remove("versionCode").asInt
                ok(if (old) v else mapOf("type" to 0, "content" to "", "url" to ""))
            }
            "app/getAPPBottomNav" -> ok(data["tabs"])
            "app/getAppUseAndPrivacyProtocols" -> ok(data["protocol"])
            "common/validateToken" -> q["token"].let { if (it in tokens) ok(mapOf("token" to it)) else fail(401, "登录已失效") }
            "app/login" -> if (q["openid"].isNullOrEmpty()) fail(400, "缺少 openid") else {
                val t = ("tk-" + UUID.randomUUID()).also { tokens += it }
                ok(mapOf("token" to t, "refreshToken" to "rt-" + UUID.randomUUID(),
                    "expireTime" to System.currentTimeMillis() + 7 * 86_400_000L))
            }
            "admin/common/qiniu/uploadToken" -> ("up-" + UUID.randomUUID()).let { uploadTokens += it; ok(it) }
            "upload" -> upload(ct)
            "classInteract/getMpData" ->
                data["qrCodes"].asJsonObject[q["interactId"].orEmpty()]?.let { ok(it) } ?: fail(404, "没有该互动")
            "apk" -> send("PK".padEnd(65536, '.').toByteArray(), 200, "application/vnd.android.package-archive")
            "icon" -> {
                val img = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
                img.setRGB(0, 0, 48, 48, IntArray(48 * 48) { name.hashCode() }, 0, 48)
                send(ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray(), 200, "image/png")
            }
            "page" -> send("<html><body><h1>$name</h1></body></html>".toByteArray(), 200, "text/html; charset=utf-8")
            else -> fail(404, "not found", 404)
        }
    }

    private fun HttpExchange.upload(ct: String) {
        val sep = ("--" + ct.substringAfter("boundary=")).toByteArray()
        val body = requestBody.readBytes()
        val cuts = generateSequence(body.find(sep, 0)) { body.find(sep, it + 1) }
        val parts = cuts.zipWithNext().associate { (a, b) ->
            val h = body.find("\r\n\r\n".toByteArray(), a)!!
            String(body, a, h - a).substringAfter(" name=\"").substringBefore('"') to body.copyOfRange(h + 4, b - 2)
        }
        if (parts["token"]?.let { String(it) } !in uploadTokens) return send(mapOf("error" to "bad token"), 401)
        val bytes = parts["file"]!!
        val key = String(parts["Key"]!!)
        File(uploads, key).apply { parentFile.mkdirs(); writeBytes(bytes) }
        send(mapOf("key" to key))
    }

    private fun ByteArray.find(p: ByteArray, from: Int) =
        (from..size - p.size).firstOrNull { i -> p.indices.all { this[i + it] == p[it] } }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun params(s: String) = s.split('&').filter { '=' in it }
        .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=')) }

    private fun HttpExchange.ok(d: Any) = send(mapOf("code" to 200, "msg" to "ok", "data" to d))

    private fun HttpExchange.fail(code: Int, msg: String, status: Int = 200) = send(mapOf("code" to code, "msg" to msg), status)

    private fun HttpExchange.send(body: Any, status: Int = 200, type: String = "application/json; charset=utf-8") {
        val out = body as? ByteArray ?: Gson().toJson(body).toByteArray()
        responseHeaders["Content-Type"] = type
        sendResponseHeaders(status, out.size.toLong())
        responseBody.write(out)
    }
}
