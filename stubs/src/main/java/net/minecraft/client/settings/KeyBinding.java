package net.minecraft.client.settings;

/**
 * Stand-in for Minecraft's KeyBinding, whose key press handling the core mod patches. The vanilla body
 * only prints that it ran.
 */
public class KeyBinding
{
	public static void onTick(int key)
	{
		System.out.println("vanilla KeyBinding.onTick(" + key + ")");
	}
}
