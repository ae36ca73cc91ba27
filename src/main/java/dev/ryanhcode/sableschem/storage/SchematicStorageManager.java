/*
 * Saves, previews and pastes groups of sub-levels as compressed NBT files in a folder under the
 * game directory. Saving serializes an anchor sub-level's loading dependency chain into one root
 * tag, along with the anchor's UUID, an anchor block position and the source container's plot
 * origin. Preview and paste both sanitize the name, read that root tag, index the sub-level tags
 * by UUID and pick an anchor reference position. Preview then returns the saved world bounds,
 * while paste remaps UUIDs, moves and optionally rotates each pose about that reference, and
 * allocates a plot per sub-level. The public methods that touch files call ensureDirectory first,
 * which fills the cached static directory path.
 */
package dev.ryanhcode.sableschem.storage;

import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.ryanhcode.sable.util.SableNBTUtils;
import dev.ryanhcode.sableschem.Sableschem;
import dev.ryanhcode.sableschem.platform.SableschemGameDirPlatform;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector2i;
import org.joml.Vector3d;

public final class SchematicStorageManager {
    private static final String DIRECTORY_NAME = "Sschems";
    /**
     * Listing and stripping match this extension in any letter case, but resolvePath appends it
     * unless the name ends with it in exactly this case.
     */
    private static final String FILE_EXTENSION = ".Sschem";

    /**
     * Resolved from the game directory on the first ensureDirectory call and reused afterwards; it
     * is null until then.
     */
    private static Path schematicDirectory;

    private SchematicStorageManager() {
    }

    /**
     * The path is resolved only once, but createDirectories runs on every call, so a folder
     * removed while the game runs is made again. An I/O failure is rethrown as an unchecked
     * IllegalStateException.
     */
    public static void ensureDirectory() {
        if (schematicDirectory == null) {
            schematicDirectory = SableschemGameDirPlatform.INSTANCE.getGameDirectory().resolve(DIRECTORY_NAME);
        }

        try {
            Files.createDirectories(schematicDirectory);
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to create Sableschem directory at " + schematicDirectory, exception);
        }
    }

    /**
     * Null becomes empty. NUL characters and each of \ / : * ? " < > | become an underscore,
     * whitespace runs collapse to one space, and the result is cut to 80 characters. Example: "
     * my/ship  v2 " trims to "my/ship  v2", then becomes "my_ship  v2", then "my_ship v2". Blank
     * input returns "", which the save, preview and paste methods reject with an IOException.
     */
    public static String sanitizeName(String rawName) {
        String sanitized = rawName == null ? "" : rawName.trim();
        sanitized = sanitized.replace('\0', '_');
        sanitized = sanitized.replaceAll("[\\\\/:*?\"<>|]", "_");
        sanitized = sanitized.replaceAll("\\s+", " ");

        if (sanitized.isBlank()) {
            return "";
        }

        if (sanitized.length() > 80) {
            sanitized = sanitized.substring(0, 80);
        }

        return sanitized;
    }

    /**
     * Unlike save, preview and paste, this does not sanitize the name; it checks the name as
     * given, adding the extension if it is absent.
     */
    public static boolean exists(String schematicName) {
        ensureDirectory();
        return Files.isRegularFile(resolvePath(schematicName));
    }

    /**
     * Keeps only regular files whose names end with the extension in any case, strips the
     * extension and sorts the names ignoring case. Any I/O error is logged and yields an empty
     * immutable list instead of throwing.
     */
    public static List<String> listSchematics() {
        ensureDirectory();
        try {
            List<String> names = new ArrayList<>();
            try (Stream<Path> stream = Files.list(schematicDirectory)) {
                stream
                        .filter(Files::isRegularFile)
                        .filter(path -> path.getFileName().toString().toLowerCase().endsWith(FILE_EXTENSION.toLowerCase()))
                        .forEach(path -> names.add(stripExtension(path.getFileName().toString())));
            }
            names.sort(String::compareToIgnoreCase);
            return names;
        } catch (IOException exception) {
            Sableschem.LOGGER.error("Failed to list schematics", exception);
            return List.of();
        }
    }

