// Stand-in for Custom NPCs' item wrapper: the game item stack behind it.
package noppes.npcs.api.item;

import net.minecraft.world.item.ItemStack;

public interface IItemStack {
    ItemStack getMCItemStack();
}
