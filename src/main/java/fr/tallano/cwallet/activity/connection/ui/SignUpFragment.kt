/*
 * Runs a multi-page sign-up flow in a ViewPager2 whose pages come from SignupAdapter. Swiping is
 * disabled, so pages change only when code sets the current item. Each page change updates step,
 * the progress text and bar, the next button's enabled state, and logs a view event. The next
 * button acts by page type: the email page checks availability through the SDK, the password page
 * advances, and the preferences page builds a Customer and passes it to UserViewModel.signUp. The
 * view model's uiState flow then shows loading, reports errors, or on success moves on to the
 * welcome fragment, while SignUpListener callbacks from the adapter feed validity, sponsorship and
 * notification choices back here.
 */
package fr.tallano.cwallet.activity.connection.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.wonderpush.sdk.WonderPush
import dagger.hilt.android.AndroidEntryPoint
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletActivity
import fr.tallano.cwallet.activity.account.ui.WebViewFragment
import fr.tallano.cwallet.activity.connection.ConnectionActivity
import fr.tallano.cwallet.adapter.SignUpListener
import fr.tallano.cwallet.adapter.SignupAdapter
import fr.tallano.cwallet.cwalletsdk.CWalletException
import fr.tallano.cwallet.cwalletsdk.CwalletFrSDK
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.EmailValideAccountListener
import fr.tallano.cwallet.cwalletsdk.logic.account.listeners.ValidateEmailListener
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.databinding.FragmentSignUpBinding
import fr.tallano.cwallet.dialog.SponsorshipDialog
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.extension.showMessage
import fr.tallano.cwallet.service.analytics.AppsFlyerService
import fr.tallano.cwallet.service.analytics.FAnalyticsService
import fr.tallano.cwallet.service.preferences.UserAuthorization
import fr.tallano.cwallet.viewmodel.UserViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class SignUpFragment: Hilt_SignUpFragment(), SignUpListener  {
    companion object {
        const val LOG_TAG = "SignUpFragment"
    }

    /**
     * Null when the host is not a CWalletActivity; every call made through it then does nothing.
     */
    private val parentActivity: CWalletActivity? get() = activity as? CWalletActivity

    private var _binding: FragmentSignUpBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView and throws outside that window, which is
     * why the async SDK callback below reads _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so fbProfile and uiState are shared with the activity's other
     * fragments.
     */
    private val userViewModel: UserViewModel by activityViewModels()
    /**
     * Built in onCreate rather than with the view, so entered values survive view recreation;
     * stepCount reads it, so nothing may use stepCount before onCreate.
     */
    lateinit var adapter: SignupAdapter

    /**
     * Mirrors the pager's selected page; it is written by onPageSelected and by initViews.
     */
    var step: Int = 0; private set
    private val stepCount: Int get() = adapter.pageCount()

    // Set when the user is asked to subscribe to notifications, checked when the fragment resumes
    private var didRequestNotifications = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter variant is chosen once, from the Facebook profile present at creation; a
        // profile set later does not rebuild it.
        adapter = when (val fbProfile = userViewModel.fbProfile.value) {
            null -> SignupAdapter(this)
            else -> SignupAdapter(this, fbProfile)
        }

        // On back pressed, go to previous page unless the last page is shown
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // The callback stays enabled on the last page, so there it takes the back press and
            // does nothing; with 4 pages, back at step 3 is swallowed.
            if (step < stepCount - 1) {
                backAction()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        _binding = FragmentSignUpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize GUI, callbacks
        initViews()

        // Observe user view model actions
        observeViewModel()

        // Observe sponsoring code
        parentFragmentManager.setFragmentResultListener("sponsorship_result", viewLifecycleOwner)
        { _, bundle ->
            val sponsorshipCode = bundle.getString("code") ?: ""
            // SponsorshipDialog, opened in onRequestSponsorship, posts this result; a missing code
            // becomes an empty string, which signup treats as no code.
            adapter.sponsorshipCode = sponsorshipCode
        }
    }

    override fun onResume() {
        super.onResume()

        // See (didRequestNotifications declaration)
        if (didRequestNotifications && UserAuthorization.notificationEnabled()) {
            adapter.enableNotificationsOption(true)

            val event = FAnalyticsService.FAnalyticsEvent.PUSH_NOTIFICATION_OPTIN
            val parameters = Bundle()
            parameters.putString("Canal", if (userViewModel.fbProfile.value != null) "Facebook" else "Email")
            FAnalyticsService.logEvent(event, parameters)
        }
        else if (!UserAuthorization.notificationEnabled()) {
            // Whether or not a request was made, disabled notifications always force the option
            // off.
            adapter.enableNotificationsOption(false)
        }
        // Reset on every resume so a later resume does not log the opt-in again.
        didRequestNotifications = false
    }

    private fun initViews() {
        // Layout
        parentActivity?.enableDismissOnTap(true)

        // Step views
        binding.viewPager.isUserInputEnabled = false
        // With user input disabled on the line above, only assignments to currentItem move between
        // pages.
        binding.viewPager.adapter = adapter

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Runs for every page change, including those made by backAction, nextAction, the
            // email check and a successful sign-up.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                step = position
                when (adapter.pageTypeAt(position)) {
                    SignupAdapter.EMAIL_TYPE -> FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.SIGNUP_EMAIL_VIEW)
                    SignupAdapter.PASSWORD_TYPE -> FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.SIGNUP_PASSWORD_VIEW)
                    SignupAdapter.PREFERENCES_TYPE -> FAnalyticsService.logEvent(FAnalyticsService.FAnalyticsEvent.SIGNUP_PREFERENCES_VIEW)
                    // Reaching the welcome page counts as a completed registration and is reported
                    // to both analytics services.
                    SignupAdapter.WELCOME_TYPE -> {
                        val event = FAnalyticsService.FAnalyticsEvent.SIGNUP_CONFIRMATION_VIEW
                        val parameters = Bundle()
                        parameters.putString("Canal", if (userViewModel.fbProfile.value != null) "Facebook" else "Email")
                        FAnalyticsService.logEvent(event, parameters)

                        AppsFlyerService.logEvent(requireContext(), "Registration")
                    }
                }
                updateProgress()
                updateButton()
            }
        })

        // Bottom buttons
        binding.backButton.setOnClickListener { backAction() }
        binding.nextButton.setOnClickListener { nextAction() }

        // Syncs step and the bottom bar with the pager's current page once at setup.
        step = binding.viewPager.currentItem
        updateProgress()
        updateButton()
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves STARTED and restarts on return; success and
            // error states are cleared after handling so they are not acted on twice.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                userViewModel.uiState.collect(object : FlowCollector<UserViewModel.UiState> {
                    override suspend fun emit(value: UserViewModel.UiState) {
                        when (value) {
                            is UserViewModel.UiState.Idle -> parentActivity?.hideLoading()
                            is UserViewModel.UiState.Loading -> parentActivity?.showLoading()
                            is UserViewModel.UiState.LoadingSuccess -> {
                                parentActivity?.hideLoading()
                                userViewModel.clearUIState()

                                // Clamped to the last page, so with 4 pages step 2 goes to 3 and
                                // step 3 stays at 3.
                                val nextStep = (step + 1).coerceAtMost(stepCount - 1)
                                binding.viewPager.currentItem = nextStep

                                // On the confirmation page, update button text
                                when (adapter.pageTypeAt(nextStep)) {
                                    SignupAdapter.WELCOME_TYPE -> binding.nextButton.text = getString(R.string.done)
                                }
                                updateProgress()

                                // Tells the connection activity sign-up succeeded before
                                // navigating away.
                                parentActivity?.setResult(ConnectionActivity.RESULT_SIGNED_UP)
                                findNavController().navigate(R.id.action_signUpFragment_to_welcomeFragment)
                            }
                            is UserViewModel.UiState.AccountDeletionSuccess -> {
                                // Account deletion is not handled by this fragment
                                parentActivity?.hideLoading()
                            }
                            is UserViewModel.UiState.Error -> {
                                parentActivity?.hideLoading()
                                userViewModel.clearUIState()

                                // The message may be null when the error carries none.
                                parentActivity?.showError(value.error.message)
                            }
                        }
                    }
                })
            }
        }
    }

    private fun updateProgress() {
        // With step 1 of 4 pages this shows "2/4" and sets progress to 1*100/3 = 33 by integer
        // division; a single page gives 100 and avoids dividing by zero.
        binding.progressTextView.text = "${step + 1}/$stepCount"
        binding.progressBar.progress = when {
            stepCount > 1 -> step * 100 / (stepCount - 1)
            else -> 100
        }
    }

    private fun updateButton() {
        // Only the email and password pages gate the next button; every other page keeps it
        // enabled.
        binding.nextButton.isEnabled = when (adapter.pageTypeAt(step)) {
            SignupAdapter.EMAIL_TYPE -> adapter.isEmailValid()
            SignupAdapter.PASSWORD_TYPE -> adapter.isPasswordValid()
            else -> true
        }
    }

    override fun onEditingEnd() {
        parentActivity?.hideKeyboard()
    }

    override fun onEmailChanged(email: String) {
    }

    override fun onEmailValidityChanged(isValid: Boolean) {
        // Re-evaluates the button for the current page whenever the adapter reports a new
        // validity.
        updateButton()
    }

    override fun onRequestSponsorship() {
        SponsorshipDialog().show(parentFragmentManager, "SponsorshipDialog")
    }

    override fun onPasswordChanged(password: String) {
    }

    override fun onPasswordValidityChanged(isValid: Boolean) {
        updateButton()
    }

    override fun onRequestNewsOption() {
        // Set before subscribing so the onResume that follows the system prompt checks the
        // outcome.
        didRequestNotifications = true
        WonderPush.subscribeToNotifications(true)
    }

    override fun onNewsOptionChanged(isChecked: Boolean) {
    }

    override fun onNewsletterOptionChanged(isChecked: Boolean) {
    }

    override fun onPersonalisedOffersOptionChanged(isChecked: Boolean) {
    }

    override fun onRequestEmailValidation() {
        parentActivity?.showLoading()
        // Loading stays shown until one of the two callbacks hides it.
        CwalletFrSDK.with(requireContext()).validateMemberEmail(adapter.email,
            object : ValidateEmailListener {
                override fun onValidateEmailSucceed() {
                    parentActivity?.hideLoading()
                    parentActivity?.let { it.showMessage(it.getString(R.string.signup_email_validation_alert)) }
                }

                override fun onValidateEmailFailed(error: CWalletException?) {
                    parentActivity?.hideLoading()
                    parentActivity?.showError(error?.message)
                }
            }
        )
    }

    override fun onTermsAndConditionsClicked() {
        // The content type is passed as its enum ordinal because the navigation argument is an
        // Int.
        val action = SignUpFragmentDirections
            .actionSignUpFragmentToWebViewFragment(WebViewFragment.WebContentType.TERMS_AND_CONDITIONS.ordinal, true)
        findNavController().navigate(action)
    }

    override fun onPrivacyPolicyClicked() {
        val action = SignUpFragmentDirections
            .actionSignUpFragmentToWebViewFragment(WebViewFragment.WebContentType.PRIVACY_POLICY.ordinal, true)
        findNavController().navigate(action)
    }

    fun backAction() {
        // Only the welcome page shows the done label, so any step back restores the next label.
        binding.nextButton.text = getString(R.string.next)
        if (step > 0) {
            binding.viewPager.currentItem = step - 1
        }
        else {
            // Page 0 is the graph's start: leaving it closes the sign-up screen.
            requireActivity().finish()
        }
    }

    fun nextAction() {
        // The email and preferences pages wait for an async answer before moving on; the password
        // page advances at once.
        when (adapter.pageTypeAt(step)) {
            SignupAdapter.EMAIL_TYPE -> checkEmailAvailability()
            SignupAdapter.PASSWORD_TYPE -> {
                // Passwords are not checked with the server; the button was only enabled once
                // adapter.isPasswordValid() held.
                binding.viewPager.currentItem = (step + 1).coerceAtMost(stepCount - 1)
            }
            SignupAdapter.PREFERENCES_TYPE -> signup()
            SignupAdapter.WELCOME_TYPE -> {
                parentActivity?.setResult(ConnectionActivity.RESULT_SIGNED_UP)
                findNavController().navigate(R.id.action_signUpFragment_to_welcomeFragment)
            }
        }
    }

    private fun checkEmailAvailability() {
        parentActivity?.showLoading()

        // Lowercased here and in signup so the availability check and the created account use the
        // same form of the address.
        CwalletFrSDK.with(requireContext()).emailValideAccount(adapter.email.lowercase(),
            object : EmailValideAccountListener {
                override fun onEmailValideAccountSucceed(isValid: Boolean) {
                    parentActivity?.hideLoading()
                    // An answer that comes once the view is gone (rotation, another page) is dropped
                    val binding = _binding ?: return

                    // A valid account means the email is already registered
                    if (!isValid) {
                        // For example, isValid false for a new address moves from the email page
                        // to the next page.
                        binding.viewPager.currentItem = (step + 1).coerceAtMost(stepCount - 1)
                    }
                    else {
                        parentActivity?.showMessage(getString(R.string.signup_email_already_exists))
                    }
                }

                override fun onEmailValideAccountFailed(error: CWalletException?) {
                    parentActivity?.hideLoading()
                    parentActivity?.showError(error?.message)
                }
            }
        )
    }

    /**
     * Only starts the request; its outcome arrives through uiState in observeViewModel.
     */
    private fun signup() {
        parentActivity?.showLoading()

        val customer = Customer().apply {
            email = adapter.email.lowercase()
            password = adapter.password
            optInNewsletter = adapter.newsletterOptIn
            optInPersonalisedOffers = adapter.personalisedOffersOptIn
            optInPushNews = adapter.newsNotificationOptIn
        }

        // An empty code, the default from the sponsorship result, leaves the referer field unset.
        if (adapter.sponsorshipCode.isNotEmpty()) {
            customer.refererSponsoringCode = adapter.sponsorshipCode
        }

        (userViewModel.fbProfile.value)?.let { fbProfile ->
            customer.faceBookId = fbProfile.id
            // A Facebook profile links the new account to it through the id and token.
            customer.faceBookToken = fbProfile.token
        }

        userViewModel.signUp(customer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so a destroyed view is not kept; async callbacks check _binding
        // and return early once it is null.
        _binding = null
    }
}
