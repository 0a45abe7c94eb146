package cpw.mods.fml.client;

/**
 * Stand-in for FML's FMLFileResourcePack, the resource pack of a mod read from a jar.
 */
public class FMLFileResourcePack
{
}
