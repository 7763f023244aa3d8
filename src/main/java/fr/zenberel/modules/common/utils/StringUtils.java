/*
 * Matches an address against Android's e-mail pattern; null counts as invalid rather than raising
 * an error.
 */
package fr.zenberel.modules.common.utils;

import android.util.Patterns;

public class StringUtils {

    public static boolean isValidMail(String mail) {
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }
}
