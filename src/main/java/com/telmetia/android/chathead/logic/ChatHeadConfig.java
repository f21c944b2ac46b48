/*
 * Holds process-wide chat head layout settings, converted from dp to pixels once, using the
 * Context passed to the first getInstance call. Later contexts are ignored, so the stored pixel
 * values reflect only that first context. All values are read-only through getters, and the class
 * has no setters.
 */
package com.telmetia.android.chathead.logic;

import android.content.Context;
import android.graphics.Point;

import com.telmetia.android.chathead.utils.ChatHeadUtils;

public class ChatHeadConfig {
    /**
     * Kept for the life of the process; no Context is stored in it.
     */
    private static ChatHeadConfig instance;
    private int avatarHeight;
    private int avatarWidth;
    private int headHorizontalSpacing;
    private int headVerticalSpacing;
    /**
     * Every caller receives this same mutable Point, so a change made by one caller is seen by
     * all.
     */
    private Point initialPosition;
    private int closeButtonWidth;
    private int closeButtonHeight;
    private boolean closeButtonHidden;
    private int closeButtonAttraction;
    private int maxChatHeads;

    public static ChatHeadConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ChatHeadConfig(context);
        }

        return instance;
    }

    public boolean isCloseButtonHidden() {
        return closeButtonHidden;
    }

    public int getAvatarHeight() {
        return avatarHeight;
    }

    public int getAvatarWidth() {
        return avatarWidth;
    }

    public int getHeadHorizontalSpacing() {
        return headHorizontalSpacing;
    }

    public int getHeadVerticalSpacing() {
        return headVerticalSpacing;
    }

    public Point getInitialPosition() {
        return initialPosition;
    }

    public int getMaxChatHeads() {
        return maxChatHeads;
    }

    public int getCloseButtonWidth() {
        return closeButtonWidth;
    }

    public int getCloseButtonHeight() {
        return closeButtonHeight;
    }

    public int getCloseButtonAttraction() {
        return closeButtonAttraction;
    }

    private ChatHeadConfig(Context context) {
        // Every size below goes through ChatHeadUtils.dpToPx with the first context, so the stored
        // values are pixels rather than dp.
        avatarHeight = ChatHeadUtils.dpToPx(context, 66);
        avatarWidth = ChatHeadUtils.dpToPx(context, 66);
        headHorizontalSpacing = ChatHeadUtils.dpToPx(context, 10);
        headVerticalSpacing = ChatHeadUtils.dpToPx(context, 5);
        initialPosition = new Point(0, 0);
        closeButtonWidth = ChatHeadUtils.dpToPx(context, 62);
        closeButtonHeight = ChatHeadUtils.dpToPx(context, 62);
        closeButtonHidden = false;
        closeButtonAttraction = ChatHeadUtils.dpToPx(context, 50);
        // A plain count that is not converted from dp.
        maxChatHeads = 5;
    }
}
