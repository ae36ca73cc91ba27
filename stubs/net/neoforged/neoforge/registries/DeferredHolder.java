// Stand-in for NeoForge's DeferredHolder: a registry entry that get() returns once it is resolved.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(final ResourceLocation id) {
        this.id = id;
    }

    void resolve(final T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return this.id;
    }

    @Override
    public T get() {
        if (this.value == null) {
            throw new IllegalStateException("Registry entry not present: " + this.id);
        }
        return this.value;
    }
}
