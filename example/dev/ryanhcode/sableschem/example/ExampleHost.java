/*
 * Stands in for the game and loader so the mod can be driven end to end without a real client or
 * server. loadMod wires the mod onto one event bus per process, and main and the test fixture call
 * it before building a host. The constructor builds the world, both players and the client state.
 * The input methods then act as the user: item uses go to the client first and the server second,
 * keys go through the keyboard handler, and the right mouse button goes through a real X11 event.
 * clientTick and renderWorld post the game-bus events the client listeners react to, and
 * screenText, tooltip and the print helpers read back what the mod showed or sent.
 */
package dev.ryanhcode.sableschem.example;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sableschem.SableschemItems;
import dev.ryanhcode.sableschem.client.SchematicPlacementControls;
import dev.ryanhcode.sableschem.neoforge.SableschemNeoForge;
import dev.ryanhcode.sableschem.neoforge.client.SableschemNeoForgeClient;
import dev.ryanhcode.sableschem.storage.SchematicStorageManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Quaterniond;
import org.joml.Vector2i;
import org.joml.Vector3d;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;

/**
 * Does the host's part that NeoForge and Minecraft would do: loads the mod, builds a world with two
 * sub-levels, connects a server player and a local player in process, and acts as a user.
 */
public final class ExampleHost {
    /**
     * Tests simulate a scroll by selecting TOOL_SLOT - 1 or TOOL_SLOT + 1, so the slot needs a
     * hotbar neighbour on each side (here 2 and 4).
     */
    public static final int TOOL_SLOT = 3;
    /**
     * GROUND is the centre block of the 17 by 17 ground layer the constructor lays at y 63, and
     * GROUND_TOP is the centre of its top face, used as the hit location on it.
     */
    public static final BlockPos GROUND = new BlockPos(0, 63, 0);
    public static final Vec3 GROUND_TOP = new Vec3(0.5, 64.0, 0.5);
    /**
     * How far the host's crosshair reaches for blocks; a look at the air ends there as a miss.
     */
    public static final double BLOCK_REACH = 4.5;
    /**
     * Shared by every host in the process; it stays null until the first loadMod and is read and
     * written only inside that synchronized method.
     */
    private static IEventBus modBus;

    public final Minecraft minecraft = Minecraft.getInstance();
    public final ServerLevel serverLevel = new ServerLevel();
    /**
     * Field initializers run in textual order, so serverLevel must stay above clientLevel and
     * container; moved below them, it would be passed as null.
     */
    public final ClientLevel clientLevel = new ClientLevel(this.serverLevel);
    public final ServerSubLevelContainer container = new ServerSubLevelContainer(this.serverLevel, new Vector2i(1000, 1000), 2, 2);
    public final ServerSubLevel ship;
    public final ServerSubLevel mast;
    public final ServerPlayer serverPlayer;
    public final LocalPlayer localPlayer;

    /**
     * Sets the game directory and loads the mod as the loader does, once per process.
     */
    public static synchronized IEventBus loadMod(final Path gameDirectory) {
        // Only the first call does any work; later calls ignore their gameDirectory and return the
        // bus built then.
        if (modBus == null) {
            // The paths are set before the mod is constructed or any event is posted, so whatever
            // the mod resolves under the game directory, such as the Sschems folder the tests
            // expect, lands in gameDirectory.
            FMLPaths.loadAbsolutePaths(gameDirectory);
            modBus = BusBuilder.builder().build();
            new SableschemNeoForge(new ModContainer("sableschem"), modBus);
            new SableschemNeoForgeClient(modBus);
            // Posted in the loader's order: registries, then common setup, then network payload
            // registration.
            modBus.post(new RegisterEvent());
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
        }
        return modBus;
    }

