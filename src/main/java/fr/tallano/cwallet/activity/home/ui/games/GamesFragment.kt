/*
 * Shows games and events in one list, fed by a fragment-scoped GamesViewModel. combine joins the
 * view model's two flows into one list with the games first, and submit replaces the adapter's
 * items. Tapping a row calls open, which picks the navigation action by the item's type. Errors
 * are shown once and then cleared. loadPicture, which the game screens share, draws a picture with
 * Glide.
 */
package fr.tallano.cwallet.activity.home.ui.games

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.model.Event
import fr.tallano.cwallet.cwalletsdk.model.Game
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.view.offers.pictureUrl
import fr.tallano.cwallet.viewmodel.GamesViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Lists the games, then the events, in one list. A game opens its details, an event its page.
 */
class GamesFragment : CWalletFragment() {

    private val gamesViewModel: GamesViewModel by viewModels()
    /**
     * Created with the fragment rather than the view, so it keeps its items while the view is
     * destroyed and rebuilt.
     */
    private val adapter = GamesAdapter { item -> open(item) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_games, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.gamesList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@GamesFragment.adapter
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // combine waits until both flows have emitted once, then rebuilds the list
                    // whenever either changes. For example, 2 games and 3 events give 5 rows, with
                    // the games at positions 0 and 1.
                    combine(gamesViewModel.games, gamesViewModel.events) { games, events -> games + events }
                        .collect { adapter.submit(it) }
                }
                launch {
                    gamesViewModel.error.filterNotNull().collect {
                        parentActivity?.showError(it.message)
                        // Cleared so that restarting collection does not show the same error
                        // again.
                        gamesViewModel.clearError()
                    }
                }
            }
        }

        // The lists SplashActivity loaded show at once; this refreshes them (joined states).
        gamesViewModel.load()
    }

    private fun open(item: Any) {
        // Only Game and Event items navigate; any other item is ignored.
        when (item) {
            is Game -> findNavController().navigate(GamesFragmentDirections.actionGamesFragmentToGameDetailsFragment(item.id))
            is Event -> findNavController().navigate(GamesFragmentDirections.actionGamesFragmentToEventDetailsFragment(item.id))
        }
    }

    /**
     * Two row types: item_game for a Game, item_event for an Event (both with picture, name and
     * description).
     */
    private class GamesAdapter(val onItemSelected: (Any) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Only submit assigns this list, and always replaces it as a whole.
         */
        private var items: List<Any> = listOf()

        fun submit(items: List<Any>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        /**
         * The layout resource itself serves as the view type, so onCreateViewHolder inflates
         * viewType directly. Any item that is not a Game gets item_event.
         */
        override fun getItemViewType(position: Int): Int =
            if (items[position] is Game) R.layout.item_game else R.layout.item_event

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            val name = view.findViewById<TextView>(R.id.name)
            val description = view.findViewById<TextView>(R.id.description)
            if (item is Game) {
                name.text = item.name
                description.text = item.description
                view.findViewById<ImageView>(R.id.picture).loadPicture(item.pictureURL)
                // Set on every game bind, because a recycled row may still show the label from
                // another game.
                view.findViewById<View>(R.id.subscribed).visibility = if (item.isSubscribed) View.VISIBLE else View.GONE
            } else if (item is Event) {
                name.text = item.name
                description.text = item.description
                view.findViewById<ImageView>(R.id.picture).loadPicture(item.pictureURL)
            }
            view.setOnClickListener { onItemSelected(item) }
        }
    }
}

/**
 * Pictures of the data are relative to the server's address ("images/x.png").
 */
internal fun ImageView.loadPicture(url: String?) {
    // A null or empty address clears the image, so a recycled view does not keep its last picture.
    if (url.isNullOrEmpty()) {
        setImageDrawable(null)
        return
    }
    // Glide.with(this) ties the request to the view, and into(this) replaces any earlier request
    // on the same view.
    Glide.with(this).load(context.pictureUrl(url)).into(this)
}
