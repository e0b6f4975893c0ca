/*
 * Holds shared retailer state in static volatile fields for the whole process: the loaded list, a
 * current retailer that callers set directly, and an event retailer that only setRetailers derives
 * from the list. Each field is written on its own, so a reader may see a new list before the
 * matching event retailer.
 */
package fr.tallano.cwallet.cwalletsdk.data.utils;

import fr.tallano.cwallet.cwalletsdk.model.Retailer;

import java.util.ArrayList;
import java.util.List;

/**
 * The retailers loaded last, the one the member shops at, and the one that runs events.
 */
public final class RetailersHelper {
    public static volatile Retailer currentRetailer;
    public static volatile Retailer eventRetailer;
    private static volatile List<Retailer> retailers = new ArrayList<>();

    private RetailersHelper() {
    }

    public static Retailer getCurrentRetailer() {
        return currentRetailer;
    }

    public static void setCurrentRetailer(Retailer retailer) {
        currentRetailer = retailer;
    }

    public static List<Retailer> getRetailers() {
        return retailers;
    }

    public static void setRetailers(List<Retailer> loaded) {
        retailers = new ArrayList<>(loaded);
        // Cleared first so that a list without an event retailer never keeps the previous one. The
        // loop then keeps the first flagged retailer: flags [false, true, true] give the second.
        eventRetailer = null;
        for (Retailer retailer : loaded) {
            if (retailer.isEventRetailer()) {
                eventRetailer = retailer;
                break;
            }
        }
    }
}
