// Stand-in for Minecraft's ClientInformation: the settings a client sends, here its language.
package net.minecraft.server.level;

public record ClientInformation(String language) {}
