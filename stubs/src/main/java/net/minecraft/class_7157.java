// Stand-in for Minecraft's command registry access, which the mod only passes on.
package net.minecraft;

public final class class_7157 {}
