/*
 * Tests the payment methods screen and its bank and PayPal edit screens for Ann, whose server
 * record gets the chosen fields before home opens. Helpers wait for a navigation destination,
 * reach views of the current fragment, answer confirmation dialogs and fill in the two-factor
 * dialog with the code the server last issued to her. Each test drives the UI and then reads the
 * server record to check what was saved or cleared.
 */
package fr.tallano.cwallet.activity.account.ui.payment

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import fr.tallano.cwallet.R
import fr.tallano.cwallet.ServerTest
import fr.tallano.cwallet.activity.account.AccountActivity
import fr.tallano.cwallet.dialog.TwoFAAlertDialog
import fr.tallano.cwallet.view.payment.RetailerBalanceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PaymentMethodsFragmentTest : ServerTest() {
    /**
     * Set by open; every helper that reads host needs open to have run first.
     */
    private lateinit var account: AccountActivity
    private val host get() = account.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val me get() = server.getMembers().getJSONObject(0)
    /**
     * The fields of a complete bank account, spread into open by the tests that start with one.
     */
    private val bank = arrayOf("beneficiary" to "ANN", "bank_iban" to "FR76300", "bank_bic" to "BDFEFRPP")

    /** Ann, with these fields, opens her payment methods from home. */
    private fun open(vararg fields: Pair<String, String>) {
        signUp()
        // Puts the fields into the server record before home opens, so the app sees them when it
        // loads the member.
        fields.forEach { me.put(it.first, it.second) }
        val main = startHome()
        main.launchAccount(AccountActivity.Destination.PaymentMethods)
        account = nextActivity(main, AccountActivity::class.java)
        at(R.id.paymentMethodsFragment)
    }

    /**
     * Needs both the destination and the fragment's view, since the destination changes before the
     * view exists.
     */
    private fun at(id: Int) = awaitTrue { host.navController.currentDestination?.id == id && host.childFragmentManager.primaryNavigationFragment?.view != null }
    private fun <T : View> v(id: Int) = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<T>(id)
    private fun type(id: Int, text: String) = v<EditText>(id).setText(text)
    private fun decide(yes: Boolean) {
        // Waits for an AlertDialog, clicks the chosen button, then idles once more so the click's
        // effects run.
        awaitMain { ShadowDialog.getLatestDialog() as? AlertDialog }.getButton(if (yes) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        awaitTrue { true }
    }

    /**
     * The dialog is a fragment in the host's child manager, found by its tag; this returns null
     * once it is dismissed.
     */
    private fun twoFADialog() = host.childFragmentManager.findFragmentByTag(TwoFAAlertDialog.FRAGMENT_TAG)

    /** Types a code (by default the server's) in the two-factor dialog and validates it. */
    private fun twoFA(code: String? = null): View {
        val dialog = awaitMain { twoFADialog()?.view }
        // A null code means the code the server last generated for this email.
        dialog.findViewById<EditText>(R.id.twoFACodeInput).setText(code ?: server.lastTwoFACode("ann@example.com"))
        dialog.findViewById<View>(R.id.twoFAValidateButton).performClick()
        return dialog
    }

    @Test
    fun showsTheMethodsAndSavesABalance() {
        open("paypal_id" to "ann@pp.com")
        // With only PayPal set, the bank details section is hidden.
        assertFalse(v<View>(R.id.detailsLayout).isVisible)
        assertEquals("ann@pp.com", v<TextView>(R.id.paypalEmail).text.toString())
        val rows = v<ViewGroup>(R.id.paymentMethodsLayout).children.filterIsInstance<RetailerBalanceView>().toList()
        // With the default server data, one balance row is expected.
        assertEquals(1, rows.size)
        rows[0].findViewById<View>(R.id.switchBalanceButton).performClick()
        // Switching the balance on stores the retailer id "1" in the member's balances list.
        awaitTrue { me.getJSONArray("balances").toString() == "[\"1\"]" }
    }

    @Test
    fun addsABankAccountWithTheCodeAfterAWrongOne() {
        open()
        assertFalse(v<View>(R.id.paypalView).isVisible)
        v<View>(R.id.editButton).performClick()
        at(R.id.editBankAccountFragment)
        type(R.id.ibanTextFieldInput, "FR76300")
        type(R.id.beneficiaryTextFieldInput, "ANN")
        // With an IBAN and a beneficiary but no BIC, validate stays off.
        assertFalse(v<View>(R.id.validateButton).isEnabled)
        type(R.id.bicTextFieldInput, "BDFEFRPP")
        v<View>(R.id.validateButton).performClick()

        // '1' is a wrong code: the dialog shows that it is validating, then shows the field error,
        // and stays open for a second try with the real code.
        val dialog = twoFA("1")
        assertTrue(dialog.findViewById<View>(R.id.twoFAValidatingText).isVisible)
        awaitTrue { dialog.findViewById<TextInputLayout>(R.id.twoFACodeField).error != null }
        twoFA()
        at(R.id.paymentMethodsFragment)
        // Back on the list, the screen shows the new IBAN.
        awaitTrue { v<TextView>(R.id.iban).text.toString() == "FR76300" }
    }

    @Test
    fun bankChangeNeedsADifferenceAndAnEmptyCodeAbandons() {
        open(*bank)
        v<View>(R.id.editButton).performClick()
        at(R.id.editBankAccountFragment)
        val validate = v<View>(R.id.validateButton)
        // Validate starts off because the fields equal the saved account; changing the BIC turns
        // it on.
        assertFalse(validate.isEnabled)
        type(R.id.bicTextFieldInput, "BNPAFRPP")
        assertTrue(validate.isEnabled)
        validate.performClick()

        // An empty code closes the dialog without saving, so the BIC on the server stays
        // unchanged.
        twoFA("")
        awaitTrue { twoFADialog() == null }
        assertEquals("BDFEFRPP", me.getString("bank_bic"))
    }

    @Test
    fun payPalNeedsANewValidEmailClearsTheBankAndIsRemovable() {
        open(*bank, "paypal_id" to "ann@pp.com")
        v<View>(R.id.paypalEditButton).performClick()
        // Editing PayPal first asks for confirmation in a dialog.
        decide(true)
        at(R.id.editPayPalAccountFragment)
        val validate = v<View>(R.id.validateButton)
        assertFalse(validate.isEnabled)
        type(R.id.paypalTextFieldInput, "new@pp")
        // 'new@pp' is not accepted as an email, so validate stays off.
        assertFalse(validate.isEnabled)
        type(R.id.paypalTextFieldInput, "new@pp.com")
        validate.performClick()
        at(R.id.paymentMethodsFragment)
        assertEquals("new@pp.com", me.getString("paypal_id"))
        // Saving PayPal also empties the bank IBAN on the server.
        assertEquals("", me.getString("bank_iban"))

        v<View>(R.id.switchPaypalButton).performClick()
        decide(true)
        // Turning PayPal off and confirming hides its section.
        awaitTrue { !v<View>(R.id.paypalView).isVisible }
    }

    @Test
    fun bankRemovalAsksThenNeedsTheCode() {
        open(*bank)
        val switch = v<CompoundButton>(R.id.switchAccountButton)
        // BankAccountView only takes the toggles a finger starts
        val touch = { switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)); switch.performClick() }
        // The first attempt is declined, so the switch stays checked and enabled.
        touch()
        decide(false)
        assertTrue(switch.isChecked && switch.isEnabled)
        touch()
        decide(true)
        // The confirmed removal still needs the two-factor code before the IBAN is emptied and the
        // switch turns off.
        twoFA()
        awaitTrue { !switch.isChecked && switch.isEnabled && me.getString("bank_iban") == "" }
    }
}
