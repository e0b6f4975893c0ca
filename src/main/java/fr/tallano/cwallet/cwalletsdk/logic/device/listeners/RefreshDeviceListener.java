/*
 * Device refresh callback: success carries nothing, and failure carries the error.
 */
package fr.tallano.cwallet.cwalletsdk.logic.device.listeners;

import fr.tallano.cwallet.cwalletsdk.CWalletException;

public interface RefreshDeviceListener {
    void onRefreshDeviceSucceed();

    void onRefreshDeviceFailed(CWalletException e);
}
