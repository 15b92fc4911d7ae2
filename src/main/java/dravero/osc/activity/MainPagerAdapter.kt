/*
 * Builds both pager pages from one fragment class. The preference XML id travels in the arguments
 * Bundle rather than a constructor, so a fragment the system recreates still knows which screen to
 * load.
 */
package dravero.osc.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.viewpager2.adapter.FragmentStateAdapter
import dravero.osc.R

/** The HOME and SETTING pages of MainActivity: the preference screens R.xml.home and R.xml.settings */
class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment = PreferencePage().apply {
        // Position 0 gets R.xml.home; any other position, which with two items means 1, gets
        // R.xml.settings.
        arguments = Bundle().apply { putInt("xml", if (position == 0) R.xml.home else R.xml.settings) }
    }

    class PreferencePage : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(requireArguments().getInt("xml"), rootKey)
        }
    }
}
