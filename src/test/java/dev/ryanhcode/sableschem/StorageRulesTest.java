/*
 * Tests SchematicStorageManager on schematic files built by hand: name sanitizing, listing, the
 * anchor reference in preview data, and pasting. The root and subLevel helpers build the NBT, and
 * writeSchematic stores it in the SCHEMATICS folder. Pastes land in the host's sub-level
 * container, which already holds two sub-levels. The paste tests read the copies back from that
 * container by order or by plot slot.
 */
package dev.ryanhcode.sableschem;

import static dev.ryanhcode.sableschem.storage.SchematicStorageManager.sanitizeName;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.util.SableNBTUtils;
import dev.ryanhcode.sableschem.storage.SchematicStorageManager;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class StorageRulesTest extends HostTest {

    @Test
    void sanitizeNameReplacesReservedCharactersCollapsesSpaceAndCuts() {
        // Traced: slash, backslash and colon become underscores, the space-tab-space run before d
        // shrinks to one space, and the outer spaces are trimmed, giving a_b_c_ d.
        assertEquals("a_b_c_ d", sanitizeName("  a/b\\c: \t d "));
        // Whitespace alone and null both give an empty name rather than failing.
        assertEquals("", sanitizeName(" \t "));
        assertEquals("", sanitizeName(null));
        // Longer names are cut to 80 characters.
        assertEquals(80, sanitizeName("x".repeat(100)).length());
    }

    @Test
    void listSchematicsSortsIgnoringCaseMatchesAnyExtensionCaseAndSkipsDirectories() throws IOException {
        // The three extensions differ only in case and all count. The text file, and below it a
        // directory with a matching name, do not.
        for (final String file : List.of("b.Sschem", "A.sschem", "c.SSCHEM", "notes.txt")) {
            Files.writeString(SCHEMATICS.resolve(file), "");
        }
        Files.createDirectory(SCHEMATICS.resolve("d.Sschem"));
        // Names come back without the extension, keep their case and are sorted ignoring case.
        assertEquals(List.of("A", "b", "c"), SchematicStorageManager.listSchematics());
    }

    @Test
    void anchorReferenceIsTheAnchorBlockInsideTheBoundsElseTheBoundsCorner() throws IOException {
        final CompoundTag bounded = subLevel(UUID.randomUUID(), new Vector3d(), 1, 1);
        bounded.put("world_bounds", SableNBTUtils.writeBoundingBox(new BoundingBox3d(0, 60, 0, 4, 62, 4)));
        // Block (2, 61, 3) lies inside bounds x 0 to 4, y 60 to 62 and z 0 to 4, so it is the
        // reference itself.
        writeSchematic("inside", root(new BlockPos(2, 61, 3), bounded));
        // x = 9 is outside 0 to 4, so the reference falls back to the bounds' minimum corner (0,
        // 60, 0).
        writeSchematic("outside", root(new BlockPos(9, 61, 3), bounded));
        // With no world_bounds tag there is nothing to test against, so the anchor block is used
        // as it is.
        writeSchematic("unbounded", root(new BlockPos(9, 61, 3), subLevel(UUID.randomUUID(), new Vector3d(), 1, 1)));

        assertEquals(new Vector3d(2, 61, 3), SchematicStorageManager.loadPreviewData("inside").anchorReferencePosition());
        assertEquals(new Vector3d(0, 60, 0), SchematicStorageManager.loadPreviewData("outside").anchorReferencePosition());
        assertEquals(new Vector3d(9, 61, 3), SchematicStorageManager.loadPreviewData("unbounded").anchorReferencePosition());
    }

    @Test
    void pasteRemapsDependenciesWithinTheFileAndDropsOthers() throws IOException {
        final UUID hull = UUID.randomUUID();
        final UUID sail = UUID.randomUUID();
        final CompoundTag hullTag = subLevel(hull, new Vector3d(), 1, 1);
        final ListTag dependencies = new ListTag();
        dependencies.add(NbtUtils.createUUID(sail));
        dependencies.add(NbtUtils.createUUID(UUID.randomUUID()));
        // One dependency is the sail in the same file; the other id belongs to no sub-level in the
        // file.
        hullTag.put("loading_dependencies", dependencies);
        hullTag.putString("display_name", "hull");
        writeSchematic("linked", root(BlockPos.ZERO, hullTag, subLevel(sail, new Vector3d(), 2, 1)));

        SchematicStorageManager.pasteSchematic(this.host.serverLevel, "linked", new Vec3(0, 64, 0), 0.0);
        // Skipping the host's two sub-levels leaves the pasted ones in file order: hull, then
        // sail.
        final List<ServerSubLevel> pasted = this.host.container.getAllSubLevels().stream().skip(2).toList();
        assertEquals("hull", pasted.get(0).getName());
        // The dependency now names the pasted sail, and the id from outside the file is gone.
        assertEquals(Set.of(pasted.get(1).getUniqueId()), pasted.get(0).getLoadingDependencies());
    }

    @Test
    void rotatedPasteTurnsPosesAboutTheAnchorOntoTheTarget() throws IOException {
        writeSchematic("turned", root(BlockPos.ZERO, subLevel(UUID.randomUUID(), new Vector3d(2, 0, 0), 2, 1)));
        SchematicStorageManager.pasteSchematic(this.host.serverLevel, "turned", new Vec3(10, 64, 10), Math.PI / 2);

        final Pose3d pose = this.host.container.getSubLevel(2, 0).logicalPose();
        // Traced: with no world bounds the anchor reference is block (0, 0, 0). The offset (2, 0,
        // 0), turned a quarter turn about Y, becomes (0, 0, -2), and adding the target (10, 64,
        // 10) gives (10, 64, 8).
        assertTrue(pose.position().equals(new Vector3d(10, 64, 8), 1e-9));
        assertTrue(pose.orientation().equals(new Quaterniond().rotateY(Math.PI / 2), 1e-9));
    }

    @Test
    void pasteIntoATakenSlotMovesToAFreeOneAndKeepsTheWorldPlace() throws IOException {
        this.saveShip("twin");
        final Vector3d anchor = SchematicStorageManager.loadPreviewData("twin").anchorReferencePosition();
        // The saved slot is still held by the ship, so the copy needs another slot. Pasted at the
        // saved anchor with no turn, each of its blocks must still land where the ship's does.
        SchematicStorageManager.pasteSchematic(this.host.serverLevel, "twin", new Vec3(anchor.x, anchor.y, anchor.z), 0.0);

        final ServerSubLevel twin = (ServerSubLevel) this.host.container.getSubLevel(2, 0);
        // The comparison uses world positions, because the copy's blocks sit at other level
        // positions in its own slot.
        assertEquals(worldBlocks(this.host.ship), worldBlocks(twin));
    }

    @Test
    void anEmptyPlotIsRemovedAndNotCounted() throws IOException {
        // The first sub-level has one block in slot 2, and the second has none in slot 3.
        writeSchematic("hollow", root(BlockPos.ZERO, subLevel(UUID.randomUUID(), new Vector3d(), 2, 1), subLevel(UUID.randomUUID(), new Vector3d(), 3, 0)));
        assertEquals(1, SchematicStorageManager.pasteSchematic(this.host.serverLevel, "hollow", new Vec3(0, 64, 0), 0.0).subLevelCount());
        // This is the host's two plus the one kept; the empty sub-level is not left in the
        // container.
        assertEquals(3, this.host.container.getAllSubLevels().size());
    }

    private static Set<BlockPos> worldBlocks(final ServerSubLevel subLevel) {
        return subLevel.getPlot().getBlocks().stream().map(pos -> {
            // Block centers are transformed, so small rounding in the pose cannot push a point
            // across a block face before BlockPos.containing floors it.
            final Vector3d world = subLevel.logicalPose().transformPosition(new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
            return BlockPos.containing(world.x, world.y, world.z);
        }).collect(Collectors.toSet());
    }

    private static CompoundTag root(final BlockPos anchorBlock, final CompoundTag... subLevels) {
        final CompoundTag root = new CompoundTag();
        // The first sub-level passed becomes the anchor, so at least one is needed.
        root.putUUID("anchor_uuid", subLevels[0].getUUID("uuid"));
        root.put("anchor_block_pos", NbtUtils.writeBlockPos(anchorBlock));
        final ListTag list = new ListTag();
        list.addAll(List.of(subLevels));
        root.put("sublevels", list);
        return root;
    }

    /**
     * A sub-level saved in the plot slot (slotX, 0) with a row of blocks.
     */
    private static CompoundTag subLevel(final UUID uuid, final Vector3d position, final int slotX, final int blockCount) {
        final CompoundTag tag = new CompoundTag();
        tag.putUUID("uuid", uuid);
        tag.put("pose", SableNBTUtils.writePose3d(new Pose3d(position, new Quaterniond(), new Vector3d())));
        final CompoundTag plot = new CompoundTag();
        plot.putInt("plot_x", slotX);
        plot.putInt("plot_z", 0);
        final ListTag blocks = new ListTag();
        for (int x = 0; x < blockCount; x++) {
            // Offsets are taken from the slot's corner, and a count of 0 leaves the list empty.
            blocks.add(new IntArrayTag(new int[] {x, 0, 0}));
        }
        plot.put("blocks", blocks);
        tag.put("plot", plot);
        return tag;
    }
}
