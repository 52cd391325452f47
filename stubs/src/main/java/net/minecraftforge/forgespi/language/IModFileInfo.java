// Stand-in for Forge's IModFileInfo: the mods.toml side of a mod file.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
