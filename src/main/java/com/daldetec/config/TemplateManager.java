/*
 * Keeps one template string per player UUID in a concurrent map, loaded from templates.json in the
 * plugin's data folder once, when constructed, and written back whole only by saveAll. Get, set
 * and remove touch just the map, so changes made after the last saveAll are not on disk.
 */
package com.daldetec.config;

import com.daldetec.MsgsetPlugin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateManager {
    private final Path file;
    private final Map<UUID, String> templates = new ConcurrentHashMap<>();

    public TemplateManager(MsgsetPlugin plugin) {
        file = plugin.getDataFolder().toPath().resolve("templates.json");
        if (Files.exists(file)) {
            try {
                templates.putAll(new Gson().fromJson(Files.readString(file),
                        new TypeToken<Map<UUID, String>>() {}.getType()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public String getTemplate(UUID uuid) {
        // Gives null for a UUID that has no template.
        return templates.get(uuid);
    }

    public void setTemplate(UUID uuid, String template) {
        // ConcurrentHashMap rejects null, so a null template throws here instead of clearing the
        // entry; removeTemplate is the way to clear it.
        templates.put(uuid, template);
    }

    public void removeTemplate(UUID uuid) {
        templates.remove(uuid);
    }

    public void saveAll() {
        try {
            // The data folder may not exist yet, and writeString fails when the parent directory
            // is missing.
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Gson().toJson(templates));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
