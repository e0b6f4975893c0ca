/*
 * Bridges the SDK's listener style to coroutines: the caller's lambda starts the SDK call with a
 * listener whose success resumes the coroutine with the value and whose failure resumes it with
 * the exception.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.logic.CWalletListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Turns an SDK call into a suspend call that answers its value or throws its CWalletException.
 */
internal suspend fun <T> sdkCall(call: (CWalletListener<T>) -> Unit): T = suspendCoroutine { continuation ->
    call(object : CWalletListener<T> {
        override fun onSucceed(value: T) = continuation.resume(value)
        override fun onFailed(e: CWalletException) = continuation.resumeWithException(e)
    })
}