    /**
     * Writes the anchor's dependency chain, as returned by SubLevelHelper, to one compressed file.
     * Files.newOutputStream truncates by default, so an existing schematic of the same name is
     * overwritten. A blank sanitized name throws before anything is written.
     */
    public static SaveResult saveSchematic(ServerSubLevel anchor, BlockPos anchorBlockPos, String requestedName) throws IOException {
        ensureDirectory();

        String safeName = sanitizeName(requestedName);
        if (safeName.isBlank()) {
            throw new IOException("Schematic name is empty after sanitization");
        }

        Collection<ServerSubLevel> chain = SubLevelHelper.getLoadingDependencyChain(anchor);
        // Collected before serializing so that every SubLevelSerializer.toData call receives the
        // UUIDs of the whole chain.
        List<UUID> chainUuids = chain.stream().map(SubLevel::getUniqueId).toList();

        CompoundTag rootTag = new CompoundTag();
        rootTag.putInt("schema_version", 1);
        rootTag.putString("format", "Sableschem");
        rootTag.putUUID("anchor_uuid", anchor.getUniqueId());
        // resolveAnchorReferencePosition later uses this block as the point that paste moves to
        // the target, provided it lies inside the anchor's saved world bounds.
        rootTag.put("anchor_block_pos", NbtUtils.writeBlockPos(anchorBlockPos));

        ServerSubLevelContainer sourceContainer = SubLevelContainer.getContainer(anchor.getLevel());
        // The origin is a Vector2i whose y holds the Z coordinate. Paste uses these two ints to
        // turn saved local plot indices into global ones; without a container they are omitted and
        // paste falls back to the target origin.
        if (sourceContainer != null) {
            rootTag.putInt("source_plot_origin_x", sourceContainer.getOrigin().x);
            rootTag.putInt("source_plot_origin_z", sourceContainer.getOrigin().y);
        }

        ListTag subLevelsTag = new ListTag();
        for (ServerSubLevel subLevel : chain) {
            SubLevelData data = SubLevelSerializer.toData(subLevel, chainUuids);
            // Each list entry is a copy of the serializer's full tag, so the root tag holds its
            // own tags.
            subLevelsTag.add(data.fullTag().copy());
        }
        rootTag.put("sublevels", subLevelsTag);

        Path outputPath = resolvePath(safeName);
        try (OutputStream outputStream = Files.newOutputStream(outputPath)) {
            NbtIo.writeCompressed(rootTag, outputStream);
        }

        // Returns the sanitized name, so the caller learns the file name that was actually used.
        return new SaveResult(safeName, outputPath, chain.size());
    }

