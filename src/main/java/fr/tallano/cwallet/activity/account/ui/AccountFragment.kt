/*
 * The binding exists only between onCreateView and onDestroyView. onViewCreated wires the views,
 * starts observing the user view model, and then asks for a fresh account. The current customer
 * fills the form, while the ui state drives the shared loading overlay, the errors, and closing
 * the activity after deletion. Edits to the email or password re-run the password rules, which
 * also decide whether the update button is enabled. updateAccount builds a customer from the
 * current one plus the form values and hands it to the view model.
 */
package fr.tallano.cwallet.activity.account.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.activity.account.ui.card.LoyaltyCardsFragmentArgs
import fr.tallano.cwallet.cwalletsdk.model.Customer
import fr.tallano.cwallet.databinding.FragmentEditAccountBinding
import fr.tallano.cwallet.extension.isEmailValid
import fr.tallano.cwallet.extension.showDecisionMessage
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.service.analytics.FAnalyticsService
import fr.tallano.cwallet.view.account.ProfilePreferencesView
import fr.tallano.cwallet.viewmodel.UserViewModel
import kotlinx.coroutines.launch

/**
 * The member's profile: details and password to edit, opt-ins, account deletion and the links to
 * the other screens of the account.
 */
class AccountFragment : CWalletFragment() {

