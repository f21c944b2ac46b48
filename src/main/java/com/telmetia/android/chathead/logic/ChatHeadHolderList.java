/*
 * Keeps an ordered collection of holders with the newest first: add inserts at index 0, and
 * removeOldest drops the last entry. Holders are matched by reference, while lookups by ChatHead
 * use equals. getList exposes the backing list itself.
 */
package com.telmetia.android.chathead.logic;

import java.util.ArrayList;

public class ChatHeadHolderList {
    private ArrayList<ChatHeadHolder> list = new ArrayList<>();

    public ChatHeadHolderList() {
    }

    public ChatHeadHolder getHolder(ChatHead chatHead) {
        for (ChatHeadHolder ch : list) {
            // ChatHead does not override equals, so this is an identity check unless a subclass
            // defines equals.
            if (ch.getChatHead().equals(chatHead)) {
                return ch;
            }
        }

        return null;
    }

    public boolean has(ChatHead chatHead) {
        return getHolder(chatHead)!=null;
    }

    public boolean has(ChatHeadHolder holder) {
        for (ChatHeadHolder ch : list) {
            // Reference comparison, so two holders for the same ChatHead count as distinct, and
            // has(ChatHead) and has(holder) can disagree.
            if (ch == holder) {
                return true;
            }
        }

        return false;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void add(ChatHeadHolder holder) {
        // A duplicate keeps its old position: with the list [B, A], add(A) leaves [B, A] rather
        // than [A, B].
        if (!has(holder)) {
            list.add(0, holder);
        }
    }

    public void remove(ChatHead chatHead) {
        ChatHeadHolder holder = getHolder(chatHead);
        if (holder != null) {
            remove(holder);
        }
    }

    public void remove(ChatHeadHolder holder) {
        if (has(holder)) {
            // list.remove uses equals, which ChatHeadHolder does not override, so only this exact
            // holder is removed.
            list.remove(holder);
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
            // The last index holds the earliest-added holder still present; on an empty list
            // nothing happens.
            ChatHeadHolder oldest = list.get(list.size()-1);
            remove(oldest);
        }
    }

    public ArrayList<ChatHeadHolder> getList() {
        // The live list; changes made through it by a caller change this collection.
        return list;
    }

    /**
     * Index 0 is the newest holder; an index out of range throws IndexOutOfBoundsException.
     */
    public ChatHeadHolder get(int index) {
        return list.get(index);
    }
}
