package com.telmetia.android.chathead.logic;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.rebound.Spring;
import com.telmetia.android.chathead.utils.SpringSystemHelper;
import com.telmetia.android.chathead.views.ChatHeadAvatar;
import com.telmetia.android.chathead.views.MaximizedViewGroup;

import java.util.List;

/**
 * Heads in a row along the top of the screen, the newest at the right, over the dimmed overlay.
 * The selected head's view is shown below the row. Clicking another head selects it; clicking the
 * selected one or the overlay minimizes. A non-sticky head released on the close button is
 * removed; any other released head springs back to its place in the row.
 */
public class MaximizedArrangement extends ChatHeadArrangement {

    private MaximizedViewGroup maximizedViewGroup;
    private ChatHeadHolder selectedHolder;

    private View.OnClickListener overlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewsCoordinator.showMinimizeArrangement();
        }
    };

    MaximizedArrangement(Context context, ViewsCoordinator viewsCoordinator, MaximizedViewGroup maximizedViewGroup) {
        super(context, viewsCoordinator);
        this.maximizedViewGroup = maximizedViewGroup;
    }

    @Override
    public void onActivate() {
        Log.d(LOG_TAG, "MaximizedArrangement::onActivate " + this.toString());

        viewsCoordinator.hideCloseButton();
        viewsCoordinator.getOverlayView().setOnClickListener(overlayClickListener);
        viewsCoordinator.showOverlayView();
        // Above the overlay, and below the heads brought to front in arrange.
        maximizedViewGroup.bringToFront();
        maximizedViewGroup.setVisibility(View.VISIBLE);
        arrange();
    }

    @Override
    public void onDeactivate() {
        viewsCoordinator.hideCloseButton();
        viewsCoordinator.getOverlayView().setOnClickListener(null);
        viewsCoordinator.hideOverlayView();
        maximizedViewGroup.removeAllViews();
        maximizedViewGroup.setVisibility(View.GONE);
    }

    @Override
    public void onClick(ChatHeadHolder chatHeadHolder) {
        if (chatHeadHolder == selectedHolder) {
            viewsCoordinator.showMinimizeArrangement();
        } else {
            selectedHolder = chatHeadHolder;
            showSelectedView();
        }
    }

    @Override
    public void onDragFinished(ChatHeadHolder chatHeadHolder) {
        ChatHeadAvatar avatar = chatHeadHolder.getAvatar();
        viewsCoordinator.hideCloseButton();

        // Sticky heads never show the close button while dragged, so they are never captured.
        if (avatar.getState() == ChatHeadAvatar.State.CAPTURED) {
            viewsCoordinator.removeChatHeadHolder(chatHeadHolder);
            return;
        }

        avatar.setSpringVelocity(avatar.getDraggingVelocityX(), avatar.getDraggingVelocityY());
        arrange();
    }

    @Override
    public void onSpringUpdate(ChatHeadHolder chatHeadHolder, Spring spring) {
        // The heads move on their own springs; nothing else follows them here.
    }

    /**
     * A new head is selected, so its view is the one shown.
     */
    @Override
    public void onChatHeadAdded(ChatHeadHolder chatHeadHolder) {
        selectedHolder = chatHeadHolder;
        arrange();
    }

    @Override
    public void onChatHeadRemoved(ChatHeadHolder chatHeadHolder) {
        List<ChatHeadHolder> holders = viewsCoordinator.getChatHeadHolderList().getList();
        if (chatHeadHolder == selectedHolder) {
            selectedHolder = holders.isEmpty() ? null : holders.get(0);
        }
        if (holders.isEmpty()) {
            maximizedViewGroup.removeAllViews();
        } else {
            arrange();
        }
    }

    /**
     * Index 0 (the newest) takes the right end of the row; each older head sits one avatar plus
     * the horizontal spacing further left.
     */
    private void arrange() {
        List<ChatHeadHolder> holders = viewsCoordinator.getChatHeadHolderList().getList();
        if (selectedHolder == null || !holders.contains(selectedHolder)) {
            selectedHolder = holders.isEmpty() ? null : holders.get(0);
        }

        int step = config.getAvatarWidth() + config.getHeadHorizontalSpacing();
        for (int i = 0; i < holders.size(); i++) {
            ChatHeadAvatar avatar = holders.get(i).getAvatar();
            avatar.setState(ChatHeadAvatar.State.FREE);
            avatar.getHorizontalSpring().setSpringConfig(SpringSystemHelper.notDragging);
            avatar.getVerticalSpring().setSpringConfig(SpringSystemHelper.notDragging);
            avatar.getHorizontalSpring().setEndValue(screenWidth - (i + 1) * step);
            avatar.getVerticalSpring().setEndValue(config.getHeadVerticalSpacing());
            avatar.bringToFront();
        }
        showSelectedView();
    }

    private void showSelectedView() {
        if (selectedHolder == null) {
            return;
        }
        ChatHead chatHead = selectedHolder.getChatHead();
        // Re-adding the view already shown would reset it, e.g. its scroll position.
        if (maximizedViewGroup.getChildCount() > 0 && maximizedViewGroup.getChildAt(0) == chatHead.getView()) {
            return;
        }
        int top = 2 * config.getHeadVerticalSpacing() + config.getAvatarHeight();
        maximizedViewGroup.showContent(chatHead.getView(), top, config.getHeadHorizontalSpacing());
        chatHead.onViewResized();
    }
}
