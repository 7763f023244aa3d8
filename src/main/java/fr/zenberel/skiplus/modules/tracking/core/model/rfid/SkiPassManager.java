package fr.zenberel.skiplus.modules.tracking.core.model.rfid;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * The user's ski pass, shared by the tracking screens.
 */
public class SkiPassManager {

    static final String PASS_NUMBER = "SKIPLUS_SKIPASS_NUMBER";

    private static SkiPassManager sharedInstance;

    /** Forgets the shared pass and its stored number. */
    public static void resetSharedInstance(Context context) {
        sharedInstance = null;
        Hawk.delete(PASS_NUMBER);
    }
}
