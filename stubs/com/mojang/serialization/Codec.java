// Stand-in for DataFixerUpper's Codec: a marker that a data component builder keeps.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {};
}
