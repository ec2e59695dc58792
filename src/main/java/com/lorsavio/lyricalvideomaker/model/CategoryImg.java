package com.lorsavio.lyricalvideomaker.model;

public class CategoryImg {
    private String category;
    private String image_url;

    public String getCategory() {
        return category;
    }

    public String getImage_url() {
        return image_url;
    }
}
