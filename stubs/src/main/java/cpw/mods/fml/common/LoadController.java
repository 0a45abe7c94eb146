package cpw.mods.fml.common;

/**
 * Stand-in for FML's LoadController, which drives the mods through loading.
 */
public class LoadController
{
}
