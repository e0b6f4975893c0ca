package fr.tallano.cwallet.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import fr.tallano.cwallet.model.Tutorial

/**
 * Pages of the connection screen's tutorial: one picture each.
 */
class TutorialAdapter(private val tutorials: List<Tutorial>) : PagerAdapter() {
    override fun getCount(): Int = tutorials.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(imageView).load(tutorials[position].pictureUrl).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
