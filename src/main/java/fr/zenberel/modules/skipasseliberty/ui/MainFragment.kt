/*
 * Runs a ski pass purchase screen from catalog load to payment. The list shows fixed rows (steps,
 * header, booking), and once a simulation has loaded it also shows a skier header, one row per
 * skier and an add button. Booking changes, skier edits, additions and deletions each request a
 * new price simulation through the manager, and the result refreshes per-skier options, pass
 * prices and the total on the buy button. Buying validates the form, confirms the simulation into
 * an order, asks for an email and opens the payment fragment with a built URL. Callbacks on the
 * booking and the skier wrappers are attached in onResume and detached in onPause, so changes made
 * while paused trigger nothing.
 */
package fr.zenberel.modules.skipasseliberty.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.common.utils.DialogUtils
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.modules.skipasseliberty.R
import fr.zenberel.modules.skipasseliberty.core.SkierManager
import fr.zenberel.modules.skipasseliberty.core.dto.Order
import fr.zenberel.modules.skipasseliberty.core.dto.Simulation
import fr.zenberel.modules.skipasseliberty.core.rest.ELibertyManager
import fr.zenberel.modules.skipasseliberty.ui.ext.hide
import fr.zenberel.modules.skipasseliberty.ui.ext.show
import fr.zenberel.modules.skipasseliberty.ui.model.AddButton
import fr.zenberel.modules.skipasseliberty.ui.model.Booking
import fr.zenberel.modules.skipasseliberty.ui.model.ELibertyConfiguration
import fr.zenberel.modules.skipasseliberty.ui.model.Header
import fr.zenberel.modules.skipasseliberty.ui.model.Skier
import fr.zenberel.modules.skipasseliberty.ui.model.SkierWrapper
import fr.zenberel.modules.skipasseliberty.ui.model.Steps
import fr.zenberel.modules.skipasseliberty.ui.qrcode.ScanActivity

import java.util.Calendar

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

import org.joda.time.LocalDate

@EFragment(R.layout.lp_skipasseliberty_fragment_main)
open class MainFragment : AbstractModuleFragment() {

    /**
     * Supplies the server URL, client credentials, CGU URL, minimum order amount and payment URL
     * used throughout the flow.
     */
    @FragmentArg
    protected lateinit var configuration: ELibertyConfiguration

    private lateinit var recyclerView: RecyclerView
    internal lateinit var buyButton: View
    private lateinit var buyLabel: TextView
    private lateinit var buyPrice: TextView
    internal lateinit var progress: ProgressBar
    internal lateinit var blockingView: View
    private lateinit var cgu: View
    private lateinit var cguCheck: AppCompatCheckBox
    private lateinit var cguText: View

    protected lateinit var manager: ELibertyManager

    private lateinit var skierHeader: Header
    private lateinit var adapter: Adapter
    private var simulation: Simulation? = null
    /**
     * Skier rows currently appended after the booking row. An empty list means they are not in the
     * adapter yet, so onSimulationLoaded adds them only once, and onBookingChange removes and
     * clears them when the booking becomes incomplete.
     */
    private val secondHalf = ArrayList<Any>()

    private val steps: Steps = Steps()
    private val booking: Booking = Booking()

    private lateinit var stateManager: UIStateDelegate
    private var dialog: AlertDialog? = null

    /**
     * Starts with one default skier so the list is never empty. onResume attaches its callbacks
     * again.
     */
    private val skierWrappers = arrayListOf(createWrapper().apply { this.isDefault = true })
    private var isInit = false
    /**
     * Moves through STATE_LOADING_CATALOG, STATE_BOOKING and STATE_SIMULATION in that order, and
     * resetState compares against that order to rebuild the UI when the view is recreated.
     */
    private var state: Int = STATE_LOADING_CATALOG

    /**
     * The age category defaults to the first consumer category of the cached catalog. If no
     * catalog has loaded yet it is left unset, and onBookingChange computes it later from the
     * skier and booking.
     */
    private fun createWrapper(skier: Skier? = null): SkierWrapper {
        val wrapper = SkierWrapper(skier ?: Skier())
        wrapper.setCallback(skierCallback)
        wrapper.deleteCallback = skierDeleteCallback
        val catalog = ELibertyManager.catalog
        if (catalog != null) {
            wrapper.age = catalog.productConsumerCategories.firstOrNull()
        }
        return wrapper
    }

