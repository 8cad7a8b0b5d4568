// Stand-in for the Paper API: an offline-mode player, who is no operator.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    public Player(String name, PrintStream out) {
        super(name, out);
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes());
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}
