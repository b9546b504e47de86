// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

import org.bukkit.Bukkit;

public interface CommandSender {
    String getName();

    /**
     * Prints to the console with a name tag; in Bukkit the message goes to the sender.
     */
    default void sendMessage(String message) { Bukkit.print("[" + getName() + "] " + message); }
}
