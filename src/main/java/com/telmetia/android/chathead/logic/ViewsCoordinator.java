/*
 * Manages the floating chat-head windows: it builds a host layout and a separate touch-capture
 * view in the window manager, keeps the list of chat-head holders, and forwards avatar touch and
 * spring events to whichever arrangement (minimized or maximized) is active. Arrangement switches
 * are only requested by the public show methods; the switch itself happens in redraw, which runs
 * from the host layout's resize callback and then re-sizes the close button and capture view. When
 * the last chat head is removed, everything is torn down: the receiver is unregistered, the binder
 * and service are disposed, and both windows are removed.
 */
package com.telmetia.android.chathead.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.rebound.Spring;
import com.telmetia.android.chathead.ChatHeadBinder;
import com.telmetia.android.chathead.ChatHeadService;
import com.telmetia.android.chathead.views.ChatHeadAvatar;
import com.telmetia.android.chathead.views.CloseButtonImageView;
import com.telmetia.android.chathead.views.CloseButtonShadowImageView;
import com.telmetia.android.chathead.views.HostFrameLayout;
import com.telmetia.android.chathead.views.MaximizedViewGroup;
import com.telmetia.android.chathead.views.MotionCaptureView;
import com.telmetia.android.chathead.views.OverlayView;

import java.util.ArrayList;

/**
 * Owns every view added to the window manager, so callers must go through it to add or remove chat
 * heads or to change the arrangement.
 */
public class ViewsCoordinator {

    private static String LOG_TAG = "IFixProDbg";

    private Context context;
    private ChatHeadService chatHeadService;
    private ChatHeadBinder chatHeadBinder;
    private HostFrameLayout hostFrameLayout;
    /**
     * Order matters here, because removeOldest drops the earliest-added holder once the configured
     * maximum is exceeded.
     */
    private ChatHeadHolderList chatHeadHolderList = new ChatHeadHolderList();
    private CloseButtonImageView closeButtonImageView;

    private CloseButtonShadowImageView closeButtonShadow;
    private WindowManager windowManager;
    private MinimizedArrangement minimizedArrangement;
    private MaximizedArrangement maximizedArrangement;
    private OverlayView overlayView;
    private MaximizedViewGroup maximizedViewGroup;
    private MotionCaptureView motionCaptureView;

    private ChatHeadConfig config;
    private int hostFrameLayoutHeight;
    private int hostFrameLayoutWidth;
    /**
     * Null until the first redraw, so the avatar callbacks must not fire before a resize has
     * happened.
     */
    private ChatHeadArrangement activeArrangement;
    /**
     * A pending switch that the next redraw applies and then clears to null.
     */
    private ChatHeadArrangement requestedArrangement;

