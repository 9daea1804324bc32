// Stand-in for Minecraft's Selectable (a narratable widget).
package net.minecraft;

public interface class_6379 {
}
