// Stand-in for Forge's ModConfig: one mod's config of one type and the TOML file it is loaded from.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private CommentedFileConfig data;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return type;
    }

    public String getModId() {
        return modId;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public CommentedConfig getConfigData() {
        return data;
    }

    public void save() {
        data.save();
    }

    /** Reads the file in the folder (or starts empty), corrects it, saves it and hands it to the spec. */
    void load(Path dir) throws IOException {
        Files.createDirectories(dir);
        data = CommentedFileConfig.builder(dir.resolve(getFileName())).sync().preserveInsertionOrder().build();
        data.load();
        spec.correct(data);
        data.save();
        spec.acceptConfig(data);
    }
}
