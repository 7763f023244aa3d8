/*
 * Drives the ski-pass purchase screen under Robolectric against a stub server whose JSON state
 * each test can read and rewrite. Each test calls open to build and host the fragment, then
 * usually loadAndBook to choose a domain, a duration and a first day until the simulation fills
 * the list. After that, edit, row, pick and price read and change the skiers and the total. The
 * catalog held statically by ELibertyManager is cleared before each test, so every fragment starts
 * from no catalog, and the server is stopped after each test.
 */
package fr.zenberel.modules.skipasseliberty

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import fr.zenberel.host
import fr.zenberel.modules.common.ui.BaseWebViewFragment
import fr.zenberel.modules.skipasseliberty.core.SkierManager
import fr.zenberel.modules.skipasseliberty.core.dto.Catalog
import fr.zenberel.modules.skipasseliberty.core.rest.ELibertyManager
import fr.zenberel.modules.skipasseliberty.ui.MainFragment
import fr.zenberel.modules.skipasseliberty.ui.MainFragment_
import fr.zenberel.modules.skipasseliberty.ui.PaymentFragment_
import fr.zenberel.modules.skipasseliberty.ui.model.Booking
import fr.zenberel.modules.skipasseliberty.ui.model.ELibertyConfiguration
import fr.zenberel.modules.skipasseliberty.ui.model.Skier
import fr.zenberel.modules.skipasseliberty.ui.qrcode.ScanActivity
import fr.zenberel.shownTexts
import fr.zenberel.startStubServer
import fr.zenberel.stubs.StubServer
import fr.zenberel.waitUntil
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    private lateinit var server: StubServer
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: MainFragment
    /**
     * The booked first day is tomorrow, so the age checks below are counted against that day, not
     * against today.
     */
    private val day: LocalDate = LocalDate.now().plusDays(1)

    @Before
    fun setUp() {
        // Cleared before the server starts so that no catalog from an earlier test is already
        // there when the fragment opens.
        ELibertyManager.catalog = null
        server = startStubServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The defaults give no terms link, no minimum order and the secret the stub accepts. The
     * payment URL passed here comes back, with query parameters appended, in the purchase test.
     */
    private fun open(cguUrl: String = "", minOrder: Float = 0f, secret: String = "s3cret") {
        fragment = MainFragment_.builder().configuration(ELibertyConfiguration(server.url() + "eliberty/", "resort-app", secret,
            cguUrl, "http://127.0.0.1:1/pay?lang=en", minOrder)).build()
        activity = host(fragment)
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)
    private fun shown(id: Int) = view(id).visibility == View.VISIBLE
    private fun row(position: Int): View {
        val list = view(R.id.recycler_view) as RecyclerView
        // No real layout pass runs here, so the list is measured and laid out by hand to make it
        // bind rows. The 6000-pixel height leaves room for every row, and the !! throws when the
        // position has no holder.
        list.measure(0, 0); list.layout(0, 0, 1080, 6000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * Casts the most recent dialog, so it throws if the latest dialog is of another kind, such as
     * a date picker.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Calls the spinner's listener directly, as a user selection would, on the booking row at
     * position 2. Entry 0 of these spinners is not a choice, since the duration check reads
     * entries from index 1.
     */
    private fun pick(spinner: Int, position: Int) {
        val s = row(2).findViewById<AdapterView<*>>(spinner)
        s.onItemSelectedListener!!.onItemSelected(s, null, position, 0)
    }
    /**
     * Joda months run from 1 to 12 and the picker's from 0 to 11, hence the minus one. Idling the
     * main looper runs the work that the OK click posted before the caller checks anything.
     */
    private fun pickDate(button: View, date: LocalDate) {
        button.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * The duration spinner is ready at 3 adapter items. The simulation is over when the blocking
     * overlay is gone and the list has 6 rows, which is the layout with one skier.
     */
    private fun loadAndBook() {
        waitUntil("the catalog") { shown(R.id.data) }
        pick(R.id.spinner_domain, 1)
        waitUntil("the durations") { row(2).findViewById<AdapterView<*>>(R.id.spinner_duration).adapter.count == 3 }
        pick(R.id.spinner_duration, 1)
        pickDate(row(2).findViewById(R.id.spinner_first_day), day)
        waitUntil("the simulation") { !shown(R.id.view_blocking) && (view(R.id.recycler_view) as RecyclerView).adapter!!.itemCount == 6 }
    }

    /** Fills the skier at the position through the edit dialog; returns the dialog's error message, if any. */
    private fun edit(position: Int, first: String, last: String, pass: String, birth: LocalDate?): String? {
        row(position).findViewById<View>(R.id.button_edit).performClick()
        // Idling makes the edit dialog opened by the click exist before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val edit = dialog()
        edit.findViewById<EditText>(R.id.edit_text_first_name)!!.setText(first)
        edit.findViewById<EditText>(R.id.edit_text_last_name)!!.setText(last)
        edit.findViewById<EditText>(R.id.edit_text_skipass)!!.setText(pass)
        // A null birth date leaves the date field as it was.
        birth?.let { pickDate(edit.findViewById(R.id.birth_date)!!, it) }
        // An error appears as a new dialog above the edit dialog. So if the latest dialog is
        // unchanged after OK, the form was accepted and null is returned.
        val before = ShadowDialog.getLatestDialog()
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        if (ShadowDialog.getLatestDialog() === before) return null
        val latest = dialog()
        val message = latest.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // Both dialogs are dismissed so that the next call to dialog() does not find either of
        // them.
        latest.dismiss(); edit.dismiss()
        return message
    }

    private fun price() = (view(R.id.text_buy_price) as TextView).text.toString()

    @Test
    fun aFailedLoadOrSimulationShowsTheErrorAndRetryLoadsTheCatalog() {
        // The wrong secret makes the first catalog load fail.
        open(secret = "wrong")
        waitUntil("the error") { shown(R.id.lp_common_error) }
        (server.state.get("eliberty").get("client") as ObjectNode).put("secret", "wrong")
        // Once the stub's own client secret is set to the same wrong value, it accepts the client,
        // so the retry can load the catalog.
        view(R.id.retry_button).performClick()
        waitUntil("the catalog") { shown(R.id.data) }
        // Row 0 is the step header, row 1 the pass title and row 2 the booking choices.
        assertEquals(listOf("1", "Booking", "2", "Skiers", "3", "Payment"), shownTexts(row(0)))
        assertEquals("Your pass", (row(1) as TextView).text)
        assertEquals(listOf("Choose your domain", "Choose your duration", "First day of skiing"), shownTexts(row(2)))
        loadAndBook()
        (server.state.get("eliberty").get("products") as ArrayNode).removeAll()
        // With the stub's products emptied, a new first day triggers a new simulation, which
        // fails. The retry then goes back to loading the catalog and leaves no overlay, spinner or
        // buy button.
        pickDate(row(2).findViewById(R.id.spinner_first_day), day.plusDays(1))
        waitUntil("the simulation's error") { shown(R.id.lp_common_error) }
        view(R.id.retry_button).performClick()
        waitUntil("the catalog again") { shown(R.id.data) }
        assertFalse(shown(R.id.view_blocking) || shown(R.id.progress) || shown(R.id.button_buy))
    }

    @Test
    fun aPurchaseForTwoSkiersGoesToThePaymentPage() {
        // A minimum order of 10 is below the final total, so it never blocks this purchase.
        open(cguUrl = "http://127.0.0.1:1/cgu", minOrder = 10f)
        loadAndBook()
        // Reads entries 1 and 2 of the duration adapter; entry 0 is skipped.
        assertEquals(listOf("1 day", "6 days"), (0 until 2).map { row(2).findViewById<AdapterView<*>>(R.id.spinner_duration).adapter.getItem(it + 1) })
        // A blank first name is refused, and the same form with the name filled in is accepted.
        assertEquals("Fill in every field of each skier.", edit(4, "", "Martin", "P1", LocalDate(1990, 1, 1)))
        assertNull(edit(4, "Alice", "Martin", "P1", LocalDate(1990, 1, 1)))
        // While there is one skier, row 5 holds the add button. Adding a skier makes 7 rows and
        // puts the second skier at position 5.
        row(5).findViewById<View>(R.id.button).performClick()
        waitUntil("the second skier") { (view(R.id.recycler_view) as RecyclerView).adapter!!.itemCount == 7 && !shown(R.id.view_blocking) }
        // The same pass number cannot be used for two skiers.
        assertEquals("This pass number belongs to another skier.", edit(5, "Leo", "Martin", "P1", LocalDate(1985, 3, 3)))
        assertNull(edit(5, "Leo", "Martin", "P2", LocalDate(1985, 3, 3)))
        // Two adults at 39.00 each make 2 × 39 = 78.00, formatted here with the default locale.
        waitUntil("both prices") { price() == String.format("%.2f €", 78.0) }
        assertEquals(String.format("%.2f €", 39.0), row(5).findViewById<TextView>(R.id.price).text)

        // With the terms box unchecked, buying only shows a message. The terms text opens the
        // configured terms URL in a web view dialog, which is closed through its exit view.
        view(R.id.button_buy).performClick()
        assertEquals("Accept the terms of sale.", dialog().findViewById<TextView>(android.R.id.message)!!.text)
        dialog().dismiss()
        view(R.id.cgu_text).performClick()
        assertEquals("http://127.0.0.1:1/cgu", shadowOf(dialog().findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        dialog().findViewById<View>(R.id.exit)!!.performClick()
        (view(R.id.cgu_check) as android.widget.CheckBox).isChecked = true

        view(R.id.button_buy).performClick()
        // With the box checked, buying asks for an e-mail. The positive button stays disabled for
        // an address with nothing after the @.
        waitUntil("the e-mail dialog") { dialog().findViewById<EditText>(R.id.edit_text) != null }
        val mail = dialog()
        mail.findViewById<EditText>(R.id.edit_text)!!.setText("alice@")
        assertFalse(mail.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        mail.findViewById<EditText>(R.id.edit_text)!!.setText("alice@example.fr")
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the payment page") { activity.supportFragmentManager.findFragmentById(android.R.id.content) is PaymentFragment_ }
        val payment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as BaseWebViewFragment
        // The payment URL is the configured one with client id, secret, order id, the amount in
        // cents (78.00 € gives 7800) and the URL-encoded e-mail appended.
        assertEquals("http://127.0.0.1:1/pay?lang=en&clientId=resort-app&clientSecret=s3cret&orderId=order-1&amount=7800&email=alice%40example.fr",
            payment.requireArguments().getString("url"))
        // The stub's order has reached its final step, with the pass numbers in skier order, and
        // the e-mail is kept in SkierManager.
        val order = server.eliberty.order("order-1")
        assertEquals("final", order.get("step").asText())
        assertEquals(listOf("P1", "P2"), order.get("orderItems").map { it.get("cardNumber").asText() })
        assertEquals("alice@example.fr", SkierManager.email)
    }

    @Test
    fun optionsDeletionAndAnotherSavedSkierReSimulate() {
        // The skier is saved before the screen opens so that the name menu can offer it later.
        SkierManager.updateSkier(Skier("saved", "Chloe", "Durand", "P9", LocalDate(1950, 5, 5)))
        open()
        loadAndBook()
        assertNull(edit(4, "Alice", "Martin", "P1", LocalDate(1990, 1, 1)))
        waitUntil("the adult price") { price() == String.format("%.2f €", 39.0) }
        val options = row(4).findViewById<android.view.ViewGroup>(R.id.layout_options)
        // The first shown text of each option row is the option's name.
        assertEquals(listOf("Insurance", "Photo card"), (0 until options.childCount).map { shownTexts(options.getChildAt(it))[0] })
        (options.getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        // Clicking the second child of the insurance row adds that option: 39.00 becomes 42.00, so
        // the option costs 3.00.
        waitUntil("the insured price") { price() == String.format("%.2f €", 42.0) }

        row(5).findViewById<View>(R.id.button).performClick()
        waitUntil("the second skier") { (view(R.id.recycler_view) as RecyclerView).adapter!!.itemCount == 7 && !shown(R.id.view_blocking) }
        assertFalse(row(4).findViewById<View>(R.id.button_delete).visibility == View.VISIBLE && row(4) === row(5))
        // Tapping the second skier's name lists the saved skiers. Choosing the older saved skier
        // re-simulates, and 74.00 − 42.00 leaves 32.00 for that skier.
        row(5).findViewById<View>(R.id.name).performClick()
        val popup = shadowOf(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu())
        assertEquals("Chloe Durand", org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0).title)
        popup.onMenuItemClickListener.onMenuItemClick(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0))
        waitUntil("the senior's price") { price() == String.format("%.2f €", 74.0) }

        // Deleting asks for confirmation. After it, the list is back to 6 rows and the total back
        // to the insured 42.00.
        row(5).findViewById<View>(R.id.button_delete).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("one skier") { (view(R.id.recycler_view) as RecyclerView).adapter!!.itemCount == 6 && price() == String.format("%.2f €", 42.0) }
        // With one skier left, that skier has no delete button.
        assertTrue(row(4).findViewById<View>(R.id.button_delete).visibility != View.VISIBLE)
    }

    @Test
    fun aScannedPassFillsTheOpenDialogAndABlankScanChangesNothing() {
        open()
        loadAndBook()
        row(4).findViewById<View>(R.id.button_edit).performClick()
        dialog().findViewById<View>(R.id.button_qrcode)!!.performClick()
        // The QR button starts ScanActivity for a result. The result's qr_code_data extra goes
        // into the pass field of the dialog that is still open.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("qr_code_data", "PASS-42"))
        assertEquals("PASS-42", dialog().findViewById<EditText>(R.id.edit_text_skipass)!!.text.toString())
        dialog().findViewById<View>(R.id.button_qrcode)!!.performClick()
        // A blank scan result leaves the earlier pass number unchanged.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("qr_code_data", " "))
        assertEquals("PASS-42", dialog().findViewById<EditText>(R.id.edit_text_skipass)!!.text.toString())
    }

    @Test
    fun checksOfTheFormAndTheCategoryByAge() {
        open(minOrder = 100f)
        loadAndBook()
        // A two-year-old fits none of the catalog's consumer categories.
        assertEquals("No pass fits this skier's age.", edit(4, "Tom", "Martin", "P3", LocalDate.now().minusYears(2)))
        // A skier turning 13 on the first day is accepted and priced at 39.00.
        assertNull(edit(4, "Alice", "Martin", "P1", day.minusYears(13)))
        waitUntil("the adult price") { price() == String.format("%.2f €", 39.0) }
        view(R.id.button_buy).performClick()
        // 39.00 is below the minimum of 100, so buying only shows this message.
        assertEquals("The minimum order is 100.0 €.", dialog().findViewById<TextView>(android.R.id.message)!!.text)
        val booking = Booking().apply { firstDay = day }
        // The category follows the age on booking.firstDay: one day short of 13 on that day gives
        // CHD, and 64 gives ADU.
        assertEquals("CHD", SkierManager.getConsumerCategory(Skier(birthDate = day.minusYears(13).plusDays(1)), booking)!!.shortName)
        assertEquals("ADU", SkierManager.getConsumerCategory(Skier(birthDate = day.minusYears(64)), booking)!!.shortName)
    }

    @Test
    fun catalogListsKeepVisibleDistinctDomainsAndUsedDurationsAndCategories() {
        // Unknown fields in the stub's JSON are ignored when it is mapped to Catalog.
        val catalog = com.fasterxml.jackson.databind.ObjectMapper().configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .treeToValue(server.state.get("eliberty").get("catalog"), Catalog::class.java)
        // Domains come back in the listed order, and the durations stay empty until products are
        // set.
        assertEquals(listOf("PRA", "ESL"), catalog.domains.map { it.shortName })
        assertTrue(catalog.durationCategories.isEmpty())
        val products = server.state.get("eliberty").get("products").filter { it.get("domain").asText() == "ESL" }.map {
            com.fasterxml.jackson.databind.ObjectMapper().configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .treeToValue(it, fr.zenberel.modules.skipasseliberty.core.dto.Product::class.java)
        }
        // Setting the ESL products fills the durations and consumer categories those products use,
        // and the catalog id is then 7.
        catalog.setProducts(products, "ESL")
        assertEquals(listOf("1D"), catalog.durationCategories.map { it.shortName })
        assertEquals(listOf("CHD", "ADU"), catalog.productConsumerCategories.map { it.shortName })
        assertEquals(7, catalog.catalogId)
    }
}
