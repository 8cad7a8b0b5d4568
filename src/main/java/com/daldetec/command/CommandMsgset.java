/*
 * Handles /msgset. After a permission check, it resolves an online target player and then either
 * stores a JSON chat template under that player's UUID or removes it. For set, all arguments after
 * the action are joined into one template string. That string must contain {player} and {content}
 * exactly once each before it reaches the shared TemplateManager. Every path returns true, so all
 * feedback, including usage text, comes from the sender messages.
 */
package com.daldetec.command;

import com.daldetec.config.TemplateManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandMsgset implements CommandExecutor {
    private final TemplateManager templateManager;

    public CommandMsgset(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("msgset.use")) {
            sender.sendMessage("§c你无权使用此命令");
            return true;
        }

        // Both actions need a player name and an action; the third argument that set also needs is
        // checked later.
        if (args.length < 2) {
            sender.sendMessage("§c格式: /msgset <玩家> set <JSON> 或 /msgset <玩家> reset");
            return true;
        }

        // 验证目标玩家
        String targetName = args[0];
        // The lookup only finds players who are currently online, so a template cannot be set or
        // reset for an offline player through this command.
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            sender.sendMessage("§c玩家 " + targetName + " 未找到对象");
            return true;
        }

        // Lowercasing lets actions such as SET or Reset match too.
        String action = args[1].toLowerCase();
        if (action.equals("set")) {
            if (args.length < 3) {
                sender.sendMessage("§c请提供 JSON 内容");
                return true;
            }

            // 组合并验证 JSON
            StringBuilder jsonBuilder = new StringBuilder();
            // Arguments arrive split on spaces, so they are rejoined with one space each; the
            // trailing space after the last piece is removed by trim.
            for (int i = 2; i < args.length; i++) {
                jsonBuilder.append(args[i]).append(" ");
            }
            String jsonTemplate = jsonBuilder.toString().trim();

            // 校验 JSON 占位符数量
            String validationError = validatePlaceholders(jsonTemplate);
            if (validationError != null) {
                sender.sendMessage("§c" + validationError);
                return true;
            }

            // 保存模板
            templateManager.setTemplate(target.getUniqueId(), jsonTemplate);
            sender.sendMessage("§a已为玩家 " + target.getName() + " 设置消息内容");
        } else if (action.equals("reset")) {
            templateManager.removeTemplate(target.getUniqueId());
            sender.sendMessage("§c已重置玩家 " + target.getName() + " 的消息内容");
        } else {
            sender.sendMessage("§c无效操作，可使用：set 或 reset");
        }

        return true;
    }

    /**
     * 验证模板中的占位符
     */
    private String validatePlaceholders(String json) {
        // The braces are escaped so they match literally, and each matcher counts non-overlapping
        // occurrences.
        Pattern patternPlayer = Pattern.compile("\\{player\\}");
        Pattern patternContent = Pattern.compile("\\{content\\}");
        Matcher matcherPlayer = patternPlayer.matcher(json);
        Matcher matcherContent = patternContent.matcher(json);

        int countPlayer = 0;
        while (matcherPlayer.find())
            countPlayer++;
        int countContent = 0;
        while (matcherContent.find())
            countContent++;

        // Missing placeholders are checked before duplicates, and {player} before {content}, so
        // only the first failure is reported. For example, a template with two {player} and no
        // {content} reports the missing {content}.
        if (countPlayer == 0)
            return "json中必须包含 {player} 占位符";
        if (countContent == 0)
            return "json中必须包含 {content} 占位符";
        if (countPlayer > 1)
            return "{player} 占位符不可重复使用";
        if (countContent > 1)
            return "{content} 占位符不可重复使用";

        // A null result means valid; the caller sends any non-null string to the sender as the
        // error.
        return null;
    }
}
