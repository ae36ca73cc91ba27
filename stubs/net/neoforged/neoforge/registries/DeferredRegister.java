// Stand-in for NeoForge's DeferredRegister: entries made on the registry event, then found by id.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(final ResourceKey<? extends Registry<T>> registryKey, final String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(final ResourceKey<? extends Registry<T>> registryKey, final String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(final String namespace) {
        return new Items(namespace);
    }

    public static DataComponents createDataComponents(final ResourceKey<Registry<DataComponentType<?>>> registryKey, final String namespace) {
        return new DataComponents(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(final String name, final Supplier<? extends I> supplier) {
        final DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(this.namespace, name));
        this.entries.put(holder, supplier);
        return holder;
    }

    public void register(final IEventBus bus) {
        // Each entry resolves on any RegisterEvent, which here names no registry, unlike NeoForge,
        // where entries register only when the event is for this register's own registry.
        bus.addListener(RegisterEvent.class, event -> this.entries.forEach(this::resolve));
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void resolve(final DeferredHolder<T, I> holder, final Supplier<? extends T> supplier) {
        final I value = (I) supplier.get();
        holder.resolve(value);
        Registry.of(this.registryKey).register(holder.getId(), value);
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(final String namespace) {
            super(Registries.ITEM, namespace);
        }
    }

    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {
        protected DataComponents(final ResourceKey<Registry<DataComponentType<?>>> registryKey, final String namespace) {
            super(registryKey, namespace);
        }

        public <D> DeferredHolder<DataComponentType<?>, DataComponentType<D>> registerComponentType(final String name, final UnaryOperator<DataComponentType.Builder<D>> builder) {
            return this.register(name, () -> builder.apply(DataComponentType.builder()).build());
        }
    }
}
