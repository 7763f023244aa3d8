/*
 * Holds a catalog read from JSON as four id-keyed category maps, plus a product list supplied
 * afterwards through setProducts. The derived lists keep only visible entries. The duration and
 * consumer lists also keep only categories that some product uses, so they stay empty until
 * setProducts gets a non-null list.
 */
package fr.zenberel.modules.skipasseliberty.core.dto

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

class Catalog {
    @JsonProperty("pricecategories")
    @JsonDeserialize(contentAs = PriceCategory::class)
    var priceCategories: Map<String, PriceCategory>? = null


    @JsonProperty("consumercategories")
    @JsonDeserialize(contentAs = ConsumerCategory::class)
    var consumerCategories: Map<String, ConsumerCategory>? = null

    @JsonProperty("productcategories")
    @JsonDeserialize(contentAs = ProductCategory::class)
    var productCategories: Map<String, ProductCategory>? = null

    @JsonProperty("validitycategories")
    @JsonDeserialize(contentAs = ValidityCategory::class)
    var validityCategories: Map<String, ValidityCategory>? = null


    private var products: List<Product>? = null
    var catalogShortName: String? = null
        private set

    /**
     * Taken from the first price category in map order; null when the map is null or empty.
     */
    val catalogId: Int?
        get() = priceCategories?.values?.toList()?.firstOrNull()?.catalogId


    val domains: List<ProductCategory>
        get() {
            // Duplicates by shortName are dropped before the visibility filter. If the first entry
            // with a shortName is hidden, a visible entry sharing that shortName is not returned
            // either.
            return productCategories?.values?.distinctBy { it.shortName }?.filter { it.visible }?.toList() ?: emptyList()
        }

    val durationCategories: List<ValidityCategory>
        get() {
            return if (products != null && validityCategories != null) {
                val durations = products!!.map { it.validitycategory }.toSet()
                // Sorted ascending by value, e.g. values 7, 1, 3 come out 1, 3, 7.
                validityCategories!!.values.filter { it.visible }.filter { durations.contains(it.id) }
                    .sortedBy { it.value }
                    .toList()
            } else emptyList()
        }


    val productConsumerCategories: List<ConsumerCategory>
        get() {
            return if (products != null && consumerCategories != null) {
                val consumers =
                    products!!.flatMap { it.variants?.map { v -> v.consumercategory } ?: emptyList() }.toSet()
                consumerCategories!!.values.filter { it.visible }
                    .filter { consumers.contains(it.id) }
                    .toList()
            } else emptyList()
        }


    fun setProducts(products: List<Product>?, catalogShortName: String?) {
        this.products = products
        this.catalogShortName = catalogShortName
    }
}
