// Stand-in for the ParCool mod: only its SERVER config, the skill tree switches and each action's need_learning.
package standin;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("parcool")
public final class ParCool {
    public static final List<String> ACTIONS = List.of("crawl", "fast_run", "vault", "dodge", "breakfall", "hang_on",
            "climb_up", "wall_jump", "roll", "slide");
    public static final ForgeConfigSpec.BooleanValue SKILL_TREE;
    public static final ForgeConfigSpec.BooleanValue SKILL_TREE_UI;
    private static final Map<String, ForgeConfigSpec.BooleanValue> NEED_LEARNING = new LinkedHashMap<>();
    private static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("game");
        SKILL_TREE = b.define("enable_skill_tree", false);
        SKILL_TREE_UI = b.define("enable_skill_tree_ui", false);
        b.pop().push("action").push("parcool");
        for (String action : ACTIONS) {
            NEED_LEARNING.put(action, b.push(action).define("need_learning", true));
            b.pop();
        }
        SPEC = b.pop().pop().build();
    }

    /**
     * Only registers the SERVER config in this stub, whereas the real ParCool constructor also
     * sets up its actions, networking and other event handlers.
     */
    public ParCool() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SPEC);
    }

    public static boolean needLearning(String action) {
        return NEED_LEARNING.get(action).get();
    }

    /** Puts ParCool among the game's mods, as its jar in {@code <game>/mods}. */
    public static void install(Path gameDir) throws IOException {
        Loader.writeModJar(gameDir.resolve("mods/parcool.jar"), "parcool", "1.20.1-3.4.1.1", ParCool.class);
    }
}
