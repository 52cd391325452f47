// Stand-in for Minecraft's Mob: an entity with a main hand.
package net.minecraft.world.entity;

public class Mob extends Entity {
    private boolean leftHanded;

    public Mob(EntityType<?> type) {
        super(type);
    }

    public boolean m_21526_() {
        return leftHanded;
    }

    public void m_21559_(boolean leftHanded) {
        this.leftHanded = leftHanded;
    }
}
