/*
 * Holds one search hit: image width and height, title, link and thumbnail URL.
 */
package com.garbetra.girlsinger.worldcup.wallpaper;

public class WallPaperItem {
    int width;
    int height;
    String title;
    String link;
    String thumbnailUrl;
}
