package aobo.fragment;

/**
 * One row of CategoryFragment: a title, a second text beside it and the icon resource shown when
 * icons are enabled.
 */
public class CategoryItem {

    private String title;

    private String titlePlus;

    private int imgResourceID;

    public CategoryItem(String _title, String _titlePlus, int _imgResourceID) {
        this.title = _title;
        this.titlePlus = _titlePlus;
        this.imgResourceID = _imgResourceID;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlePlus() {
        return titlePlus;
    }

    public int getImgResourceID() {
        return imgResourceID;
    }
}
