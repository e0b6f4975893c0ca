/*
 * Shows a swipeable tutorial pager with a page indicator and a back button that pops the
 * navigation stack. The binding exists only between onCreateView and onDestroyView. On each page
 * selection, the stored position and the indicator are updated, and the adapter's holder for that
 * page plays its animation.
 */
package fr.tallano.cwallet.activity.account.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.adapter.AccountTutorialAdapter
import fr.tallano.cwallet.databinding.FragmentAccountTutorialBinding

/**
 * Account tutorial fragment
 */
class AccountTutorialFragment : CWalletFragment() {
    private var _binding: FragmentAccountTutorialBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView clears the backing field.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: AccountTutorialAdapter
    /**
     * Index of the last selected page, written only by the page change callback.
     */
    private var position = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAccountTutorialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    /**
     * Initialize view
     */
    private fun initView() {
        binding.backButton.setOnClickListener { findNavController().popBackStack() }

        adapter = AccountTutorialAdapter()
        // The indicator's page count is taken from the adapter's titles list.
        binding.pageControlView.setPagecount(adapter.titles.size)

        binding.pagerView.adapter = adapter
        binding.pagerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                this@AccountTutorialFragment.position = position
                binding.pageControlView.setCurrentPage(position)

                // If the adapter returns no holder for this position, no animation plays.
                adapter.getHolder(position)?.playAnimation()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the binding getter throws until a new view is created.
        _binding = null
    }
}
