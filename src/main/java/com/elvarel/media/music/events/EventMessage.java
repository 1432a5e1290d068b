package com.elvarel.media.music.events;

/**
 * The type is fixed at construction. Label, subtitle, detail and playlist id stay null or 0 until
 * their setters run.
 */
public class EventMessage {

    private final EventType type;
    private String label;
    private String subtitle;
    private String detail;
    private long playlistId;

    /**
     * The type is stored without a null check.
     */
    public EventMessage(EventType type) {
        this.type = type;
    }

    /**
     * Get label to be used.
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Get the {@link EventType} for this message.
     *
     * @return the type
     */
    public EventType getType() {
        return type;
    }

    /**
     * Get the id of the playlist this message is about.
     *
     * @return playlist id.
     */
    public long getPlaylistId() {
        return playlistId;
    }

    /**
     * Get detail.
     *
     * @return detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Set label.
     *
     * @param label label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Set detail.
     *
     * @param detail detail
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Set playlist id.
     *
     * @param playlistId playlist id
     */
    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }
}
