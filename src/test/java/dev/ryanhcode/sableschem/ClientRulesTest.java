/*
 * Tests the client-side rules of the schematic tool on the shared HostTest fixture: rotation
 * across the hotbar wrap, case-insensitive preselection in the browser, the name screen's
 * blank-name and key handling, and world targeting when the click lands on a sub-level. It also
 * checks the Alt right-button paste. Each test drives the ExampleHost as a user would, then checks
 * the screen, the saved files, the container and the messages.
 */
package dev.ryanhcode.sableschem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sableschem.client.SchematicNameScreen;
import dev.ryanhcode.sableschem.client.SchematicPlacementControls;
import dev.ryanhcode.sableschem.example.ExampleHost;
import dev.ryanhcode.sableschem.storage.SchematicStorageManager;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientRulesTest extends HostTest {

    @Test
    void altScrollFromTheLastSlotToTheFirstIsOneStep() {
        final ItemStack tool = this.host.tool();
        this.host.localPlayer.getInventory().setItem(ExampleHost.TOOL_SLOT, ItemStack.EMPTY);
        // The tool is moved to slot 8 and selected, and the tick lets the controls record that
        // slot before Alt is held.
        this.host.localPlayer.getInventory().setItem(8, tool);
        this.host.localPlayer.getInventory().selected = 8;
        this.host.clientTick();
        final float start = SchematicPlacementControls.currentRotationDegrees();

        this.host.setAlt(true);
        // Going from 8 to 0 wraps around the 9-slot hotbar, so it counts as one step forward and
        // gives the same +270 degrees as TOOL_SLOT + 1 in JobsTest. The slot is restored to 8.
        this.host.localPlayer.getInventory().selected = 0;
        this.host.clientTick();
        assertEquals(8, this.host.localPlayer.getInventory().selected);
        assertEquals((start + 270) % 360, SchematicPlacementControls.currentRotationDegrees(), 1e-3);
    }

    @Test
    void theBrowserPreselectsTheSelectionIgnoringCase() {
        this.saveShip("Harbor");
        // The file is named Harbor but the component holds HARBOR. Pressing Select with no row
        // clicked then selects the row the browser preselected, and the message shows the file's
        // own spelling.
        this.host.tool().set(SableschemComponents.selectedSchematic(), "HARBOR");
        this.host.useInAir();
        this.host.clickButton("Select");
        assertEquals(List.of("Selected schematic Harbor"), text(this.host.serverPlayer.actionBar));
    }

    @Test
    void aBlankNameDisablesSaveAndEnterSavesAnyOtherOnce() {
        this.sneakClickShip();
        this.clearNameBox();
        // Child 1 of the name screen is taken to be the Save button.
        final Button save = (Button) this.host.minecraft.screen.children().get(1);
        assertFalse(save.active);
        // With a blank name Enter does nothing, so the name screen stays open.
        this.host.pressKey(GLFW.GLFW_KEY_ENTER);
        assertInstanceOf(SchematicNameScreen.class, this.host.minecraft.screen);

        this.host.type("keel");
        assertTrue(save.active);
        // Keypad Enter saves as well. The single chat line shows that the save ran once.
        this.host.pressKey(GLFW.GLFW_KEY_KP_ENTER);
        assertNull(this.host.minecraft.screen);
        assertTrue(Files.isRegularFile(SCHEMATICS.resolve("keel.Sschem")));
        assertEquals(List.of("Saved schematic keel (2 sub-levels)"), text(this.host.serverPlayer.chat));
    }

    @Test
    void escapeClosesTheFocusedNameScreenWithoutSaving() {
        this.sneakClickShip();
        // Escape is pressed right after the screen opens, with the name box focused, and must
        // still close the screen; the empty list shows nothing was written.
        this.host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(this.host.minecraft.screen);
        assertTrue(SchematicStorageManager.listSchematics().isEmpty());
    }

    @Test
    void aPasteClickedOnASubLevelTargetsTheBlockInTheWorld() throws IOException {
        this.saveShip("ferry");
        final BlockPos mastBlock = ExampleHost.plotBlock(this.host.mast);
        // The click is given in the mast's plot coordinates, as the crosshair reports a block on a
        // sub-level.
        this.host.useOn(mastBlock, Vec3.atCenterOf(mastBlock));

        // The expected target is the clicked block's centre mapped through the mast's pose into
        // world coordinates.
        final Vector3d target = this.host.mast.logicalPose().transformPosition(new Vector3d(mastBlock.getX() + 0.5, mastBlock.getY() + 0.5, mastBlock.getZ() + 0.5));
        // Slots 0 and 1 hold the ship and the mast, so the first pasted sub-level, the ship, is at
        // slot (2, 0).
        assertTrue(this.host.container.getSubLevel(2, 0).logicalPose().position().equals(this.pastedShipPosition("ferry", target), 1e-9));
    }

    @Test
    void altRightMouseOnAnEntityPastesOnceAndTheServerSwallowsTheClick() throws InterruptedException {
        this.saveShip("tender");
        // An entity hit stands for a crosshair on no block. The right button goes through a real
        // X11 event so the client sees it as held.
        this.host.minecraft.hitResult = new EntityHitResult(new Vec3(2.0, 64.0, 2.0));
        this.host.setAlt(true);
        this.host.setRightMouse(true);
        this.host.clientTick();
        // Two ticks with the button held must still paste once: 4 sub-levels means the two
        // originals plus one pasted chain of two.
        this.host.clientTick();
        this.host.setRightMouse(false);
        assertEquals(4, this.host.container.getAllSubLevels().size());

        // The server's side of the same click
        this.host.tool().getItem().use(this.host.serverLevel, this.host.serverPlayer, InteractionHand.MAIN_HAND);
        // The server's own use of the same click must neither open the browser nor add a second
        // paste message.
        assertNull(this.host.minecraft.screen);
        assertEquals(List.of("Pasted schematic tender (2 sub-levels)"), text(this.host.serverPlayer.chat));
    }
}