    /**
     * Reads the file exactly as pasteSchematic does but changes nothing in the world: it returns
     * the anchor reference position and the saved bounds of the sub-levels. It throws IOException
     * for a blank name, a missing file, a null root or an empty sublevels list.
     */
    public static PreviewData loadPreviewData(String requestedName) throws IOException {
        ensureDirectory();

        String safeName = sanitizeName(requestedName);
        if (safeName.isBlank()) {
            throw new IOException("Schematic name is empty after sanitization");
        }

        Path filePath = resolvePath(safeName);
        if (!Files.isRegularFile(filePath)) {
            throw new IOException("Schematic does not exist: " + safeName);
        }

        CompoundTag rootTag;
        try (InputStream inputStream = Files.newInputStream(filePath)) {
            // unlimitedHeap sets no size limit while reading, so large schematics are not rejected
            // by the NBT accounter.
            rootTag = NbtIo.readCompressed(inputStream, NbtAccounter.unlimitedHeap());
        }

        if (rootTag == null) {
            throw new IOException("Failed to read schematic file: " + safeName);
        }

        // getList returns an empty list when the key is missing or holds another type, so both of
        // those cases hit the empty check.
        ListTag sublevelsTag = rootTag.getList("sublevels", Tag.TAG_COMPOUND);
        if (sublevelsTag.isEmpty()) {
            throw new IOException("Schematic is empty: " + safeName);
        }

        // Insertion order keeps file order, which decides the fallback anchor. A repeated uuid
        // keeps its first position but takes the later tag.
        Map<UUID, CompoundTag> originalTagByUuid = new LinkedHashMap<>();
        for (int i = 0; i < sublevelsTag.size(); i++) {
            CompoundTag sublevelTag = sublevelsTag.getCompound(i).copy();
            originalTagByUuid.put(sublevelTag.getUUID("uuid"), sublevelTag);
        }

        // If the saved anchor is missing or not among the sub-levels, the first sub-level in file
        // order is used instead. The map is non-empty here because sublevelsTag was non-empty.
        UUID anchorUuid = rootTag.contains("anchor_uuid") ? rootTag.getUUID("anchor_uuid") : null;
        if (anchorUuid == null || !originalTagByUuid.containsKey(anchorUuid)) {
            anchorUuid = originalTagByUuid.keySet().iterator().next();
        }

        // Computed the same way as in pasteSchematic, so the preview's reference is the point that
        // a paste moves onto the target.
        Vector3d anchorReferencePosition = resolveAnchorReferencePosition(safeName, rootTag, originalTagByUuid, anchorUuid);

        List<PreviewBounds> bounds = new ArrayList<>();
        for (CompoundTag sublevelTag : originalTagByUuid.values()) {
            // Sub-levels saved without world bounds are left out, so the list can be shorter than
            // the schematic.
            if (!sublevelTag.contains("world_bounds", Tag.TAG_COMPOUND)) {
                continue;
            }

            // The bounds stay in the source world's coordinates; no paste offset or rotation is
            // applied here.
            BoundingBox3d sublevelBounds = SableNBTUtils.readBoundingBox(sublevelTag.getCompound("world_bounds"));
            bounds.add(new PreviewBounds(
                    sublevelBounds.minX(),
                    sublevelBounds.minY(),
                    sublevelBounds.minZ(),
                    sublevelBounds.maxX(),
                    sublevelBounds.maxY(),
                    sublevelBounds.maxZ()
            ));
        }

        return new PreviewData(safeName, anchorReferencePosition, List.copyOf(bounds));
    }

