// Stand-in for Umeng share (com.umeng.socialize.media.UMWeb): a web link share card.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

}
