/*
 * Maps the server's bonus state text to the enum. quota_reached becomes quotaReached, and any
 * unknown or null text falls back to available.
 */
package fr.tallano.cwallet.cwalletsdk.model;

/**
 * State of an offer's bonus for the member.
 */
public enum BonusState {
    available, activated, quotaReached;

    static BonusState from(String value) {
        if ("activated".equals(value)) {
            return activated;
        }
        return "quota_reached".equals(value) ? quotaReached : available;
    }
}
