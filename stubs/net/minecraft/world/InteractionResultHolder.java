// Stand-in for Minecraft's InteractionResultHolder: a result and the stack it concerns.
package net.minecraft.world;

public record InteractionResultHolder<T>(InteractionResult getResult, T getObject) {
    public static <T> InteractionResultHolder<T> sidedSuccess(final T object, final boolean isClientSide) {
        return new InteractionResultHolder<>(InteractionResult.sidedSuccess(isClientSide), object);
    }

    public static <T> InteractionResultHolder<T> pass(final T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }
}
