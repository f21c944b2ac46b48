package com.telmetia.android.chathead.logic;

import java.util.ArrayList;

/**
 * Kept newest first: add inserts at index 0, so the last element is always the oldest.
 */
public class ChatHeadHolderList {
    private ArrayList<ChatHeadHolder> list = new ArrayList<>();

    public ChatHeadHolderList() {
    }

    public ChatHeadHolder getView(ChatHead chatHead) {
        for (ChatHeadHolder ch : list) {
            // Lookup by ChatHead uses equals, while has(ChatHeadHolder) compares identity.
            if (ch.getChatHead().equals(chatHead)) {
                return ch;
            }
        }

        return null;
    }

    public boolean has(ChatHead chatHead) {
        return getView(chatHead)!=null;
    }

    public boolean has(ChatHeadHolder chatHeadView) {
        for (ChatHeadHolder ch : list) {
            if (ch == chatHeadView) {
                return true;
            }
        }

        return false;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void add(ChatHeadHolder chatHeadView) {
        // Only the same holder instance counts as a duplicate. Two holders for equal heads can
        // both be added.
        if (!has(chatHeadView)) {
            list.add(0, chatHeadView);
        }
    }

    public void remove(ChatHead chatHead) {
        ChatHeadHolder chatHeadView = getView(chatHead);
        if (chatHeadView != null) {
            remove(chatHeadView);
        }
    }

    public void remove(ChatHeadHolder chatHeadView) {
        if (has(chatHeadView)) {
            list.remove(chatHeadView);
        }
    }

    public void removeAll() {
        list.clear();
    }

    public int size() {
        return list.size();
    }

    public void removeOldest() {
        if (!list.isEmpty()) {
            ChatHeadHolder oldest = list.get(list.size()-1);
            remove(oldest);
        }
    }

    public ArrayList<ChatHeadHolder> getList() {
        // Returns the live list, so changes made through it skip the duplicate check in add.
        return list;
    }

    public ChatHeadHolder get(int index) {
        return list.get(index);
    }
}
