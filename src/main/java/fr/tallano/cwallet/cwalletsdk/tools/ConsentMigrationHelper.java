package fr.tallano.cwallet.cwalletsdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Contient des méthodes utilitaires pour lire les autorisations des SDK
 * enregistrées dans les préférences de CWallet JP.
 */
public final class ConsentMigrationHelper {

    // ************************************
    // Constants
    // ************************************

    /**
     * Nom du fichier de préférences de CWallet JP.
     */
    private static final String PREFS_NAME = "CWJP_PREFS";

    /**
     * Clé des préférences de consentement de CWallet JP.
     */
    private static final String GDPR_KEY = "GDPR";

    // ************************************
    // Enum
    // ************************************

    /**
     * Liste les clés des SDK dont les autorisations peuvent être lues.
     *
     * @see #isSdkActivated(Context, ConfigurableSDK)
     */
    public enum ConfigurableSDK {
        /**
         * Each string is the key inside the stored GDPR JSON object. Changing one stops its
         * existing consent from being read, while renaming the constant does not.
         */
        Facebook("facebook"),
        AppsFlyer("appsflyer"),
        FirebaseCrashlytics("fc"),
        FirebaseAnalytics("fa");

        private final String prefKey;

        ConfigurableSDK(String prefKey) {
            this.prefKey = prefKey;
        }

        public String getPrefKey() {
            return this.prefKey;
        }
    }

    // ************************************
    // Constructor
    // ************************************

    private ConsentMigrationHelper() {
        // Private constructor to hide the implicit public one.
    }

    // ************************************
    // Public API
    // ************************************

    /**
     * Détermine pour un SDK donné si son activation est explicitement autorisée ou non par l'utilisateur.
     *
     * @param context Context.
     * @param sdk     SDK configurable voulu.
     * @return True si le SDK est autorisé, false sinon.
     */
    public static boolean isSdkActivated(Context context, ConfigurableSDK sdk) {
        // On présuppose que la permission n'a pas été activée si on a pas été capable de la déterminer.
        return isSdkActivated(context, sdk, false);
    }

    // ************************************
    // Static methods
    // ************************************

    /**
     * Détermine pour un SDK donné si son activation est explicitement autorisée ou non par l'utilisateur.
     *
     * @param context    Context.
     * @param sdk        SDK configurable voulu.
     * @param assumeAuth Ignoré : un SDK absent des préférences est toujours considéré comme désactivé.
     * @return True si le SDK est autorisé, false sinon.
     */
    public static boolean isSdkActivated(Context context, ConfigurableSDK sdk, boolean assumeAuth) {
        // On charge les fichiers de préférences de CWJP.
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Only the parse and the lookup are guarded. getSharedPreferences above runs outside this
        // try.
        try {
            // GDPR : état de la configuration préexistante.
            // Si cohérent, contient pour chaque SDK du ConfigurableSDK interne la valeur du booléen d'activation.
            final JSONObject gdpr = new JSONObject(prefs.getString(GDPR_KEY, ""));

            // Lecture du booléen identifié par la valeur du ConfigurableSDK passé en paramètre.
            // S'il n'est pas trouvé, le SDK est considéré comme désactivé.
            return gdpr.optBoolean(sdk.getPrefKey(), false);

        } catch (Exception e) {
            // A stored value that is not a JSON object also ends here, so every SDK reads as
            // disabled.
            e.printStackTrace();
            // En cas d'erreur de lecture, le SDK est désactivé.
            return false;
        }
    }

}
