package fr.zenberel.modules.skipasseliberty.ui

import fr.zenberel.modules.common.ui.BaseWebViewFragment
import org.androidannotations.annotations.EFragment

/**
 * The payment web page of an order.
 */
@EFragment
open class PaymentFragment : BaseWebViewFragment()
