package unnamed;

/**
 * Display state for one preset of the effects grid. Fields start at false, null and 0.
 */
public class RecordingState {

    private boolean active, selected;

    private String title;

    private int icon, index;

    /**
     * The preset shows as selected only after setVisible(true) is called.
     */
    private boolean visible=false;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
