/*
 * Every position, including 0 and 1, gets the fragment returned by Offers_Fragment.getInstance for
 * that position, so all tabs use one fragment type that differs only by index, and the tab count
 * is fixed at construction.
 */
package com.tortazo.instabid2w.offers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter (fm: FragmentManager, private val tabCount: Int) :
    FragmentPagerAdapter(fm) {
    var offers_Fragment: Offers_Fragment? = null
    override fun getItem(position: Int): Fragment {
        // Both branches match the fallback return, so any position beyond 1 is handled the same
        // way.
        when ( position ) {
            0 -> {
                return Offers_Fragment.getInstance(
                    position
                )
            }
            1 -> {
                return Offers_Fragment.getInstance(
                    position
                )
            }
        }
        return Offers_Fragment.getInstance(
            position
        )
    }

    override fun getCount(): Int {
        return tabCount
    }
}
