/*
 * Renders the bonus card of an offer detail item: assigning offerItem fills the title, header,
 * header background color, icon and description of the inflated layout. The setter reads the
 * offer's video bonus first and, only when there is none, its quiz bonus. In both cases it picks
 * one of three presentations from the bonus state. All drawing happens inside the setter, so the
 * card shows no offer data until offerItem receives a value carrying a video or a quiz.
 */
package fr.tallano.cwallet.view.misc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.offer.OfferSectionItem
import fr.tallano.cwallet.cwalletsdk.model.BonusState
import fr.tallano.cwallet.databinding.ViewOfferBonusBinding
import fr.tallano.cwallet.extension.currencyString

class OfferBonusView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr) {
        // Inflated with attachToParent true, so the layout root becomes this FrameLayout's child
        // at construction and the bound views exist before offerItem is first assigned.
        private val binding = ViewOfferBonusBinding.inflate(LayoutInflater.from(context), this, true)

        var offerItem: OfferSectionItem.OfferDetailsItem? = null
            set(value) {
                // The field is stored before any check, so a null or bonus-less item is still
                // recorded even though the views below keep whatever the previous assignment drew.
                field = value
                if (value != null) {
                    // Video takes precedence: when the offer carries a video, this block ends with
                    // a return, so a quiz on the same offer is not shown.
                    value.offer.video?.let { video ->
                        binding.title.text = context.getString(R.string.offer_video_bonus_title)

                        // available and quotaReached share the available color and the arrow icon,
                        // while activated switches to the activated color and a check icon.
                        when (video.bonusState) {
                            BonusState.available -> {
                                binding.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bonus_available))
                                // The available state formats amount, whereas the activated branch
                                // formats bonus; both pass through currencyString into the same
                                // header and description string patterns.
                                binding.header.text = context.getString(R.string.offer_bonus_available, video.amount.currencyString())
                                binding.icon.setImageResource(R.drawable.ic_right_arrow)
                                binding.description.visibility = VISIBLE
                                binding.description.text = context.getString(R.string.offer_bonus_description, video.amount.currencyString())
                            }
                            BonusState.activated -> {
                                binding.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bonus_activated))
                                binding.header.text = context.getString(R.string.offer_bonus_activated, video.bonus.currencyString())
                                binding.icon.setImageResource(R.drawable.ic_answer_check)
                                binding.description.visibility = VISIBLE
                                binding.description.text = context.getString(R.string.offer_bonus_description, video.bonus.currencyString())
                            }
                            BonusState.quotaReached -> {
                                binding.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bonus_available))
                                binding.header.text = context.getString(R.string.offer_video_bonus_quota_reached)
                                binding.icon.setImageResource(R.drawable.ic_right_arrow)
                                // No description text is set in this state; hiding the view means
                                // text from an earlier state stays in it unseen, and a later
                                // available or activated state makes it visible again with new
                                // text.
                                binding.description.visibility = GONE
                            }
                        }
                        return
                    }

                    // Reached only when the offer has no video; it follows the same three-state
                    // mapping as the video block, differing only in the title and the
                    // quota-reached message.
                    value.offer.quiz?.let { quiz ->
                        binding.title.text = context.getString(R.string.offer_quiz_bonus_title)

                        when (quiz.bonusState) {
                            BonusState.available -> {
                                binding.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bonus_available))
                                binding.header.text = context.getString(R.string.offer_bonus_available, quiz.amount.currencyString())
                                binding.icon.setImageResource(R.drawable.ic_right_arrow)
                                binding.description.visibility = VISIBLE
                                binding.description.text = context.getString(R.string.offer_bonus_description, quiz.amount.currencyString())
                            }
                            BonusState.activated -> {
                                binding.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bonus_activated))
                                binding.header.text = context.getString(R.string.offer_bonus_activated, quiz.bonus.currencyString())
                                binding.icon.setImageResource(R.drawable.ic_answer_check)
                                binding.description.visibility = VISIBLE
                                binding.description.text = context.getString(R.string.offer_bonus_description, quiz.bonus.currencyString())
                            }
                            BonusState.quotaReached -> {
                                binding.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bonus_available))
                                binding.header.text = context.getString(R.string.offer_quiz_bonus_quota_reached)
                                binding.icon.setImageResource(R.drawable.ic_right_arrow)
                                binding.description.visibility = GONE
                            }
                        }
                        return
                    }
                }
            }
    }
