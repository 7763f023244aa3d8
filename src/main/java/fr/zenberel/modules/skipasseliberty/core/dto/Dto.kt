/*
 * Plain classes that Jackson maps the API's JSON onto and back. Every constructor parameter has a
 * default, so Kotlin also generates the no-argument constructor Jackson uses. The var properties
 * let Jackson set each field afterwards.
 */
package fr.zenberel.modules.skipasseliberty.core.dto

import com.fasterxml.jackson.annotation.JsonProperty

class PriceCategory(var id: Int = 0, var catalogId: Int? = null)

/** A skier category: the ages it covers (bounds included). */
class ConsumerCategory(var id: Int = 0, var name: String = "", var shortName: String = "", var visible: Boolean = true, var ageMin: Int = 0, var ageMax: Int = 200)

/** A domain; validFrom and validTo are "yyyy-MM-dd HH:mm:ss". */
class ProductCategory(var id: Int = 0, var name: String = "", var shortName: String = "", var visible: Boolean = true, var validFrom: String? = null, var validTo: String? = null)

class ValidityCategory(var id: Int = 0, var name: String = "", var shortName: String = "", var value: Int = 0, var visible: Boolean = true)

class Variant(var consumercategory: Int = 0, var price: Int = 0)

class Product(var id: Int = 0, var validitycategory: Int = 0, var variants: List<Variant>? = null)

class Option(var slug: String = "", var name: String = "", var order: Int = 0)

/** Totals are in cents. */
class OrderItem(var id: Int? = null, var cardNumber: String? = null, var skierIndex: Int? = null, var total: Int? = null, var initialSlug: String? = null)

/**
 * Each field is nullable, so a field the answer leaves out stays null.
 */
class Simulation(var orderItems: List<OrderItem>? = null, var total: Int? = null, var availableOptions: List<Option>? = null)

class Order(var token: String? = null, var total: Int? = null, var orderItems: List<OrderItem>? = null)

/**
 * The annotation sits on the backing field, so Jackson reads the JSON key access_token into
 * accessToken even though the property is a val.
 */
class TokenAnswer(@field:JsonProperty("access_token") val accessToken: String? = null)

class ContractorAnswer(var contractor: Int? = null)
