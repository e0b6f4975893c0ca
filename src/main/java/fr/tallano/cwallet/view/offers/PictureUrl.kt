package fr.tallano.cwallet.view.offers

import android.content.Context
import fr.tallano.cwallet.R

/** Pictures of the data are relative to the server's address unless they start with "http" */
fun Context.pictureUrl(url: String?): String? =
    if (url == null || url.startsWith("http")) url else getString(R.string.cwallet_api_url) + url
