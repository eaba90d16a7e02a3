package unnamed;

import java.util.ArrayList;

/**
 * What PreframeLoader reads from the frame data asset: sets of frame templates and categories of
 * stickers.
 */
public class FrameData {

    public ArrayList<FrameSet> frameSets = new ArrayList<>();
    public ArrayList<Category> categories = new ArrayList<>();

    public static class FrameSet {
        public String name;
        public ArrayList<AnimationFrame> frames = new ArrayList<>();

        public FrameSet(String name) {
            this.name = name;
        }
    }

    public static class Category {
        public String name;
        public ArrayList<StickerItem> stickers = new ArrayList<>();

        public Category(String name) {
            this.name = name;
        }
    }
}
