// The host's mod loading, shared by the start and the tests: finds the mod files, lists their mods, constructs
// each @Mod class with its mod id active, then loads the COMMON configs.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.locating.IModFile;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class Loader {

    /** Mod files are the jars in {@code <game>/mods} and the classpath entries that hold a mods.toml. */
    public static void load(Path gameDir) throws Exception {
        Content.init();
        FMLPaths.setGameDir(gameDir);
        ConfigTracker.INSTANCE.configSets().clear();

        List<ModFile> files = new ArrayList<>();
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> jars = Files.list(modsDir)) {
                for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).sorted().toList()) {
                    open(jar, new URLClassLoader(new URL[] {jar.toUri().toURL()}, Loader.class.getClassLoader()), files);
                }
            }
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Path.of(entry);
            if (Files.exists(path)) open(path, Loader.class.getClassLoader(), files);
        }

        Map<String, ModContainer> mods = new LinkedHashMap<>();
        // A mod id listed by two files keeps the later file's entry here, where Forge stops
        // loading with a duplicate mod error.
        files.forEach(file -> file.mods().forEach(info -> mods.put(info.getModId(), new ModContainer(info))));
        ModList.set(mods);

        for (ModFile file : files) {
            for (Class<?> type : file.classes()) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod == null) continue;
                ModLoadingContext.get().setActiveModId(mod.value());
                type.getConstructor().newInstance();
            }
        }
        ModLoadingContext.get().setActiveModId(null);
        // CLIENT configs are never loaded here, unlike Forge, which also loads them from the
        // config folder when the game runs as a client.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, gameDir.resolve("config"));
    }

    private static void open(Path path, ClassLoader loader, List<ModFile> files) throws IOException {
        FileSystem zip = Files.isDirectory(path) ? null : FileSystems.newFileSystem(path);
        Path root = zip == null ? path : zip.getPath("/");
        Path toml = root.resolve("META-INF/mods.toml");
        if (!Files.exists(toml)) {
            if (zip != null) zip.close();
            return;
        }
        ModFile file = new ModFile(root, loader, new ArrayList<>());
        try (Reader reader = Files.newBufferedReader(toml)) {
            // Only each mods entry's modId and version are read; Forge also requires and checks
            // modLoader, loaderVersion, license and the declared dependencies.
            List<Config> entries = new TomlParser().parse(reader).get("mods");
            for (Config entry : entries) {
                file.mods().add(new ModInfo(entry.get("modId"),
                        new DefaultArtifactVersion(entry.<String>get("version")), file));
            }
        }
        files.add(file);
    }

    /** Writes a mod jar holding a mods.toml for one mod and the given classes. */
    public static void writeModJar(Path jar, String modId, String version, Class<?>... classes) throws IOException {
        Files.createDirectories(jar.getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("META-INF/mods.toml"));
            out.write(("modLoader=\"javafml\"\nloaderVersion=\"[47,)\"\nlicense=\"MIT\"\n[[mods]]\nmodId=\"" + modId
                    + "\"\nversion=\"" + version + "\"\n").getBytes(StandardCharsets.UTF_8));
            for (Class<?> type : classes) {
                String name = type.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                try (InputStream in = type.getResourceAsStream("/" + name)) {
                    in.transferTo(out);
                }
            }
        }
    }

    private record ModFile(Path root, ClassLoader loader, List<IModInfo> mods) implements IModFile, IModFileInfo {
        @Override
        public Path findResource(String... path) {
            return root.resolve(String.join("/", path));
        }

        @Override
        public IModFile getFile() {
            return this;
        }

        List<Class<?>> classes() throws IOException, ClassNotFoundException {
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> tree = Files.walk(root)) {
                for (Path path : tree.filter(p -> p.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(path).toString();
                    if (name.endsWith("module-info.class")) continue;
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                }
            }
            return classes;
        }
    }

    private record ModInfo(String getModId, ArtifactVersion getVersion, IModFileInfo getOwningFile)
            implements IModInfo {
    }

    private Loader() {
    }
}
