package net.telvonix.gdswny.service.event;

/** Posted when a sign-in has finished. */
public class LoginFinishEvent {
}