    /**
     * Loads the file as loadPreviewData does, then places each saved sub-level so that the anchor
     * reference lands on targetPos, turned by rotationRads about the vertical axis through that
     * point. Sub-levels that cannot get a plot, fail allocation or load with an empty plot are
     * skipped, so the returned count can be lower than the number saved.
     */
    public static LoadResult pasteSchematic(ServerLevel level, String requestedName, Vec3 targetPos, double rotationRads) throws IOException {
        ensureDirectory();

        String safeName = sanitizeName(requestedName);
        if (safeName.isBlank()) {
            throw new IOException("Schematic name is empty after sanitization");
        }

        Path filePath = resolvePath(safeName);
        if (!Files.isRegularFile(filePath)) {
            throw new IOException("Schematic does not exist: " + safeName);
        }

        CompoundTag rootTag;
        try (InputStream inputStream = Files.newInputStream(filePath)) {
            rootTag = NbtIo.readCompressed(inputStream, NbtAccounter.unlimitedHeap());
        }

        if (rootTag == null) {
            throw new IOException("Failed to read schematic file: " + safeName);
        }

        ListTag sublevelsTag = rootTag.getList("sublevels", Tag.TAG_COMPOUND);
        if (sublevelsTag.isEmpty()) {
            throw new IOException("Schematic is empty: " + safeName);
        }

        Map<UUID, CompoundTag> originalTagByUuid = new LinkedHashMap<>();
        for (int i = 0; i < sublevelsTag.size(); i++) {
            CompoundTag sublevelTag = sublevelsTag.getCompound(i).copy();
            originalTagByUuid.put(sublevelTag.getUUID("uuid"), sublevelTag);
        }

        UUID anchorUuid = rootTag.contains("anchor_uuid") ? rootTag.getUUID("anchor_uuid") : null;
        if (anchorUuid == null || !originalTagByUuid.containsKey(anchorUuid)) {
            anchorUuid = originalTagByUuid.keySet().iterator().next();
        }

        Vector3d anchorReferencePosition = resolveAnchorReferencePosition(safeName, rootTag, originalTagByUuid, anchorUuid);
        Vector3d targetPosition = new Vector3d(targetPos.x, targetPos.y, targetPos.z);
        // Example: an anchor reference of (10, 64, 10) and a target of (110, 70, 10) give an
        // offset of (100, 6, 0), which the unrotated branch adds to every pose position.
        Vector3d offset = new Vector3d(targetPosition).sub(anchorReferencePosition);

        // Give every pasted sub-level a fresh UUID.
        Map<UUID, UUID> remap = new LinkedHashMap<>();
        // The whole mapping is built before any sub-level loads, so each tag's rewritten
        // dependencies already point at the new ids of its siblings.
        for (UUID oldUuid : originalTagByUuid.keySet()) {
            remap.put(oldUuid, UUID.randomUUID());
        }

        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // Thrown before any sub-level is created, so a level without a container gets nothing
        // pasted.
        if (container == null) {
            throw new IOException("Missing ServerSubLevelContainer for level " + level.dimension().location());
        }

        // Schematics saved without a source container lack these ints. loadSubLevelFromTag then
        // measures saved plot indices against the target origin, and the zeros below go unused.
        boolean hasSourcePlotOrigin = rootTag.contains("source_plot_origin_x", Tag.TAG_INT)
            && rootTag.contains("source_plot_origin_z", Tag.TAG_INT);
        int sourcePlotOriginX = hasSourcePlotOrigin ? rootTag.getInt("source_plot_origin_x") : 0;
        int sourcePlotOriginZ = hasSourcePlotOrigin ? rootTag.getInt("source_plot_origin_z") : 0;

        SubLevelPhysicsSystem physicsSystem = container.physicsSystem();
        int loadedCount = 0;

        for (CompoundTag originalTag : originalTagByUuid.values()) {
            // Copied again so the tags in the map stay unchanged. A failed sub-level does not stop
            // the loop; it is simply left out of the count.
            CompoundTag remappedTag = remapAndTransformSubLevelTag(originalTag.copy(), remap, offset, anchorReferencePosition, rotationRads);
            ServerSubLevel loaded = loadSubLevelFromTag(container, physicsSystem, remappedTag,
                    hasSourcePlotOrigin, sourcePlotOriginX, sourcePlotOriginZ);
            if (loaded != null) {
                loadedCount++;
            }
        }

        return new LoadResult(safeName, loadedCount);
    }

