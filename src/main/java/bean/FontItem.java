/*
 * A plain data holder for one font entry, filled through the five-argument constructor or the
 * setters and read by callers such as the font list adapter.
 */
package bean;

/** One font: kind (1 Chinese, 2 English, 3 card), position, asset path, name, title and sample text. */
public class FontItem {
    private int kind;
    private int position;
    private String tfPath;
    private String name;
    private String title;
    private String content;

    public FontItem() {
    }

    /**
     * title is not set here and stays null until setTitle is called. FontListAdapter shows
     * getTitle as the row text.
     */
    public FontItem(int kind, int position, String tfPath, String name, String content) {
        this.kind = kind;
        this.position = position;
        this.tfPath = tfPath;
        this.name = name;
        this.content = content;
    }

    public int getPosition() {
        return position;
    }

    public String getTfPath() {
        return tfPath;
    }

    public void setTfPath(String tfPath) {
        this.tfPath = tfPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
