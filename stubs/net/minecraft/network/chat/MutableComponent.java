// Stand-in for Minecraft's MutableComponent: a literal or translatable text with its style.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    /** null for a literal text, else the arguments of the translation key in text. */
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting color) {
        style = style.withColor(color);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public String getString() {
        if (args == null) return text;
        Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        String pattern = Language.getInstance().getOrDefault(text);
        // Formats with String.format, which throws on a bad pattern, while Minecraft parses only
        // %s and %n$s and shows a bad pattern as plain text.
        return pattern.equals(text) ? text : String.format(Locale.ROOT, pattern, values);
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args);
        copy.style = style;
        return copy;
    }
}
