/*
 * Shows one tab fragment at a time in main_container and turns menu items into screen launches,
 * the Touch-U bar or sign-out. onCreate stores the preference defaults before any reader can run,
 * then sets the layout, wires the three tab views, shows the first tab and starts the lock-screen
 * service.
 */
package com.garbetra.girlsinger.worldcup.activity

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.auth.SignInActivity
import com.garbetra.girlsinger.worldcup.fragment.WhatTodayFragment
import com.garbetra.girlsinger.worldcup.fragment.WhatTodayPostFragment
import com.garbetra.girlsinger.worldcup.fragment.WorldcupFragment
import com.garbetra.girlsinger.worldcup.lockscreen.LockScreenService
import com.velvinia.touch_u.notibar.NotibarHelper

/**
 * Three tabs (world cups, what-today games, star posts), the menu, and the lock-screen quiz service.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The quiz service and screen both read quiz_checkbox; store the settings' defaults first.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false)
        setContentView(R.layout.activity_main)
        // The position in this list is the tab's index: tab_worldcup is 0, tab_what_today 1 and
        // tab_post 2, matching the cases in showTab.
        listOf(R.id.tab_worldcup, R.id.tab_what_today, R.id.tab_post).forEachIndexed { index, id ->
            findViewById<View>(id).setOnClickListener { showTab(index) }
        }
        // Runs on every creation, so after a rotation it replaces whatever fragment was restored
        // with a new world-cup tab.
        showTab(0)
        // Runs on every onCreate; when the service is already running, Android delivers another
        // start command to it rather than creating a second instance.
        startService(Intent(this, LockScreenService::class.java))
    }

    private fun showTab(index: Int) {
        // Each call builds a new fragment, so switching tabs drops the old tab's state; any index
        // other than 0 or 1 gives the post tab.
        val fragment = when (index) {
            0 -> WorldcupFragment()
            1 -> WhatTodayFragment()
            else -> WhatTodayPostFragment()
        }
        // Not added to the back stack, so Back leaves the activity instead of returning to the
        // previous tab.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_hart -> startActivity(Intent(this, HartActivity::class.java))
            R.id.nav_help -> startActivity(Intent(this, HelpActivity::class.java))
            R.id.nav_touch_u -> NotibarHelper.showNotibar(this, getString(R.string.touch_u_app_code), false, false)
            R.id.nav_setting -> startActivity(Intent(this, SettingsActivity::class.java))
            // Finishing after opening sign-in removes this screen, so Back from sign-in can't
            // return to a signed-out main screen.
            R.id.nav_sign_out -> {
                mAuth.signOut()
                startActivity(Intent(this, SignInActivity::class.java))
                finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached for every handled item; unknown ids were already passed to the superclass above.
        return true
    }
}
