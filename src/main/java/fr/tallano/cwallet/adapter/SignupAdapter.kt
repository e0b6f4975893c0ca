/*
 * Drives a paged sign-up flow. An ordered list of page types picks the holder for each position,
 * and the adapter passes itself to every holder as the SignUpListener. Holders report edits back
 * here, where the email, password and opt-in choices are stored and mostly forwarded to the outer
 * listener. With a Facebook profile the password page is dropped, the email comes from the
 * profile, and both validity flags start true.
 */
package fr.tallano.cwallet.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository
import fr.tallano.cwallet.view.connection.EmailViewHolder
import fr.tallano.cwallet.view.connection.PasswordViewHolder
import fr.tallano.cwallet.view.connection.WelcomeViewHolder
import fr.tallano.cwallet.view.gdpr.PreferencesViewHolder

class SignupAdapter(private val listener: SignUpListener, private val fbProfile: UserRepository.FbProfile? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SignUpListener {
    companion object {
        const val WELCOME_TYPE = 3
        const val EMAIL_TYPE = 0
        const val PASSWORD_TYPE = 1
        const val PREFERENCES_TYPE = 2
    }

    var email = ""
        private set
    var sponsorshipCode: String = ""
    var password = ""
        private set
    var newsNotificationOptIn = false
        private set
    var newsletterOptIn = false
        private set
    var personalisedOffersOptIn = false
        private set
    private var emailValid = false
    private var passwordValid = false

    /**
     * Fixed at construction. Without a profile the order is email, password, preferences
     * (positions 0..2). With one it is email, preferences, so position 1 is a different page type
     * in the two flows.
     */
    private val pages = buildList {
        add(EMAIL_TYPE)

        // do not add the password page for Facebook sign-up
        if (fbProfile == null) {
            add(PASSWORD_TYPE)
        }

        add(PREFERENCES_TYPE)
    }

    /**
     * Runs after the property initializers above, so the profile's email replaces the empty
     * default. Password validity is forced true because no password page exists to report it.
     */
    init {
        if (fbProfile != null) {
            email = fbProfile.email
            emailValid = true
            passwordValid = true
        }
    }

    fun isEmailValid(): Boolean{
        return emailValid
    }

    fun isPasswordValid(): Boolean {
        return passwordValid
    }

    fun pageCount(): Int {
        return pages.size
    }

    fun pageTypeAt(position: Int): Int {
        return pages[position]
    }

    /**
     * Compares against lastIndex, which is 2 without a profile and 1 with one.
     */
    fun isLastPage(position: Int): Boolean {
        return position == pages.lastIndex
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun getItemViewType(position: Int): Int {
        return pages[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // viewType is the page type returned by getItemViewType. Any value other than the three
        // page types, WELCOME_TYPE included, yields the welcome holder.
        return when(viewType) {
            EMAIL_TYPE -> EmailViewHolder(inflater.inflate(R.layout.item_email, parent, false), this)
            PASSWORD_TYPE -> PasswordViewHolder(inflater.inflate(R.layout.item_password, parent, false), this)
            PREFERENCES_TYPE -> PreferencesViewHolder(inflater.inflate(R.layout.item_preferences, parent, false), isFacebook = fbProfile != null, listener = this)
            else -> WelcomeViewHolder(inflater.inflate(R.layout.item_welcome, parent, false), this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Restores the stored values into recycled holders; any other holder gets no bind call.
        // The email field is locked when the email came from a profile.
        when(holder) {
            is EmailViewHolder -> holder.bind(email, isEmailEditable = fbProfile == null)
            is PasswordViewHolder -> holder.bind(password)
            is PreferencesViewHolder -> holder.bind(newsNotificationOptIn, newsletterOptIn, personalisedOffersOptIn)
        }
    }

    override fun onEditingEnd() {
        listener.onEditingEnd()
    }

    /**
     * Only stores the text; validity arrives separately through onEmailValidityChanged.
     */
    override fun onEmailChanged(email: String) {
        this.email = email
    }

    override fun onEmailValidityChanged(isValid: Boolean) {
        emailValid = isValid
        listener.onEmailValidityChanged(isValid)
    }

    override fun onRequestSponsorship() {
        listener.onRequestSponsorship()
    }

    override fun onPasswordChanged(password: String) {
        this.password = password
    }

    override fun onPasswordValidityChanged(isValid: Boolean) {
        // In the Facebook flow passwordValid stays true and the outer listener hears nothing,
        // whatever a holder reports.
        if (fbProfile == null) {
            passwordValid = isValid
            listener.onPasswordValidityChanged(isValid)
        }
    }

    override fun onRequestNewsOption() {
        listener.onRequestNewsOption()
    }

    override fun onNewsOptionChanged(isChecked: Boolean) {
        this.newsNotificationOptIn = isChecked
        listener.onNewsOptionChanged(isChecked)
    }

    override fun onNewsletterOptionChanged(isChecked: Boolean) {
        this.newsletterOptIn = isChecked
        listener.onNewsletterOptionChanged(isChecked)
    }

    override fun onPersonalisedOffersOptionChanged(isChecked: Boolean) {
        this.personalisedOffersOptIn = isChecked
        listener.onPersonalisedOffersOptionChanged(isChecked)
    }

    override fun onRequestEmailValidation() {
        listener.onRequestEmailValidation()
    }

    override fun onTermsAndConditionsClicked() {
        listener.onTermsAndConditionsClicked()
    }

    override fun onPrivacyPolicyClicked() {
        listener.onPrivacyPolicyClicked()
    }

    /**
     * Sets the news opt-in without telling the outer listener, then rebinds every page so the
     * preferences holder shows the new state.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun enableNotificationsOption(enabled: Boolean) {
        newsNotificationOptIn = enabled
        notifyDataSetChanged()
    }
}
