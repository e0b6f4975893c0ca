/*
 * Combines the retailers with the current customer into rows of retailer and card number, keeping
 * only retailers that take a loyalty card, and pushes each result to the adapter while the view is
 * started. Tapping a row goes through the sign-in gate before opening the details sheet as a child
 * fragment. The sheet calls back into saveLoyaltyCard to store a number. The retailer picture url
 * is resolved through the companion's pictureUrl.
 */
package fr.tallano.cwallet.activity.account.ui.card

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.fragments.LoyaltyCardDetailsFragment
import fr.tallano.cwallet.service.analytics.FAnalyticsService
import fr.tallano.cwallet.view.offers.pictureUrl
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The retailers that take a loyalty card, each with the member's card number. A card opens its
 * details sheet, where the number can be entered.
 */
@AndroidEntryPoint(CWalletFragment::class)
class LoyaltyCardsFragment : Hilt_LoyaltyCardsFragment() {

    @Inject
    lateinit var userRepository: UserRepository

    private val args: LoyaltyCardsFragmentArgs by navArgs()
    /**
     * Created with the fragment rather than with the view, so it outlives a view recreation and is
     * attached again in onViewCreated.
     */
    private val adapter = LoyaltyCardsAdapter { retailer -> showCardDetails(retailer) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_loyalty_cards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // From the home page this screen is a tab, with nothing to go back to.
        view.findViewById<View>(R.id.backButton).apply {
            // Only the profile source shows the back button; HOME_PAGE, the default, hides it.
            isVisible = args.source == FAnalyticsService.FAnalyticsEventSource.PROFILE
            setOnClickListener { findNavController().popBackStack() }
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits again whenever either flow changes. A signed-out customer, or a
                // retailer missing from loyaltyCards, gives a null number.
                combine(retailersViewModel.retailers, userViewModel.currentUser) { retailers, customer ->
                    retailers.filter { it.hasLoyaltyCard() }.map { it to customer?.loyaltyCards?.get(it.retailerId) }
                }.collect { adapter.cards = it }
            }
        }
    }

    private fun showCardDetails(retailer: Retailer) {
        // A card belongs to a member: sign in first.
        parentActivity?.performActionWhenSignedIn {
            LoyaltyCardDetailsFragment.newInstance(retailer).show(childFragmentManager, LoyaltyCardDetailsFragment.FRAGMENT_TAG)
        }
    }

    /**
     * Saves the card number on the server for the details sheet, then answers null, or the error
     * message when it failed.
     */
    fun saveLoyaltyCard(retailer: Retailer, number: String, onResult: (String?) -> Unit) {
        // viewLifecycleOwner throws when there is no view, so this may be called only while the
        // view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            parentActivity?.showLoading()
            // Success gives null. A CWalletException gives its message, or the generic error text
            // when the message is null. Other exceptions are not caught.
            val error = try {
                userRepository.saveLoyaltyCard(retailer, number)
                null
            } catch (e: CWalletException) {
                e.message ?: getString(R.string.error_generic)
            }
            // The overlay comes down before the callback, whether or not the save failed.
            parentActivity?.hideLoading()
            onResult(error)
        }
    }

    private class LoyaltyCardsAdapter(private val onSelected: (Retailer) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /** Each retailer with the member's card number, or null without a card. */
        var cards: List<Pair<Retailer, String?>> = emptyList()
            set(value) {
                field = value
                // Every row is rebound for each new list, which fits a list rebuilt from scratch
                // on every emission.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_account_loyalty_card, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (retailer, number) = cards[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.loyaltyCardRetailerName).text = retailer.name
            view.findViewById<TextView>(R.id.loyaltyCardNumber).text =
                if (number.isNullOrEmpty()) view.context.getString(R.string.loyalty_card_add) else number
            Glide.with(view).load(pictureUrl(view.context, retailer.pictureURL))
                .into(view.findViewById<ImageView>(R.id.loyaltyCardRetailerImage))
            // The listener is set on every bind, so a recycled row always opens its current
            // retailer.
            view.setOnClickListener { onSelected(retailer) }
        }

        override fun getItemCount() = cards.size
    }

    companion object {
        /** Pictures of the data are relative to the server unless they are full addresses. */
        @JvmStatic
        fun pictureUrl(context: Context, url: String?): String? =
            context.pictureUrl(url)
    }
}
