/*
 * Hosts the billing screen: a toolbar, a five-tab strip and a swipeable pager kept in step both
 * ways, so swiping selects the tab and tapping a tab moves the pager. The companion builds launch
 * intents that carry the index of the tab to open. onCreate reads that index and applies it only
 * after both listeners are registered. Selecting a tab also shows the upload button on the to-bill
 * tab only. onLink shows a dimmed help popup whose text depends on the stored user's country.
 */
package com.brinono.iguanapro.billing.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.ui.adapter.BillTabAdapter
import com.brinono.iguanapro.db.UserInfoDao

class BillingActivity : AppCompatActivity() {
    companion object {
        private const val SELECTED_TAB = "selectedTab"
        const val BILL_TO_BILL = 1 // index of the to-bill tab
        /**
         * Index 2 is the third tab added in onCreate, the retain tab, and index 3 below is the
         * fourth, the pending tab.
         */
        fun getStartIntentForRetainTab(context: Context): Intent {
            return getStartIntent(context, 2)
        }

        fun getStartIntentForPendingTab(context: Context): Intent {
            return getStartIntent(context, 3)
        }

        private fun getStartIntent(context: Context, selectedTab: Int): Intent {
            val intent =
                Intent(context, BillingActivity::class.java)
            intent.putExtra(SELECTED_TAB, selectedTab)
            return intent
        }
    }

    /**
     * Page to show on start; it stays 0, the to-collect tab, when the intent has no extra.
     */
    private var preselectedTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // get any extras
        preselectedTab = intent?.extras?.getInt(SELECTED_TAB, 0) ?: 0

        // Create our tab layout
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // The addTab order fixes each tab's position, and the constants and launch helpers rely on
        // it: to-collect 0, to-bill 1, retain 2, pending 3, collected 4.
        tabLayout.apply {
            addTab(newTab().setText(R.string.to_collect))
            addTab(newTab().setText(R.string.to_bill))
            addTab(newTab().setText(R.string.retain))
            addTab(newTab().setText(R.string.pending))
            addTab(newTab().setText(R.string.collected))
            tabGravity = TabLayout.GRAVITY_FILL
        }

        // Must run after the tabs are added, since it loops over tabCount.
        allotEachTabWithEqualWidth()
        val viewPager = findViewById<ViewPager>(R.id.pager)
        val adapter = BillTabAdapter(supportFragmentManager)
        // With five pages, a limit of 5 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        viewPager.offscreenPageLimit = 5
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                if (tab.position != BILL_TO_BILL) {
                    findViewById<FloatingActionButton>(R.id.billUpload).hide()
                } else {
                    findViewById<FloatingActionButton>(R.id.billUpload).show()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        // Set after the listeners so the page change selects the matching tab, which in turn runs
        // onTabSelected to set the upload button.
        viewPager.currentItem = preselectedTab


        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

    }

    /**
     * Only MX gets its own help text; AR and every other country, including none, get the pt text.
     * The popup spans the full width, wraps its height and is dismissed by its close button.
     */
    fun onLink() {
        val userInfo = UserInfoDao.getInstance().get()
        val currentCountry = userInfo.currentCountry
        val inflater = baseContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup, null)
        val popupWindow = PopupWindow(
            popupView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val button = popupView.findViewById<Button>(R.id.close)
        val text_bill_help = popupView.findViewById<TextView>(R.id.text_bill_help)
        if ("AR" == currentCountry) {
            text_bill_help.text = Html.fromHtml(getString(R.string.bill_help_text_pt))
        } else if ("MX" == currentCountry) {
            text_bill_help.text = Html.fromHtml(getString(R.string.bill_help_text_mx))
        } else {
            text_bill_help.text = Html.fromHtml(getString(R.string.bill_help_text_pt))
        }
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                popupWindow.dismiss()
            }
        })
        popupWindow.showAtLocation(text_bill_help, Gravity.CENTER, 0, 0)
        // The container and its window params exist only once the popup is showing, so this must
        // follow showAtLocation. The flags are set to FLAG_DIM_BEHIND and applied through
        // updateViewLayout.
        val container = popupWindow.contentView.parent as View
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val layoutParams = container.layoutParams as WindowManager.LayoutParams
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.8f
        windowManager.updateViewLayout(container, layoutParams)
    }

    /**
     * Gives every tab view a weight of 1 so the tabs split the strip evenly. It assumes the strip
     * is the TabLayout's first child and each tab uses LinearLayout params; otherwise a cast
     * fails.
     */
    private fun allotEachTabWithEqualWidth() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val slidingTabStrip = tabLayout.getChildAt(0) as ViewGroup
        for (i in 0 until tabLayout.tabCount) {
            val tab = slidingTabStrip.getChildAt(i)
            val layoutParams = tab.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 1f
            tab.layoutParams = layoutParams
        }
    }
}
