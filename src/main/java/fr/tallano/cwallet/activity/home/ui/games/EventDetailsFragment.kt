/*
 * Shows one event from a fragment-scoped GamesViewModel. onViewCreated asks the view model to load
 * the event named by eventId. Two coroutines then collect from it: the event, which bind draws
 * along with its destinations list, and errors, which are shown once and cleared. Tapping a
 * destination row hands it to the Navigator, with this fragment as the source.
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
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.activity.home.MainActivity
import fr.tallano.cwallet.cwalletsdk.model.Destination
import fr.tallano.cwallet.cwalletsdk.model.Event
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.service.Navigator
import fr.tallano.cwallet.viewmodel.GamesViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Shows an event and lists its destinations; a destination is opened by the Navigator.
 */
class EventDetailsFragment : CWalletFragment() {

    private val args: EventDetailsFragmentArgs by navArgs()
    private val gamesViewModel: GamesViewModel by viewModels()
    /**
     * Filled by bind and read by the adapter. It stays empty until the event arrives.
     */
    private var destinations: List<Destination> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_event_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.destinationsList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = DestinationsAdapter()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine. A single collect in this block would
                // suspend and keep the second flow from being collected.
                launch { gamesViewModel.event.filterNotNull().collect { bind(view, it) } }
                launch {
                    gamesViewModel.error.filterNotNull().collect {
                        parentActivity?.showError(it.message)
                        // Clearing the error keeps it from being shown again when collection
                        // restarts.
                        gamesViewModel.clearError()
                    }
                }
            }
        }

        // Loads only when the view model holds no event yet, so a view recreated while the
        // fragment lives reuses the event it already has.
        if (gamesViewModel.event.value == null) gamesViewModel.loadEvent(args.eventId)
    }

    private fun bind(view: View, event: Event) {
        view.findViewById<TextView>(R.id.name).text = event.name
        view.findViewById<TextView>(R.id.description).text = event.description
        view.findViewById<ImageView>(R.id.picture).loadPicture(event.pictureURL)
        destinations = event.destinations
        view.findViewById<RecyclerView>(R.id.destinationsList).adapter?.notifyDataSetChanged()
    }

    private fun open(destination: Destination) {
        // The host must be a MainActivity. The cast throws on any other host, or when
        // parentActivity is null.
        Navigator.getInstance().handleDestination(activity = parentActivity as MainActivity, source = this, destination = destination)
    }

    private inner class DestinationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = destinations.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_event_destination, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val destination = destinations[position]
            holder.itemView.findViewById<TextView>(R.id.title).text = destination.title
            holder.itemView.findViewById<ImageView>(R.id.picture).loadPicture(destination.pictureURL)
            // The listener is set on every bind, so a recycled row opens the destination it now
            // shows.
            holder.itemView.setOnClickListener { open(destination) }
        }
    }
}
