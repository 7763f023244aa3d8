/*
 * Client for a JSON HTTP API rooted at serverUrl, where each public method becomes one call. The
 * call runs on a single background thread shared by every instance and sends a form-encoded or
 * JSON body. It adds token as the Authorization header when set and turns a 2xx answer into the
 * requested type. HTTP errors and exceptions come back to the callback as failed Results rather
 * than being thrown. auth returns the access token but does not set token.
 */
package fr.zenberel.modules.skipasseliberty.core.rest

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.annotation.JsonInclude
import fr.zenberel.modules.skipasseliberty.core.dto.Catalog
import fr.zenberel.modules.skipasseliberty.core.dto.ContractorAnswer
import fr.zenberel.modules.skipasseliberty.core.dto.Order
import fr.zenberel.modules.skipasseliberty.core.dto.Product
import fr.zenberel.modules.skipasseliberty.core.dto.Simulation
import fr.zenberel.modules.skipasseliberty.core.dto.TokenAnswer
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The e-Liberty ski-pass API at serverUrl. Calls run off the main thread; callbacks run on it.
 */
class Repository(context: Context, private val serverUrl: String) {

    /**
     * On failure, msg is a short label such as "HTTP 404" or an exception class name, and error is
     * the response body or the exception message.
     */
    class Result<T>(val isSuccess: Boolean, val data: T? = null, val msg: String? = null, val error: String? = null)

    /** "Bearer ..." once authenticated. */
    var token: String? = null

    private val main = Handler(Looper.getMainLooper())

    private fun <T> call(method: String, path: String, type: JavaType, body: Any? = null, form: Map<String, String>? = null, callback: (Result<T>) -> Unit) {
        executor.execute {
            val result: Result<T> = try {
                // path resolves against serverUrl as a relative URL. A base path of /api/ with
                // catalog gives /api/catalog, while /api without the slash gives /catalog.
                val connection = URL(URL(serverUrl), path).openConnection() as HttpURLConnection
                connection.requestMethod = method
                token?.let { connection.setRequestProperty("Authorization", it) }
                // When both form and body are given, the form is sent and body is ignored.
                if (body != null || form != null) {
                    connection.doOutput = true
                    if (form != null) {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                        // Keys and values are percent-encoded separately, then joined as key=value
                        // pairs with &.
                        val encoded = form.entries.joinToString("&") { Uri.encode(it.key) + "=" + Uri.encode(it.value) }
                        connection.outputStream.use { it.write(encoded.toByteArray()) }
                    } else {
                        connection.setRequestProperty("Content-Type", "application/json")
                        mapper.writeValue(connection.outputStream, body)
                    }
                }
                // Any 2xx code counts as success; for example 201 / 100 == 2. An empty 2xx body
                // cannot be parsed, so it ends as a failure through the catch below.
                if (connection.responseCode / 100 == 2) {
                    Result(true, connection.inputStream.use { mapper.readValue<T>(it, type) })
                } else {
                    Result(false, msg = "HTTP ${connection.responseCode}", error = connection.errorStream?.use { it.readBytes().decodeToString() })
                }
            } catch (e: Exception) {
                // Bad URLs, network failures and unparseable JSON all end here, so the callback
                // still runs, with a failure.
                Result(false, msg = e.javaClass.simpleName, error = e.message)
            }
            main.post { callback(result) }
        }
    }

    /**
     * Builds the type from the erased class, so it fits only non-generic types; getProducts builds
     * List<Product> explicitly instead.
     */
    private inline fun <reified T> type(): JavaType = mapper.constructType(T::class.java)

    fun auth(clientId: String, clientSecret: String, callback: (Result<TokenAnswer>) -> Unit) =
        call("POST", "oauth/token", type<TokenAnswer>(), form = mapOf("grant_type" to "client_credentials", "client_id" to clientId, "client_secret" to clientSecret), callback = callback)

    fun getCatalog(callback: (Result<Catalog>) -> Unit) = call("GET", "catalog", type<Catalog>(), callback = callback)

    fun getCatalogs(catalogId: Int, callback: (Result<ContractorAnswer>) -> Unit) = call("GET", "catalogs/$catalogId", type<ContractorAnswer>(), callback = callback)

    fun getProducts(shortName: String, callback: (Result<List<Product>>) -> Unit) =
        call("GET", "products?category=" + Uri.encode(shortName), mapper.typeFactory.constructCollectionType(List::class.java, Product::class.java), callback = callback)

    fun getSimulation(contractorId: Int, domain: String, validity: String, date: String, options: Map<String, String>, callback: (Result<Simulation>) -> Unit) =
        call("POST", "simulation", type<Simulation>(), form = form(contractorId, domain, validity, date, options), callback = callback)

    /**
     * Sends the same form as getSimulation, plus slug.
     */
    fun confirmSimulation(slug: String, contractorId: Int, domain: String, validity: String, date: String, options: Map<String, String>, callback: (Result<Order>) -> Unit) =
        call("POST", "simulation/confirm", type<Order>(), form = form(contractorId, domain, validity, date, options) + ("slug" to slug), callback = callback)

    /** Moves the order to the checkout step; null is the final step. */
    fun checkoutGoTo(token: String, step: String?, callback: (Result<Order>) -> Unit) =
        call("POST", "orders/$token/checkout", type<Order>(), body = mapOf("step" to step), callback = callback)

    /**
     * Sends the order as a JSON body; the mapper's inclusion rule leaves its null fields out.
     */
    fun updateOrder(token: String, order: Order, callback: (Result<Order>) -> Unit) = call("PUT", "orders/$token", type<Order>(), body = order, callback = callback)

    /**
     * Options are added after the fixed keys, so an option with the same key, such as date,
     * replaces that key's value.
     */
    private fun form(contractorId: Int, domain: String, validity: String, date: String, options: Map<String, String>) =
        mapOf("contractor" to contractorId.toString(), "domain" to domain, "validity" to validity, "date" to date) + options

    companion object {
        /**
         * One thread serves all instances: requests run one at a time in submission order, and
         * their callbacks are posted in that same order.
         */
        private val executor = Executors.newSingleThreadExecutor()
        private val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
    }
}
