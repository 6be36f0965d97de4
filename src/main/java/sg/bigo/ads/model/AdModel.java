package sg.bigo.ads.model;

import sg.bigo.ads.content.AdContent;

/**
 * A served ad; renderType says how it is drawn (1 is the video layout).
 */
public class AdModel extends AdContent {
    public int renderType;

    public AdModel(int renderType) {
        this.renderType = renderType;
    }
}
