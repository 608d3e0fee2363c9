// Stand-in for Minecraft's ChatFormatting: the text colours that the mod uses.
package net.minecraft;

public enum ChatFormatting { GRAY, GREEN, RED, GOLD, AQUA, YELLOW }
