package standin.loader;

/** Starts the stand-in server console: boots the loader, then runs the console inside the game. */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        ClassLoader game = StandInLoader.boot();
        Thread.currentThread().setContextClassLoader(game);
        Class.forName("standin.game.ServerConsole", true, game).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
