/*
 * Lists quiz answers and marks at most the one whose position equals selectedAnswer; the starting
 * value -1 marks none. Clicks are reported by position through listener. selectedAnswer is not
 * changed here, so the caller must set it and rebind for the mark to move.
 */
package fr.tallano.cwallet.adapter.bonus

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.cwalletsdk.model.Answer
import fr.tallano.cwallet.databinding.ItemQuizAnswerBinding

class QuizAdapter(private val answers: List<Answer>, val listener: (Int) -> Unit) : RecyclerView.Adapter<QuizAnswerViewHolder>() {
    var selectedAnswer = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizAnswerViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = ItemQuizAnswerBinding.inflate(inflater, parent, false)
        return QuizAnswerViewHolder(binding, listener)
    }

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onBindViewHolder(holder: QuizAnswerViewHolder, position: Int) {
        holder.bind(answers[position], position == selectedAnswer)
    }
}
