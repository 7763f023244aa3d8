/*
 * Wraps a Repository to drive a ski-pass sale: authenticate, load the catalog and its contractor,
 * price a simulation, confirm it, then run checkout. getDomainData must succeed before
 * getSimulation or confirmSimulation, because it sets contractorId, which those methods
 * force-unwrap. Each network step runs in the previous step's callback, so the chain is
 * sequential. launchCheckoutProcess chains three further calls: move the order to the
 * personalization step, attach skipass numbers, then advance checkout again.
 */
package fr.zenberel.modules.skipasseliberty.core.rest

import android.content.Context
import fr.zenberel.modules.skipasseliberty.core.dto.Catalog
import fr.zenberel.modules.skipasseliberty.core.dto.Order
import fr.zenberel.modules.skipasseliberty.core.dto.OrderItem
import fr.zenberel.modules.skipasseliberty.core.dto.Simulation
import fr.zenberel.modules.skipasseliberty.ui.model.SkierWrapper
import org.joda.time.LocalDate

class ELibertyManager(context: Context, serverUrl: String, private val clientId: String, private val clientSecret: String) {
    /**
     * Set only by getContractorId; null until getDomainData completes.
     */
    private var contractorId: Int? = null
    private var catalogId: Int? = null

    private val repository: Repository = Repository(context, serverUrl)

    /**
     * Reuses an existing repository token and authenticates only when none is stored yet.
     */
    fun getDomainData(callback: (Boolean, String?) -> Unit) {
        if (repository.token == null) {
            generateNewAuthToken{ isSuccess ->
                if (isSuccess) {
                    getCatalog(callback)
                } else {
                    callback(false, "Could not get fresh token")
                }
            }
        } else {
            getCatalog(callback)
        }
    }

    private fun generateNewAuthToken(callback: (Boolean) -> Unit) {
        // A blank or missing access token counts as failure even if the request succeeded.
        repository.auth(clientId, clientSecret) { result ->
            if (result.isSuccess && result.data?.accessToken != null && !result.data.accessToken.isBlank()) {
                // Stored with the Bearer prefix so later repository calls can presumably send it
                // as is.
                repository.token = "Bearer ${result.data.accessToken}"
                callback(true)
            } else {
                callback(false)
            }
        }
    }

    private fun getCatalog(callback: (Boolean, String?) -> Unit) {
        repository.getCatalog { resultCatalog ->
            if (resultCatalog.isSuccess && resultCatalog.data?.priceCategories?.isNotEmpty() == true) {
                // Writes the shared companion catalog, so every ELibertyManager instance sees the
                // latest one.
                catalog = resultCatalog.data
                catalogId = resultCatalog.data.catalogId
                // Runs after catalogId is set, since getContractorId looks the contractor up by
                // that id.
                getContractorId(callback)
            } else {
                callback(false, "Catalog data is empty. " + resultCatalog.msg + " " + resultCatalog.error)
            }
        }
    }

    private fun getContractorId(callback: (Boolean, String?) -> Unit) {
        repository.getCatalogs(catalogId ?: 0) { catalogResult ->
            if (catalogResult.isSuccess) {
                contractorId = catalogResult.data!!.contractor
                callback(true, null)
            } else {
                callback(false, "Could not retrieve Contractor")
            }
        }
    }

    fun getProducts(shortName: String, callback: (Boolean, String?) -> Unit) {
        repository.getProducts(shortName) { result ->
            if (result.isSuccess) {
                // If no catalog was loaded yet, the products are dropped but success is still
                // reported.
                catalog?.setProducts(result.data, shortName)
                callback(true, null)
            } else {
                callback(false, "Could not retrieve products for $shortName")
            }
        }
    }

    /**
     * Joda's LocalDate.toString gives the ISO form, e.g. 2024-01-15.
     */
    private fun formatDate(date: LocalDate): String {
        return date.toString()
    }

    /**
     * Builds form fields keyed by skier position: a first skier with age shortName A and selected
     * option slug x yields sk[0][cc]=A and sk[0][opts][x]=1. Unselected options are omitted, and a
     * missing age sends an empty code.
     */
    private fun formatOptions(skierWrappers: List<SkierWrapper>): Map<String, String> {
        return skierWrappers.foldIndexed(hashMapOf<String, String>()) { skIdx, acc, wrapper ->
            acc["sk[$skIdx][cc]"] = wrapper.age?.shortName ?: ""
            wrapper.options.forEach {
                if (it.selected) {
                    acc["sk[$skIdx][opts][${it.option.slug}]"] = "1"
                }
            }
            acc
        }
    }

    fun getSimulation(domain: String, validity: String, firstDayOfSki: LocalDate, skierWrappers: List<SkierWrapper>, callback: (Repository.Result<Simulation>) -> Unit) {
        val options = formatOptions(skierWrappers)
        val date = formatDate(firstDayOfSki)
        repository.getSimulation(contractorId!!, domain, validity, date, options, callback)
    }

    fun confirmSimulation(slug: String, domain: String, validity: String, firstDayOfSki: LocalDate, skierWrappers: List<SkierWrapper>, callback: (Repository.Result<Order>) -> Unit) {
        val options = formatOptions(skierWrappers)
        val date = formatDate(firstDayOfSki)
        repository.confirmSimulation(slug, contractorId!!, domain, validity, date, options, callback)
    }

    fun launchCheckoutProcess(skiers: List<SkierWrapper>, order: Order, callback: (Order?, String) -> Unit) {
        // The step name is passed exactly as the server expects it; on any failure the callback
        // gets null and an empty message.
        repository.checkoutGoTo(order.token ?: "", "personnalization") { result ->
            val newOrder = result.data
            if (!result.isSuccess || newOrder == null) callback(null, "")
            else onCheckoutPersonalizationSuccess(skiers, newOrder, callback)
        }
    }

    /**
     * Builds a minimal order holding only item ids and card numbers from the matching skier. A
     * null skierIndex maps to skier 0, and items whose index is not below the skier count are
     * skipped.
     */
    private fun onCheckoutPersonalizationSuccess(skiers: List<SkierWrapper>, order: Order, callback: (Order?, String) -> Unit) {
        val orders = ArrayList<OrderItem>()
        order.orderItems!!.forEach { orderItem ->
            if (orderItem.skierIndex ?: 0 < skiers.size) {
                val wrapper: SkierWrapper = skiers[orderItem.skierIndex ?: 0]
                val newOrder = OrderItem()
                newOrder.id = orderItem.id
                newOrder.cardNumber = wrapper.skier.skipass
                orders.add(newOrder)
            }
        }
        // Nothing is sent, and the callback is not invoked, when the order has no token.
        order.token?.let {
            val order = Order()
            order.orderItems = orders
            repository.updateOrder(it, order) { result ->
                val newOrder = result.data
                if (!result.isSuccess || newOrder == null) callback(null, "")
                else onOrderUpdated(newOrder, callback)
            }
        }
    }

    private fun onOrderUpdated(order: Order, callback: (Order?, String) -> Unit) {
        order.token?.let {
            // A null step advances checkout past personalization; the resulting order is handed to
            // the caller.
            repository.checkoutGoTo(it, null) { result ->
                val newOrder = result.data
                if (!result.isSuccess || newOrder == null) callback(null, "")
                else callback(newOrder, "")
            }
        }
    }


    companion object {
        /**
         * Shared across instances; filled by getCatalog and extended by getProducts.
         */
        var catalog: Catalog? = null
    }
}
