/*
 * Holds one post as parsed by Gson, with every count kept as a string. Only the favourite count
 * has a setter, which makes it the one field that can change after parsing.
 */
package com.selrorio.message_collection.model;

/**
 * A post as the server's JSON names its fields; Gson fills them.
 */
public class Post {
    private String id;
    private String message;
    private String like;
    private String dis_like;
    private String favourite;
    private String cat_name;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getLike() {
        return like;
    }

    public String getDis_like() {
        return dis_like;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getCat_name() {
        return cat_name;
    }
}
