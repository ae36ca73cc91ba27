// Stand-in for Minecraft's ResourceKey: an id within the registry it names.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Equal keys can be distinct objects; Minecraft interns them.
 */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<Registry<T>> createRegistryKey(final ResourceLocation location) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), location);
    }

    public static <T> ResourceKey<T> create(final ResourceKey<? extends Registry<T>> registry, final ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }
}
