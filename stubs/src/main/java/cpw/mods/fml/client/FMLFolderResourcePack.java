package cpw.mods.fml.client;

/**
 * Stand-in for FML's FMLFolderResourcePack, the resource pack of a mod read from a folder.
 */
public class FMLFolderResourcePack
{
}
