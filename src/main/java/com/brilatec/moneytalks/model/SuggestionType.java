/*
 * Maps string codes from suggestion lists to their kind and display label.
 */
package com.brilatec.moneytalks.model;

public enum SuggestionType {
    SUGGESTED("suggestion", "Suggestions"),
    FRIEND("friends", "Friends on Meetly");

    private String code;
    private String label;

    SuggestionType(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public static SuggestionType fromCode(String code) {
        SuggestionType[] types = values();
        for (SuggestionType type : types) {
            // code is dereferenced, so a null argument throws; unmatched strings return SUGGESTED.
            if (code.equals(type.code))
                return type;
        }
        return SUGGESTED;
    }
}
