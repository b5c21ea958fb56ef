package app.common.model;

/**
 * A row of the funimage collection as the image list shows it; counts are text for display.
 */
public class FunnyImageItem {
    /**
     * Every field is text; views, likes and dislikes hold counts such as "12".
     */
    public String title;
    public String imageKey;
    public String serverImage;
    public String views;
    public String likes;
    public String dislikes;
}
