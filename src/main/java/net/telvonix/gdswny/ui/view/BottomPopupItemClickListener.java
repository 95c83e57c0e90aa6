package net.telvonix.gdswny.ui.view;

/** Told which item of a BottomPopupWindow was tapped (its index in the items given). */
public interface BottomPopupItemClickListener {
    void onItemClick(int position);
}
