/*
 * Manages the sign-up consent switches for news notifications, newsletter and personalised offers.
 * Taps, the select-all button and bind all change the switches. Every resulting check change goes
 * through one handler, which passes the new state to SignUpListener and, when a switch turns on,
 * logs an analytics opt-in event tagged with the sign-up channel. Turning notifications on is
 * guarded: without system authorisation, the holder asks the listener to request it instead of
 * checking the switch.
 */
package fr.tallano.cwallet.view.gdpr

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import fr.tallano.cwallet.R
import fr.tallano.cwallet.adapter.SignUpListener
import fr.tallano.cwallet.service.analytics.FAnalyticsService
import fr.tallano.cwallet.service.analytics.FAnalyticsService.FAnalyticsEvent
import fr.tallano.cwallet.service.preferences.UserAuthorization

class PreferencesViewHolder(
    itemView: View,
    val isFacebook: Boolean,
    val listener: SignUpListener
) : RecyclerView.ViewHolder(itemView), CompoundButton.OnCheckedChangeListener {
    val allOptions: MaterialButton? = itemView.findViewById(R.id.selectAllButton)
    val newsNotificationOption: MaterialSwitch? = itemView.findViewById(R.id.newsNotification)
    val newsNotificationLayout: LinearLayoutCompat? =
        itemView.findViewById(R.id.newsNotificationLayout)
    val newsletterOption: MaterialSwitch? = itemView.findViewById(R.id.newsletter)
    val personalizedOffersOption: MaterialSwitch? =
        itemView.findViewById(R.id.personalisedOffers)


    init {
        // Select all sends notifications through the authorisation check, so that switch may stay
        // off while the other two are forced on. Setting a switch that is already checked fires no
        // change event.
        allOptions?.setOnClickListener {
            tryToEnableNotifications()
            newsletterOption?.isChecked = true
            personalizedOffersOption?.isChecked = true
        }

        // A tap anywhere on the row toggles notifications. Switching on goes through
        // tryToEnableNotifications, while switching off happens directly.
        newsNotificationLayout?.setOnClickListener {
            newsNotificationOption?.let { newsNotificationSwitch ->
                if (!newsNotificationSwitch.isChecked) {
                    tryToEnableNotifications()
                } else {
                    newsNotificationSwitch.isChecked = false
                }
            }
        }

        newsNotificationOption?.setOnCheckedChangeListener(this)
        newsletterOption?.setOnCheckedChangeListener(this)
        personalizedOffersOption?.setOnCheckedChangeListener(this)
    }

    /**
     * The change listeners are attached in init, so restoring state here also reaches
     * SignUpListener and may log opt-in events for switches that change to on.
     */
    fun bind(notifications: Boolean, newsletter: Boolean, personalizedOffers: Boolean) {
        newsNotificationOption?.isChecked = notifications
        newsletterOption?.isChecked = newsletter
        personalizedOffersOption?.isChecked = personalizedOffers
    }

    private fun tryToEnableNotifications() {
        // The switch is checked only when authorisation is already present. Otherwise it stays as
        // it is, and onRequestNewsOption is left to obtain the authorisation.
        if (UserAuthorization.notificationEnabled()) {
            newsNotificationOption?.isChecked = true
        } else {
            listener.onRequestNewsOption()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // when compares buttonView by equality with the nullable fields, and a button that matches
        // none of them is ignored.
        when (buttonView) {
            newsNotificationOption -> {
                listener.onNewsOptionChanged(isChecked)
                logEvent(
                    isChecked,
                    FAnalyticsEvent.PUSH_NOTIFICATION_OPTIN
                )
            }
            newsletterOption -> {
                listener.onNewsletterOptionChanged(isChecked)
                logEvent(
                    isChecked,
                    FAnalyticsEvent.NEWSLETTER_OPTIN
                )
            }
            personalizedOffersOption -> {
                listener.onPersonalisedOffersOptionChanged(isChecked)
                logEvent(
                    isChecked,
                    FAnalyticsEvent.PERSONALIZED_OFFERS_OPTIN
                )
            }
        }
    }

    private fun logEvent(isSwitchChecked: Boolean, event: FAnalyticsEvent) {
        // Only opt-ins are logged, so unchecking a switch sends nothing. Example: checking the
        // newsletter in a Facebook sign-up logs NEWSLETTER_OPTIN with Page set to Registration and
        // Canal set to Facebook.
        if (isSwitchChecked) {
            val params = Bundle()
            params.putString("Page", "Registration")
            if (isFacebook) {
                params.putString("Canal", "Facebook")
            } else {
                params.putString("Canal", "Email")
            }
            FAnalyticsService.logEvent(event, params)
        }
    }
}
