package fr.tallano.cwallet.activity.refund.ui

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.adapter.refund.BasketAdapter
import fr.tallano.cwallet.adapter.refund.BasketSectionItem
import fr.tallano.cwallet.adapter.refund.ReceiptImagesAdapter
import fr.tallano.cwallet.camera.CameraStandIn
import fr.tallano.cwallet.cwalletsdk.data.utils.RetailersHelper
import fr.tallano.cwallet.cwalletsdk.service.offers.BrandsService
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.utils.StickyHeaderLayoutManager
import fr.tallano.cwallet.viewmodel.WalletViewModel
import kotlinx.coroutines.launch

/**
 * The current retailer's basket items not yet sent, under one header per brand, and the receipt
 * pictures to send for them. A retailer that links the loyalty card (when the member has one for
 * it) needs no picture: the confirmation then shows its L2C mode.
 */
class BasketFragment : CWalletFragment() {

    companion object {
        const val FRAGMENT_TAG = "BasketFragment"
    }

    private val walletViewModel: WalletViewModel by viewModels()
    private val basketAdapter = BasketAdapter()
    private val receiptImagesAdapter = ReceiptImagesAdapter { }

    /** The receipt pictures taken, as PNG bytes. */
    private val receipts = mutableListOf<ByteArray>()
    private lateinit var sendButton: Button

    private val isL2CMode: Boolean
        get() {
            val retailer = RetailersHelper.getCurrentRetailer() ?: return false
            return retailer.hasLoyaltyCard() &&
                    !userViewModel.currentUser.value?.loyaltyCards?.get(retailer.retailerId).isNullOrEmpty()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_basket, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.basketRecyclerView).apply {
            layoutManager = StickyHeaderLayoutManager(context)
            adapter = basketAdapter
        }
        view.findViewById<RecyclerView>(R.id.receiptsRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = receiptImagesAdapter
        }
        receiptImagesAdapter.submitList(receipts.toList())

        view.findViewById<View>(R.id.takePictureButton).setOnClickListener {
            receipts.add(CameraStandIn.takePicture())
            receiptImagesAdapter.submitList(receipts.toList())
            updateSendButton()
        }

        sendButton = view.findViewById(R.id.sendButton)
        sendButton.setOnClickListener {
            RetailersHelper.getCurrentRetailer()?.let { retailer ->
                walletViewModel.sendReceipts(retailer.retailerId, receipts.map { Base64.encodeToString(it, Base64.NO_WRAP) })
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    walletViewModel.basket.collect { items ->
                        // One header per brand, followed by its items
                        basketAdapter.submitList(items
                            .groupBy { BrandsService.getInstance().getBrand(it.offer.brandId)?.name }
                            .flatMap { (brand, brandItems) ->
                                listOf(BasketSectionItem.BasketHeader(brand)) +
                                        brandItems.map { BasketSectionItem.Item(it, it.isSent) }
                            })
                        updateSendButton()
                    }
                }
                launch {
                    walletViewModel.uiState.collect { state ->
                        when (state) {
                            WalletViewModel.UiState.Loading -> parentActivity?.showLoading()
                            WalletViewModel.UiState.ReceiptsSent -> {
                                parentActivity?.hideLoading()
                                walletViewModel.clearUIState()
                                findNavController().navigate(R.id.action_basketFragment_to_receiptsSentFragment,
                                    ReceiptsSentFragmentArgs(isL2CMode).toBundle())
                            }
                            is WalletViewModel.UiState.Error -> {
                                parentActivity?.hideLoading()
                                parentActivity?.showError(state.error.message)
                                walletViewModel.clearUIState()
                            }
                            else -> parentActivity?.hideLoading()
                        }
                    }
                }
            }
        }

        RetailersHelper.getCurrentRetailer()?.let { walletViewModel.fetchBasket(it.retailerId) }
    }

    /** Sending needs a basket item, and a picture unless the loyalty card links the purchases. */
    private fun updateSendButton() {
        sendButton.isEnabled = walletViewModel.basket.value.isNotEmpty() && (receipts.isNotEmpty() || isL2CMode)
    }
}