    private var _binding: FragmentEditAccountBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Set in initViews, which runs before observing starts, so showCustomer never reads it
     * uninitialised.
     */
    private lateinit var preferencesView: ProfilePreferencesView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEditAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        observeViewModel()
        userViewModel.refreshAccount()
    }

    private fun initViews() {
        binding.backButton.setOnClickListener { parentActivity?.finish() }
        binding.emailTextFieldInput.doAfterTextChanged { updatePasswordRules() }
        binding.passwordTextFieldInput.doAfterTextChanged { updatePasswordRules() }
        binding.updateButton.setOnClickListener { updateAccount() }
        binding.deleteAccount.setOnClickListener {
            // Deletion starts only on yes. Its outcome comes back through the ui state, where
            // success closes the activity.
            parentActivity?.showDecisionMessage(getString(R.string.account_delete_alert), getString(R.string.yes), getString(R.string.no), { isDecisionYes ->
                if (isDecisionYes) {
                    userViewModel.deleteAccount()
                }
            })
        }

        // The opt-ins and the links come from an included layout, so they are looked up by id.
        val root = binding.root
        preferencesView = root.findViewById(R.id.preferencesView)
        // Each link id maps to its navigation. The loyalty cards get PROFILE as their source,
        // which shows their back button, and the two web pages pass their content type as an
        // ordinal.
        val links = mapOf(
            R.id.loyaltyCardsLink to { navigate(R.id.loyalty_cards_nav_graph, LoyaltyCardsFragmentArgs(FAnalyticsService.FAnalyticsEventSource.PROFILE).toBundle()) },
            R.id.paymentMethodsLink to { navigate(R.id.payment_methods_nav_graph) },
            R.id.sponsorshipLink to { navigate(R.id.action_accountFragment_to_sponsorshipFragment) },
            R.id.tutorialLink to { navigate(R.id.action_accountFragment_to_accountTutorialFragment) },
            R.id.termsLink to { navigate(R.id.action_accountFragment_to_webviewFragment, WebViewFragmentArgs(WebViewFragment.WebContentType.TERMS_AND_CONDITIONS.ordinal).toBundle()) },
            R.id.privacyLink to { navigate(R.id.action_accountFragment_to_webviewFragment, WebViewFragmentArgs(WebViewFragment.WebContentType.PRIVACY_POLICY.ordinal).toBundle()) }
        )
        links.forEach { (id, open) -> root.findViewById<View>(id).setOnClickListener { open() } }
        // Sets the rule marks and the button's state for the empty form before any customer
        // arrives.
        updatePasswordRules()
    }

    private fun navigate(id: Int, args: Bundle? = null) = findNavController().navigate(id, args)

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // This is a child coroutine because collect suspends for as long as it collects;
                // without it, the ui state below would never be collected.
                launch {
                    userViewModel.currentUser.collect { customer -> customer?.let { showCustomer(it) } }
                }
                // Collection pauses below STARTED and resumes on return. Every branch except
                // Loading takes the overlay down.
                userViewModel.uiState.collect { state ->
                    when (state) {
                        is UserViewModel.UiState.Idle -> parentActivity?.hideLoading()
                        is UserViewModel.UiState.Loading -> parentActivity?.showLoading()
                        is UserViewModel.UiState.LoadingSuccess -> {
                            parentActivity?.hideLoading()
                            userViewModel.clearUIState()
                        }
                        is UserViewModel.UiState.AccountDeletionSuccess -> {
                            parentActivity?.hideLoading()
                            userViewModel.clearUIState()
                            parentActivity?.finish()
                        }
                        is UserViewModel.UiState.Error -> {
                            parentActivity?.hideLoading()
                            userViewModel.clearUIState()
                            parentActivity?.showError(state.error.message)
                        }
                    }
                }
            }
        }
    }

    private fun showCustomer(customer: Customer) {
        binding.firstnameTextFieldInput.setText(customer.firstName)
        binding.lastnameTextFieldInput.setText(customer.lastName)
        // Setting the email fires its text watcher, so the rules and the button are recomputed
        // each time a customer is shown.
        binding.emailTextFieldInput.setText(customer.email)
        binding.addressTextFieldInput.setText(customer.address)
        binding.zipcodeTextFieldInput.setText(customer.postCode)
        binding.cityTextFieldInput.setText(customer.city)
        // An empty password keeps the current one.
        binding.passwordTextFieldInput.text = null
        preferencesView.personalisedOffersOptin.isChecked = customer.optInPersonalisedOffers
    }

    /**
     * Lights up each rule the new password meets. The update is allowed with a valid email and
     * either no new password or one that meets every rule.
     */
    private fun updatePasswordRules() {
        // Each rule is a separate mark. "abC1" lights lower case, upper case and number but not
        // symbol, so the update stays disabled; "abC1!" meets all four.
        val password = binding.passwordTextFieldInput.text?.toString().orEmpty()
        val rules = listOf(
            Triple(binding.lowerCaseImage, binding.lowerCaseText, password.any { it.isLowerCase() }),
            Triple(binding.upperCaseImage, binding.upperCaseText, password.any { it.isUpperCase() }),
            Triple(binding.numberImage, binding.numberText, password.any { it.isDigit() }),
            Triple(binding.symbolImage, binding.symbolText, password.any { !it.isLetterOrDigit() && !it.isWhitespace() })
        )
        rules.forEach { (image, text, isMet) ->
            image.isActivated = isMet
            text.isActivated = isMet
        }
        // The email is trimmed before the check, matching what updateAccount sends.
        binding.updateButton.isEnabled = binding.emailTextFieldInput.text.toString().trim().isEmailValid() &&
                (password.isEmpty() || rules.all { it.third })
    }

    private fun updateAccount() {
        // Without a loaded customer, the tap does nothing.
        val user = userViewModel.currentUser.value ?: return
        // Built from the current customer, then each form field overwrites its property.
        val customer = Customer(user).apply {
            firstName = binding.firstnameTextFieldInput.text.toString().trim()
            lastName = binding.lastnameTextFieldInput.text.toString().trim()
            email = binding.emailTextFieldInput.text.toString().trim()
            address = binding.addressTextFieldInput.text.toString().trim()
            postCode = binding.zipcodeTextFieldInput.text.toString().trim()
            city = binding.cityTextFieldInput.text.toString().trim()
            // The password is the only field not trimmed, so spaces typed in it are sent as they
            // are.
            password = binding.passwordTextFieldInput.text.toString()
            optInPersonalisedOffers = preferencesView.personalisedOffersOptin.isChecked
        }
        parentActivity?.hideKeyboard()
        userViewModel.updateAccount(customer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be released; binding throws if it is
        // used after this point.
        _binding = null
    }
}