    /**
     * A world with ground around the origin and two sub-levels: the ship, turned a quarter about Y,
     * depends for loading on the mast above it. The tool is in the selected hotbar slot.
     */
    public ExampleHost() {
        // Lays x and z from -8 to 8 inclusive, which is 289 solid blocks, so GROUND and the paste
        // targets near the origin hit solid ground.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                this.serverLevel.solidBlocks().add(new BlockPos(x, 63, z));
            }
        }
        // The ship takes container slot 0 with a 3 by 2 plot and is turned a quarter turn about Y;
        // the mast takes slot 1, one block, three blocks above it. Later allocations, such as
        // pastes, therefore start at slot 2.
        this.ship = this.addSubLevel(0, new Vector3d(4.0, 66.0, 4.0), new Quaterniond().rotateY(Math.PI / 2), 3, 2);
        this.mast = this.addSubLevel(1, new Vector3d(4.0, 69.0, 4.0), new Quaterniond(), 1, 1);
        // This dependency makes a save of the ship write the mast too, with the ship first and the
        // mast second.
        this.ship.getLoadingDependencies().add(this.mast.getUniqueId());
        // In single player the client sees the server's sub-levels.
        SubLevelContainer.attach(this.clientLevel, this.container);

        // The server player and the local player share one Inventory object, so a stack changed
        // through either side (tests move the tool with the local player) is what tool() reads
        // from the server player.
        final Inventory inventory = new Inventory();
        inventory.setItem(TOOL_SLOT, new ItemStack(SableschemItems.schematicTool()));
        inventory.selected = TOOL_SLOT;
        // Both players get the same UUID because they are two views of one user.
        final UUID playerId = UUID.randomUUID();
        this.serverPlayer = new ServerPlayer(this.serverLevel, playerId, inventory);
        this.localPlayer = new LocalPlayer(this.clientLevel, playerId, inventory);
        this.localPlayer.look(new Vec3(0.5, 65.6, -4.0), new Vec3(0.0, 0.0, 1.0));
        // A tick without a level, as on the title screen, before the client joins this world.
        this.minecraft.level = null;
        this.clientTick();
        this.minecraft.level = this.clientLevel;
        this.minecraft.player = this.localPlayer;
        this.minecraft.hitResult = null;
        this.minecraft.setScreen(null);
        // Alt is released explicitly so the keyboard handler starts every host with Alt up,
        // whatever an earlier host left.
        this.setAlt(false);
        // Connecting happens last, once both players and the client state it may reach are in
        // place.
        PacketDistributor.connect(this.serverPlayer);
    }

    /**
     * Allocates a sub-level at slot (slotX, 0) with an identity pose and fills a sizeX by sizeZ
     * layer of plot blocks at the plot corner's height. It then sets the world pose. The rotation
     * point uses integer halves of the size: the 3 by 2 ship gets corner + (1, 0, 1), and the
     * one-block mast gets the corner itself.
     */
    private ServerSubLevel addSubLevel(final int slotX, final Vector3d position, final Quaterniond orientation, final int sizeX, final int sizeZ) {
        final ServerSubLevel subLevel = (ServerSubLevel) this.container.allocateSubLevel(UUID.randomUUID(), slotX, 0, new Pose3d());
        final BlockPos corner = subLevel.getPlot().getCorner();
        for (int x = 0; x < sizeX; x++) {
            for (int z = 0; z < sizeZ; z++) {
                subLevel.getPlot().getBlocks().add(corner.offset(x, 0, z));
            }
        }
        subLevel.logicalPose().position().set(position);
        subLevel.logicalPose().orientation().set(orientation);
        subLevel.logicalPose().rotationPoint().set(corner.getX() + sizeX / 2, 0.0, corner.getZ() + sizeZ / 2);
        return subLevel;
    }

    /**
     * A block of a sub-level's plot, in the plot's own coordinates, as the crosshair reports it.
     */
    public static BlockPos plotBlock(final ServerSubLevel subLevel) {
        // Returns the first block in the plot's iteration order, in plot coordinates, not world
        // coordinates. For the mast this is its only block.
        return subLevel.getPlot().getBlocks().iterator().next();
    }

    public ItemStack tool() {
        // The server player's inventory is the shared one, so this is also the stack the local
        // player holds.
        return this.serverPlayer.getInventory().getItem(TOOL_SLOT);
    }

    /**
     * One right-click on a block: the client side first, then the server side.
     */
    public void useOn(final BlockPos pos, final Vec3 location) {
        final BlockHitResult hit = new BlockHitResult(location, pos);
        // The crosshair is set first so that client code reading minecraft.hitResult during the
        // use sees this same hit.
        this.minecraft.hitResult = hit;
        final Item item = this.localPlayer.getMainHandItem().getItem();
        // The same Item instance handles both sides; only the player in the context, and with it
        // its level, tells client from server.
        item.useOn(new UseOnContext(this.localPlayer, InteractionHand.MAIN_HAND, hit));
        item.useOn(new UseOnContext(this.serverPlayer, InteractionHand.MAIN_HAND, hit));
    }

    /**
     * The same right-click with sneak held on both sides.
     */
    public void sneakUseOn(final BlockPos pos, final Vec3 location) {
        // Sneak is set on both players because each side checks its own, and it is cleared
        // afterwards so later uses are plain.
        this.localPlayer.setShiftKeyDown(true);
        this.serverPlayer.setShiftKeyDown(true);
        this.useOn(pos, location);
        this.localPlayer.setShiftKeyDown(false);
        this.serverPlayer.setShiftKeyDown(false);
    }

    /**
     * One right-click in the air: the client side first, then the server side.
     */
    public void useInAir() {
        // The ray ends BLOCK_REACH blocks along the view from the eye, and a miss is recorded
        // there, as the game reports a look at the air.
        final Vec3 rayEnd = this.localPlayer.getEyePosition().add(this.localPlayer.getViewVector(1.0F).scale(BLOCK_REACH));
        this.minecraft.hitResult = BlockHitResult.miss(rayEnd, BlockPos.containing(rayEnd));
        final Item item = this.localPlayer.getMainHandItem().getItem();
        item.use(this.clientLevel, this.localPlayer, InteractionHand.MAIN_HAND);
        item.use(this.serverLevel, this.serverPlayer, InteractionHand.MAIN_HAND);
    }

    public void clientTick() {
        // SableschemNeoForgeClient's listener turns this event into a tick of the placement
        // preview and its controls.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void renderWorld() {
        // The camera sits at the origin, so the preview is drawn in plain world coordinates. The
        // stage is the only one the client listener draws at.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), new Camera(new Vec3(0.0, 0.0, 0.0))));
    }

    /**
     * Presses or releases left Alt as GLFW's key callback reports it.
     */
    public void setAlt(final boolean down) {
        // The window handle, scancode and modifiers are all 0, since only the key and action are
        // read.
        this.minecraft.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_LEFT_ALT, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    public void pressKey(final int key) {
        // A press is followed at once by a release, so the key is never left held.
        this.minecraft.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_PRESS, 0);
        this.minecraft.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_RELEASE, 0);
    }

    public void type(final String text) {
        // Each Unicode code point is sent as one character event, as GLFW's char callback delivers
        // them.
        text.codePoints().forEach(codePoint -> this.minecraft.keyboardHandler.charTyped(0L, codePoint, 0));
    }

    /**
     * Sends the X server a right-button event for the game window and polls GLFW until it has it.
     */
    public void setRightMouse(final boolean down) throws InterruptedException {
        // Works only where GLFW runs on X11, because the window and display handles are taken from
        // its X11 backend.
        final long window = this.minecraft.getWindow().getWindow();
        final long display = GLFWNativeX11.glfwGetX11Display();
        final long x11Window = GLFWNativeX11.glfwGetX11Window(window);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            final XEvent event = XEvent.calloc(stack);
            // Right is X11 button 3. The event is built zeroed on the stack, so any field not set
            // here is zero.
            event.xbutton().type(down ? X11.ButtonPress : X11.ButtonRelease).display(display).window(x11Window).button(X11.Button3).same_screen(true);
            X11.XSendEvent(display, x11Window, false, 0L, event);
        }
        final int wanted = down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        // Polls at most 200 times with a 5 ms sleep, so it gives up after about one second and
        // returns without an error if GLFW never reports the wanted state.
        for (int attempt = 0; attempt < 200 && GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) != wanted; attempt++) {
            GLFW.glfwPollEvents();
            Thread.sleep(5L);
        }
    }

    /**
     * Presses a button of the open screen by its label, as a click would when it is active.
     */
    public void clickButton(final String label) {
        for (final Object child : this.minecraft.screen.children()) {
            // Labels are compared exactly with the button's message string. An inactive button
            // with that label is skipped, and if no active match exists the method throws.
            if (child instanceof final Button button && button.getMessage().getString().equals(label) && button.active) {
                button.onPress();
                return;
            }
        }
        throw new IllegalStateException("No active button " + label);
    }

    /**
     * The text the open screen draws, or nothing when none is open.
     */
    public List<String> screenText() {
        // The screen is rendered into a fresh GuiGraphics with the mouse at (0, 0), so only this
        // render's text is returned, and nothing when no screen is open.
        final GuiGraphics graphics = new GuiGraphics();
        if (this.minecraft.screen != null) {
            this.minecraft.screen.render(graphics, 0, 0, 0.0F);
        }
        return graphics.drawnText;
    }

    public List<String> tooltip() {
        final List<Component> lines = new ArrayList<>();
        // Asks the tool's own item for its hover lines with an empty context and the normal flag,
        // and turns each line into its plain string.
        this.tool().getItem().appendHoverText(this.tool(), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    private void printMessages() {
        this.serverPlayer.chat.forEach(message -> System.out.println("  chat: " + message.getString()));
        this.serverPlayer.actionBar.forEach(message -> System.out.println("  action bar: " + message.getString()));
        // The lists are cleared after printing, so each step of main prints only the messages that
        // step caused.
        this.serverPlayer.chat.clear();
        this.serverPlayer.actionBar.clear();
    }

    private void printScreen() {
        System.out.println("  screen " + (this.minecraft.screen == null ? "closed" : "open: " + String.join(" | ", this.screenText())));
    }

    public static void main(final String[] args) throws InterruptedException {
        loadMod(Path.of("run"));
        final ExampleHost host = new ExampleHost();

        System.out.println("Sneak + right-click a block of the ship");
        // Sneak + right-click on a ship block asks the client for a name and opens the name
        // screen.
        host.sneakUseOn(plotBlock(host.ship), Vec3.atCenterOf(plotBlock(host.ship)));
        host.printScreen();
        // The default name, schematic_ with an 8-digit date and a 6-digit time, is 25 characters
        // long, so 40 backspaces empty the box.
        for (int i = 0; i < 40; i++) {
            host.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        }
        host.type("harbour ship");
        host.printScreen();
        host.clickButton("Save");
        host.printScreen();
        host.printMessages();

        System.out.println("Right-click in the air");
        host.useInAir();
        host.printScreen();
        // The tests pick the second of two rows at y 32 + 20 + 10; y 42 is twenty pixels higher,
        // so this click picks the first row, here the only saved schematic.
        host.minecraft.screen.mouseClicked(host.minecraft.screen.width / 2.0, 42.0, 0);
        host.clickButton("Select");
        host.printMessages();

        System.out.println("Look at the ground");
        // The crosshair is set by hand, and the following tick moves the preview to the ground
        // before the render draws it.
        host.minecraft.hitResult = new BlockHitResult(GROUND_TOP, GROUND);
        host.clientTick();
        host.renderWorld();
        LevelRenderer.LINE_BOXES.forEach(line -> System.out.println("  preview " + line.box()
                + (line.red() == 1.0F ? " red" : " light blue")));

        System.out.println("Alt + scroll one hotbar slot");
        host.setAlt(true);
        // Changing the selected slot while Alt is held stands for one scroll step. The tick turns
        // it into a rotation and puts the slot back, so the line below prints TOOL_SLOT.
        host.localPlayer.getInventory().selected = TOOL_SLOT + 1;
        host.clientTick();
        host.setAlt(false);
        System.out.println("  rotation " + SchematicPlacementControls.currentRotationDegrees() + " degrees, slot "
                + host.localPlayer.getInventory().selected);

        System.out.println("Right-click the ground");
        // The selected schematic is pasted at the ground, adding the ship and the mast: the
        // container goes from 2 sub-levels to 4.
        host.useOn(GROUND, GROUND_TOP);
        host.printMessages();
        System.out.println("  sub-levels in the container: " + host.container.getAllSubLevels().size());

        System.out.println("Alt + right-click in the air");
        // With Alt held, a use in the air pastes at once, six blocks ahead, instead of opening the
        // browser; the count rises to 6.
        host.setAlt(true);
        host.useInAir();
        host.setAlt(false);
        host.printMessages();
        host.printScreen();
        System.out.println("  sub-levels in the container: " + host.container.getAllSubLevels().size());

        System.out.println("Tooltip");
        host.tooltip().forEach(line -> System.out.println("  " + line));
        // run/Sschems is the folder under the game directory that loadMod was given above.
        System.out.println("Saved files: " + SchematicStorageManager.listSchematics() + " in " + Path.of("run", "Sschems").toAbsolutePath());
        GLFW.glfwTerminate();
    }
}
