package standin.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader: reads each mod's fabric.mod.json from the classpath, hands its
 * mixins configs to the real Mixin library, loads the game through a class loader that passes
 * every class through the mixin transformer, and calls the mods' "main" entrypoints.
 */
public final class StandInLoader {
    private static TransformingClassLoader loader;

    private StandInLoader() {}

    /** Boots once per JVM; returns the game's class loader, or null when no mod is on the classpath. */
    public static synchronized ClassLoader boot() throws Exception {
        if (loader != null) return loader;
        ClassLoader parent = StandInLoader.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        Enumeration<URL> files = parent.getResources("fabric.mod.json");
        while (files.hasMoreElements()) {
            try (InputStream in = files.nextElement().openStream()) {
                mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        if (mods.isEmpty()) return null;

        loader = new TransformingClassLoader(parent);
        StandInMixinService.loader = loader;
        MixinBootstrap.init();
        for (JsonObject mod : mods) {
            if (!mod.has("mixins")) continue;
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        // Without the DEFAULT phase the configs are silently never applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.transformer = StandInMixinService.transformerFactory.createTransformer();

        for (JsonObject mod : mods) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has("main")) continue;
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                Class<?> type = Class.forName(entry.getAsString(), true, loader);
                type.getMethod("onInitialize").invoke(type.getDeclaredConstructor().newInstance());
            }
        }
        return loader;
    }
}
