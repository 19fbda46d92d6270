package standin.loader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Boots the stand-in loader before JUnit discovers tests and makes the game class loader the
 * context class loader, so test classes see the mixed-in classes and the entrypoints have run.
 */
public final class StandInTestSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            ClassLoader game = StandInLoader.boot();
            if (game != null) Thread.currentThread().setContextClassLoader(game);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in loader failed to boot", e);
        }
    }
}
