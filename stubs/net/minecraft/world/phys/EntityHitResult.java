// Stand-in for Minecraft's EntityHitResult: a hit on an entity at a point.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
    public EntityHitResult(final Vec3 location) {
        super(location);
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }
}
