package unnamed;

/**
 * Display state for one recording row. Fields start at false, null and 0.
 */
public class RecordingState {

    private boolean active, selected;

    private String title;

    private int position, duration;

    /**
     * A row is hidden until setVisible(true) is called.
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

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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
