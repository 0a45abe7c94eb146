package net.minecraft.launchwrapper;

/**
 * Stand-in for launchwrapper's IClassTransformer: gets the bytes of each class the game loads.
 */
public interface IClassTransformer
{
	byte[] transform(String name, String transformedName, byte[] bytes);
}
