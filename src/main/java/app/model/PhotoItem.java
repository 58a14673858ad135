package app.model;

/**
 * One album of the browse screen: the path of its cover picture and the folder's name.
 */
public class PhotoItem {
    public String path;
    public String name;

    public PhotoItem(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
