/*
 * A comparator that sorts contacts by their label, so lists grouped by getInitial's letters come
 * out in A–Z order. compare only delegates to compareItems.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;

import java.util.Comparator;

/**
 * Orders contacts by their initial letter.
 */
public class InitialComparator implements Comparator<ContactInfo> {
    public int compareItems(ContactInfo first, ContactInfo second) {
        // "#" sorts after every letter; two "#" letters are equal.
        if (first.getLabel().equals(second.getLabel())) {
            return 0;
        }
        if (second.getLabel().equals("#")) {
            return -1;
        }
        if (first.getLabel().equals("#")) {
            return 1;
        }
        // Labels are compared in plain String order, so "A" comes before "B". Labels must be
        // non-null, because a null label throws here.
        return first.getLabel().compareTo(second.getLabel());
    }

    @Override
    public int compare(ContactInfo first, ContactInfo second) {
        return compareItems(first, second);
    }
}
