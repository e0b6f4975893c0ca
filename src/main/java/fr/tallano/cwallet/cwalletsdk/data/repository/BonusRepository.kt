/*
 * Wraps the SDK's video and quiz bonus calls as suspend functions through sdkCall, so each returns
 * the decoded answer or throws the call's CWalletException; no state is kept between calls.
 */
package fr.tallano.cwallet.cwalletsdk.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.model.Offer
import fr.tallano.cwallet.cwalletsdk.model.Video
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The offers' video and quiz bonuses.
 */
@Singleton
class BonusRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    suspend fun getVideo(offer: Offer): Video = sdkCall { CwalletFrSDK.with(context).findVideo(offer.offerId, it) }

    suspend fun validateVideo(retailerId: String, offerId: String, videoId: String) {
        // Returns once the server accepts the video bonus; the answer carries no value, hence the
        // Void? type.
        sdkCall<Void?> { CwalletFrSDK.with(context).validateVideo(retailerId, offerId, videoId, it) }
    }

    /** Answers whether the answer was the right one; a right answer activates the bonus. */
    suspend fun validateQuiz(retailerId: String, offerId: String, quizId: String, answerId: String): Boolean =
        sdkCall { CwalletFrSDK.with(context).validateQuiz(retailerId, offerId, quizId, answerId, it) }
}
