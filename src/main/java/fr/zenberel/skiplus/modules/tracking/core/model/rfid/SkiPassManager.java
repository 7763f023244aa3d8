package fr.zenberel.skiplus.modules.tracking.core.model.rfid;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * The user's ski pass, shared by the tracking screens.
 */
public class SkiPassManager {

    static final String PASS_NUMBER = "SKIPLUS_SKIPASS_NUMBER";

    /** Forgets the shared pass: its stored number. */
    public static void resetSharedInstance(Context context) {
        Hawk.delete(PASS_NUMBER);
    }
}
