// Stand-in for Minecraft's Player: level, id, sneaking, inventory, and where it looks.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    private final Level level;
    private final UUID uuid;
    private final Inventory inventory;
    private boolean crouching;
    private Vec3 eyePosition = new Vec3(0.0, 0.0, 0.0);
    private Vec3 viewVector = new Vec3(0.0, 0.0, 1.0);

    protected Player(final Level level, final UUID uuid, final Inventory inventory) {
        this.level = level;
        this.uuid = uuid;
        this.inventory = inventory;
    }

    public Level level() {
        return this.level;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public boolean isCrouching() {
        return this.crouching;
    }

    public void setShiftKeyDown(final boolean crouching) {
        this.crouching = crouching;
    }

    public ItemStack getItemInHand(final InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? this.getMainHandItem() : this.getOffhandItem();
    }

    public ItemStack getMainHandItem() {
        return this.inventory.getSelected();
    }

    public ItemStack getOffhandItem() {
        return this.inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    /**
     * Set only through look; Minecraft derives it from position and eye height.
     */
    public Vec3 getEyePosition() {
        return this.eyePosition;
    }

    /**
     * partialTick is ignored; Minecraft interpolates the rotation between ticks with it.
     */
    public Vec3 getViewVector(final float partialTick) {
        return this.viewVector;
    }

    public void look(final Vec3 eyePosition, final Vec3 viewVector) {
        this.eyePosition = eyePosition;
        this.viewVector = viewVector;
    }
}
