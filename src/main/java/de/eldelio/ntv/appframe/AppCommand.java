package de.eldelio.ntv.appframe;

/**
 * A {@link Command} of the app itself (login, logout, subscription pages ...).
 */
public interface AppCommand extends Command {
}
