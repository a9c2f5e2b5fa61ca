// Stand-in for the Bukkit server API: entity types, with the width and height of their boxes.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND(0.5, 1.975), PLAYER(0.6, 1.8);

    final double width;
    final double height;

    EntityType(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
