/*
 * Build switches parsed from string literals: debug mode off, analytics and ads on.
 */
package com.elvarel.media.music;

public final class BuildFlags {
    public static final boolean ENABLE_DEBUG_MODE = Boolean.parseBoolean("false");
    public static final boolean ENABLE_ANALYTICS = Boolean.parseBoolean("true");
    public static final boolean ENABLE_ADS = Boolean.parseBoolean("true");
}
