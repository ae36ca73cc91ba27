package dev.ryanhcode.sableschem;

import dev.ryanhcode.sableschem.client.SchematicPlacementControls;
import dev.ryanhcode.sableschem.example.ExampleHost;
import dev.ryanhcode.sableschem.storage.SchematicStorageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

/**
 * The shared fixture: the mod loaded once as the example's host loads it, and a fresh world, players
 * and empty schematic folder for every test.
 */
abstract class HostTest {
    static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();
    static final Path SCHEMATICS = GAME_DIR.resolve("Sschems");

    ExampleHost host;

    @BeforeEach
    void startWorld() throws IOException {
        ExampleHost.loadMod(GAME_DIR);
        try (Stream<Path> files = Files.walk(SCHEMATICS)) {
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(SCHEMATICS)).forEach(path -> path.toFile().delete());
        }
        this.host = new ExampleHost();
        LevelRenderer.LINE_BOXES.clear();
    }

    void sneakClickShip() {
        this.host.sneakUseOn(ExampleHost.plotBlock(this.host.ship), Vec3.atCenterOf(ExampleHost.plotBlock(this.host.ship)));
    }

    void clearNameBox() {
        for (int i = 0; i < 80; i++) {
            this.host.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        }
    }

    /**
     * Saves the ship and its chain under the name as a user does, then forgets the messages.
     */
    void saveShip(final String name) {
        this.sneakClickShip();
        this.clearNameBox();
        this.host.type(name);
        this.host.clickButton("Save");
        this.host.serverPlayer.chat.clear();
    }

    /**
     * Where a paste of the saved ship's file puts the ship for a target in the world, at the current rotation.
     */
    Vector3d pastedShipPosition(final String name, final Vector3d target) throws IOException {
        final Vector3d anchor = SchematicStorageManager.loadPreviewData(name).anchorReferencePosition();
        return new Vector3d(this.host.ship.logicalPose().position()).sub(anchor)
                .rotateY(SchematicPlacementControls.currentRotationRadians()).add(target);
    }

    static List<String> text(final List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    static CompoundTag readSchematic(final String name) throws IOException {
        try (InputStream input = Files.newInputStream(SCHEMATICS.resolve(name + ".Sschem"))) {
            return NbtIo.readCompressed(input, NbtAccounter.unlimitedHeap());
        }
    }

    static void writeSchematic(final String name, final CompoundTag root) throws IOException {
        try (OutputStream output = Files.newOutputStream(SCHEMATICS.resolve(name + ".Sschem"))) {
            NbtIo.writeCompressed(root, output);
        }
    }
}
