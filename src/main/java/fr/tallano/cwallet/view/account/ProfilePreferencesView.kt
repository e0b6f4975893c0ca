/*
 * Builds a compound preferences panel by inflating its own layout into itself and caching the
 * opt-in switches and the loyalty-card row. It then hides that row and its divider, leaving the
 * personalised offers switch visible.
 */
package fr.tallano.cwallet.view.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import com.google.android.material.materialswitch.MaterialSwitch
import fr.tallano.cwallet.R

class ProfilePreferencesView : LinearLayoutCompat {

    lateinit var personalisedOffersOptin: MaterialSwitch
    lateinit var loyaltyCardsOptin: MaterialSwitch

    lateinit var cardsOptDivider: View
    lateinit var cardsOptLayout: LinearLayoutCompat

    /**
     * Every constructor ends in init, so the layout is inflated and the lateinit fields are set
     * before any caller can read them.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true to attach makes this view the parent of the inflated content, so the
        // lookups below search those new children.
        inflater.inflate(R.layout.view_profile_preferences, this, true)

        personalisedOffersOptin = findViewById(R.id.personalisedOffersOptin)
        loyaltyCardsOptin = findViewById(R.id.cardsOptin)
        cardsOptDivider = findViewById(R.id.cardsOptDivider)
        cardsOptLayout = findViewById(R.id.cardsOptLayout)
        // The loyalty cards option is hidden
        cardsOptDivider.isVisible = false
        cardsOptLayout.isVisible = false
    }

}
