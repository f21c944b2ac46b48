/*
 * Holds one navigation drawer entry: id, changeable title, icon resource and one action. Which
 * public constructor is called decides whether a fragment factory, activity class or Runnable is
 * set; the other two stay null.
 */
package com.brinono.iguanapro.navigationdrawer

import android.app.Activity

import androidx.fragment.app.Fragment

class ItemDrawerToggle {

    interface FragmentConstructor {
        fun create() : Fragment
    }

    val id: Int
    var title: String
    val iconResourceId: Int

    private constructor(id: Int, title: String, iconResourceId: Int) {
        this.id = id
        this.title = title
        this.iconResourceId = iconResourceId
    }

    constructor(id: Int, title: String, iconResourceId: Int, fragmentConstructor: FragmentConstructor) : this(id, title, iconResourceId) {
        this.fragmentConstructor = fragmentConstructor
    }

    constructor(id: Int, title: String, iconResourceId: Int, activityToStart: Class<out Activity>) : this(id, title, iconResourceId) {
        this.activityToStart = activityToStart
    }

    constructor(id: Int, title: String, iconResourceId: Int, runnable: Runnable) : this(id, title, iconResourceId) {
        this.runnable = runnable
    }

    /**
     * These null initializers run inside the private constructor, before the public constructor's
     * body assigns its action, so that assignment is kept.
     */
    var fragmentConstructor: FragmentConstructor? = null
        private set
    var runnable: Runnable? = null
        private set
    var activityToStart: Class<out Activity>? = null
        private set
}
