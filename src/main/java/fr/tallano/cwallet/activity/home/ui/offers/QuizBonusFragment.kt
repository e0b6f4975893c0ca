/*
 * Shows the offer's quiz from the navigation arguments and sends the chosen answer. The adapter
 * holds the selected position: a tap updates it and enables the validate button, which sends the
 * matching answer through the view model. While started, the fragment collects uiState. Loading
 * toggles the activity's loader. A result shows a right- or wrong-answer message, and once that is
 * dismissed, hands the updated offer to the previous screen and pops. The view binding is held
 * only between onCreateView and onDestroyView.
 */
package fr.tallano.cwallet.activity.home.ui.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.R
import fr.tallano.cwallet.activity.CWalletFragment
import fr.tallano.cwallet.adapter.bonus.QuizAdapter
import fr.tallano.cwallet.databinding.FragmentQuizBonusBinding
import fr.tallano.cwallet.extension.currencyString
import fr.tallano.cwallet.extension.showError
import fr.tallano.cwallet.extension.showMessage
import fr.tallano.cwallet.viewmodel.QuizBonusViewModel
import kotlinx.coroutines.launch

/**
 * The offer's quiz: one answer is picked and sent; a right one earns the bonus.
 */
class QuizBonusFragment : CWalletFragment() {

    private var _binding: FragmentQuizBonusBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val args: QuizBonusFragmentArgs by navArgs()
    private val quizBonusViewModel: QuizBonusViewModel by viewModels()
    /**
     * Created in onViewCreated, before any tap can reach onAnswerSelected or the validate button.
     */
    private lateinit var quizAdapter: QuizAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentQuizBonusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The quiz is taken from the offer passed in, not fetched again.
        val quiz = args.offer.quiz
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
        binding.background.setBackgroundColor(args.offer.backgroundColor)
        binding.title.text = quiz.title
        // The description uses quiz.amount; the right-answer message later uses the bonus of the
        // offer the view model returns.
        binding.descriptionTitle.text = getString(R.string.quiz_description_title, quiz.amount.currencyString())
        binding.descriptionBody.text = quiz.description
        binding.question.text = quiz.question

        quizAdapter = QuizAdapter(quiz.answers) { position -> onAnswerSelected(position) }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = quizAdapter

        binding.validateButton.setOnClickListener {
            // getOrNull makes an out-of-range selection, such as -1, send nothing.
            quiz.answers.getOrNull(quizAdapter.selectedAnswer)?.let { answer ->
                quizBonusViewModel.validateQuiz(args.retailerId, args.offer, answer)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                quizBonusViewModel.uiState.collect { onUiState(it) }
            }
        }
    }

    private fun onAnswerSelected(position: Int) {
        // NO_POSITION is ignored, so the selection and the button stay unchanged.
        if (position == RecyclerView.NO_POSITION) return
        quizAdapter.selectedAnswer = position
        // The whole list is redrawn so that the previous selection loses its highlight.
        quizAdapter.notifyDataSetChanged()
        binding.validateButton.isEnabled = true
    }

    private fun onUiState(state: QuizBonusViewModel.UiState) {
        when (state) {
            is QuizBonusViewModel.UiState.Idle -> parentActivity?.hideLoading()
            is QuizBonusViewModel.UiState.Loading -> parentActivity?.showLoading()
            is QuizBonusViewModel.UiState.ValidationSuccess -> {
                quizBonusViewModel.clearUIState()
                val message = if (state.isRightAnswer) {
                    // Uses state.offer, the offer returned after validation, rather than
                    // args.offer.
                    getString(R.string.quiz_right_answer, state.offer.quiz.bonus.currencyString())
                } else {
                    getString(R.string.quiz_wrong_answer)
                }
                parentActivity?.showMessage(message) {
                    // Pass the updated offer to the previous screen, then go back to it
                    if (isAdded) {
                        findNavController().previousBackStackEntry?.savedStateHandle?.set(RESULT_OFFER_KEY, state.offer)
                        findNavController().popBackStack()
                    }
                }
            }
            is QuizBonusViewModel.UiState.Error -> {
                quizBonusViewModel.clearUIState()
                parentActivity?.showError(state.error.message)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive.
        _binding = null
    }
}
