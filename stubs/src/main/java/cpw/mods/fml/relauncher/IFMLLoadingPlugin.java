package cpw.mods.fml.relauncher;

import java.util.Map;

/**
 * Stand-in for FML's IFMLLoadingPlugin of Minecraft 1.6.4: the class a jar manifest names as
 * FMLCorePlugin.
 */
public interface IFMLLoadingPlugin
{
	String[] getLibraryRequestClass();

	String[] getASMTransformerClass();

	String getModContainerClass();

	String getSetupClass();

	void injectData(Map<String, Object> data);
}
