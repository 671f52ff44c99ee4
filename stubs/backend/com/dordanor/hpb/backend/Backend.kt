/*
 * Stand-in for the app's HTTP backend (the server behind Urls.url), which cannot be had here.
 * It runs on 127.0.0.1 with the JDK's HttpServer, reads its data from one seed file
 * (stubs/backend/seed.json, or the path in the system property hpb.seed), keeps its state in
 * memory, and computes every reply from the request and that state.
 *
 * Protocol, as the app's OkDialogCallBack / OkJsonCallBack send it: POSTed forms with the headers
 * timeStamp and requestCheck = lower-case hex MD5(params sorted by name, each name then its value,
 * + timeStamp + salt). Replies: {"code", "message", "data"}, code 200 on success, 401 for a bad
 * requestCheck, 400 for a request that breaks a rule; unknown paths get HTTP 404 with code 404.
 * The .aspx pages under mobile/ (WebView pages) get a tiny HTML page; img/NAME.png a small PNG.
 */
package com.dordanor.hpb.backend

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Random
import javax.imageio.ImageIO

private class Named(val id: String = "", val name: String = "")
private class Band(val id: String = "", val name: String = "", val min: Double = 0.0, val max: Double? = null)
private class Court(val id: String = "", val name: String = "", val cityId: String = "")
private class Lot(val id: String = "", val title: String = "", val imgUrl: String = "", val cityId: String = "",
          val courtId: String = "", val typeId: String = "", val price: Double = 0.0,
          val reservationState: String = "", val auctionState: String = "")
private class News(val id: String = "", val newsType: String = "", val title: String = "", val imgUrl: String = "", val date: String = "")
private class SeedBanner(val imgUrl: String = "", val linkUrl: String = "")
private class CourtAccount(val mobile: String = "", val password: String = "", val courtId: String = "",
                   val courtRole: String = "", val channelType: String = "")
private class Account(var id: String = "", var mobile: String = "", var password: String = "", var nickname: String = "",
              var name: String = "", var sex: String = "", var verifyState: String = "0", var headerUrl: String = "",
              var company: String = "", var companyAddress: String = "", var department: String = "",
              var professionaltitle: String = "", var jpushToken: String = "")
private class Seed(val salt: String = "", val servicePhone: String = "", val cities: List<Named> = emptyList(),
           val types: List<Named> = emptyList(), val priceBands: List<Band> = emptyList(),
           val courts: List<Court> = emptyList(), val lots: List<Lot> = emptyList(), val news: List<News> = emptyList(),
           val banners: List<SeedBanner> = emptyList(), val headlines: List<News> = emptyList(),
           val courtAccounts: List<CourtAccount> = emptyList(), val users: List<Account> = emptyList())

private typealias Params = Map<String, String>

/** A request that breaks a rule: answered with [code] and the message. */
private class Refused(val code: Int, message: String) : Exception(message)
private class Ok(val data: Any?, val message: String = "成功")

private fun fail(message: String, code: Int = 400): Nothing = throw Refused(code, message)

class Backend @JvmOverloads constructor(seedFile: File = defaultSeedFile()) {
    constructor(seedPath: String) : this(File(seedPath))

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val seed: Seed = seedFile.reader(Charsets.UTF_8).use { gson.fromJson(it, Seed::class.java) }
    private val users = seed.users.onEach { it.password = md5(it.password + seed.salt) }.toMutableList()
    private var lastUserId = users.size
    private val codes = HashMap<Pair<String, String>, String>()   // (mobile, purpose) -> code
    private val courtTokens = HashMap<String, String>()           // courtId -> jpushToken
    private val random = Random()
    private var server: HttpServer? = null

    /** "http://127.0.0.1:PORT/" while running, "" before start. */
    var baseUrl = ""
        private set

    private val routes: Map<String, (Params) -> Ok> = mapOf(
            "VerifyCode" to ::verifyCode, "UserRegister" to ::register, "UserLogin" to ::login,
            "ForgetPwd" to ::forgetPwd, "CourtLogin" to ::courtLogin, "UpdateJpushToken" to ::updateJpushToken,
            "Home" to ::home, "ConsultList" to ::consultList, "TargetList" to ::targetList,
            "CityList" to { _: Params -> Ok(seed.cities.map(::idName)) },
            "TargetTypeList" to { _: Params -> Ok(seed.types.map(::idName)) },
            "TargetPriceSiftList" to { _: Params -> Ok(seed.priceBands.map { idName(Named(it.id, it.name)) }) },
            "TargetCourtList" to ::courtList, "UserMain" to ::userMain)

