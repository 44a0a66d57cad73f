package de.eldelio.ntv.help.mentor;

/**
 * Hands out the app's {@link Mentor}.
 */
public final class MentorManager {

    private MentorManager() {
    }

    public static Mentor getInstance() {
        return Mentor.get();
    }
}
