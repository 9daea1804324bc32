// Stand-in for Minecraft's PacketByteBuf: bytes written, then read in the same order; identifiers as a length
// byte and UTF-8 text.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public class_2540 method_10812(class_2960 id) {
        byte[] text = id.toString().getBytes(StandardCharsets.UTF_8);
        written.write(text.length);
        written.writeBytes(text);
        return this;
    }

    public class_2960 method_10810() {
        byte[] bytes = written.toByteArray();
        int length = bytes[readerIndex] & 0xFF;
        String text = new String(bytes, readerIndex + 1, length, StandardCharsets.UTF_8);
        readerIndex += 1 + length;
        return class_2960.method_60654(text);
    }
}
