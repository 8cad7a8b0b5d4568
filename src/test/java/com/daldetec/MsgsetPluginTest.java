/*
 * Drives the plugin end to end through the stub Server. Each run builds a fresh server and plugin
 * over the same temporary plugins folder with players Steve and Alex, feeds it console or player
 * lines, disables the plugin and returns everything printed. The folder lasts for the whole test,
 * so a second run starts from what the first left there. Assertions compare exact output,
 * including color codes and the [CONSOLE] or player-name prefixes.
 */
package com.daldetec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MsgsetPluginTest {
    private static final String JSON = "{\"text\":\"[{player}] {content}\"}";
    private static final String SET = "/msgset Steve set " + JSON;
    private static final String SET_REPLY = "[CONSOLE] §a已为玩家 Steve 设置消息内容\n";

    @TempDir
    File plugins;

    private String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Creating the Server also repoints the static Bukkit.server, so Bukkit.getPlayer in a
        // test reads the latest run's players.
        Server server = new Server(plugins, new PrintStream(out, true), "Steve", "Alex");
        for (String line : lines) {
            server.input(line);
        }
        // Every run ends with the plugin disabled, as a server stop would.
        MsgsetPlugin.getInstance().onDisable();
        return out.toString();
    }

    @Test
    void setFormatsChat() throws Exception {
        assertEquals(SET_REPLY + "[Steve] say \"hi\"\n<Alex> hi\n",
                run(SET, "Steve: say \"hi\"", "Alex: hi"));
        assertEquals(JSON, MsgsetPlugin.getInstance().getTemplateManager()
                .getTemplate(Bukkit.getPlayer("Steve").getUniqueId()));
    }

    @Test
    void resetRestoresChat() throws Exception {
        assertTrue(run(SET, "/msgset Steve reset", "Steve: hi").endsWith("\n<Steve> hi\n"));
    }

    @Test
    void templateSurvivesRestart() throws Exception {
        run(SET);
        // Only the chat line is printed, with no set reply, so the template must come from what
        // the first run left in the folder.
        assertEquals("[Steve] hi\n", run("Steve: hi"));
    }

    @Test
    void invalidJsonIsRed() throws Exception {
        assertEquals(SET_REPLY + "§c[json解析失败] Steve: hi\n",
                run("/msgset Steve set {player}: {content}", "Steve: hi"));
    }

    @Test
    void commandErrors() throws Exception {
        assertEquals("[Alex] §c你无权使用此命令\n"
                + "[CONSOLE] §c格式: /msgset <玩家> set <JSON> 或 /msgset <玩家> reset\n"
                + "[CONSOLE] §c玩家 Bob 未找到对象\n[CONSOLE] §c请提供 JSON 内容\n"
                + "[CONSOLE] §cjson中必须包含 {player} 占位符\n[CONSOLE] §c{content} 占位符不可重复使用\n"
                + "[CONSOLE] §c无效操作，可使用：set 或 reset\n",
                run("Alex: /msgset Steve reset", "/msgset Steve", "/msgset Bob reset",
                        "/msgset Steve set", "/msgset Steve set {content}",
                        "/msgset Steve set {player}{content}{content}", "/msgset Steve x"));
    }
}
