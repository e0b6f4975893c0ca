/*
 * Shows the challenges of the retailer selected in retailersViewModel, fetched through the
 * injected UserRepository. Each retailer the view collects runs load, which fills the challenges
 * field and then refreshes the adapter that reads it. A failed fetch shows the error and leaves an
 * empty list with the empty label.
 */
package fr.tallano.cwallet.activity.home.ui.challenges

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import fr.tallano.cwallet.cwalletsdk.model.Challenge
import fr.tallano.cwallet.cwalletsdk.model.Retailer
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.showError
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The current retailer's challenges with the member's progress; reloads when the retailer changes.
 */
@AndroidEntryPoint(CWalletFragment::class)
class ChallengesFragment : Hilt_ChallengesFragment() {

    /**
     * Hilt injects this through the generated base class before the view exists, so load can use
     * it.
     */
    @Inject
    lateinit var userRepository: UserRepository

    /**
     * Shared by load and the adapter. load replaces the whole list and then notifies the adapter,
     * which reads size and rows from it.
     */
    private var challenges: List<Challenge> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_challenges, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.challengesList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ChallengesAdapter()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a load still running when another retailer arrives, so an
                // older answer cannot overwrite a newer one. Collection stops when the view stops
                // and starts again on the next start.
                retailersViewModel.currentRetailer.filterNotNull().collectLatest { load(view, it) }
            }
        }
    }

    private suspend fun load(view: View, retailer: Retailer) {
        // The title is set before the fetch, so it names the new retailer while the request runs.
        view.findViewById<TextView>(R.id.title).text = getString(R.string.challenges_title, retailer.name)
        // Only a CWalletException is turned into an empty list here. Other exceptions pass
        // through.
        challenges = try {
            userRepository.getChallenges(retailer)
        } catch (e: CWalletException) {
            parentActivity?.showError(e.message)
            listOf()
        }
        // The label shows for any empty answer, whether the retailer has no challenges or the
        // fetch failed.
        view.findViewById<View>(R.id.emptyLabel).visibility = if (challenges.isEmpty()) View.VISIBLE else View.GONE
        // The whole list is redrawn, because the new list is not compared with the old one.
        view.findViewById<RecyclerView>(R.id.challengesList).adapter?.notifyDataSetChanged()
    }

    private inner class ChallengesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = challenges.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_challenge, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val challenge = challenges[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.title).text = challenge.title
            view.findViewById<TextView>(R.id.description).text = challenge.description
            // The bar is capped at the target. For example, progress 7 with target 5 shows a full
            // bar at 5 of 5, while the text below still shows the raw progress unless the
            // challenge is completed.
            view.findViewById<ProgressBar>(R.id.progressBar).apply {
                max = challenge.target
                progress = minOf(challenge.progress, challenge.target)
            }
            view.findViewById<TextView>(R.id.progressText).text =
                if (challenge.isCompleted) getString(R.string.challenge_completed)
                else getString(R.string.challenge_progress, challenge.progress, challenge.target)
            view.findViewById<TextView>(R.id.reward).text = getString(R.string.challenge_reward, challenge.reward.currencyString())
        }
    }
}
