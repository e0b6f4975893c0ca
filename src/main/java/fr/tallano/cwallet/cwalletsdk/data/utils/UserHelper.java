/*
 * Keeps the current member in one static volatile field, so a value set on one thread is seen by
 * later reads on any thread.
 */
package fr.tallano.cwallet.cwalletsdk.data.utils;

import fr.tallano.cwallet.cwalletsdk.model.Customer;

/**
 * The signed-in member's account as last loaded, or null.
 */
public final class UserHelper {
    private static volatile Customer currentUser;

    private UserHelper() {
    }

    public static Customer getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(Customer customer) {
        currentUser = customer;
    }
}
