// Stand-in for the com.choices.divider RecyclerView divider library (not on Maven Central).
package com.choices.divider;

/**
 * A line drawn under a row: its colour and thickness in pixels.
 */
public class Divider {
    private final int color;
    private final int size;

    private Divider(int color, int size) {
        this.color = color;
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public static class Builder {
        private int color = 0xFFDDDDDD;
        private int size = 1;

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Divider build() {
            return new Divider(color, size);
        }
    }
}