    /** Starts on 127.0.0.1:[port] (0 = any free port) and returns the base URL. */
    @Synchronized
    @JvmOverloads
    fun start(port: Int = 0): String {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> handle(ex) }   // default executor: one request at a time
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return baseUrl
    }

    /** Stops the server (outside the lock: HttpServer.stop waits for its dispatcher thread). */
    fun stop() {
        val s = synchronized(this) { server.also { server = null; baseUrl = "" } }
        s?.stop(0)
    }

    /** The verification code kept for (mobile, purpose), for tests that stand in for the SMS. */
    @Synchronized
    fun codeFor(mobile: String, purpose: String): String? = codes[mobile to purpose]

    /** The jpushToken kept for a court by UpdateJpushToken. */
    @Synchronized
    fun courtToken(courtId: String): String? = courtTokens[courtId]

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) = synchronized(this) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            val route = routes[path.removePrefix("Api/").removeSuffix(".aspx")]
            when {
                path.startsWith("Api/") && path.endsWith(".aspx") && route != null -> api(ex, route)
                path.startsWith("mobile/") && path.endsWith(".aspx") -> send(ex, 200, "text/html", htmlPage(path, ex.requestURI.rawQuery))
                path.matches(Regex("img/[\\w-]+\\.png")) -> send(ex, 200, "image/png", png(path))
                else -> json(ex, 404, 404, "接口不存在: /$path", null)
            }
        } catch (e: Exception) {
            json(ex, 500, 500, "服务器错误: $e", null)
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, route: (Params) -> Ok) {
        if (ex.requestMethod != "POST") return json(ex, 405, 405, "请使用POST请求", null)
        val params = LinkedHashMap<String, String>()
        for (raw in listOf(ex.requestBody.readBytes().toString(Charsets.UTF_8), ex.requestURI.rawQuery ?: "")) {
            raw.split('&').filter { it.isNotEmpty() }.forEach {
                val kv = it.split('=', limit = 2).map { s -> URLDecoder.decode(s, "UTF-8") }
                params.putIfAbsent(kv[0], kv.getOrElse(1) { "" })
            }
        }
        val timeStamp = ex.requestHeaders.getFirst("timeStamp")
        val check = ex.requestHeaders.getFirst("requestCheck")
        val expected = md5(params.toSortedMap().entries.joinToString("") { it.key + it.value } + timeStamp + seed.salt)
        if (timeStamp.isNullOrEmpty() || check != expected) return json(ex, 200, 401, "请求校验失败", null)
        try {
            val ok = route(params)
            json(ex, 200, 200, ok.message, ok.data)
        } catch (e: Refused) {
            json(ex, 200, e.code, e.message ?: "", null)
        }
    }

    private fun json(ex: HttpExchange, status: Int, code: Int, message: String, data: Any?) =
            send(ex, status, "application/json", gson.toJson(linkedMapOf("code" to code, "message" to message, "data" to data)).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", if (type.startsWith("image")) type else "$type; charset=utf-8")
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.write(body)
    }

    private fun htmlPage(path: String, query: String?): ByteArray {
        val text = ("/$path" + (query?.let { "?" + URLDecoder.decode(it, "UTF-8") } ?: ""))
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$text</title></head><body><p>$text</p></body></html>".toByteArray()
    }

    /** A small solid PNG whose colour follows its name. */
    private fun png(path: String): ByteArray {
        val img = BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB)
        val rgb = (path.hashCode() and 0x7f7f7f) or 0x404040
        for (x in 0 until img.width) for (y in 0 until img.height) img.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    // ---- API ----

    private fun Params.p(name: String) = this[name].orEmpty().trim()

    private fun mobileOf(p: Params): String =
            p.p("mobile").also { if (!it.matches(Regex("1\\d{10}"))) fail("手机号格式不正确") }

    private fun userByMobile(mobile: String) = users.firstOrNull { it.mobile == mobile }

    private fun useCode(mobile: String, purpose: String, code: String) {
        if (code.isEmpty() || codes[mobile to purpose] != code) fail("验证码错误")
        codes.remove(mobile to purpose)
    }

    private fun verifyCode(p: Params): Ok {
        val mobile = mobileOf(p)
        val purpose = p.p("purpose")
        when (purpose) {
            "1" -> if (userByMobile(mobile) != null) fail("该手机号已注册")
            "2" -> if (userByMobile(mobile) == null) fail("该手机号未注册")
            else -> fail("参数错误: purpose")
        }
        val code = (1000 + random.nextInt(9000)).toString()
        codes[mobile to purpose] = code
        return Ok(code, "验证码已发送")
    }

    private fun register(p: Params): Ok {
        val mobile = mobileOf(p)
        if (userByMobile(mobile) != null) fail("该手机号已注册")
        if (p.p("password").isEmpty()) fail("密码不能为空")
        useCode(mobile, "1", p.p("code"))
        val user = Account(id = "u${++lastUserId}", mobile = mobile, password = p.p("password"),
                nickname = "用户" + mobile.takeLast(4), jpushToken = p.p("jpushToken"))
        users.add(user)
        return Ok(user.id, "注册成功")
    }

    private fun login(p: Params): Ok {
        val user = userByMobile(p.p("mobile"))
        if (user == null || p.p("password").isEmpty() || user.password != p.p("password")) fail("账号或密码错误")
        user.jpushToken = p.p("jpushToken")
        return Ok(user.id, "登录成功")
    }

    private fun forgetPwd(p: Params): Ok {
        val mobile = mobileOf(p)
        val user = userByMobile(mobile) ?: fail("该手机号未注册")
        if (p.p("password").isEmpty()) fail("密码不能为空")
        useCode(mobile, "2", p.p("code"))
        user.password = p.p("password")
        return Ok(null, "密码修改成功")
    }

    private fun courtLogin(p: Params): Ok {
        val account = seed.courtAccounts.firstOrNull { it.mobile == p.p("mobile") }
        if (account == null || p.p("password") != md5(account.password + seed.salt)) fail("账号或密码错误")
        return Ok(linkedMapOf("courtId" to account.courtId, "courtRole" to account.courtRole,
                "channelType" to account.channelType), "登录成功")
    }

    private fun updateJpushToken(p: Params): Ok {
        val courtId = p.p("CourtId")
        if (seed.courtAccounts.none { it.courtId == courtId }) fail("机构不存在")
        courtTokens[courtId] = p.p("jpushToken")
        return Ok(courtId, "更新成功")
    }

    private fun home(p: Params) = Ok(linkedMapOf(
            "banners" to seed.banners.map { linkedMapOf("imgUrl" to abs(it.imgUrl), "linkUrl" to abs(it.linkUrl)) },
            "hotNews" to seed.headlines.map { linkedMapOf("id" to it.id, "title" to it.title) },
            "targets" to seed.lots.take(4).map(::lotJson),
            "consults" to seed.news.take(8).map(::newsJson)))

    private fun consultList(p: Params): Ok {
        val type = p.p("type")
        return Ok(page(seed.news.filter { type.isEmpty() || it.newsType == type }, p).map(::newsJson))
    }

    private fun targetList(p: Params): Ok {
        val band = p.p("priceSiftId").takeIf { it.isNotEmpty() }?.let { id -> seed.priceBands.firstOrNull { it.id == id } ?: fail("价格区间不存在") }
        fun match(value: String, param: String) = p.p(param).let { it.isEmpty() || it == value }
        val lots = seed.lots.filter {
            it.title.contains(p.p("search")) && match(it.cityId, "cityId") && match(it.typeId, "typeId") &&
                    match(it.courtId, "courtId") && (band == null || (it.price >= band.min && (band.max == null || it.price < band.max)))
        }
        return Ok(page(lots, p).map(::lotJson))
    }

    private fun courtList(p: Params): Ok {
        val cityId = p.p("cityId")
        return Ok(seed.courts.filter { cityId.isEmpty() || it.cityId == cityId }.map { idName(Named(it.id, it.name)) })
    }

    private fun userMain(p: Params): Ok {
        if (p.p("uid").isEmpty()) fail("请先登录")
        val u = users.firstOrNull { it.id == p.p("uid") } ?: fail("用户不存在")
        return Ok(linkedMapOf("id" to u.id, "mobile" to u.mobile, "headerUrl" to abs(u.headerUrl), "nickname" to u.nickname,
                "name" to u.name, "sex" to u.sex, "verifyState" to u.verifyState, "servicePhone" to seed.servicePhone,
                "company" to u.company, "companyAddress" to u.companyAddress, "department" to u.department,
                "professionaltitle" to u.professionaltitle))
    }

    // ---- helpers ----

    private fun <T> page(list: List<T>, p: Params): List<T> {
        val page = p.p("page").toIntOrNull()?.takeIf { it >= 1 } ?: fail("页码错误")
        return list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
    }

    private fun idName(n: Named) = linkedMapOf("id" to n.id, "name" to n.name)

    private fun lotJson(l: Lot) = linkedMapOf("id" to l.id, "imgUrl" to abs(l.imgUrl), "title" to l.title,
            "city" to seed.cities.firstOrNull { it.id == l.cityId }?.name.orEmpty(),
            "type" to seed.types.firstOrNull { it.id == l.typeId }?.name.orEmpty(),
            "startPrice" to BigDecimal.valueOf(l.price).stripTrailingZeros().toPlainString() + "万",
            "reservationState" to l.reservationState, "auctionState" to l.auctionState)

    /** No "type" field: the app's Consult.type is its list item type. */
    private fun newsJson(n: News) = linkedMapOf("id" to n.id, "title" to n.title, "imgUrl" to abs(n.imgUrl), "date" to n.date)

    /** Seed URLs without a scheme are relative to this server. */
    private fun abs(url: String) = if (url.isEmpty() || url.contains("://")) url else baseUrl + url

    companion object {
        const val PAGE_SIZE = 10

        fun md5(s: String): String =
                "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))))

        /** System property hpb.seed, else stubs/backend/seed.json under the working directory (the project root). */
        fun defaultSeedFile(): File {
            val f = File(System.getProperty("hpb.seed") ?: "stubs/backend/seed.json")
            require(f.isFile) { "backend seed not found: ${f.absolutePath} (set -Dhpb.seed=PATH)" }
            return f
        }

        /** Runs the backend by itself: args[0] = port (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val url = Backend().start(args.getOrNull(0)?.toInt() ?: 8080)
            println("HPB backend stand-in running at $url (Ctrl+C to stop)")
            Thread.currentThread().join()
        }
    }
}
