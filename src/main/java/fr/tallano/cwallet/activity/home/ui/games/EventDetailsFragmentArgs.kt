/*
 * Carries the event id between the navigation Bundle and EventDetailsFragment under the key
 * "eventId", the same key the directions write.
 */
package fr.tallano.cwallet.activity.home.ui.games

import android.os.Bundle
import androidx.navigation.NavArgs

data class EventDetailsFragmentArgs(val eventId: String) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putString("eventId", eventId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EventDetailsFragmentArgs {
            bundle.classLoader = EventDetailsFragmentArgs::class.java.classLoader
            // A missing or null id throws IllegalArgumentException, so the fragment never receives
            // a null id.
            val eventId = bundle.getString("eventId")
                ?: throw IllegalArgumentException("Argument \"eventId\" is missing or null.")
            return EventDetailsFragmentArgs(eventId)
        }
    }
}
