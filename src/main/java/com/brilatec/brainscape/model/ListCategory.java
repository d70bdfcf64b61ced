/*
 * List categories, each with a lookup key and a display title.
 */
package com.brilatec.brainscape.model;

public enum ListCategory
{
    SUGGESTED("suggestion", "Suggestions"),
    FRIEND("friends", "Friends on Meetwise");

    private String key;
    private String title;

    ListCategory(String key, String title)
    {
        this.key = key;
        this.title = title;
    }

    /**
     * Returns the constant whose key equals the argument and falls back to SUGGESTED for unknown
     * keys; key must not be null, since equals is called on it.
     */
    public static ListCategory fromKey(String key)
    {
        for (ListCategory status : ListCategory.values())
            if (key.equals(status.key))
                return status;

        return SUGGESTED;
    }
}
