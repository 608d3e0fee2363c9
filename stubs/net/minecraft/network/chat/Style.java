// Stand-in for Minecraft's Style: a text's colour and italics.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting getColor, Boolean isItalic) {
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(ChatFormatting color) { return new Style(color, isItalic); }

    public Style withItalic(Boolean italic) { return new Style(getColor, italic); }
}
