/*
 * Holds two final corner positions, sw and ne, describing the area handed to each drawer; toString
 * prints both.
 */
package com.elnevia.mapgridoverlay.data;

public class Box {
    public final Position sw;

    public final Position ne;

    public Box(Position sw, Position ne) {
        this.sw = sw;
        this.ne = ne;
    }

    @Override
    public String toString() {
        return "Box{" +
                "sw=" + sw +
                ", ne=" + ne +
                '}';
    }
}
