package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Minecraft's MutableComponent (class_5250): a literal text or a translation key with
 * arguments, followed by appended siblings. Styles are only remembered. Translations come from the
 * mod's en_us.json; a missing key (or file) shows the key itself.
 */
public class class_5250 implements class_2561 {
    private static final String LANG_FILE = "assets/perplayerquests/lang/en_us.json";
    /**
     * Only %s and %% count as placeholders here, so any other letter such as %d stays as text;
     * Minecraft instead rejects such a pattern and shows it untranslated.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> translations;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> styles = new ArrayList<>();

    /** Either literal or key is null. */
    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** append */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public class_5250 method_27692(class_124 style) {
        styles.add(style);
        return this;
    }

    /** withStyle(ChatFormatting...) */
    public class_5250 method_27695(class_124... styles) {
        this.styles.addAll(Arrays.asList(styles));
        return this;
    }

    /** copy: same text, arguments, siblings and styles. */
    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.styles.addAll(styles);
        return copy;
    }

    /** The own text (literal or filled-in translation) followed by every sibling's text. */
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : format(translations().getOrDefault(key, key)));
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public String toString() {
        // Gives the plain text, unlike Minecraft, whose toString shows the contents, style and
        // siblings for debugging.
        return getString();
    }

    /** Replaces %s, %1$s-style placeholders with the arguments, and %% with %. */
    private String format(String pattern) {
        Matcher m = PLACEHOLDER.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments, or %0$s, keeps just that placeholder's text, where
                // Minecraft shows the whole untranslated pattern.
                replacement = i >= 0 && i < args.length ? text(args[i]) : m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String text(Object arg) {
        return arg instanceof class_2561 c ? c.getString() : String.valueOf(arg);
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            InputStream in = class_5250.class.getClassLoader().getResourceAsStream(LANG_FILE);
            if (in == null) in = Thread.currentThread().getContextClassLoader().getResourceAsStream(LANG_FILE);
            if (in != null) {
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        translations.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return translations;
    }
}
