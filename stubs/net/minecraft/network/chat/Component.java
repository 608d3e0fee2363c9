// Stand-in for Minecraft's Component: a text, literal or translated through the language files.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }

    static MutableComponent empty() { return literal(""); }

    Style getStyle();

    /** The text in the client's language, with its arguments filled in. */
    String getString();

    MutableComponent copy();
}
