package cpw.mods.fml.common;

import java.io.File;

import com.google.common.eventbus.EventBus;

/**
 * Stand-in for FML's DummyModContainer: a mod list entry with plain defaults for its subclasses to
 * override.
 */
public class DummyModContainer
{
	private ModMetadata metadata;

	public DummyModContainer(ModMetadata metadata)
	{
		this.metadata = metadata;
	}

	public ModMetadata getMetadata()
	{
		return metadata;
	}

	public File getSource()
	{
		return null;
	}

	public Class<?> getCustomResourcePackClass()
	{
		return null;
	}

	public Object getMod()
	{
		return null;
	}

	public boolean registerBus(EventBus bus, LoadController controller)
	{
		return false;
	}
}
