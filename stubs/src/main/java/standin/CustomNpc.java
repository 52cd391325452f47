// Stand-in for a Custom NPCs NPC: a mob with public display data and an inventory.
package standin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import noppes.npcs.api.item.IItemStack;

public class CustomNpc extends Mob {
    public final Display display = new Display();
    public final Inventory inventory = new Inventory();

    /**
     * This stub builds every NPC with no level and always as customnpcs:customnpc, while Minecraft
     * entity constructors, Custom NPCs' included, take the entity type and the level.
     */
    public CustomNpc() {
        super(Content.NPC);
    }

    public static class Display {
        private boolean livingAnimation;

        public boolean getHasLivingAnimation() {
            return livingAnimation;
        }

        public void setHasLivingAnimation(boolean living) {
            livingAnimation = living;
        }
    }

    public static class Inventory {
        private ItemStack rightHand = ItemStack.f_41583_;

        public IItemStack getRightHand() {
            ItemStack held = rightHand;
            return () -> held;
        }

        public void setRightHand(ItemStack stack) {
            rightHand = stack;
        }
    }
}
