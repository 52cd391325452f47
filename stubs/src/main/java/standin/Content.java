// Stand-in for the registered game content the run of play uses: Custom NPCs' entities and sounds, a TACZ gun,
// a vanilla mob and item.
package standin;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class Content {
    public static final EntityType<CustomNpc> NPC =
            ForgeRegistries.ENTITY_TYPES.register("customnpcs:customnpc", new EntityType<>());
    public static final EntityType<Entity> BULLET =
            ForgeRegistries.ENTITY_TYPES.register("customnpcs:customnpcprojectile", new EntityType<>());
    public static final EntityType<Mob> ZOMBIE = ForgeRegistries.ENTITY_TYPES.register("minecraft:zombie", new EntityType<>());
    public static final Item GUN = ForgeRegistries.ITEMS.register("tacz:modern_kinetic_gun", new Item());
    public static final Item STICK = ForgeRegistries.ITEMS.register("minecraft:stick", new Item());
    public static final Holder<SoundEvent> GUNSHOT = sound("customnpcs:gun.pistol.shot");
    public static final Holder<SoundEvent> GUN_EMPTY = sound("customnpcs:gun.empty");

    /** Fills the registries; the loader calls it first, as the game does before the mods load. */
    public static void init() {
    }

    private static Holder<SoundEvent> sound(String id) {
        SoundEvent sound = new SoundEvent(new ResourceLocation(id));
        return () -> sound;
    }

    private Content() {
    }
}
