// Stand-in for Forge's IModInfo: a mod's entry in its mods.toml.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();

    IModFileInfo getOwningFile();
}
