package com.fenlero.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import standin.Server;

/** Starts the stand-in server on a game folder with the given settings, and keeps the log. */
final class TestGame {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static {
        System.setErr(new PrintStream(LOG, true));
    }

    static MinecraftServer start(Path game, String settings) throws Exception {
        writeSettings(game, settings);
        return Server.start(game);
    }

    static void writeSettings(Path game, String settings) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/namcraftcore-common.toml"), settings);
    }

    /** How often the text stands in the log so far. */
    static int logged(String text) {
        return LOG.toString().split(Pattern.quote(text), -1).length - 1;
    }

    private TestGame() {
    }
}
