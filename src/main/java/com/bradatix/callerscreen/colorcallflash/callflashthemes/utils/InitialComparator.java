package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;

import java.util.Comparator;

/**
 * The raw Comparator casts blindly, so non-ContactInfo elements throw ClassCastException.
 */
public class InitialComparator implements Comparator {
    public int compareItems(ContactInfo contactInfo, ContactInfo contactInfo2) {
        // "#" sorts after every letter; two "#" letters are equal.
        if (contactInfo.getLabel().equals(contactInfo2.getLabel())) {
            return 0;
        }
        if (contactInfo2.getLabel().equals("#")) {
            return -1;
        }
        if (contactInfo.getLabel().equals("#")) {
            return 1;
        }
        return contactInfo.getLabel().compareTo(contactInfo2.getLabel());
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareItems((ContactInfo) obj, (ContactInfo) obj2);
    }
}
