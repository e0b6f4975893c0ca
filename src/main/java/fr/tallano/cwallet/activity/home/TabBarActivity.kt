/*
 * Fragments hide, show or switch tabs through these three calls, whatever the activity's class.
 */
package fr.tallano.cwallet.activity.home

import fr.tallano.cwallet.view.misc.TabBarView

/** An activity holding the tab bar: its fragments hide, show or switch the bar through it */
interface TabBarActivity {
    fun hideTabBar()
    fun showTabBar()
    fun selectTab(tab: TabBarView.TabItem)
}
