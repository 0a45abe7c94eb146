/*
 * Tells FML which transformer class to register and which mod container class to create, and keeps
 * the location FML hands over in a static field that the container reads for its source and
 * resource pack type.
 */
package brad16840.commonasm;

import java.io.File;
import java.util.Map;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/**
 * The core mod's start, named by FMLCorePlugin in the jar manifest. FML hands it the location the mod
 * was loaded from and asks it for its transformer and its mod container.
 */
public class BCModPlugin implements IFMLLoadingPlugin
{
	/**
	 * The jar or folder this core mod was loaded from.
	 */
	public static File source;

	@Override
	public String[] getLibraryRequestClass()
	{
		return null;
	}

	@Override
	public String[] getASMTransformerClass()
	{
		return new String[] { ClassTransformer.class.getName() };
	}

	@Override
	public String getModContainerClass()
	{
		return BCModContainer.class.getName();
	}

	@Override
	public String getSetupClass()
	{
		return null;
	}

	@Override
	public void injectData(Map<String, Object> data)
	{
		// A later call overwrites the earlier value, and the cast fails if the entry is not a
		// File.
		source = (File)data.get("coremodLocation");
	}
}
