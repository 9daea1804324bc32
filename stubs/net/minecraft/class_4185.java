// Stand-in for Minecraft's ButtonWidget with its builder: a label, an active flag and the press action. There is no
// window, so position, size and drawing do nothing.
package net.minecraft;

public class class_4185 implements class_364, class_6379 {
    public boolean field_22763 = true;
    private class_2561 message;
    private final class_4241 onPress;

    private class_4185(class_2561 message, class_4241 onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(new class_4185(message, onPress));
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_46421(int x) {
    }

    public void method_46419(int y) {
    }

    public void method_25358(int width) {
    }

    public void method_53533(int height) {
    }

    public void method_25306() {
        onPress.onPress(this);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static final class class_7840 {
        private final class_4185 button;

        private class_7840(class_4185 button) {
            this.button = button;
        }

        public class_7840 method_46436(class_7919 tooltip) {
            // The tooltip is dropped in this stub, while Minecraft's builder sets it on the
            // button.
            return this;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            return this;
        }

        public class_4185 method_46431() {
            return button;
        }
    }
}
