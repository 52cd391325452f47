package com.fenlero.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns on the Custom NPCs living animation for every NPC that holds a TACZ gun when it joins the
 * world, so TACZ poses its arms. Custom NPCs is reached by reflection only.
 */
public final class GunPose {

    private static final Logger LOGGER = LoggerFactory.getLogger("FenleRo Core");
    private static final String NPC_NAMESPACE = "customnpcs";
    private static final String GUN_NAMESPACE = "tacz";
    private static final String ITEM_STACK_INTERFACE = "noppes.npcs.api.item.IItemStack";

    /**
     * Set once the reflective access fails, so the fix stops instead of failing again for every
     * NPC that enters the world.
     */
    private static boolean disabled;

    /**
     * Only used to throttle logging: the first 5 repairs are logged, then every 100th (100, 200,
     * ...).
     */
    private static int repaired;

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (disabled || event.getLevel().f_46443_ || !(event.getEntity() instanceof Mob mob)) return;

        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // Only entity types registered under the customnpcs namespace go on to the reflection
        // below.
        if (type == null || !NPC_NAMESPACE.equals(type.m_135827_())) return;

        try {
            // getField only finds public fields, inherited ones included. A missing field throws
            // NoSuchFieldException, which disables the fix.
            Object display = mob.getClass().getField("display").get(mob);
            if (display == null) return;

            // NPCs that already animate are skipped before the held item is read. A return value
            // that is not a Boolean fails the cast and disables the fix.
            if ((Boolean) display.getClass().getMethod("getHasLivingAnimation").invoke(display)) return;
            if (!holdsGun(mob)) return;

            display.getClass().getMethod("setHasLivingAnimation", boolean.class).invoke(display, true);

            repaired++;
            if (repaired <= 5 || repaired % 100 == 0) {
                LOGGER.info("Enabled living animation on gun-carrying NPC {} so TACZ poses its arms ({} so far)",
                        mob.m_7755_().getString(), repaired);
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            disabled = true;
            LOGGER.warn("Cannot reach Custom NPCs display data, NPC gun-pose fix disabled: {}", e.toString());
        }
    }

    /**
     * Reads the NPC's right-hand item through the Custom NPCs item wrapper, by reflection, and
     * checks whether it is a TACZ item.
     */
    private static boolean holdsGun(Mob mob) throws ReflectiveOperationException {
        Object inventory = mob.getClass().getField("inventory").get(mob);
        if (inventory == null) return false;
        Object slot = inventory.getClass().getMethod("getRightHand").invoke(inventory);
        if (slot == null) return false;

        // The interface is loaded through the NPC's class loader without initialising it. The
        // method is looked up on the interface, so it works whatever class implements the slot.
        ItemStack weapon = (ItemStack) Class
                .forName(ITEM_STACK_INTERFACE, false, mob.getClass().getClassLoader())
                .getMethod("getMCItemStack")
                .invoke(slot);
        // An empty stack counts as not holding a gun.
        if (weapon == null || weapon.m_41619_()) return false;

        ResourceLocation item = ForgeRegistries.ITEMS.getKey(weapon.m_41720_());
        return item != null && GUN_NAMESPACE.equals(item.m_135827_());
    }

    private GunPose() {}
}
