/*
 * Base for one chat head supplied by the app. Subclasses provide the avatar drawable, the content
 * view and the sticky flag, and may override the resize and destroy hooks. Badge changes are
 * pushed to the ChatHeadHolder wrapping this head, through callbacks that the holder installs.
 */
package com.telmetia.android.chathead.logic;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ChatHead {
    private int id;
    private int badge;
    /**
     * Installed by the ChatHeadHolder constructor; it is null until the head is wrapped and is
     * replaced if the head is wrapped again.
     */
    private ChatHeadHolder.ChatHeadCallbacks chatHeadCallbacks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    void setChatHeadCallbacks(ChatHeadHolder.ChatHeadCallbacks chatHeadCallbacks) {
        this.chatHeadCallbacks = chatHeadCallbacks;
    }

    public int getBadge() {
        return badge;
    }

    protected void setBadge(int badge) {
        this.badge = badge;
        // Before a holder is attached, the badge is stored but no one is notified.
        if (chatHeadCallbacks !=null)
                chatHeadCallbacks.onBadgeChanged(badge);
    }

    public abstract Drawable getAvatarDrawable();
    public abstract View getView();
    public abstract boolean isSticky();

    // Hook for subclasses, empty by default
    protected void onViewResized() {
    }

    // Hook for subclasses, empty by default
    protected void onDestroyed() {
    }
}
