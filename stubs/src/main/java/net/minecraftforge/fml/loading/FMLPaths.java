// Stand-in for Forge's FMLPaths: the game folder given at start.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private static Path gameDir;

    public Path get() {
        return gameDir;
    }

    public static void setGameDir(Path dir) {
        gameDir = dir;
    }
}
