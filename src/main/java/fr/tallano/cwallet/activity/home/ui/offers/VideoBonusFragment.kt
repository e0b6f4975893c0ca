package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo

import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.cwalletsdk.model.BonusState
import fr.tallano.cwallet.cwalletsdk.model.Video
import fr.tallano.cwallet.databinding.FragmentVideoBonusBinding
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.showDecisionMessage
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.viewmodel.VideoBonusViewModel

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Acts as its own YouTube player listener. The state callbacks below control the player's
 * visibility and trigger the bonus request when playback ends.
 */
class VideoBonusFragment: CWalletFragment(), YouTubePlayerListener {

    companion object {
        const val FRAGMENT_TAG = "VideoBonusFragment"
        const val LOG_TAG = FRAGMENT_TAG
    }

    private var _binding: FragmentVideoBonusBinding? = null

    private val args: VideoBonusFragmentArgs by navArgs()
    internal val videoBonusViewModel: VideoBonusViewModel by viewModels()

    /**
     * Lazy, so navigation arguments are read on first use rather than at construction. Retailer
     * and offer stay fixed for the fragment's lifetime.
     */
    private val retailerId by lazy { args.retailerId }
    private val offer by lazy { args.offer }

    /**
     * Set once the player is ready and cleared in onDestroyView. Until then, play and pause calls
     * do nothing.
     */
    private var youtubePlayer: YouTubePlayer? = null

    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVideoBonusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        observeViewModel()

        // Fetch video
        videoBonusViewModel.fetchVideo(offer)
    }

    private fun initViews() {
        // Manage system "back" button
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { handleBack() }

        // Set on click listener for back button
        binding.backButton.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

        // Init Youtube player view
        val options = IFramePlayerOptions.Builder()
            .controls(0)
            .autoplay(1)
            .fullscreen(0)
            .rel(0)
            .ivLoadPolicy(3)
            .build()
        binding.youtubePlayerView.initialize(this, options)
        // Stays hidden until onStateChange reports PLAYING, so the player is not shown while the
        // video loads.
        binding.youtubePlayerView.visibility = View.GONE
        // Ties the player view to the view lifecycle rather than the fragment's, so it follows the
        // view's creation and destruction.
        viewLifecycleOwner.lifecycle.addObserver(binding.youtubePlayerView)
    }

    private fun handleBack() {
        // If bonus is waiting for validation, pause video to display dialog to confirm user choice
        if (offer.video.bonusState == BonusState.available) {
            // The bonus is still pending here, so playback pauses while the dialog is shown.
            // Continue resumes the video and stop leaves the screen.
            pauseVideo()
            parentActivity?.showDecisionMessage(
                message = getString(R.string.bonus_video_alert_message, offer.video.amount.currencyString()),
                positiveButton = getString(R.string.bonus_video_alert_continue),
                negativeButton = getString(R.string.bonus_video_alert_stop),
                title = getString(R.string.bonus_video_alert_title),
                decisionHandler = { if (it) playVideo() else backAction() }
            )
        } else {
            // The bonus is not pending, so back leaves without asking.
            backAction()
        }
    }

    private fun observeViewModel() {
        // Init UI state collector
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts when it is
            // started again. UI updates never reach a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                videoBonusViewModel.uiState.collect(UiStateCollector(this@VideoBonusFragment))
            }
        }
        // Loads the video into the player once it is fetched, once per view.
        viewLifecycleOwner.lifecycleScope.launch {
            videoBonusViewModel.video.filterNotNull().collect { loadYoutubeVideo(it) }
        }
    }

    internal fun backAction() {
        if (!isAdded && !isResumed) return
        findNavController().popBackStack()
    }

    /**
     * Loads the video into the view.
     */
    internal fun loadYoutubeVideo(video: Video) {
        // The callback runs once the player is ready, immediately if it already is. The player
        // reference stays null until then.
        binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                this@VideoBonusFragment.youtubePlayer = youTubePlayer
                youTubePlayer.addListener(this@VideoBonusFragment)
                // Plays from 0 seconds when the lifecycle is resumed. Otherwise the video is only
                // cued.
                youTubePlayer.loadOrCueVideo(viewLifecycleOwner.lifecycle, video.url, 0f)
            }
        })
    }

    /**
     * Starts or resumes video playback in the player.
     */
    private fun playVideo() {
        youtubePlayer?.play()
    }

    /**
     * Pauses video playback in the player.
     */
    private fun pauseVideo() {
        youtubePlayer?.pause()
    }

    /**
     * This method is invoked when an error occurs during video playback.
     * Logs the error and shows a generic error message, then goes back.
     *
     * @param youTubePlayer the player instance for which the event was raised.
     * @param error the reason why playback failed, see [PlayerError] for possible reasons.
     */
    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
        Log.e(LOG_TAG, "YouTube Player Error: $error")
        parentActivity?.showError(getString(R.string.error_generic)) { backAction() }
    }

    /**
     * This method is invoked when the state of the player changes. Do the binding.youtubePlayerView visibility here.
     *
     * @param youTubePlayer the player instance for which the event was raised.
     * @param state see [PlayerState].
     */
    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        Log.d(LOG_TAG, "YouTube Player State Changed: $state")

        // If video is playing, show it
        if (state == PlayerState.PLAYING) binding.youtubePlayerView.visibility = View.VISIBLE

        // Every ENDED event sends one request. An available bonus is validated; in any other state
        // the offer is clipped.
        if (state == PlayerState.ENDED) {
            // If video is ended, hide it
            binding.youtubePlayerView.visibility = View.GONE
            // On video end, clip or add to basket the offer depending on bonus state.
            if (offer.video.bonusState == BonusState.available) {
                videoBonusViewModel.validateVideo(retailerId, offer)
            }
            else {
                videoBonusViewModel.clipOffer(retailerId, offer)
            }
        }
    }

    //
    // YouTube player events Listener
    //
    override fun onApiChange(youTubePlayer: YouTubePlayer) {}
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}
    override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlaybackQuality) {}
    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlaybackRate) {}
    override fun onReady(youTubePlayer: YouTubePlayer) {}
    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {}
    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {}
    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the player of the destroyed view so later play or pause calls become no-ops.
        youtubePlayer = null
        // Free memory
        _binding = null
    }
}
