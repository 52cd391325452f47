// Stand-in for Forge's IModFile: a mod jar or folder.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** A path inside the mod file: in the jar's own file system, or in the folder. */
    Path findResource(String... path);
}
