package com.telmetia.android.chathead.logic;

import android.content.Context;
import android.util.Log;

import com.facebook.rebound.Spring;
import com.telmetia.android.chathead.utils.SpringSystemHelper;
import com.telmetia.android.chathead.views.ChatHeadAvatar;

import java.util.List;

/**
 * All heads stacked at one side of the screen, the newest (the hero) on top and the others a few
 * pixels below it. The stack is dragged by any head, followed by the rest, and snaps to the nearer
 * side on release. A click maximizes; releasing on the close button removes every head.
 */
public class MinimizedArrangement extends ChatHeadArrangement {

    /**
     * Horizontal speed, in px per second, from which a release throws the stack to the side it
     * moves towards instead of the nearer one.
     */
    private static final float FLING_VELOCITY = 1000f;
    /**
     * Seconds of travel at release speed that are added to the vertical resting place.
     */
    private static final float FLING_PROJECTION = 0.1f;

    private boolean positioned;
    private boolean atRightSide;
    private int idleY;

    MinimizedArrangement(Context context, ViewsCoordinator viewsCoordinator) {
        super(context, viewsCoordinator);
    }

    @Override
    public void onActivate() {
        Log.d(LOG_TAG, "MinimizedArrangement::onActivate " + this.toString());

        viewsCoordinator.hideOverlayView();
        viewsCoordinator.hideCloseButton();
        // The stack starts at the configured position and afterwards stays where it was dropped.
        if (!positioned) {
            positioned = true;
            atRightSide = config.getInitialPosition().x > screenWidth / 2;
            idleY = config.getInitialPosition().y;
        }
        arrange();
    }

    @Override
    public void onDeactivate() {
        viewsCoordinator.hideCloseButton();
    }

    @Override
    public void onClick(ChatHeadHolder chatHeadHolder) {
        viewsCoordinator.showMaximizeArrangement();
    }

    @Override
    public void onDragFinished(ChatHeadHolder chatHeadHolder) {
        ChatHeadAvatar avatar = chatHeadHolder.getAvatar();
        viewsCoordinator.hideCloseButton();

        if (avatar.getState() == ChatHeadAvatar.State.CAPTURED) {
            viewsCoordinator.removeAllChatHeads();
            return;
        }

        float velocityX = avatar.getDraggingVelocityX();
        float velocityY = avatar.getDraggingVelocityY();
        double x = avatar.getHorizontalSpring().getCurrentValue();
        double y = avatar.getVerticalSpring().getCurrentValue();

        if (Math.abs(velocityX) > FLING_VELOCITY) {
            atRightSide = velocityX > 0;
        } else {
            atRightSide = x + config.getAvatarWidth() / 2 > screenWidth / 2;
        }
        idleY = (int)(y + velocityY * FLING_PROJECTION);

        avatar.setSpringVelocity(velocityX, velocityY);
        arrange();
    }

    /**
     * Moving the hero pulls the other heads after it and carries the touch window along.
     */
    @Override
    public void onSpringUpdate(ChatHeadHolder chatHeadHolder, Spring spring) {
        List<ChatHeadHolder> holders = viewsCoordinator.getChatHeadHolderList().getList();
        if (holders.isEmpty() || holders.get(0) != chatHeadHolder) {
            return;
        }

        ChatHeadAvatar hero = chatHeadHolder.getAvatar();
        int heroX = (int)hero.getHorizontalSpring().getCurrentValue();
        int heroY = (int)hero.getVerticalSpring().getCurrentValue();
        for (int i = 1; i < holders.size(); i++) {
            ChatHeadAvatar follower = holders.get(i).getAvatar();
            follower.getHorizontalSpring().setSpringConfig(SpringSystemHelper.notDragging);
            follower.getVerticalSpring().setSpringConfig(SpringSystemHelper.notDragging);
            follower.getHorizontalSpring().setEndValue(heroX);
            follower.getVerticalSpring().setEndValue(heroY + i * config.getHeadVerticalSpacing());
        }
        viewsCoordinator.moveChatHead(heroX, heroY, config.getAvatarWidth(), config.getAvatarHeight());
    }

    /**
     * The new head becomes the hero and appears at once at the stack's place.
     */
    @Override
    public void onChatHeadAdded(ChatHeadHolder chatHeadHolder) {
        ChatHeadAvatar avatar = chatHeadHolder.getAvatar();
        avatar.getHorizontalSpring().setCurrentValue(getIdleX());
        avatar.getVerticalSpring().setCurrentValue(getClampedIdleY());
        arrange();
    }

    @Override
    public void onChatHeadRemoved(ChatHeadHolder chatHeadHolder) {
        if (!viewsCoordinator.getChatHeadHolderList().isEmpty()) {
            arrange();
        }
    }

    /**
     * Sends every head to its place in the stack, hero last so that it is drawn on top, and puts
     * the touch window over the hero's resting place.
     */
    private void arrange() {
        List<ChatHeadHolder> holders = viewsCoordinator.getChatHeadHolderList().getList();
        int x = getIdleX();
        int y = getClampedIdleY();

        for (int i = holders.size() - 1; i >= 0; i--) {
            ChatHeadAvatar avatar = holders.get(i).getAvatar();
            avatar.setState(ChatHeadAvatar.State.FREE);
            avatar.getHorizontalSpring().setSpringConfig(SpringSystemHelper.notDragging);
            avatar.getVerticalSpring().setSpringConfig(SpringSystemHelper.notDragging);
            avatar.getHorizontalSpring().setEndValue(x);
            avatar.getVerticalSpring().setEndValue(y + i * config.getHeadVerticalSpacing());
            avatar.bringToFront();
        }
        viewsCoordinator.moveChatHead(x, y, config.getAvatarWidth(), config.getAvatarHeight());
    }

    private int getIdleX() {
        return atRightSide ? screenWidth - config.getAvatarWidth() : 0;
    }

    /**
     * Keeps the stack on screen, also after the screen got smaller.
     */
    private int getClampedIdleY() {
        int maxY = screenHeight - config.getAvatarHeight();
        return Math.max(0, Math.min(maxY, idleY));
    }
}
