/*
 * Holds one share request from the game as fixed values read through getters.
 */
package com.galtalix.platform.core.share;

/**
 * A share the game asks for; type picks what the account connection does with the rest.
 */
public class FCShareInfo {
    /**
     * Decides which share action the account connection takes; this class gives it no meaning.
     */
    private String type;
    private String text;
    private String toUser;
    private String image;
    private String link;
    /**
     * Stored as given; only the account connection reads it.
     */
    private boolean needRefresh;

    public FCShareInfo(String type, String text, String toUser, String image, String link, boolean needRefresh) {
        this.type = type;
        this.text = text;
        this.toUser = toUser;
        this.image = image;
        this.link = link;
        this.needRefresh = needRefresh;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getToUser() {
        return toUser;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean needRefresh() {
        return needRefresh;
    }
}
