// Stand-in for the Paper API and server: loads the plugin and runs console lines.
package org.bukkit;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final JavaPlugin plugin;

    public Server(File pluginsFolder, PrintStream out, String... playerNames) throws Exception {
        this.out = out;
        for (String name : playerNames) {
            players.put(name.toLowerCase(), new Player(name, out));
        }
        Bukkit.server = this;
        Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) {
            commands.put((String) name, new Command());
        }
        plugin = (JavaPlugin) Class.forName((String) yml.get("main"))
                .getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) yml.get("name")), commands);
        plugin.onEnable();
    }

    // The server is its own plugin manager.
    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument is ignored, whereas Bukkit records which plugin owns the listener.
        listeners.add(listener);
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public void broadcast(Component message) {
        // Prints only plain text, dropping the colors and styles that Bukkit would keep.
        out.println(PlainTextComponentSerializer.plainText().serialize(message));
    }

    // "/cmd args" from the console, or "Name: /cmd args" and "Name: chat" from a player.
    public void input(String line) throws Exception {
        CommandSender sender = new CommandSender("CONSOLE", out);
        if (!line.startsWith("/")) {
            int colon = line.indexOf(": ");
            Player player = getPlayer(line.substring(0, colon));
            line = line.substring(colon + 2);
            if (!line.startsWith("/")) {
                chat(player, line);
                return;
            }
            sender = player;
        }
        String[] args = line.substring(1).split(" ");
        commands.get(args[0]).execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    private void chat(Player player, String text) throws Exception {
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    // Calls every @EventHandler method, ignoring priority and parameter type, on
                    // the calling thread; Paper orders handlers by priority and fires this event
                    // asynchronously.
                    method.invoke(listener, event);
                }
            }
        }
        if (!event.isCancelled()) {
            // Prints the original text rather than the event's message rendered as Paper does.
            broadcast(Component.text("<" + player.getName() + "> " + text));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out, args);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            server.input(in.nextLine());
        }
        server.plugin.onDisable();
    }
}
