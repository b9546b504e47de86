// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public final class ChatColor {
    public static final String GREEN = "\u00a7a", RED = "\u00a7c", YELLOW = "\u00a7e", WHITE = "\u00a7f", GRAY = "\u00a77", DARK_GRAY = "\u00a78";

    /**
     * Drops § and any next character; Bukkit strips only valid color codes.
     */
    public static String stripColor(String text) { return text.replaceAll("\u00a7.", ""); }
}
