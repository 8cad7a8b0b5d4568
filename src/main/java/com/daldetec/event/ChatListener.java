/*
 * Replaces chat from players who have a stored template. The message's plain text and the player's
 * name are substituted into the template, and the result is parsed as Adventure JSON and broadcast
 * to the server in place of the cancelled original. Players without a template, and empty
 * messages, pass through unchanged.
 */
package com.daldetec.event;

import com.google.gson.JsonPrimitive;
import com.daldetec.config.TemplateManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class ChatListener implements Listener {
    private final TemplateManager templateManager;

    public ChatListener(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    /**
     * At HIGHEST priority this runs after lower-priority listeners, so it reads the message as
     * they left it.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        String template = templateManager.getTemplate(player.getUniqueId());
        if (template == null) return;

        // 获取原始消息内容
        String rawMessage = event.message() != null ?
                PlainTextComponentSerializer.plainText().serialize(event.message()) : "";


        if (rawMessage.isEmpty()) {
            return;
        }

        // 取消原始消息事件
        event.setCancelled(true);

        // 替换 {player} 和 {content} 占位符
        String processed = template
                .replace("{player}", player.getName())
                .replace("{content}", escapeJson(rawMessage));

        // 使用 Gson 序列化器解析 JSON 消息
        try {
            // If the filled template is not valid component JSON, the catch broadcasts the filled
            // string as plain text instead.
            Component component = GsonComponentSerializer.gson().deserialize(processed);
            Bukkit.getServer().broadcast(component);
        } catch (Exception e) {
            // 解析失败时输出原始内容
            Bukkit.broadcast(Component.text("§c[json解析失败] " + processed));
        }
    }

    // 将玩家输入转义为 JSON 字符串内容，防止注入额外的 JSON 结构
    private static String escapeJson(String value) {
        // JsonPrimitive.toString gives a quoted, escaped JSON string, and stripping the outer
        // quotes leaves content that fits inside the template's own quotes. For example, say "hi"
        // becomes say \"hi\".
        String quoted = new JsonPrimitive(value).toString();
        return quoted.substring(1, quoted.length() - 1);
    }
}
