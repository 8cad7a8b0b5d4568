/*
 * Sets the plugin up at enable time by creating one TemplateManager and sharing it between the
 * msgset command executor and the chat listener, so templates stored by the command are the ones
 * the listener reads. On disable, the manager's saveAll is called.
 */
package com.daldetec;

import com.daldetec.command.CommandMsgset;
import com.daldetec.config.TemplateManager;
import com.daldetec.event.ChatListener;

import org.bukkit.plugin.java.JavaPlugin;

public final class MsgsetPlugin extends JavaPlugin {
    private static MsgsetPlugin instance;
    private TemplateManager templateManager;

    @Override
    public void onEnable() {
        instance = this;
        templateManager = new TemplateManager(this);
        getCommand("msgset").setExecutor(new CommandMsgset(templateManager));
        getServer().getPluginManager().registerEvents(new ChatListener(templateManager), this);
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that happens before onEnable created the manager.
        if (templateManager != null) {
            templateManager.saveAll();
        }
    }

    public static MsgsetPlugin getInstance() {
        return instance;
    }

    public TemplateManager getTemplateManager() {
        return templateManager;
    }
}