    /**
     * Mutates and returns the given tag. It swaps the uuid for its new one, rewrites
     * loading_dependencies to new ids while dropping any id that is not in the schematic, and
     * moves the pose. A uuid that is absent from the remap is left as it is.
     */
    private static CompoundTag remapAndTransformSubLevelTag(CompoundTag tag, Map<UUID, UUID> remap, Vector3d offset, Vector3d anchorReferencePosition, double rotationRads) {
        UUID oldUuid = tag.getUUID("uuid");
        UUID newUuid = remap.get(oldUuid);
        if (newUuid != null) {
            tag.putUUID("uuid", newUuid);
        }

        if (tag.contains("loading_dependencies", Tag.TAG_LIST)) {
            // The contains check above only confirms a list. A list of some other element type
            // reads as empty here and clears the dependencies.
            ListTag oldDependencies = tag.getList("loading_dependencies", Tag.TAG_INT_ARRAY);
            ListTag newDependencies = new ListTag();
            for (int i = 0; i < oldDependencies.size(); i++) {
                UUID oldDependency = NbtUtils.loadUUID(oldDependencies.get(i));
                UUID newDependency = remap.get(oldDependency);
                if (newDependency != null) {
                    newDependencies.add(NbtUtils.createUUID(newDependency));
                }
            }
            tag.put("loading_dependencies", newDependencies);
        }

        Pose3d pose = SableNBTUtils.readPose3d(tag.getCompound("pose"));
        
        // Apply rotation if non-zero
        if (Math.abs(rotationRads) > 1e-6) {
            // rotateY builds a turn about the vertical axis. Angles whose magnitude is at most
            // 1e-6 radians take the else branch and only translate.
            Quaterniond rotation = new Quaterniond().rotateY(rotationRads);
            
            // Rotate position around anchor
            Vector3d rotatedRelativePosition = new Vector3d(pose.position()).sub(anchorReferencePosition);
            // Example: a pose 3 blocks along +X from the anchor, turned by π/2, ends 3 blocks
            // along −Z, because a positive Y rotation takes +X to −Z.
            rotation.transform(rotatedRelativePosition);
            // Anchor reference plus offset equals the target, so each position becomes the target
            // plus its rotated displacement; the anchor itself lands exactly on targetPos.
            pose.position().set(anchorReferencePosition).add(offset).add(rotatedRelativePosition);
            
            // Rotate orientation
            pose.orientation().premul(rotation);

            // Saved velocities turn with the pose, so the pasted bodies keep moving the same way
            // relative to themselves.
            for (String velocityKey : new String[] { "linear_velocity", "angular_velocity" }) {
                if (tag.contains(velocityKey, Tag.TAG_COMPOUND)) {
                    // JOML's transform rotates the freshly read vector and returns it, so the
                    // rotated value is written back under the same key.
                    tag.put(velocityKey, SableNBTUtils.writeVector3d(rotation.transform(SableNBTUtils.readVector3d(tag.getCompound(velocityKey)))));
                }
            }
        } else {
            // Without rotation only the translation applies, and orientation and velocities stay
            // as saved.
            pose.position().add(offset);
        }
        
        // Written back because loadSubLevelFromTag reads the pose from the tag again.
        tag.put("pose", SableNBTUtils.writePose3d(pose));

        return tag;
    }

    /**
     * Picks the point that a paste places at the target. That is the saved anchor block when it
     * lies inside the anchor's world bounds or no bounds were saved; otherwise the bounds' minimum
     * corner; and as a last resort the anchor's pose position. It returns the origin if the anchor
     * tag is missing.
     */
    private static Vector3d resolveAnchorReferencePosition(String safeName, CompoundTag rootTag,
                                                           Map<UUID, CompoundTag> originalTagByUuid,
                                                           UUID anchorUuid) {
        CompoundTag anchorTag = originalTagByUuid.get(anchorUuid);
        if (anchorTag == null) {
            return new Vector3d();
        }

        BoundingBox3d anchorWorldBounds = anchorTag.contains("world_bounds", Tag.TAG_COMPOUND)
            ? SableNBTUtils.readBoundingBox(anchorTag.getCompound("world_bounds"))
            : null;

        // writeBlockPos stores an int array, hence this type check; an entry that cannot be read
        // falls back to BlockPos.ZERO.
        if (rootTag.contains("anchor_block_pos", Tag.TAG_INT_ARRAY)) {
            BlockPos anchorBlockPos = NbtUtils.readBlockPos(rootTag, "anchor_block_pos").orElse(BlockPos.ZERO);
            // Example: block (5, 64, 5) checked against bounds from (0, 60, 0) to (4, 70, 4) fails
            // on x and z, so the minimum corner (0, 60, 0) is used instead.
            if (anchorWorldBounds != null && !anchorWorldBounds.contains(anchorBlockPos.getX(), anchorBlockPos.getY(), anchorBlockPos.getZ())) {
                Sableschem.LOGGER.warn("Schematic {} has an out-of-bounds anchor_block_pos; using world_bounds fallback", safeName);
                return new Vector3d(anchorWorldBounds.minX(), anchorWorldBounds.minY(), anchorWorldBounds.minZ());
            }

            // The block's integer corner is used rather than its center, so that corner is what
            // lands on the target.
            return new Vector3d(anchorBlockPos.getX(), anchorBlockPos.getY(), anchorBlockPos.getZ());
        }

        if (anchorWorldBounds != null) {
            return new Vector3d(anchorWorldBounds.minX(), anchorWorldBounds.minY(), anchorWorldBounds.minZ());
        }

        // Reached only when the file holds neither an anchor block position nor anchor world
        // bounds.
        Pose3d anchorPose = SableNBTUtils.readPose3d(anchorTag.getCompound("pose"));
        return new Vector3d(anchorPose.position());
    }

