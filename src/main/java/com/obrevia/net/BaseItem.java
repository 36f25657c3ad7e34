/*
 * Base for items filled from XML: it holds an ordered array of tag names and maps a tag to its
 * index, which subclasses use as the key for add and getValue.
 */
package com.obrevia.net;

import android.content.Context;

public abstract class BaseItem {
    private String[] tagNames = null;

    public BaseItem(String[] str) {
        tagNames = str;
    }

    /**
     * Returns the index of the first equal name, or -1 when the tag is unknown or no names were
     * given; tag must not be null.
     */
    public int getKey(String tag) {
        if(tagNames != null) {
            for(int i = 0; i < tagNames.length; i++) {
                if(tag.equals(tagNames[i]))
                    return i;
            }
        }

        return -1;
    }

    public int getTagLength() {

        // Throws NullPointerException when the item was built with a null array.
        return tagNames.length;
    }

    public abstract String getId();
    public abstract String getValue(int key);
    public abstract BaseItem item();
    public abstract void add(int key, String data);
    public abstract String[] getTagTexts(Context context);
}
