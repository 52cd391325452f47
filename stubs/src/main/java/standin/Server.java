// The example start: does for the mod what Forge and a dedicated server do, runs a short run of play and stops.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.DoubleSummaryStatistics;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Server {

    /** Takes the game folder, {@code run} by default. */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        play(server.overworld());
        server.stop();
        System.out.println("Server stopped");
    }

    /** Puts ParCool among the mods, loads the mods and starts a dedicated server on {@code <game>/world}. */
    public static MinecraftServer start(Path gameDir) throws Exception {
        // The dist is set here by hand, whereas real FML sets it itself while it boots a dedicated
        // server.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        // ParCool's jar is written into the mods folder on every start, whereas a real server only
        // finds jars that were already placed there.
        ParCool.install(gameDir);
        Loader.load(gameDir);
        System.out.println("Loaded mods; handlers on the event bus: " + MinecraftForge.EVENT_BUS.registered().size());
        Path world = gameDir.resolve("world");
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        Path marker = world.resolve("namcraftcore_installed.txt");
        System.out.println("World data marker: " + (Files.exists(marker) ? Files.readAllLines(marker).get(0) : "none"));
        System.out.println("ParCool skill tree: " + ParCool.SKILL_TREE.get() + ", actions to learn: "
                + ParCool.ACTIONS.stream().filter(ParCool::needLearning).toList());
        return server;
    }

    private static void play(ServerLevel level) {
        Entity saved = new Entity(Content.BULLET);
        System.out.println("Bullet saved on disk " + (level.loadFromDisk(saved) ? "joined" : "was removed"));

        CustomNpc gunner = new CustomNpc();
        gunner.m_21559_(true);
        gunner.inventory.setRightHand(new ItemStack(Content.GUN));
        CustomNpc guard = new CustomNpc();
        guard.inventory.setRightHand(new ItemStack(Content.STICK));
        Mob zombie = new Mob(Content.ZOMBIE);
        zombie.m_21559_(true);
        for (Mob mob : List.of(gunner, guard, zombie)) {
            level.addFreshEntity(mob);
            System.out.println(mob.m_7755_().getString() + (mob.m_21526_() ? " left-handed" : " right-handed")
                    + (mob instanceof CustomNpc npc ? ", living animation " + npc.display.getHasLivingAnimation() : ""));
        }

        Entity flying = new Entity(Content.BULLET);
        Entity frozen = new Entity(Content.BULLET);
        frozen.setPos(165, 64, 165);
        level.stopEntityTicking(10, 10);
        level.addFreshEntity(flying);
        level.addFreshEntity(frozen);

        for (int i = 0; i < 20; i++) {
            level.playSound(new Vec3(0.2, 64, 0.2), Content.GUNSHOT, SoundSource.NEUTRAL, 2.0F, 1.0F);
            level.playSound(new Vec3(30, 64, 30), Content.GUNSHOT, SoundSource.NEUTRAL, 2.0F, 1.0F);
        }
        List<Level.Sound> shots = level.sentSounds();
        DoubleSummaryStatistics pitch = shots.stream().mapToDouble(Level.Sound::pitch).summaryStatistics();
        System.out.printf("NPC gunshots: 40 asked, %d sent at volumes %s with pitch %.2f to %.2f, %d held back%n",
                shots.size(), shots.stream().map(Level.Sound::volume).distinct().toList(), pitch.getMin(),
                pitch.getMax(), 40 - shots.size());
        level.playSound(new Vec3(1, 64, 1), Content.GUN_EMPTY, SoundSource.NEUTRAL, 1.0F, 1.0F);
        System.out.println("Bullet hit sound " + (level.sentSounds().size() > shots.size() ? "sent" : "held back"));
        level.playSound(new Vec3(5, 64, 5), Content.GUNSHOT, SoundSource.PLAYERS, 2.0F, 1.0F);
        List<Level.Sound> all = level.sentSounds();
        System.out.println("The player's shot: " + all.get(all.size() - 1));

        for (int ticks : new int[] {20, 200}) {
            for (int i = 0; i < ticks; i++) level.tick();
            System.out.printf("At tick %d: the bullet in a frozen chunk %s, the flying bullet %s%n", level.m_46467_(),
                    frozen.isRemoved() ? "removed" : "present", flying.isRemoved() ? "removed" : "present");
        }
    }

    private Server() {
    }
}
