// Stand-in for Minecraft's HitResult: what the crosshair points at; a plain one is a miss.
package net.minecraft.world.phys;

public class HitResult {
    private final Vec3 location;

    public HitResult(final Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return this.location;
    }
}
