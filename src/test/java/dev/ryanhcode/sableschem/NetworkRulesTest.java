/*
 * Checks the schematic payloads end to end. Each payload's stream codec must rebuild an equal
 * payload, both with its nullable fields set and with them null. Bad requests must each get one
 * action-bar message and create no sub-level. A forced paste must swallow the next use only within
 * five ticks.
 */
package dev.ryanhcode.sableschem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.ryanhcode.sableschem.client.SchematicBrowserScreen;
import dev.ryanhcode.sableschem.example.ExampleHost;
import dev.ryanhcode.sableschem.network.OpenSaveNameScreenPayload;
import dev.ryanhcode.sableschem.network.OpenSchematicBrowserPayload;
import dev.ryanhcode.sableschem.network.PasteSchematicPayload;
import dev.ryanhcode.sableschem.network.RequestSaveSchematicPayload;
import dev.ryanhcode.sableschem.network.SelectSchematicPayload;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class NetworkRulesTest extends HostTest {

    @Test
    void eachPayloadCodecKeepsItsFieldsWithAndWithoutTheNullableOnes() {
        final UUID id = UUID.randomUUID();
        final BlockPos pos = new BlockPos(-3, 70, 12);
        // Negative and fractional components check that sign and fraction survive encoding.
        final Vec3 target = new Vec3(1.5, -2.25, 3.0);
        // Each payload is encoded twice: once with every field set and once with its nullable
        // field null, so a null has to come back as null.
        roundTrip(OpenSaveNameScreenPayload.CODEC, new OpenSaveNameScreenPayload(pos, id));
        roundTrip(OpenSaveNameScreenPayload.CODEC, new OpenSaveNameScreenPayload(pos, null));
        roundTrip(OpenSchematicBrowserPayload.CODEC, new OpenSchematicBrowserPayload(List.of("a", "b c"), "b c"));
        roundTrip(OpenSchematicBrowserPayload.CODEC, new OpenSchematicBrowserPayload(List.of(), null));
        roundTrip(RequestSaveSchematicPayload.CODEC, new RequestSaveSchematicPayload(pos, id, "name"));
        roundTrip(RequestSaveSchematicPayload.CODEC, new RequestSaveSchematicPayload(pos, null, "name"));
        roundTrip(SelectSchematicPayload.CODEC, new SelectSchematicPayload("name"));
        roundTrip(SelectSchematicPayload.CODEC, new SelectSchematicPayload(null));
        roundTrip(PasteSchematicPayload.CODEC, new PasteSchematicPayload("name", target, id, 270.0F, true));
        roundTrip(PasteSchematicPayload.CODEC, new PasteSchematicPayload("name", target, null, 0.0F, false));
    }

    /**
     * Decode reads back from the same buffer, and the payload's equals decides whether the round
     * trip kept every field.
     */
    private static <T> void roundTrip(final StreamCodec<RegistryFriendlyByteBuf, T> codec, final T payload) {
        final RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buffer, payload);
        assertEquals(payload, codec.decode(buffer));
    }

    @Test
    void theServerAnswersEachErrorOnTheActionBar() {
        // A name of only whitespace sanitizes to empty, so it is answered as not valid.
        PacketDistributor.sendToServer(new RequestSaveSchematicPayload(BlockPos.ZERO, null, " \t "));
        // The ground block belongs to no sub-level, so this sneak-use gets the sub-level message.
        this.host.sneakUseOn(ExampleHost.GROUND, ExampleHost.GROUND_TOP);
        PacketDistributor.sendToServer(new SelectSchematicPayload("ghost"));
        // Selecting ghost failed, so nothing is selected when this plain use arrives.
        this.host.useOn(ExampleHost.GROUND, ExampleHost.GROUND_TOP);

        // One message per request, in the order sent.
        assertEquals(List.of("That is not a valid schematic name", "That block is not part of a sub-level",
                "Schematic ghost does not exist", "No schematic selected"), text(this.host.serverPlayer.actionBar));
        // The host starts with two sub-levels, and none of the failed requests added one.
        assertEquals(2, this.host.container.getAllSubLevels().size());
    }

    @Test
    void aForcedPasteSwallowsTheSameClickOnlyForFiveTicks() {
        this.saveShip("barge");
        PacketDistributor.sendToServer(new PasteSchematicPayload("barge", new Vec3(0, 64, 0), null, 0.0F, true));
        // Five ticks are still inside the window, so the use below is swallowed and no screen
        // opens.
        for (int tick = 0; tick < 5; tick++) {
            this.host.serverLevel.tick();
        }
        this.host.useInAir();
        assertNull(this.host.minecraft.screen);

        // A second forced paste starts a new window. After six ticks it has run out, and the same
        // use opens the browser.
        PacketDistributor.sendToServer(new PasteSchematicPayload("barge", new Vec3(0, 64, 0), null, 0.0F, true));
        for (int tick = 0; tick < 6; tick++) {
            this.host.serverLevel.tick();
        }
        this.host.useInAir();
        assertInstanceOf(SchematicBrowserScreen.class, this.host.minecraft.screen);
    }
}
