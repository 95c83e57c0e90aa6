package net.telvonix.gdswny.ui.profile;

/** Posted when the user logs out; MainActivity returns to the login screen. */
public class LoginOutEvent {
}
