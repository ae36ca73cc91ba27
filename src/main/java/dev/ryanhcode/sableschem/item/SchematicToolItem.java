/*
 * Handles the schematic tool's clicks by splitting each action between client and server and
 * passing the real work on as payloads. Shift-right-clicking a block makes the server look up the
 * sublevel under the click and, if there is one, tell that player's client to open the save-name
 * screen for it. A plain block click with a schematic selected makes the client work out a
 * world-space target, the clicked sublevel, the current rotation and the Alt state, and send a
 * paste request to the server. A use that hits no block makes the server send the stored schematic
 * list for the browser screen. On the server, both click paths first check for a pending forced
 * paste for that player and stop there if one is found.
 */
package dev.ryanhcode.sableschem.item;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sableschem.SableschemComponents;
import dev.ryanhcode.sableschem.client.SchematicPlacementControls;
import dev.ryanhcode.sableschem.network.OpenSaveNameScreenPayload;
import dev.ryanhcode.sableschem.network.OpenSchematicBrowserPayload;
import dev.ryanhcode.sableschem.network.PasteSchematicPayload;
import dev.ryanhcode.sableschem.network.SableschemServerPacketHandlers;
import dev.ryanhcode.sableschem.platform.SableschemClientInputPlatform;
import dev.ryanhcode.sableschem.platform.SableschemClientNetworkingPlatform;
import dev.ryanhcode.sableschem.platform.SableschemServerNetworkingPlatform;
import dev.ryanhcode.sableschem.storage.SchematicStorageManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SchematicToolItem extends Item {

    public SchematicToolItem(final Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(final UseOnContext context) {
        final Level level = context.getLevel();
        final Player player = context.getPlayer();

        // Without a player there is nobody to message or to open a screen for, so the click is
        // passed on.
        if (player == null) {
            return InteractionResult.PASS;
        }

        final ItemStack stack = context.getItemInHand();

        if (!level.isClientSide && player instanceof final ServerPlayer serverPlayer) {
            // If the server handlers report a pending forced paste for this player, the click is
            // swallowed as CONSUME so it does not also start a save or a paste.
            if (SableschemServerPacketHandlers.consumeForcedPaste(serverPlayer)) {
                return InteractionResult.sidedSuccess(false);
            }
        }

        if (player.isCrouching()) {
            // Shift + right-click: save the hovered sublevel — client opens the name dialog
            if (level instanceof final ServerLevel serverLevel && player instanceof final ServerPlayer serverPlayer) {
                // The clicked block position decides which sublevel is meant; only a server-side
                // sublevel qualifies, so a plain world block gets the no-sublevel message instead.
                final SubLevel containing = Sable.HELPER.getContaining(serverLevel, context.getClickedPos());
                if (containing instanceof ServerSubLevel) {
                    // The client gets back both the clicked position and the sublevel id, so the
                    // name screen knows which sublevel it belongs to.
                    SableschemServerNetworkingPlatform.INSTANCE.sendToPlayer(serverPlayer, new OpenSaveNameScreenPayload(context.getClickedPos(), containing.getUniqueId()));
                } else {
                    serverPlayer.displayClientMessage(Component.translatable("message.sableschem.no_sublevel"), true);
                }
            }
            // sidedSuccess gives SUCCESS, with an arm swing, on the client and CONSUME on the
            // server; a crouching click never falls through to the paste path.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Right-click: paste the selected schematic at the target location
        final String selectedSchematic = stack.get(SableschemComponents.selectedSchematic());

        // A missing or whitespace-only selection cannot be pasted; only the server shows the
        // message, so it appears once.
        if (selectedSchematic == null || selectedSchematic.isBlank()) {
            if (!level.isClientSide && player instanceof final ServerPlayer serverPlayer) {
                serverPlayer.displayClientMessage(Component.translatable("message.sableschem.no_selection"), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Only the client builds the paste request, because the rotation and the Alt key state
        // come from client input; on the server this click simply returns.
        if (level.isClientSide) {
            final Vec3 clickLocation = context.getClickLocation();
            // The exact hit point is tried first, and the clicked block position is used as a
            // fallback when the hit point lies in no sublevel.
            SubLevel clickedSubLevel = Sable.HELPER.getContaining(level, clickLocation);

            if (clickedSubLevel == null) {
                clickedSubLevel = Sable.HELPER.getContaining(level, context.getClickedPos());
            }

            // A null id tells the server that the click landed in no sublevel.
            final UUID clickedSubLevelId = clickedSubLevel != null ? clickedSubLevel.getUniqueId() : null;
            // The hit point is projected out of any sublevel into world coordinates, so the target
            // sent is always global.
            final Vec3 globalTargetPos = Sable.HELPER.projectOutOfSubLevel(level, clickLocation);

            SableschemClientNetworkingPlatform.INSTANCE.sendToServer(new PasteSchematicPayload(
                    selectedSchematic,
                    globalTargetPos,
                    clickedSubLevelId,
                    SchematicPlacementControls.currentRotationDegrees(),
                    SableschemClientInputPlatform.INSTANCE.isAltDown()
            ));
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Because useOn returns a result other than PASS for any player, this path mainly covers uses
     * that hit no block.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand usedHand) {
        final ItemStack stack = player.getItemInHand(usedHand);

        // On the client, holding Alt lets the placement controls try a forced paste; when
        // sendForcePaste returns true, the use ends here with SUCCESS.
        if (level.isClientSide && SableschemClientInputPlatform.INSTANCE.isAltDown()
                && SchematicPlacementControls.sendForcePaste(stack, true)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }

        if (!level.isClientSide && player instanceof final ServerPlayer serverPlayer) {
            // A pending forced paste is consumed here too, so the same click does not also open
            // the browser.
            if (SableschemServerPacketHandlers.consumeForcedPaste(serverPlayer)) {
                return InteractionResultHolder.sidedSuccess(stack, false);
            }

            // Ask the client to open the schematic selection GUI
            final List<String> schematics = SchematicStorageManager.listSchematics();
            // The current selection, which may be null, is sent alongside the list.
            final String selected = stack.get(SableschemComponents.selectedSchematic());

            SableschemServerNetworkingPlatform.INSTANCE.sendToPlayer(serverPlayer, new OpenSchematicBrowserPayload(schematics, selected));
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(final ItemStack stack, final Item.TooltipContext context, final List<Component> tooltipComponents, final TooltipFlag tooltipFlag) {
        // The first tooltip line shows the selected name, with null and blank both counted as no
        // selection; the four hint lines follow in every case.
        final String selected = stack.get(SableschemComponents.selectedSchematic());
        if (selected != null && !selected.isBlank()) {
            tooltipComponents.add(Component.translatable("tooltip.sableschem.selected", selected));
        } else {
            tooltipComponents.add(Component.translatable("tooltip.sableschem.no_selection"));
        }
        tooltipComponents.add(Component.translatable("tooltip.sableschem.save_hint"));
        tooltipComponents.add(Component.translatable("tooltip.sableschem.load_hint"));
        tooltipComponents.add(Component.translatable("tooltip.sableschem.rotate_hint"));
        tooltipComponents.add(Component.translatable("tooltip.sableschem.force_paste_hint"));
    }
}