    /**
     * Runs each time the view is created. View references are looked up again every time, but the
     * adapter, fixed rows and catalog load are set up only on the first run; later runs reuse the
     * adapter and restore visibility through resetState.
     */
    @AfterViews
    internal fun afterViews() {
        recyclerView = requireView().findViewById(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        buyButton = requireView().findViewById(R.id.button_buy)
        buyLabel = buyButton.findViewById(R.id.text_buy)
        buyPrice = buyButton.findViewById(R.id.text_buy_price)
        progress = buyButton.findViewById(R.id.progress)
        blockingView = requireView().findViewById(R.id.view_blocking)
        cgu = requireView().findViewById(R.id.cgu)
        cguCheck = requireView().findViewById(R.id.cgu_check)
        cguText = requireView().findViewById(R.id.cgu_text)
        // Swallows touches while a request is running
        blockingView.setOnClickListener { }
        stateManager = UIStateDelegate(
            view, R.id.data
        )
        requireView().findViewById<Button>(R.id.retry_button).setOnClickListener { loadCatalog() }
        cguText.setOnClickListener { showCguDialog() }
        // Validates the full form first, including CGU and the minimum order. The button is only
        // visible after a simulation, which is why simulation and the booking fields are
        // dereferenced without checks. Confirmation uses the initial slug of the first order item,
        // and nothing happens if that slug is null.
        buyButton.setOnClickListener {
            val errorMessage = checkForm(false)
            if (errorMessage == null) {
                val initialSlug = simulation!!.orderItems!![0].initialSlug
                if (initialSlug != null) {
                    blockingView.show()
                    progress.show()
                    buyButton.isEnabled = false
                    manager.confirmSimulation(
                        initialSlug,
                        booking.domain!!.shortName,
                        booking.duration!!.shortName,
                        booking.firstDay!!,
                        skierWrappers
                    ) { result ->
                        blockingView.hide()
                        progress.hide()
                        buyButton.isEnabled = true
                        if (result.isSuccess)
                            onSimulationConfirmed(result.data!!)
                    }
                }
            } else
                DialogUtils.simpleDialog(
                    requireContext(), getString(R.string.lp_skipasseliberty_error_invalid_order),
                    errorMessage
                )
        }
        if (!isInit) {
            // The manager is created here only if nothing has set it already and the fragment
            // still has a context.
            if (!this::manager.isInitialized) {
                context?.let {
                    manager = ELibertyManager(
                        it,
                        configuration.serverUrl, configuration.clientId, configuration.clientSecret
                    )
                }
            }
            skierHeader = Header(resources.getString(R.string.lp_skipasseliberty_skiers))

            //Setup adapter
            adapter = Adapter(booking) { skier, callback ->
                showEditSkierDialog(
                    skier,
                    callback
                )
            }

            // Fixed positions follow: steps at 0, the "your pass" header at 1 and the booking at
            // 2, so the skier header lands at 3 and skier rows start at 4. notifyItemChanged(0),
            // notifyItemChanged(2) and notifyItemRangeChanged(4, …) rely on this order.
            adapter.add(steps)
            adapter.add(
                Header(resources.getString(R.string.lp_skipasseliberty_your_forfait))
            )
            adapter.add(booking)
            loadCatalog()
        } else {
            resetState()
        }
        recyclerView.adapter = adapter
        isInit = true
    }

    /**
     * Any state past catalog loading means data was shown before. In the simulation state the buy
     * button and price are restored from the kept simulation.
     */
    private fun resetState() {
        if (state > STATE_LOADING_CATALOG) {
            stateManager.state = UIStateDelegate.UIState.DATA
        }
        if (state == STATE_SIMULATION) {
            buyButton.show()
            showPrice()
        }
    }

    private fun loadCatalog() {
        stateManager.state = UIStateDelegate.UIState.LOADING
        // Only the success path reaches onCatalogLoaded, so here it always receives true. Its else
        // branch is only reached by a subclass or another caller.
        manager.getDomainData { success, _ -> if (success) onCatalogLoaded(success) else onErrorLoadingCatalog() }
    }

    protected open fun onCatalogLoaded(success: Boolean) {
        if (success) {
            state = STATE_BOOKING
            stateManager.state = UIStateDelegate.UIState.DATA
        } else
            stateManager.error()
    }

    protected open fun onErrorLoadingCatalog() {
        stateManager.error()
    }

    /**
     * Reacts to any booking change. If the chosen domain differs from the catalog's short name,
     * products for that domain are fetched and this method re-enters itself. It only reaches the
     * else branch once the cached catalog's short name equals the domain's.
     */
    private fun onBookingChange() {
        val shortName = booking.domain?.shortName
        if (shortName != null && shortName != ELibertyManager.catalog?.catalogShortName) {
            manager.getProducts(
                booking.domain?.shortName ?: ""
            ) { success, _ ->
                if (success) {
                    // Refreshes the booking row, which sits at position 2.
                    adapter.notifyItemChanged(2)
                    onBookingChange()
                } else {
                    onErrorLoadingCatalog()
                }
            }
        } else {
            // With domain, duration and first day set, the screen moves to step 2. Each skier's
            // category is recomputed for the new booking and their options are reset before a new
            // simulation is requested.
            if (booking.isAllSet()) {
                buyLabel.hide()
                buyPrice.hide()

                steps.step = 2
                if (configuration.cguUrl.isNotEmpty()) {
                    cgu.show()
                }
                for (skierWrapper in skierWrappers) {
                    skierWrapper.age =
                        SkierManager.getConsumerCategory(skierWrapper.skier, booking)
                    skierWrapper.resetOptions()
                }
                adapter.notifyItemChanged(0)
                loadSimulation()
            } else {
                // With an incomplete booking the screen returns to step 1. secondHalf is rebuilt
                // from the current skier list before removal, so skiers added or deleted since the
                // rows were inserted are matched.
                steps.step = 1
                adapter.notifyItemChanged(0)
                buyButton.hide()
                cgu.hide()
                reloadSecondHalf()
                adapter.removeAll(secondHalf)
                secondHalf.clear()
            }
        }
    }

    /**
     * Asks for the email that checkout needs. The field is looked up only after show(), because
     * the dialog inflates its view then.
     */
    internal fun onSimulationConfirmed(order: Order) {
        //show dialog to confirm user email and future checkout flow
        var editText: EditText? = null
        // Declared before the builder so the positive button handler can detach the watcher before
        // checkout.
        var textWatcher: TextWatcher? = null
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.lp_skipasseliberty_last_step)
            .setPositiveButton(R.string.lp_skipasseliberty_ok) { _, _ ->
                editText!!.removeTextChangedListener(textWatcher)
                val email = editText!!.text.toString()
                SkierManager.saveEmail(email)
                checkout(email, order)
            }
            .setNegativeButton(R.string.lp_skipasseliberty_cancel, null)
            .setView(R.layout.lp_skipasseliberty_dialog_email)
            .create()
        dialog.show()

        editText = dialog.findViewById(R.id.edit_text)!!
        editText.setText(SkierManager.email)
        // The OK button starts enabled only if the saved email is already valid, and the watcher
        // re-checks it on every edit.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                StringUtils.isValidMail(editText.text.toString())
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .isEnabled = StringUtils.isValidMail(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * Blocks input during checkout. On failure it shows the server error, or a generic message
     * when that error is blank.
     */
    private fun checkout(email: String, order: Order) {
        progress.show()
        blockingView.show()
        buyButton.isEnabled = false
        manager.launchCheckoutProcess(skierWrappers, order) { result, error ->
            progress.hide()
            blockingView.hide()
            buyButton.isEnabled = true
            if (result == null)
                Toast.makeText(
                    context,
                    if (error.isBlank()) getString(R.string.rest_errorGeneric) else error,
                    Toast.LENGTH_SHORT
                ).show()
            else {
                // Starts the query with "?" unless the payment URL already has one, then appends
                // "&". For example, a URL ending in "/pay" becomes
                // "/pay?clientId=…&clientSecret=…&orderId=…&amount=…&email=…". The amount is
                // appended as returned, without encoding.
                var url = configuration.paymentUrl
                url += if (url.contains("?"))
                    "&"
                else
                    "?"
                url += "clientId=" + Uri.encode(configuration.clientId)

                url += "&clientSecret=" + Uri.encode(configuration.clientSecret)
                url += "&orderId=" + Uri.encode(result!!.token.toString())
                url += "&amount=" + result.total
                url += "&email=" + Uri.encode(email)
                startFragment(PaymentFragment_.builder().url(url))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Shares the current skier list with SkierHelper and attaches change callbacks only while
        // the fragment is resumed. onPause undoes each step.
        SkierHelper.setWrappers(skierWrappers)
        booking.setOnChangeCallback { onBookingChange() }
        for (skierWrapper in skierWrappers) {
            skierWrapper.setCallback(skierCallback)
            skierWrapper.deleteCallback = skierDeleteCallback
        }
    }

    override fun onPause() {
        super.onPause()
        booking.setOnChangeCallback(null)
        for (skierWrapper in skierWrappers) {
            skierWrapper.setCallback(null)
            skierWrapper.deleteCallback = null
        }
        // Clears the shared list so SkierHelper no longer holds this fragment's skiers while
        // paused.
        SkierHelper.setWrappers(listOf())
    }

    private val skierCallback = {
        loadSimulation()
    }

    /**
     * Removes the skier from both the list and the adapter. When one skier remains, it becomes the
     * default again before the price is recomputed.
     */
    private val skierDeleteCallback = { skierWrapper: SkierWrapper ->
        skierWrappers.remove(skierWrapper)
        adapter.remove(skierWrapper)
        if (skierWrappers.size == 1) {
            skierWrappers[0].isDefault = true
        }
        loadSimulation()
    }

    /**
     * Builds the rows in display order: header, one row per skier, then the add button last.
     */
    private fun reloadSecondHalf() {
        secondHalf.clear()
        secondHalf.add(skierHeader)
        secondHalf.addAll(skierWrappers)
        secondHalf.add(addButton)
    }

    /**
     * Clears the default flag on every skier, including the new one. The new row is inserted at
     * size − 1, just above the add button, which is always the last item.
     */
    private val addButton = AddButton {
        val skierWrapper =
            createWrapper()
        skierWrappers.add(skierWrapper)
        for (wrapper in skierWrappers) {
            wrapper.isDefault = false
        }
        adapter.add(
            adapter.size() - 1, skierWrapper
        )
        loadSimulation()
    }

    /**
     * Requires booking domain, duration and firstDay to be set. The blocking view stays up until a
     * result arrives; on failure it is taken down with the buy button as the screen switches to the
     * error state.
     */
    fun loadSimulation() {
        blockingView.show()
        manager.getSimulation(
            booking.domain!!.shortName,
            booking.duration!!.shortName,
            booking.firstDay!!,
            skierWrappers
        ) { result ->
            if (result.isSuccess)
                onSimulationLoaded(result.data!!)
            else {
                blockingView.hide()
                progress.hide()
                buyButton.hide()
                onErrorLoadingCatalog()
            }
        }
        // The buy button stays visible but disabled until a result arrives.
        progress.show()
        buyButton.isEnabled = false
        buyButton.show()
    }

    /**
     * Records the simulation state and shows the price. On the first simulation it also appends
     * the skier rows.
     */
    fun onSimulationLoaded(data: Simulation) {
        state = STATE_SIMULATION
        this.simulation = data
        blockingView.hide()
        buyButton.isEnabled = true
        showPrice()
        progress.hide()
        if (this.secondHalf.isEmpty()) {
            reloadSecondHalf()
            adapter.addAll(secondHalf)
        }
        // Options are sorted by their order field. Each skier gets a fresh option list in that
        // order, and an option keeps its earlier selection when its slug matches one the skier
        // already had. Options no longer offered are dropped.
        val options = data.availableOptions?.sortedBy { it.order } ?: listOf()
        for (position in 0 until skierWrappers.size) {
            val wrapper = skierWrappers[position]
            val optionWrappers = wrapper.options
            val newOptionWrappers =
                java.util.ArrayList<SkierWrapper.OptionWrapper>()
            for (option in options) {
                val optionWrapper = SkierWrapper.OptionWrapper(option)
                val optionWrapperExisting =
                    optionWrappers.find { o: SkierWrapper.OptionWrapper -> o.option.slug == option.slug }
                if (optionWrapperExisting != null)
                    optionWrapper.selected = optionWrapperExisting.selected
                newOptionWrappers.add(optionWrapper)
            }
            wrapper.options = newOptionWrappers

            // Pairs each skier with the order item whose skierIndex equals its list position.
            // Totals are in cents, so 4550 becomes 45.5. A skier with no matching item gets a null
            // price.
            val orderItem = data.orderItems?.find { item -> item.skierIndex == position }
            wrapper.passPrice = orderItem?.let { (it.total?.toFloat() ?: 0f) / 100f }
        }

        // Skier rows start at position 4, after steps, the pass header, the booking and the skier
        // header.
        adapter.notifyItemRangeChanged(4, skierWrappers.size)
    }


    /**
     * Hides the buy button when the simulation has no order items. The price is shown only when
     * every skier passes the simulation-level checks; the total is in cents, so 12990 displays as
     * 129.9.
     */
    private fun showPrice() {
        val simulation = simulation!!
        if (simulation.orderItems == null || simulation.orderItems!!.isEmpty())
            buyButton.hide()
        else {
            if (checkForm(true) == null) {
                buyPrice.text =
                        getString(R.string.lp_skipasseliberty_price, (simulation.total ?: 0) / 100f)
                buyPrice.show()
            } else
                buyPrice.hide()
            buyLabel.show()
            buyButton.show()
        }
    }

    /**
     * Returns the first error message found, or null when valid. Skiers are checked in list order.
     * The CGU check and the minimum order check run only for the final purchase, not for price
     * display.
     */
    private fun checkForm(forSimulation: Boolean): String? {
        for (skierWrapper in skierWrappers) {
            val errorMessage =
                checkSkierInformation(skierWrapper.skier, forSimulation)
            if (errorMessage != null)
                return errorMessage
        }

        if (!forSimulation) {
            if (configuration.cguUrl.isNotEmpty() && !cguCheck.isChecked) {
                return getString(R.string.lp_skipasseliberty_error_check_cgu)
            }

            val total = simulation!!.total
            val minOrder = configuration.minOrder
            // The total is in cents and minOrder in whole units. For example, a total of 1500
            // gives 15.0, which fails against a minOrder of 20.
            if ((total ?: 0) / 100f < minOrder) {
                return getString(R.string.lp_skipasseliberty_error_min_order, minOrder)
            }
        }
        return null
    }

    /**
     * Checks three things in order: every field is filled, no other saved skier (by id) has the
     * same skipass, and a consumer category exists for this skier under the current booking.
     */
    private fun checkSkierInformation(
        skier: Skier,
        forSimulation: Boolean
    ): String? {
        if (!skier.isFill)
            return getString(R.string.lp_skipasseliberty_error_fill_all_fields)

        val skiers = SkierManager.getSkiers()
        for (skierOther in skiers) {
            if (skier.id != skierOther.id && skier.skipass == skierOther.skipass)
                return getString(R.string.lp_skipasseliberty_error_multiple_skipass)
        }

        if (SkierManager.getConsumerCategory(skier, booking) == null)
            return getString(R.string.lp_skipasseliberty_error_category_not_found)


        return null
    }

    private fun showEditSkierDialog(
        skierWrapper: SkierWrapper, callback: () -> Unit
    ) {
        // Edits go into a copy so Cancel leaves the skier untouched. The id is set to the
        // original's so the duplicate-skipass check skips this same skier's stored entry.
        val skierCopy = skierWrapper.skier.copy()
        skierCopy.id = skierWrapper.skier.id

        // Kept in a field so onActivityResult can write a scanned code into this dialog's skipass
        // field.
        dialog = AlertDialog.Builder(
            requireContext()
        )
            .setNegativeButton(R.string.lp_skipasseliberty_cancel) { _, _ -> }
            .setPositiveButton(R.string.lp_skipasseliberty_ok, null)
            .setView(R.layout.lp_skipasseliberty_dialog_edit_skier)
            .create()
        var firstNameField: AppCompatEditText? = null
        var lastNameField: AppCompatEditText? = null
        var skipassField: AppCompatEditText? = null
        var birthDateField: AppCompatTextView? = null
        // The OK handler is replaced after the dialog is shown, so an invalid entry keeps the
        // dialog open. It is dismissed only once the copy passes validation.
        dialog!!.setOnShowListener {
            dialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener {
                    skierCopy.firstName = firstNameField!!.text.toString()
                    skierCopy.lastName = lastNameField!!.text.toString()
                    skierCopy.skipass = skipassField!!.text.toString()
                    val errorMessage = checkSkierInformation(skierCopy, false)
                    if (errorMessage != null) {
                        showErrorMessage(errorMessage)
                    } else {
                        skierWrapper.skier.firstName = skierCopy.firstName
                        skierWrapper.skier.lastName = skierCopy.lastName
                        skierWrapper.skier.skipass = skierCopy.skipass
                        skierWrapper.skier.birthDate = skierCopy.birthDate

                        val consumerCategory =
                            SkierManager.getConsumerCategory(
                                skierWrapper.skier,
                                booking
                            )
                        // A new simulation is requested only when the edited skier's category
                        // changes. For other edits only the caller's callback runs.
                        if (skierWrapper.age != consumerCategory) {
                            skierWrapper.age = consumerCategory
                            loadSimulation()
                        }
                        SkierManager.updateSkier(skierWrapper.skier)
                        this@MainFragment.dialog!!.dismiss()
                        this@MainFragment.dialog = null
                        callback()
                    }
                }
        }

        dialog!!.show()
        firstNameField =
            dialog!!.findViewById(R.id.edit_text_first_name)!!
        lastNameField =
            dialog!!.findViewById(R.id.edit_text_last_name)!!
        skipassField =
            dialog!!.findViewById(R.id.edit_text_skipass)!!
        birthDateField =
            dialog!!.findViewById(R.id.birth_date)!!
        val qrCodeButton: AppCompatImageButton =
            dialog!!.findViewById(R.id.button_qrcode)!!

        firstNameField.setText(skierWrapper.skier.firstName)
        lastNameField.setText(skierWrapper.skier.lastName)
        skipassField.setText(skierWrapper.skier.skipass)
        if (skierWrapper.skier.birthDate != null)
            birthDateField.text = DateUtils.formatShortDate(skierWrapper.skier.birthDate!!)
        // Defaults the picker to the copy's birth date, or to 1 January 1990 if none is set. The
        // picker's months are zero-based and Joda's are one-based, so March goes in as 2 and comes
        // back as 3. Dates after today cannot be picked.
        birthDateField.setOnClickListener {
            val defaultDate =
                skierCopy.birthDate ?: LocalDate(1990, 1, 1)
            DatePickerDialog(
                dialog!!.context,
                0,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    val value = LocalDate(year, month + 1, day)
                    skierCopy.birthDate = value
                    birthDateField!!.text = DateUtils.formatShortDate(value)
                },
                defaultDate.year,
                defaultDate.monthOfYear - 1,
                defaultDate.dayOfMonth
            ).apply {
                datePicker.maxDate = Calendar.getInstance().timeInMillis
            }.show()
        }
        // The scan result comes back through onActivityResult under QR_CODE_ACTIVITY.
        qrCodeButton.setOnClickListener {
            startActivityForResult(Intent(context, ScanActivity::class.java), QR_CODE_ACTIVITY)
        }
    }

    fun showErrorMessage(message: String) {
        AlertDialog.Builder(requireContext())
            .setPositiveButton(R.string.lp_skipasseliberty_ok, null)
            .setMessage(message)
            .create()
            .show()
    }

    /**
     * Shows the terms page configured by cguUrl in a web view. The web view is only available
     * after show() inflates the layout.
     */
    fun showCguDialog() {
        val dialog =
            AlertDialog.Builder(requireContext())
                .setView(R.layout.lp_skipasseliberty_dialog_cgu).create()
        dialog.show()
        val webView: WebView = dialog.findViewById(R.id.webView)!!
        webView.loadUrl(configuration.cguUrl)

        val exitButton = dialog.findViewById<View>(R.id.exit)!!
        exitButton.setOnClickListener { dialog.dismiss() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The scanned text is ignored if blank. Otherwise it fills the skipass field of the edit
        // dialog, provided that dialog is still referenced.
        if (requestCode == QR_CODE_ACTIVITY && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("qr_code_data")
            if (result?.isNotBlank() == true) {
                // set skipass
                dialog?.findViewById<AppCompatEditText>(R.id.edit_text_skipass)
                    ?.setText(result)
            }
        }
    }

    /**
     * The state constants are ordered, and resetState depends on that order. QR_CODE_ACTIVITY is
     * the request code matched in onActivityResult.
     */
    companion object {
        internal const val STATE_LOADING_CATALOG = 0
        internal const val STATE_BOOKING = 1
        internal const val STATE_SIMULATION = 2

        private const val QR_CODE_ACTIVITY = 125
    }
}
