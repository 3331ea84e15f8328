/*
 * Serializable record of one audio recording: path, title, size in bytes with a separate
 * preformatted size text, duration and date added. Each field is set independently through its
 * setter, and nothing keeps formattedSize in step with size. The list adapter reads duration as
 * milliseconds.
 */
package unnamed;

import java.io.Serializable;

public class RecordingItem implements Serializable {
    private long size;
    private String path;
    private String formattedSize;
    private long duration;
    private long dateAdded;
    private String title;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFormattedSize() {
        return formattedSize;
    }

    public void setFormattedSize(String formattedSize) {
        this.formattedSize = formattedSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateAdded() {
        return dateAdded;
    }
}
