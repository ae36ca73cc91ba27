// Stand-in for Minecraft's Component: translatable or literal text, filled from every
// assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public final class Component {
    private static Map<String, String> language;

    private final String key;
    private final Object[] args;
    private final boolean literal;

    private Component(final String key, final Object[] args, final boolean literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    public static Component translatable(final String key, final Object... args) {
        return new Component(key, args, false);
    }

    public static Component literal(final String text) {
        return new Component(text, new Object[0], true);
    }

    public String getString() {
        if (this.literal) {
            return this.key;
        }
        final String pattern = language().getOrDefault(this.key, this.key);
        final StringBuilder text = new StringBuilder();
        int next = 0;
        int from = 0;
        // Only a bare %s is replaced, in order; Minecraft also handles %1$s and %%, and with too
        // few arguments shows the raw pattern instead of blanks.
        for (int at = pattern.indexOf("%s"); at >= 0; at = pattern.indexOf("%s", from)) {
            final Object arg = next < this.args.length ? this.args[next++] : "";
            text.append(pattern, from, at).append(arg instanceof final Component component ? component.getString() : String.valueOf(arg));
            from = at + 2;
        }
        return text.append(pattern.substring(from)).toString();
    }

    /**
     * Built once per JVM from every assets folder the class loader lists, with later files
     * overriding earlier keys; Minecraft takes it from the selected language.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (final URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        for (final Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (Reader reader = Files.newBufferedReader(file)) {
                                language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException exception) {
                throw new IllegalStateException("Failed to read the language files", exception);
            }
        }
        return language;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof final Component component && this.literal == component.literal
                && this.key.equals(component.key) && Arrays.equals(this.args, component.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, Arrays.hashCode(this.args), this.literal);
    }

    /**
     * Gives the rendered text; Minecraft's toString gives a debug form with the key and arguments.
     */
    @Override
    public String toString() {
        return this.getString();
    }
}
