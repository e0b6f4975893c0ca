package fr.tallano.cwallet.cwalletsdk;

/**
 * Server environment the SDK is initialised with.
 */
public enum CWalletEnvironment {
    PROD_FR, UAT_FR, UAT_IT, PROD_IT
}
