package unnamed;

/**
 * Options handed to the ad loading calls.
 */
public class AdRequestBuilder {
    private boolean enabled;

    /**
     * Keeps whether the ad is enabled and returns this builder.
     */
    public AdRequestBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
