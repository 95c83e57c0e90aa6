package net.telvonix.gdswny.util;

/**
 * A tap on the row at position.
 */
public interface ItemClickListener {
    void onClick(int position);
}
