// Stand-in for Bukkit's AsyncPlayerChatEvent.
package org.bukkit.event.player;

import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.entity.Player;

/**
 * The message is fixed here; Bukkit's event also lets handlers change the message, format and
 * recipients.
 */
public record AsyncPlayerChatEvent(Player getPlayer, String getMessage, AtomicBoolean cancelled) {
    public void setCancelled(boolean cancel) { cancelled.set(cancel); }
}
