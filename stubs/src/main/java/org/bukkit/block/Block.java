// Stand-in for the Bukkit server API: a block, whose biome follows its world's environment (there is no terrain).
package org.bukkit.block;

import org.bukkit.World;

public class Block {

    private final World world;

    public Block(World world) {
        this.world = world;
    }

    public Biome getBiome() {
        return switch (world.getEnvironment()) {
            case NORMAL -> Biome.PLAINS;
            case NETHER -> Biome.NETHER_WASTES;
            case THE_END -> Biome.THE_END;
        };
    }
}
