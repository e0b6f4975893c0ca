/*
 * Shows one quiz answer, highlighted or not, and reports taps to the listener by position.
 */
package fr.tallano.cwallet.adapter.bonus

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.cwalletsdk.model.Answer
import fr.tallano.cwallet.databinding.ItemQuizAnswerBinding
import fr.tallano.cwallet.utils.MetricsHelper

class QuizAnswerViewHolder(private val binding: ItemQuizAnswerBinding, private val listener: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {
    private var answer: Answer? = null

    init {
        // The position is read at click time, so a reused holder reports its current row. It can
        // be RecyclerView.NO_POSITION (-1) once the holder is unbound.
        itemView.setOnClickListener { listener.invoke(adapterPosition) }
    }

    internal fun bind(answer: Answer, isSelected: Boolean) {
        this.answer = answer
        binding.answer.text = answer.title

        // Both branches set the icon and stroke, since a reused holder may still carry the
        // previous row's highlight; 2dp is converted to pixels.
        if (isSelected) {
            binding.checkIcon.visibility = View.VISIBLE
            binding.background.strokeWidth = MetricsHelper.dpToPx(2f, itemView.context)
        } else {
            binding.checkIcon.visibility = View.GONE
            binding.background.strokeWidth = 0
        }
    }
}
