/*
 * Success carries the answer; Failure carries the CWalletException and a code that may be null.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import fr.tallano.cwallet.cwalletsdk.CWalletException

/**
 * The answer of a repository call that reports its failure instead of throwing it.
 */
sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()
    data class Failure(val code: Int?, val error: CWalletException) : ResultWrapper<Nothing>()
}
