/*
 * Stand-in for the WonderPush SDK (com.wonderpush:wonderpush-android-sdk), which no package
 * registry serves here. It holds only the members the app calls; the subscription to push
 * notifications is kept in memory.
 */
package com.wonderpush.sdk;

public final class WonderPush {

    private static volatile boolean subscribedToNotifications = false;

    private WonderPush() {
    }

    /**
     * Subscribes the device to push notifications. As in the SDK, the argument only says whether
     * the system settings would be opened when notifications are blocked (no settings here).
     */
    public static void subscribeToNotifications(boolean fallbackToSettings) {
        // Always succeeds at once, unlike the SDK, which first asks for notification permission.
        subscribedToNotifications = true;
    }

    /** True once the device is subscribed to push notifications. */
    public static boolean isSubscribedToNotifications() {
        return subscribedToNotifications;
    }
}