    /**
     * Creates one sub-level in the target container from a remapped tag. It picks a free plot,
     * shifts the rotation point for the plot move, allocates the sub-level, loads the plot, places
     * the body in physics with its saved velocities, and restores the name, user data and
     * dependencies. It returns null when no plot is free, when allocation throws (both logged), or
     * when the loaded plot has no volume (the sub-level is removed).
     */
    @Nullable
    private static ServerSubLevel loadSubLevelFromTag(ServerSubLevelContainer container,
                                                      SubLevelPhysicsSystem physicsSystem,
                                                      CompoundTag tag,
                                                      boolean hasSourcePlotOrigin,
                                                      int sourcePlotOriginX,
                                                      int sourcePlotOriginZ) {
        Pose3d pose = SableNBTUtils.readPose3d(tag.getCompound("pose"));
        CompoundTag plotTag = tag.getCompound("plot");
        int savedLocalPlotX = plotTag.getInt("plot_x");
        int savedLocalPlotZ = plotTag.getInt("plot_z");

        // The saved local plot is tried first, so a paste into a free grid keeps the same plot
        // indices.
        int[] selectedLocalPlot = selectLocalPlot(container, savedLocalPlotX, savedLocalPlotZ);
        if (selectedLocalPlot == null) {
            Sableschem.LOGGER.error("Failed to allocate plot for pasted schematic sub-level {}", tag.getUUID("uuid"));
            return null;
        }

        int localPlotX = selectedLocalPlot[0];
        int localPlotZ = selectedLocalPlot[1];
        Vector2i targetOrigin = container.getOrigin();
        // The saved global plot is the saved local index plus the source origin if one was saved,
        // otherwise plus the target origin. Without source data, only a change of local plot
        // counts.
        int savedGlobalPlotX = savedLocalPlotX + (hasSourcePlotOrigin ? sourcePlotOriginX : targetOrigin.x);
        int savedGlobalPlotZ = savedLocalPlotZ + (hasSourcePlotOrigin ? sourcePlotOriginZ : targetOrigin.y);
        int selectedGlobalPlotX = localPlotX + targetOrigin.x;
        int selectedGlobalPlotZ = localPlotZ + targetOrigin.y;

        // Shift the rotation point by the block distance between the saved and the selected plot
        int shiftBits = container.getLogPlotSize() + 4;
        // Each plot step is 1 << (logPlotSize + 4) blocks; for example, a log plot size of 3 gives
        // 128, so a plot one step further along X adds 128 to x. The cast to double happens before
        // multiplying, so the product cannot overflow an int.
        double deltaX = (double) (selectedGlobalPlotX - savedGlobalPlotX) * (1 << shiftBits);
        double deltaZ = (double) (selectedGlobalPlotZ - savedGlobalPlotZ) * (1 << shiftBits);
        if (deltaX != 0d || deltaZ != 0d) {
            pose.rotationPoint().add(deltaX, 0.0d, deltaZ);
        }

        ServerSubLevel subLevel;
        try {
            // Runtime failures are caught and reported as null, so one bad sub-level does not
            // abort the rest of the paste.
            subLevel = (ServerSubLevel) container.allocateSubLevel(tag.getUUID("uuid"), localPlotX, localPlotZ, pose);
        } catch (RuntimeException exception) {
            Sableschem.LOGGER.error("Failed to allocate sub-level while pasting schematic", exception);
            return null;
        }

        ServerLevelPlot plot = subLevel.getPlot();
        // The saved indices are overwritten with the selected plot before plot.load reads this
        // tag.
        plotTag.putInt("plot_x", localPlotX);
        plotTag.putInt("plot_z", localPlotZ);
        plot.load(plotTag);

        BoundingBox3ic bounds = plot.getBoundingBox();
        // With no bounding box of positive volume after loading, the new sub-level is removed
        // again and is not counted.
        if (bounds == null || bounds.volume() <= 0) {
            container.removeSubLevel(subLevel, SubLevelRemovalReason.REMOVED);
            return null;
        }

        // The logical pose is set, then the physics body is teleported, then the pose is recorded
        // as the last pose, so all three agree at the pasted spot.
        subLevel.logicalPose().set(pose);
        physicsSystem.getPipeline().teleport(subLevel, pose.position(), pose.orientation());
        subLevel.updateLastPose();

        // Velocities that were not saved default to zero vectors.
        Vector3d linearVelocity = tag.contains("linear_velocity", Tag.TAG_COMPOUND)
            ? SableNBTUtils.readVector3d(tag.getCompound("linear_velocity"))
            : new Vector3d();
        Vector3d angularVelocity = tag.contains("angular_velocity", Tag.TAG_COMPOUND)
            ? SableNBTUtils.readVector3d(tag.getCompound("angular_velocity"))
            : new Vector3d();
        physicsSystem.getPipeline().addLinearAndAngularVelocity(subLevel, linearVelocity, angularVelocity);

        if (tag.contains("display_name", Tag.TAG_STRING)) {
            subLevel.setName(tag.getString("display_name"));
        }

        if (tag.contains("user_data", Tag.TAG_COMPOUND)) {
            subLevel.setUserDataTag(tag.getCompound("user_data").copy());
        }

        // The remapped dependencies link the pasted sub-levels to each other.
        ListTag dependencies = tag.getList("loading_dependencies", Tag.TAG_INT_ARRAY);
        // Only ids kept by remapAndTransformSubLevelTag appear here, and each of them belongs to
        // this same paste.
        for (int i = 0; i < dependencies.size(); i++) {
            subLevel.getLoadingDependencies().add(NbtUtils.loadUUID(dependencies.get(i)));
        }

        return subLevel;
    }

