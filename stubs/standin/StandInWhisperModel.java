// Stand-in whisper model (no trained model can be had here, see shared MODEL.md): writes a ggml whisper model file
// that whisper-jni loads and runs for real, whose decoder always writes the one chosen word, whatever it hears.
// It recognises nothing. Usage: StandInWhisperModel FILE WORD
package standin;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StandInWhisperModel {
    private static final int VOCAB = 51864;
    private static final int STATE = 64;
    private static final int MELS = 80;
    private static final String TOKEN_EMBEDDING = "decoder.token_embedding.weight";
    private static DataOutputStream out;

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args[0]);
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        try (DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file), 1 << 16))) {
            out = stream;
            i32(0x67676d6c);
            for (int value : new int[] {VOCAB, 1500, STATE, 2, 1, 448, STATE, 2, 1, MELS, 1}) i32(value);
            i32(MELS);
            i32(201);
            for (int i = 0; i < MELS * 201; i++) i32(0);
            i32(257);
            for (int token = 0; token < 256; token++) {
                i32(1);
                out.write(token);
            }
            byte[] word = (" " + args[1]).getBytes(StandardCharsets.UTF_8);
            i32(word.length);
            out.write(word);

            tensor("encoder.positional_embedding", 1500, STATE);
            tensor("encoder.conv1.weight", STATE, MELS, 3);
            tensor("encoder.conv1.bias", STATE, 1);
            tensor("encoder.conv2.weight", STATE, STATE, 3);
            tensor("encoder.conv2.bias", STATE, 1);
            tensor("encoder.ln_post.weight", STATE);
            tensor("encoder.ln_post.bias", STATE);
            block("encoder.blocks.0.", false);
            tensor("decoder.positional_embedding", 448, STATE);
            tensor(TOKEN_EMBEDDING, VOCAB, STATE);
            tensor("decoder.ln.weight", STATE);
            tensor("decoder.ln.bias", STATE);
            block("decoder.blocks.0.", true);
        }
    }

    private static void block(String prefix, boolean crossAttention) throws IOException {
        tensor(prefix + "mlp_ln.weight", STATE);
        tensor(prefix + "mlp_ln.bias", STATE);
        tensor(prefix + "mlp.0.weight", 4 * STATE, STATE);
        tensor(prefix + "mlp.0.bias", 4 * STATE);
        tensor(prefix + "mlp.2.weight", STATE, 4 * STATE);
        tensor(prefix + "mlp.2.bias", STATE);
        for (String attention : crossAttention ? new String[] {"attn", "cross_attn"} : new String[] {"attn"}) {
            for (String part : new String[] {"_ln.weight", "_ln.bias", ".query.weight", ".query.bias", ".key.weight",
                    ".value.weight", ".value.bias", ".out.weight", ".out.bias"}) {
                if (part.startsWith(".") && part.endsWith("weight")) tensor(prefix + attention + part, STATE, STATE);
                else tensor(prefix + attention + part, STATE);
            }
        }
    }

    /** Writes a tensor of the given shape (outermost first): F16 from two dimensions up, but for four F32 ones. */
    private static void tensor(String name, int... shape) throws IOException {
        boolean f32 = shape.length == 1 || name.endsWith("positional_embedding") || name.matches("encoder\\.conv.\\.bias");
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        i32(shape.length);
        i32(nameBytes.length);
        i32(f32 ? 0 : 1);
        long count = 1;
        for (int i = shape.length - 1; i >= 0; i--) {
            i32(shape[i]);
            count *= shape[i];
        }
        out.write(nameBytes);
        int columns = shape[shape.length - 1];
        float fill = name.contains("ln") && name.endsWith(".weight") ? 1 : 0;
        for (long i = 0; i < count; i++) {
            float value = name.equals(TOKEN_EMBEDDING) ? tokenEmbedding((int) (i / columns), (int) (i % columns)) : fill;
            if (f32) i32(Float.floatToIntBits(value));
            else out.writeShort(Short.reverseBytes(half(value)));
        }
    }

    /** Start of transcript and no timestamps lead to the word, the word to the end of text. */
    private static float tokenEmbedding(int row, int column) {
        float p = column % 2 == 0 ? 1 : -1;
        float q = column / 2 % 2 == 0 ? 1 : -1;
        switch (row) {
            case 50257, 50362: return p;
            case 50363: return 0.5f * p;
            case 256: return 2 * p + q;
            case 50256: return 8 * q;
            default: return 0;
        }
    }

    /** IEEE half precision of a value that is zero or a normal number within its range. */
    private static short half(float value) {
        if (value == 0) return 0;
        int bits = Float.floatToIntBits(value);
        return (short) ((bits >>> 16 & 0x8000) | ((bits >>> 23 & 0xFF) - 112) << 10 | (bits >>> 13 & 0x3FF));
    }

    private static void i32(int value) throws IOException {
        out.writeInt(Integer.reverseBytes(value));
    }
}
