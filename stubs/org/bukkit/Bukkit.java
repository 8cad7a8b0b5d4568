// Stand-in for the Paper API.
package org.bukkit;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public final class Bukkit {
    /**
     * Each Server replaces it, while Bukkit.setServer throws once set.
     */
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static void broadcast(Component message) {
        server.broadcast(message);
    }
}
