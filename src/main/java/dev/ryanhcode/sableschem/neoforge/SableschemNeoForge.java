/*
 * Sets the mod up on NeoForge: deferred registers create the schematic tool item, its
 * selected-schematic data component and a creative tab, and common setup then copies the
 * registered item and component into the shared holders. It also registers five custom payloads,
 * two sent to clients and three sent to the server. Each handler queues its work through
 * enqueueWork before calling the shared client router or server handlers.
 */
package dev.ryanhcode.sableschem.neoforge;

import com.mojang.serialization.Codec;

import dev.ryanhcode.sableschem.Sableschem;
import dev.ryanhcode.sableschem.SableschemComponents;
import dev.ryanhcode.sableschem.SableschemItems;
import dev.ryanhcode.sableschem.item.SchematicToolItem;
import dev.ryanhcode.sableschem.network.OpenSaveNameScreenPayload;
import dev.ryanhcode.sableschem.network.OpenSchematicBrowserPayload;
import dev.ryanhcode.sableschem.network.PasteSchematicPayload;
import dev.ryanhcode.sableschem.network.RequestSaveSchematicPayload;
import dev.ryanhcode.sableschem.network.SableschemClientPacketRouter;
import dev.ryanhcode.sableschem.network.SableschemServerPacketHandlers;
import dev.ryanhcode.sableschem.network.SelectSchematicPayload;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("sableschem")
public final class SableschemNeoForge {

    /**
     * All three registers use the sableschem namespace, so entries get ids such as
     * sableschem:schematic_tool.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("sableschem");
    private static final DeferredRegister.DataComponents DATA_COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "sableschem");
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "sableschem");

    /**
     * The tool has a stack size of one; the holder only resolves to the item once registration has
     * run.
     */
    private static final DeferredHolder<Item, SchematicToolItem> SCHEMATIC_TOOL = ITEMS.register("schematic_tool",
            () -> new SchematicToolItem(new Item.Properties().stacksTo(1)));

    /**
     * The selected schematic name is a plain string: Codec.STRING saves it with the stack and
     * STRING_UTF8 syncs it to clients, which lets the client read it in useOn and in the tooltip.
     */
    private static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> SELECTED_SCHEMATIC = DATA_COMPONENTS.registerComponentType(
            "selected_schematic",
            builder -> builder
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8)
    );

    /**
     * The icon and the display list call SCHEMATIC_TOOL.get() inside suppliers, because the item
     * does not exist yet when this field is set up.
     */
    private static final DeferredHolder<CreativeModeTab, CreativeModeTab> SABLESCHEM_TAB = CREATIVE_TABS.register("sableschem",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.sableschem"))
                    .icon(() -> new ItemStack(SCHEMATIC_TOOL.get()))
                    .displayItems((parameters, output) -> output.accept(SCHEMATIC_TOOL.get()))
                    .build()
    );

    public SableschemNeoForge(final ModContainer modContainer, final IEventBus modBus) {
        Sableschem.init();

        // Attaching the registers to the mod bus is what makes their entries get created at
        // registration time; without it the holders would never resolve.
        ITEMS.register(modBus);
        DATA_COMPONENTS.register(modBus);
        CREATIVE_TABS.register(modBus);

        modBus.addListener(this::onCommonSetup);
        modBus.addListener(this::registerPayloads);
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the copy on the main thread after registration has finished, so both
        // get() calls resolve; shared code such as SchematicToolItem then reads the component
        // through SableschemComponents.selectedSchematic().
        event.enqueueWork(() -> {
            SableschemItems.setSchematicTool(SCHEMATIC_TOOL.get());
            SableschemComponents.setSelectedSchematic(SELECTED_SCHEMATIC.get());
        });
    }

    private void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // The string given here is the network version under which all five payloads are
        // registered.
        final PayloadRegistrar registrar = event.registrar("1");

        // S2C payloads (server → client)
        registrar.playToClient(
                OpenSaveNameScreenPayload.TYPE,
                OpenSaveNameScreenPayload.CODEC,
                (payload, context) -> {
                    // The router call goes through enqueueWork, so screen handling runs as queued
                    // work on the game thread.
                    context.enqueueWork(() -> SableschemClientPacketRouter.handle(payload));
                }
        );

        registrar.playToClient(
                OpenSchematicBrowserPayload.TYPE,
                OpenSchematicBrowserPayload.CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> SableschemClientPacketRouter.handle(payload));
                }
        );

        // C2S payloads (client → server)
        registrar.playToServer(
                RequestSaveSchematicPayload.TYPE,
                RequestSaveSchematicPayload.CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        // Only a ServerPlayer sender is handled; for any other sender the payload
                        // is dropped without a reply.
                        if (context.player() instanceof final ServerPlayer player) {
                            SableschemServerPacketHandlers.handle(payload, player);
                        }
                    });
                }
        );

        registrar.playToServer(
                SelectSchematicPayload.TYPE,
                SelectSchematicPayload.CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        if (context.player() instanceof final ServerPlayer player) {
                            // The same ServerPlayer check applies to schematic selection requests.
                            SableschemServerPacketHandlers.handle(payload, player);
                        }
                    });
                }
        );

        registrar.playToServer(
                PasteSchematicPayload.TYPE,
                PasteSchematicPayload.CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        if (context.player() instanceof final ServerPlayer player) {
                            // Paste requests, which SchematicToolItem sends from the client, reach
                            // the shared server handler here.
                            SableschemServerPacketHandlers.handle(payload, player);
                        }
                    });
                }
        );
    }
}
