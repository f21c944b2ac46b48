/*
 * Wraps a ViewsCoordinator built for the service and forwards adding, removing, listing and
 * arranging chat heads to it until dispose is called. After dispose, each forwarding method does
 * nothing. The two query methods then return zero or a fresh empty list, so a caller holding an
 * old binder gets harmless results.
 */
package com.telmetia.android.chathead;

import android.content.Context;
import android.util.Log;

import com.telmetia.android.chathead.logic.ChatHead;
import com.telmetia.android.chathead.logic.ViewsCoordinator;

import java.util.ArrayList;

public class ChatHeadBinder {
    private static String LOG_TAG = "IFixProDbg";
    private ViewsCoordinator viewsCoordinator;
    private Context context;
    /**
     * Set only by dispose and never cleared, so once true it stays true; every method below checks
     * it first.
     */
    private boolean disposed;

    public boolean isDisposed() {
        return disposed;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Package-private because ChatHeadService creates it in onStartCommand; the service also
     * serves as the Context stored here.
     */
    ChatHeadBinder(ChatHeadService chatHeadService) {
        Log.d(LOG_TAG, "ChatHeadBinder::new " + this.toString());
        this.context = chatHeadService;
        viewsCoordinator = new ViewsCoordinator(chatHeadService, this);
    }

    public void dispose() {
        Log.d(LOG_TAG, "ChatHeadBinder::dispose " + this.toString());
        disposed = true;
        // Because the coordinator reference is dropped here, each method must check disposed
        // before use, or it would hit a null reference.
        viewsCoordinator = null;
    }

    public void add(ChatHead chatHead) {
        if (!disposed) {
            viewsCoordinator.addChatHead(chatHead);
        }
    }

    public void remove(ChatHead chatHead) {
        if (!disposed) {
            viewsCoordinator.removeChatHead(chatHead);
        }
    }

    public void removeAll() {
        if (!disposed) {
            viewsCoordinator.removeAllChatHeads();
        }
    }

    public int getSize() {
        if (!disposed) {
            return viewsCoordinator.getChatHeadsSize();
        }

        return 0;
    }

    /**
     * While live, this returns the coordinator's own list rather than a copy made here.
     */
    public ArrayList<ChatHead> getAll() {
        if (!disposed) {
            return viewsCoordinator.getChatHeadList();
        }

        return new ArrayList<>();
    }

    public void minimize() {
        if (!disposed) {
            viewsCoordinator.showMinimizeArrangement();
        }
    }

    public void maximize() {
        if (!disposed) {
            viewsCoordinator.showMaximizeArrangement();
        }
    }
}
