/*
 * getMsg returns the list itself, and null when the reply has no msg key.
 */
package com.lorsavio.lyricalvideomaker.model;

import java.util.ArrayList;

/**
 * The server's video list reply: {"msg": [video, ...]}.
 */
public class VideoResponce {
    private ArrayList<VideoModel> msg;

    public ArrayList<VideoModel> getMsg() {
        return msg;
    }
}
