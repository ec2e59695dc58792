/*
 * A single category string filled from JSON; with no setter, it stays null unless the reply has
 * that key.
 */
package com.lorsavio.lyricalvideomaker.model;

public class CategoryImg {
    private String category;

    public String getCategory() {
        return category;
    }
}
