// Stand-in for the admixer SDK's AdInfo: an ad service, plain: the media key the ads are asked with.
package com.admixer;

public class AdInfo {
    final String mediaKey;

    public AdInfo(String mediaKey) {
        this.mediaKey = mediaKey;
    }
}
