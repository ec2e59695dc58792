/*
 * A title and a thumbnail URL, which VideoAdapter2 binds to a grid cell; a missing key leaves its
 * field null.
 */
package com.lorsavio.lyricalvideomaker.model;

/**
 * One video of the server's search and category lists; Gson fills the fields by name.
 */
public class VideoModel {
    private String title;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
