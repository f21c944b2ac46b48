/*
 * Base for a layout strategy that ViewsCoordinator switches between. It holds the coordinator, the
 * shared ChatHeadConfig and the last known screen size. Subclasses receive activation, click,
 * drag-end, spring, add and remove events through the abstract methods.
 */
package com.telmetia.android.chathead.logic;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.rebound.Spring;

public abstract class ChatHeadArrangement {
    protected static String LOG_TAG = "IFixProDbg";
    ViewsCoordinator viewsCoordinator;
    ChatHeadConfig config;
    Context context;
    /**
     * Package-private so subclasses in this package read them directly; both stay zero until
     * onActivate is called with a nonzero size.
     */
    int screenWidth, screenHeight;
    /**
     * A single object is refilled on each getDisplayMetrics call, so every caller gets the same
     * instance and sees its values change on later calls.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    ChatHeadArrangement(Context context, ViewsCoordinator viewsCoordinator) {
        this.context = context;
        this.viewsCoordinator = viewsCoordinator;
        config = ChatHeadConfig.getInstance(context);
    }

    public DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public void onActivate(int width, int height) {
        // A zero in either dimension keeps both stored values. For example, onActivate(0, 1920)
        // leaves width and height untouched, and the subclass onActivate still runs.
        if (width!=0 && height!=0) {
            this.screenWidth = width;
            this.screenHeight = height;
        }

        onActivate();
    }

    public abstract void onActivate();
    public abstract void onDeactivate();
    public abstract void onClick(ChatHeadHolder chatHeadHolder);
    public abstract void onDragFinished(ChatHeadHolder chatHeadHolder);
    public abstract void onSpringUpdate(ChatHeadHolder chatHeadHolder, Spring spring);
    public abstract void onChatHeadAdded(ChatHeadHolder chatHeadHolder);
    public abstract void onChatHeadRemoved(ChatHeadHolder chatHeadHolder);
}
