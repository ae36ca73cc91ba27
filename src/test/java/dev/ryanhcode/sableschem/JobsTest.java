/*
 * Tests the tool's jobs end to end on the HostTest fixture: what loading registers, saving a
 * sub-level and its chain, browsing with select, cancel and clear, and pasting with fresh ids. It
 * also covers Alt-scroll rotation, the instant Alt paste, the preview colours and the tooltip.
 * Each test acts through the ExampleHost as a user would, then inspects the written NBT, the
 * container, the tool's selected_schematic component and the chat and action bar messages.
 */
package dev.ryanhcode.sableschem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sableschem.client.SchematicBrowserScreen;
import dev.ryanhcode.sableschem.client.SchematicNameScreen;
import dev.ryanhcode.sableschem.client.SchematicPlacementControls;
import dev.ryanhcode.sableschem.example.ExampleHost;
import dev.ryanhcode.sableschem.network.OpenSaveNameScreenPayload;
import dev.ryanhcode.sableschem.network.OpenSchematicBrowserPayload;
import dev.ryanhcode.sableschem.network.PasteSchematicPayload;
import dev.ryanhcode.sableschem.network.RequestSaveSchematicPayload;
import dev.ryanhcode.sableschem.network.SelectSchematicPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class JobsTest extends HostTest {
    @Test
    void loadRegistersTheToolItsComponentTheTabAndThePayloads() {
        // startWorld only empties SCHEMATICS, so its existence here comes from loading the mod.
        assertTrue(Files.isDirectory(SCHEMATICS));
        final Item tool = Registry.of(Registries.ITEM).get(Sableschem.id("schematic_tool"));
        assertEquals(1, new ItemStack(tool).getMaxStackSize());
        assertNotNull(Registry.of(Registries.DATA_COMPONENT_TYPE).get(Sableschem.id("selected_schematic")));
        final CreativeModeTab tab = Registry.of(Registries.CREATIVE_MODE_TAB).get(Sableschem.id("sableschem"));
        assertEquals("Sableschem", tab.getDisplayName().getString());
        assertTrue(tab.getDisplayItems().get(0).is(tool));
        // The sets must match exactly: two payloads go to the client and three go to the server.
        assertEquals(Set.of(OpenSaveNameScreenPayload.TYPE, OpenSchematicBrowserPayload.TYPE), PayloadRegistrar.TO_CLIENT.keySet());
        assertEquals(Set.of(RequestSaveSchematicPayload.TYPE, SelectSchematicPayload.TYPE, PasteSchematicPayload.TYPE), PayloadRegistrar.TO_SERVER.keySet());
    }

    @Test
    void saveWritesTheSubLevelWithItsChainAndSelectsIt() throws IOException {
        this.sneakClickShip();
        assertInstanceOf(SchematicNameScreen.class, this.host.minecraft.screen);
        // The first text the name screen draws is the prefilled name: schematic_ with an 8-digit
        // date and a 6-digit time.
        assertTrue(this.host.screenText().get(0).matches("schematic_\\d{8}_\\d{6}"));
        this.clearNameBox();
        this.host.type("my ship");
        this.host.clickButton("Save");

        assertNull(this.host.minecraft.screen);
        final CompoundTag root = readSchematic("my ship");
        // The clicked sub-level is stored as the anchor.
        assertEquals(this.host.ship.getUniqueId(), root.getUUID("anchor_uuid"));
        final ListTag subLevels = root.getList("sublevels", Tag.TAG_COMPOUND);
        // The chain is written anchor first, then the mast it depends on.
        assertEquals(List.of(this.host.ship.getUniqueId(), this.host.mast.getUniqueId()),
                List.of(subLevels.getCompound(0).getUUID("uuid"), subLevels.getCompound(1).getUUID("uuid")));
        // A save also selects the new schematic on the tool.
        assertEquals("my ship", this.host.tool().get(SableschemComponents.selectedSchematic()));
        assertEquals(List.of("Saved schematic my ship (2 sub-levels)"), text(this.host.serverPlayer.chat));
    }

    @Test
    void browseListsTheFilesAndSelectsOrClears() {
        this.saveShip("beta");
        this.saveShip("Alpha");
        this.host.useInAir();
        assertInstanceOf(SchematicBrowserScreen.class, this.host.minecraft.screen);
        // Alpha is listed before beta although beta was saved first, so the browser orders the
        // files by name, not by save time.
        assertEquals(List.of("Alpha", "beta"), this.host.screenText().subList(0, 2));

        // Rows start at y 32 and are 20 high, so y 62 is in the middle of the second row, beta.
        this.host.minecraft.screen.mouseClicked(this.host.minecraft.screen.width / 2.0, 32 + 20 + 10, 0);
        this.host.clickButton("Select");
        assertEquals("beta", this.host.tool().get(SableschemComponents.selectedSchematic()));

        this.host.useInAir();
        // Cancel closes the browser and leaves the selection alone; the final check shows it sent
        // no action bar message.
        this.host.clickButton("gui.cancel");
        assertNull(this.host.minecraft.screen);
        assertEquals("beta", this.host.tool().get(SableschemComponents.selectedSchematic()));

        this.host.useInAir();
        this.host.clickButton("Clear");
        // Clear removes the component entirely rather than setting an empty name.
        assertNull(this.host.tool().get(SableschemComponents.selectedSchematic()));
        assertEquals(List.of("Selected schematic beta", "Schematic selection cleared"), text(this.host.serverPlayer.actionBar));
    }

    @Test
    void pasteRecreatesTheChainWithFreshIdsAndRemappedDependencies() {
        this.saveShip("dock");
        this.host.useOn(ExampleHost.GROUND, ExampleHost.GROUND_TOP);

        assertEquals(List.of("Pasted schematic dock (2 sub-levels)"), text(this.host.serverPlayer.chat));
        // The container lists the two original sub-levels first, so skipping two leaves only the
        // pasted chain.
        final List<ServerSubLevel> pasted = this.host.container.getAllSubLevels().stream().skip(2).toList();
        assertEquals(2, pasted.size());
        assertNotEquals(this.host.ship.getUniqueId(), pasted.get(0).getUniqueId());
        // The pasted ship depends only on the pasted mast's new id, not on the original mast's id.
        assertEquals(Set.of(pasted.get(1).getUniqueId()), pasted.get(0).getLoadingDependencies());
    }

    @Test
    void altScrollRotatesAndKeepsTheSlotWhileAPlainScrollSwitches() {
        // The first tick lets the controls record the tool slot before Alt is held.
        this.host.clientTick();
        final float start = SchematicPlacementControls.currentRotationDegrees();
        this.host.setAlt(true);
        this.host.localPlayer.getInventory().selected = ExampleHost.TOOL_SLOT + 1;
        this.host.clientTick();
        assertEquals(ExampleHost.TOOL_SLOT, this.host.localPlayer.getInventory().selected);
        assertEquals((start + 270) % 360, SchematicPlacementControls.currentRotationDegrees(), 1e-3);
        this.host.localPlayer.getInventory().selected = ExampleHost.TOOL_SLOT - 1;
        this.host.clientTick();
        assertEquals(start, SchematicPlacementControls.currentRotationDegrees(), 1e-3);

        this.host.setAlt(false);
        this.host.localPlayer.getInventory().selected = ExampleHost.TOOL_SLOT + 1;
        this.host.clientTick();
        // Without Alt the scroll switches slots as usual and the rotation stays where it was.
        assertEquals(ExampleHost.TOOL_SLOT + 1, this.host.localPlayer.getInventory().selected);
        assertEquals(start, SchematicPlacementControls.currentRotationDegrees(), 1e-3);
    }

    @Test
    void altRightClickInTheAirPastesAtOnceSixBlocksAheadAndOpensNoBrowser() throws IOException {
        this.saveShip("raft");
        this.host.setAlt(true);
        this.host.useInAir();

        assertNull(this.host.minecraft.screen);
        assertEquals(4, this.host.container.getAllSubLevels().size());
        assertEquals(List.of("Pasted schematic raft (2 sub-levels)"), text(this.host.serverPlayer.chat));
        // The quick paste aims 6 blocks along the view from the eye, farther than the 4.5-block
        // reach ExampleHost uses for the miss.
        final Vec3 ahead = this.host.localPlayer.getEyePosition().add(this.host.localPlayer.getViewVector(1.0F).scale(6.0));
        assertTrue(this.host.container.getSubLevel(2, 0).logicalPose().position().equals(this.pastedShipPosition("raft", new Vector3d(ahead.x, ahead.y, ahead.z)), 1e-9));
    }

    @Test
    void previewDrawsTheBoxesAtTheTargetRedWhenTheyMeetABlock() {
        this.saveShip("skiff");
        this.host.minecraft.hitResult = new BlockHitResult(ExampleHost.GROUND_TOP, ExampleHost.GROUND);
        this.host.clientTick();
        this.host.renderWorld();
        // One box is drawn per sub-level of the chain, and the box at minY 64 rests on the top
        // face of GROUND.
        assertEquals(2, LevelRenderer.LINE_BOXES.size());
        // Red 0.2 with blue 1.0 is the light blue used while the boxes are clear of blocks.
        assertTrue(LevelRenderer.LINE_BOXES.stream().allMatch(line -> line.red() == 0.2F && line.blue() == 1.0F));
        assertTrue(LevelRenderer.LINE_BOXES.stream().anyMatch(line -> line.box().minY == 64.0));

        LevelRenderer.LINE_BOXES.clear();
        // A hit point at y 63.5 puts the boxes inside the ground block, so they switch to red 1.0
        // with green 0.25.
        this.host.minecraft.hitResult = new BlockHitResult(new Vec3(0.5, 63.5, 0.5), ExampleHost.GROUND);
        this.host.clientTick();
        this.host.renderWorld();
        assertTrue(LevelRenderer.LINE_BOXES.stream().allMatch(line -> line.red() == 1.0F && line.green() == 0.25F));
    }

    @Test
    void tooltipNamesTheSelectionAndGivesTheHints() {
        final List<String> hints = List.of("Sneak + right-click a sub-level block to save it", "Right-click in the air to choose a schematic",
                "Hold Alt and scroll to rotate the placement", "Alt + right-click to paste at once");
        // The first tooltip line names the selection, or says none is selected, and the four hints
        // follow it in this order.
        assertEquals("No schematic selected", this.host.tooltip().get(0));
        this.saveShip("yacht");
        assertEquals("Selected: yacht", this.host.tooltip().get(0));
        assertEquals(hints, this.host.tooltip().subList(1, 5));
    }
}
