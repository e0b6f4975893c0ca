package fr.tallano.cwallet.adapter

/**
 * Events of the sign-up pages, from their view holders to SignupAdapter and on to SignUpFragment.
 */
interface SignUpListener {
    fun onEditingEnd()
    fun onEmailChanged(email: String)
    fun onEmailValidityChanged(isValid: Boolean)
    fun onRequestSponsorship()
    fun onPasswordChanged(password: String)
    fun onPasswordValidityChanged(isValid: Boolean)
    fun onRequestNewsOption()
    fun onNewsOptionChanged(isChecked: Boolean)
    fun onNewsletterOptionChanged(isChecked: Boolean)
    fun onPersonalisedOffersOptionChanged(isChecked: Boolean)
    fun onRequestEmailValidation()
    fun onTermsAndConditionsClicked()
    fun onPrivacyPolicyClicked()
}
