// Stand-in for Minecraft's ItemStack: an item in a slot, or the empty stack.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean m_41619_() {
        return item == null;
    }

    public Item m_41720_() {
        return item;
    }
}
