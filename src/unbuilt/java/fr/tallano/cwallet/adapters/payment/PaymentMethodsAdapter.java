/*
 * Lays out a RecyclerView list of payment methods: a header, a bank account row, a PayPal row, one
 * row per retailer balance, then a footer. getItemViewType maps each position to one of five view
 * types, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the shared
 * customer or the retailer at the offset position to the holder. In UAT_FR and PROD_FR the PayPal
 * row exists only when the customer's PayPal value is non-empty, so the count, the types and the
 * retailer offset all shift by one; in other environments it is always shown.
 */
package fr.tallano.cwallet.adapters.payment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.tallano.couponnetwork.cwallet.sdk.CWalletEnvironment;
import fr.tallano.couponnetwork.cwallet.sdk.model.Customer;
import fr.tallano.couponnetwork.cwallet.sdk.model.Retailer;
import fr.tallano.couponnetwork.cwallet.sdk.model.Retailers;
import fr.tallano.cwallet.R;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter passes this listener to the bank, PayPal and retailer balance holders, which
     * report edit and on/off requests through it.
     */
    public interface PaymentMethodsAdapterListener {

        void didRequestBankAccountEdition();

        void didRequestPaypalEdition();

        void didRequestRetailerBalanceActivation(Retailer retailer, boolean active);

        void didRequestBankAccountActivation(boolean active);

        void didRequestPaypalActivation(boolean active);
    }

    // Variables ------------------------------------------------------------------------------------------------------

    private static final int PAYMENT_METHOD_HEADER_VIEW_TYPE = 0;
    /**
     * The ids only need to be distinct; onCreateViewHolder sends any id other than 0 to 3 to the
     * footer layout.
     */
    private static final int PAYMENT_METHOD_BANK_VIEW_TYPE = 1;
    private static final int PAYMENT_METHOD_PAYPAL_VIEW_TYPE = 2;
    private static final int PAYMENT_METHOD_RETAILER_BALANCE_VIEW_TYPE = 3;
    private static final int PAYMENT_METHOD_FOOTER_VIEW_TYPE = 4;

    /**
     * Only UAT_FR and PROD_FR make the PayPal row depend on the customer; every other value keeps
     * it fixed.
     */
    private CWalletEnvironment environment;

    private Customer customer;

    private Retailers retailers;

    private PaymentMethodsAdapterListener listener;

    // Methods --------------------------------------------------------------------------------------------------------

    public PaymentMethodsAdapter(CWalletEnvironment environment, Customer customer, Retailers retailers, PaymentMethodsAdapterListener listener) {
        super();

        this.environment = environment;
        this.customer = customer;
        this.retailers = retailers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        switch (viewType) {

            case PAYMENT_METHOD_HEADER_VIEW_TYPE: {
                View view = inflater.inflate(R.layout.payment_method_header, parent, false);
                return new PaymentMethodsHeader(view);
            }
            case PAYMENT_METHOD_BANK_VIEW_TYPE: {
                View view = inflater.inflate(R.layout.payment_method_bank_item, parent, false);
                return new BankAccountViewHolder(view, listener);
            }
            case PAYMENT_METHOD_PAYPAL_VIEW_TYPE: {
                View view = inflater.inflate(R.layout.payment_method_paypal_item, parent, false);
                return new PaypalViewHolder(view, listener);
            }
            case PAYMENT_METHOD_RETAILER_BALANCE_VIEW_TYPE: {
                View view = inflater.inflate(R.layout.payment_method_retailer_balance_item, parent, false);
                return new RetailerBalanceViewHolder(view, listener);
            }
            // Reached for the footer type, 4.
            default: {
                View view = inflater.inflate(R.layout.payment_method_footer, parent, false);
                return new PaymentMethodsFooter(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer carry no data, so only three types are bound here.
        switch (getItemViewType(position)) {
            case PAYMENT_METHOD_BANK_VIEW_TYPE:
                ((BankAccountViewHolder) holder).setCustomer(customer);
                break;
            case PAYMENT_METHOD_PAYPAL_VIEW_TYPE:
                ((PaypalViewHolder) holder).setCustomer(customer);
                break;
            case PAYMENT_METHOD_RETAILER_BALANCE_VIEW_TYPE:
                // index counts the rows before the first retailer: header, bank and, when shown,
                // PayPal. For example, in PROD_FR with an empty PayPal value, position 2 binds
                // retailers.get(0); with a PayPal value set, position 3 does. This must match the
                // offset used in getItemViewType.
                int index;
                if (environment == CWalletEnvironment.UAT_FR || environment == CWalletEnvironment.PROD_FR) {
                    index = !TextUtils.isEmpty(customer.getPaypal()) ? 3 : 2;
                } else {
                    index = 3;
                }
                ((RetailerBalanceViewHolder) holder).setRetailer(retailers.get(position - index));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Header + bank + optional PayPal + retailers + footer; for example, two retailers with no
        // PayPal value in an FR environment give 3 + 2 = 5 rows.
        if (environment == CWalletEnvironment.UAT_FR || environment == CWalletEnvironment.PROD_FR) {
            if (TextUtils.isEmpty(customer.getPaypal())) {
                return 3 + retailers.size();
            } else {
                return 4 + retailers.size();
            }
        } else {
            return 4 + retailers.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (environment == CWalletEnvironment.UAT_FR || environment == CWalletEnvironment.PROD_FR) {
            if (position == 0) {
                return PAYMENT_METHOD_HEADER_VIEW_TYPE;
            } else if (position == 1) {
                return PAYMENT_METHOD_BANK_VIEW_TYPE;
            } else if (position == 2 && !TextUtils.isEmpty(customer.getPaypal())) {
                return PAYMENT_METHOD_PAYPAL_VIEW_TYPE;
            } else {
                int index = !TextUtils.isEmpty(customer.getPaypal()) ? 3 : 2;
                // With index 2 and two retailers, positions 2 and 3 are retailers and 4 is the
                // footer.
                if (position < retailers.size() + index) {
                    return PAYMENT_METHOD_RETAILER_BALANCE_VIEW_TYPE;
                } else {
                    return PAYMENT_METHOD_FOOTER_VIEW_TYPE;
                }
            }
        } else {
            // Outside the FR environments the PayPal row always sits at position 2, whatever the
            // customer's PayPal value.
            if (position == 0) {
                return PAYMENT_METHOD_HEADER_VIEW_TYPE;
            } else if (position == 1) {
                return PAYMENT_METHOD_BANK_VIEW_TYPE;
            } else if (position == 2) {
                return PAYMENT_METHOD_PAYPAL_VIEW_TYPE;
            } else {
                if (position < retailers.size() + 3) {
                    return PAYMENT_METHOD_RETAILER_BALANCE_VIEW_TYPE;
                } else {
                    return PAYMENT_METHOD_FOOTER_VIEW_TYPE;
                }
            }
        }
    }

    /**
     * A whole-list refresh is needed because a change in the PayPal value can add or remove a row
     * and shift every retailer position below it.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        notifyDataSetChanged();
    }

    /**
     * The retailer count changes the item count and the footer position, so the whole list is
     * refreshed.
     */
    public void setRetailers(Retailers retailers) {
        this.retailers = retailers;
        notifyDataSetChanged();
    }

}
