package fr.tallano.cwallet.view.connection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import fr.tallano.cwallet.adapter.SignUpListener

/**
 * Sign-up confirmation page: a static text, nothing to bind.
 */
class WelcomeViewHolder(itemView: View, val listener: SignUpListener) : RecyclerView.ViewHolder(itemView)