    /**
     * Touches captured by the separate capture window are replayed into the host layout, so one
     * view tree handles gestures in both windows.
     */
    private MotionCaptureView.OnDispatchTouchEventListener motionCaptureViewTouchEventListener = new MotionCaptureView.OnDispatchTouchEventListener() {
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return hostFrameLayout.dispatchTouchEvent(event);
        }
    };
    /**
     * Each callback is delegated to the arrangement active at the moment of the event.
     */
    ChatHeadAvatar.OnChatHeadAvatarListener onChatHeadAvatarListener = new ChatHeadAvatar.OnChatHeadAvatarListener() {
        @Override
        public void onSpringUpdate(ChatHeadHolder holder, Spring spring) {
            activeArrangement.onSpringUpdate(holder, spring);
        }

        @Override
        public void onClick(ChatHeadHolder holder) {
            activeArrangement.onClick(holder);
        }

        @Override
        public void onDragFinished(ChatHeadHolder holder, Spring spring_x, Spring spring_y) {
            activeArrangement.onDragFinished(holder);
        }

        @Override
        public void onDragging(ChatHeadHolder holder, float rawX, float rawY) {
            // Sticky chat heads only show the close button while minimized; in maximized mode,
            // only non-sticky ones can be dragged to close.
            if (activeArrangement == minimizedArrangement  || !holder.getChatHead().isSticky()) {
                showCloseButtonForChatHead(holder.getAvatar(), rawX, rawY);
            }
        }
    };

    private HostFrameLayout.OnResizedListener hostFrameLayoutResizedListener = new HostFrameLayout.OnResizedListener() {
        @Override
        public void onResized(int width, int height) {
            redraw(width, height);
        }
    };

    private HostFrameLayout.OnBackKeyPressedListener hostFrameLayoutBackKeyPressedListener = new HostFrameLayout.OnBackKeyPressedListener() {
        @Override
        public void onBackKeyPressed() {
            showMinimizeArrangement();
        }
    };

    /**
     * Fires on the close-system-dialogs broadcast (for example, when the home key is pressed) and
     * collapses to the minimized layout.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showMinimizeArrangement();
        }
    };

    /**
     * The host layout is created first, because each create helper after it except the capture
     * view adds its view into the host.
     */
    public ViewsCoordinator(ChatHeadService chatHeadService, ChatHeadBinder chatHeadBinder) {
        Log.d(LOG_TAG, "ViewsCoordinator::new " + this.toString());

        this.context = chatHeadService;
        this.chatHeadService = chatHeadService;
        this.chatHeadBinder = chatHeadBinder;
        config = ChatHeadConfig.getInstance(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        createHostFrameLayout();
        createCloseButton();
        createCloseButtonShadow();
        createMaximizedViewGroup();
        createOverlayView();
        createMotionCaptureView();

        minimizedArrangement = new MinimizedArrangement(context, this);
        maximizedArrangement = new MaximizedArrangement(context, this, maximizedViewGroup);

        // Registered here and unregistered only in dispose, so every constructed coordinator must
        // eventually empty its list, or the receiver stays registered.
        registerReceiver(context);

        // This is not activated yet: the first resize callback applies it through redraw.
        requestedArrangement = minimizedArrangement;
    }

    public Point getCloseButtonCenterPoint() {
        return closeButtonImageView.getCenterPoint();
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    public int getHostFrameLayoutWidth() {
        return hostFrameLayoutWidth;
    }

    public int getHostFrameLayoutHeight() {
        return hostFrameLayoutHeight;
    }

    private void createMotionCaptureView() {
        motionCaptureView = new MotionCaptureView(context, windowManager, motionCaptureViewTouchEventListener);
    }

    private void createOverlayView() {
        overlayView = new OverlayView(context);
        addViewToHostFrameLayout(overlayView);
    }

    private void createMaximizedViewGroup() {
        maximizedViewGroup = new MaximizedViewGroup(context);
        maximizedViewGroup.setVisibility(View.GONE);
        addViewToHostFrameLayout(maximizedViewGroup);
    }

    private void createCloseButtonShadow() {
        closeButtonShadow = new CloseButtonShadowImageView(context);
        closeButtonShadow.setVisibility(View.GONE);
        addViewToHostFrameLayout(closeButtonShadow);
    }

    private void createCloseButton() {
        closeButtonImageView = new CloseButtonImageView(context);
        closeButtonImageView.setVisibility(View.GONE);
        addViewToHostFrameLayout(closeButtonImageView);
    }

    private void createHostFrameLayout() {
        hostFrameLayout = new HostFrameLayout(context, windowManager, hostFrameLayoutBackKeyPressedListener, hostFrameLayoutResizedListener);
        windowManager.addView(hostFrameLayout, hostFrameLayout.getLayoutParams());
    }

    /**
     * Adding the same chat head twice is a no-op, and the has check runs before any view work.
     */
    public void addChatHead(ChatHead chatHead) {
        if (chatHeadHolderList.has(chatHead)) {
            return;
        }

        Log.d(LOG_TAG, "ViewsCoordinator::addChatHead " + this.toString());

        ChatHeadHolder holder = new ChatHeadHolder(chatHeadService, chatHead);
        chatHeadHolderList.add(holder);

        // The capture window is attached lazily with the first chat head, and detached again in
        // dispose.
        if (motionCaptureView.getParent() == null) {
            motionCaptureView.resetView();
            windowManager.addView(motionCaptureView, motionCaptureView.getLayoutParams());
        }

        holder.getAvatar().setOnChatHeadViewListener(onChatHeadAvatarListener);

        addViewToHostFrameLayout(holder.getAvatar());
        // Before the first redraw there is no active arrangement, so the new holder is laid out
        // when that arrangement activates.
        if (activeArrangement != null) {
            activeArrangement.onChatHeadAdded(holder);
        }
        // The new holder is added first, so a list of max+1 entries drops its oldest entry, which
        // may be the one just added only if the maximum is zero.
        if (chatHeadHolderList.size() > config.getMaxChatHeads()) {
            chatHeadHolderList.removeOldest();
        }
    }

    public void removeChatHead(ChatHead chatHead) {
        ChatHeadHolder holder = chatHeadHolderList.getHolder(chatHead);
        if (holder != null) {
            removeChatHeadHolder(holder);
        }
    }

    /**
     * Listeners are removed before the view is detached, so no spring or drag callback reaches the
     * arrangement for a holder already out of the list.
     */
    public void removeChatHeadHolder(ChatHeadHolder holder) {
        holder.getChatHead().onDestroyed();
        holder.getAvatar().removeListeners();
        chatHeadHolderList.remove(holder);
        hostFrameLayout.removeView(holder.getAvatar());

        if (activeArrangement != null) {
            activeArrangement.onChatHeadRemoved(holder);
        }

        // Removing the final chat head shuts down the whole service, so a later addChatHead on
        // this instance would use disposed state.
        if (chatHeadHolderList.isEmpty()) {
            dispose();
        }
    }

    /**
     * An empty list still disposes, so this call always ends with teardown.
     */
    public void removeAllChatHeads() {
        if (chatHeadHolderList.getList().size() == 0) {
            dispose();
            return;
        }
        // Each pass removes index 0, which shrinks the list; the last removal triggers dispose
        // from within removeChatHeadHolder.
        while (chatHeadHolderList.getList().size() > 0) {
            removeChatHeadHolder(chatHeadHolderList.getList().get(0));
        }
    }

    public ChatHeadHolderList getChatHeadHolderList() {
        return chatHeadHolderList;
    }

    /**
     * Returns a fresh list, so changes to it do not affect the holders.
     */
    public ArrayList<ChatHead> getChatHeadList() {
        ArrayList<ChatHead> chatHeads = new ArrayList<ChatHead>();
        for (ChatHeadHolder holder : chatHeadHolderList.getList()) {
            chatHeads.add(holder.getChatHead());
        }
        return chatHeads;
    }

    public int getChatHeadsSize() {
        return chatHeadHolderList.size();
    }

    /**
     * The binder and service references are nulled after disposal, so calling dispose a second
     * time would fail on them and on the receiver unregistration.
     */
    private void dispose() {
        Log.d(LOG_TAG, "ViewsCoordinator::dispose " + this.toString());

        context.unregisterReceiver(broadcastReceiver);
        chatHeadBinder.dispose();
        chatHeadService.dispose();

        chatHeadBinder = null;
        chatHeadService = null;

        // The parent checks skip views that were never attached or were already removed.
        if (motionCaptureView.getParent() != null) {
            windowManager.removeViewImmediate(motionCaptureView);
        }
        if (hostFrameLayout.getParent() != null) {
            windowManager.removeViewImmediate(hostFrameLayout);
        }
    }

    /**
     * This moves the capture window only; the avatars inside the host layout are positioned by the
     * arrangements.
     */
    public void moveChatHead(int x, int y, int width, int height) {
        motionCaptureView.resize(x, y, width, height);
    }

    private void showCloseButtonForChatHead(ChatHeadAvatar avatar, float rawX, float rawY) {
        showCloseButton(avatar.getX(), avatar.getY());
        // Inside the zone, the avatar snaps to the close button's center; outside it, the avatar
        // follows the finger at the raw screen coordinates.
        if (isInsideAttractionZone(rawX, rawY)) {
            closeButtonImageView.grow();
            avatar.capture(closeButtonImageView.getCenterPoint());
        } else {
            closeButtonImageView.shrink();
            avatar.moveTo(rawX, rawY);
        }
    }

    /**
     * Measures the straight-line distance from the touch to the close button's center, for example
     * center (500,1500) and touch (530,1540) give hypot(30,40)=50, which is inside when the
     * configured attraction exceeds 50.
     */
    public boolean isInsideAttractionZone(float rawX, float rawY) {
        if (closeButtonImageView.isHidden()) {
            return false;
        }
        Point closeButtonCenterPoint = closeButtonImageView.getCenterPoint();
        double distance = Math.hypot(rawX - closeButtonCenterPoint.x, rawY - closeButtonCenterPoint.y);
        return distance < config.getCloseButtonAttraction();
    }

    private void addViewToHostFrameLayout(View view) {
        hostFrameLayout.addView(view);
    }

    /**
     * This only records the request and asks for layout; the switch happens when redraw next runs.
     */
    public void showMinimizeArrangement() {
        requestedArrangement = minimizedArrangement;
        hostFrameLayout.requestLayout();
    }

    public void showMaximizeArrangement() {
        requestedArrangement = maximizedArrangement;
        hostFrameLayout.requestLayout();
    }

    public void hideOverlayView() {
        overlayView.hide();
    }

    public void showOverlayView() {
        overlayView.show();
    }

    /**
     * The button and its shadow are hidden together so that the shadow never stays visible on its
     * own.
     */
    public void hideCloseButton() {
        closeButtonImageView.hide();
        closeButtonShadow.setVisibility(View.GONE);
    }

    /**
     * Both views are raised above the avatars before being shown, so a dragged head is drawn
     * beneath the button.
     */
    public void showCloseButton(float x, float y) {
        closeButtonImageView.bringToFront();
        closeButtonShadow.bringToFront();
        closeButtonImageView.show(x, y);
        closeButtonShadow.setVisibility(View.VISIBLE);
    }

    /**
     * The cached size is updated before changeArrangement, so the arrangement and views receive
     * the new dimensions.
     */
    private void redraw(int width, int height) {
        boolean sizeChanged = hostFrameLayoutHeight != height || hostFrameLayoutWidth != width;

        hostFrameLayoutHeight = height;
        hostFrameLayoutWidth = width;

        // A size change with no pending request re-activates the current arrangement so it can lay
        // out again for the new size.
        if (sizeChanged || requestedArrangement != null) {
            changeArrangement(requestedArrangement, activeArrangement);
        }
    }

    /**
     * The parameter shadows the field; the field is reassigned afterwards, falling back to the
     * previous arrangement when none was requested.
     */
    private void changeArrangement(ChatHeadArrangement arrangement, ChatHeadArrangement activeArrangement) {
        Log.d(LOG_TAG, "ViewsCoordinator::changeArrangement " + this.toString());

        if (activeArrangement != null) {
            activeArrangement.onDeactivate();
        }
        this.activeArrangement = arrangement == null ? activeArrangement : arrangement;
        // Clearing the request makes later redraws with an unchanged size do nothing.
        requestedArrangement = null;

        closeButtonImageView.resize(hostFrameLayoutWidth, hostFrameLayoutHeight);
        motionCaptureView.resize(hostFrameLayoutWidth, hostFrameLayoutHeight);
        // Only one of the two windows takes touch handling at a time: the capture view while
        // minimized, the host layout while maximized.
        motionCaptureView.setTouchBehaviour(this.activeArrangement == minimizedArrangement);
        hostFrameLayout.setTouchBehaviour(this.activeArrangement == maximizedArrangement);
        this.activeArrangement.onActivate(hostFrameLayoutWidth, hostFrameLayoutHeight);
    }

    /**
     * Listens only for the close-system-dialogs action.
     */
    private void registerReceiver(Context context) {
        context.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
