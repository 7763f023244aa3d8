/*
 * Sets Lottie's global configuration with systrace markers turned off.
 */
package fr.zenberel.modules.common.utils

import com.airbnb.lottie.Lottie
import com.airbnb.lottie.LottieConfig

object LottieUtil {

    @JvmStatic
    fun init() {
        Lottie.initialize(LottieConfig.Builder().setEnableSystraceMarkers(false).build())
    }
}
