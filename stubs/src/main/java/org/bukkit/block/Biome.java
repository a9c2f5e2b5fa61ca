// Stand-in for the Bukkit server API: the biomes of the stand-in's worlds.
package org.bukkit.block;

public enum Biome { PLAINS, NETHER_WASTES, THE_END }
