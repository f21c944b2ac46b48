/*
 * Pairs a ChatHead with the ChatHeadAvatar that displays it, and relays the head's badge changes
 * to a public listener. The constructor installs the private callbacks on the ChatHead. After
 * that, the head's setBadge reaches whatever OnBadgeChangedListener is set at that moment, with
 * this holder passed as the source.
 */
package com.telmetia.android.chathead.logic;

import android.content.Context;

import com.telmetia.android.chathead.views.ChatHeadAvatar;

public class ChatHeadHolder {
    private ChatHead chatHead;
    private ChatHeadAvatar chatHeadAvatar;
    private OnBadgeChangedListener onBadgeChangedListener;


    // Listener methods to abstract from ChatHeadCallbacks
    public interface OnBadgeChangedListener {
        void onBadgeChanged(ChatHeadHolder chatHeadHolder, int badge);
    }

    public void setOnBadgeChangedListener(OnBadgeChangedListener o) {
        onBadgeChangedListener = o;
    }


    // ChatHeadCallbacks
    interface ChatHeadCallbacks {
        void onBadgeChanged(int badge);
    }

    /**
     * The listener is read at call time, so badge changes made before setOnBadgeChangedListener
     * are dropped.
     */
    private ChatHeadCallbacks chatHeadCallbacks = new ChatHeadCallbacks() {
        @Override
        public void onBadgeChanged(int badge) {
            if (onBadgeChangedListener!=null)
                onBadgeChangedListener.onBadgeChanged(ChatHeadHolder.this, badge);
        }
    };

    public ChatHeadHolder(Context context, ChatHead chatHead) {
        this.chatHead = chatHead;
        // The avatar is built with this holder before the callbacks are attached to the head.
        this.chatHeadAvatar = new ChatHeadAvatar(context, this);
        this.chatHead.setChatHeadCallbacks(chatHeadCallbacks);
    }

    public ChatHead getChatHead() {
        return chatHead;
    }

    public ChatHeadAvatar getAvatar() {
        return chatHeadAvatar;
    }
}
