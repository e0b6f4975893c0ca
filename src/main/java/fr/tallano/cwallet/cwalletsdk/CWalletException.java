package fr.tallano.cwallet.cwalletsdk;

import android.content.Context;

import fr.tallano.cwallet.R;

/**
 * Error raised by the SDK. The code is the server's error code (or an SDK one such as
 * "no_connection"); the message is the matching string resource when the app has one.
 */
public class CWalletException extends Exception {
    private final String code;

    public CWalletException(String code, String message) {
        super(message);
        this.code = code;
    }

    public CWalletException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = cause instanceof CWalletException ? ((CWalletException) cause).getCode() : "unknown_error";
    }

    public String getCode() {
        return code;
    }

    /**
     * Builds the exception for an error code, its message read from the string resource named
     * after the code, or the generic one when there is none.
     */
    public static CWalletException getCWalletException(Context context, String key) {
        return getCWalletException(context, key, null);
    }

    public static CWalletException getCWalletException(Context context, String key, String fallbackMessage) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        String message = id != 0 ? context.getString(id)
                : fallbackMessage != null ? fallbackMessage : context.getString(R.string.unknown_error);
        return new CWalletException(key, message);
    }
}
