/*
 * Subclasses Intercom's messenger screen to force a single-pane view, hide its compose button and
 * turn away the composer. onCreate clears the parent's isTwoPane field by reflection and then
 * calls the parent's showMessenger, so the messenger is built with the flag already cleared. The
 * companion builds the intents, and the showInbox extra chooses between inbox and composer.
 */
package com.brinono.iguanapro.chat.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.brinono.iguanapro.R
import io.intercom.android.sdk.activities.IntercomMessengerActivity

class OverrideIntercomMessengerActivity : IntercomMessengerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        //apply changes in super class
        javaClass.superclass?.declaredFields?.find { it.name == "isTwoPane" }?.run {
            // The field is not public in the parent, so access must be opened before the value can
            // be set.
            isAccessible = true
            set(this@OverrideIntercomMessengerActivity, false)
        }
        // Runs after isTwoPane is cleared (where that field exists), so the messenger shows a single pane.
        javaClass.superclass?.getDeclaredMethod("showMessenger")?.run {
            // showMessenger is not public either, so access is opened before the call.
            isAccessible = true
            invoke(this@OverrideIntercomMessengerActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        //Hide compose action button
        findViewById<View>(com.brinono.iguanapro.R.id.compose_action_button)?.run {
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(0, 0)
        }
    }

    override fun onBackClicked() {
        finish()
    }

    override fun onComposerSelected() {
        // Choosing the composer shows a notice and closes this screen instead of opening the
        // composer.
        Toast.makeText(this, R.string.no_composer_msg, Toast.LENGTH_SHORT).show()
        finish()
    }

    companion object {
        fun openComposer(context: Context, initialMessage: String): Intent {
            val intent = Intent(context, OverrideIntercomMessengerActivity::class.java)
                    .putExtra("showInbox", false)

            // isEmpty treats null and "" alike, and ChatFunnelActivity passes "", so this extra is
            // never set from there.
            if (!TextUtils.isEmpty(initialMessage)) {
                intent.putExtra("parcel_initial_message", initialMessage)
            }

            return intent
        }

        fun openInbox(context: Context): Intent {
            return Intent(context, OverrideIntercomMessengerActivity::class.java)
                    .putExtra("showInbox", true)
        }
    }
}
