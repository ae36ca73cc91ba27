// Stand-in for Minecraft's Registry: the entries of one kind, looked up by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(final ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, ignored -> new Registry<>());
    }

    public void register(final ResourceLocation id, final T value) {
        this.entries.put(id, value);
    }

    /**
     * Missing ids give null here even for items, whose Minecraft registry falls back to air.
     */
    public @Nullable T get(final ResourceLocation id) {
        return this.entries.get(id);
    }
}
