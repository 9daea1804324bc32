// Stand-in for Minecraft's ClickEvent: only the open-URL event.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    record class_10608(URI comp_3505) implements class_2558 {}
}