    /**
     * Returns the preferred plot if it is free. Otherwise it scans the square of side 1 <<
     * logSideLength row by row, z then x, from (0, 0), and returns the first free cell, or null
     * when every cell is taken. Example: a log side length of 3 gives an 8 × 8 grid, checked as
     * (0,0), (1,0) … (7,7).
     */
    @Nullable
    private static int[] selectLocalPlot(ServerSubLevelContainer container, int preferredX, int preferredZ) {
        if (container.getSubLevel(preferredX, preferredZ) == null) {
            return new int[] { preferredX, preferredZ };
        }

        int sideLength = 1 << container.getLogSideLength();
        for (int z = 0; z < sideLength; z++) {
            for (int x = 0; x < sideLength; x++) {
                if (container.getSubLevel(x, z) == null) {
                    return new int[] { x, z };
                }
            }
        }

        return null;
    }

    /**
     * Calls ensureDirectory so that schematicDirectory is set. The extension is appended unless
     * the name ends with it in exact case, so "ship" and "ship.Sschem" both resolve to
     * ship.Sschem.
     */
    private static Path resolvePath(String schematicName) {
        ensureDirectory();
        String fileName = schematicName.endsWith(FILE_EXTENSION) ? schematicName : schematicName + FILE_EXTENSION;
        return schematicDirectory.resolve(fileName);
    }

    /**
     * Matches in any case and removes as many characters as the extension has, so "Ship.SSCHEM" is
     * listed as "Ship".
     */
    private static String stripExtension(String fileName) {
        if (fileName.toLowerCase().endsWith(FILE_EXTENSION.toLowerCase())) {
            return fileName.substring(0, fileName.length() - FILE_EXTENSION.length());
        }
        return fileName;
    }

    /**
     * subLevelCount is the size of the serialized dependency chain.
     */
    public record SaveResult(String fileName, Path path, int subLevelCount) {
    }

    /**
     * subLevelCount counts only the sub-levels that loaded, not the ones that were skipped.
     */
    public record LoadResult(String fileName, int subLevelCount) {
    }

    public record PreviewData(String fileName, Vector3d anchorReferencePosition, List<PreviewBounds> bounds) {
    }

    /**
     * Minimum and maximum corners of one sub-level's saved world bounds, in source coordinates.
     */
    public record PreviewBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }
}
