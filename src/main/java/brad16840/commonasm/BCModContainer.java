/*
 * Describes the core mod to the FML loader as a dummy mod container: the constructor fills in
 * fixed metadata, the resource pack class follows whether the load source is a folder or a file,
 * and the container serves as its own mod object and subscribes itself to the event bus it is
 * given.
 */
package brad16840.commonasm;

import com.google.common.eventbus.EventBus;

import cpw.mods.fml.client.FMLFileResourcePack;
import cpw.mods.fml.client.FMLFolderResourcePack;
import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.LoadController;
import cpw.mods.fml.common.ModMetadata;

import java.io.File;
import java.util.Arrays;

public class BCModContainer extends DummyModContainer
{
	/**
	 * Returns the file or folder this core mod was loaded from.
	 */
	public File getSource()
	{
		return BCModPlugin.source;
	}
	
	/**
	 * getSource only reads the static BCModPlugin.source, so that field must be set and non-null
	 * before this is called; a directory gets the folder pack, anything else the file pack.
	 */
	public Class<?> getCustomResourcePackClass()
	{
		return this.getSource().isDirectory() ? FMLFolderResourcePack.class : FMLFileResourcePack.class;
	}
	
    public BCModContainer()
    {
    	super(new ModMetadata());
		ModMetadata meta = this.getMetadata();
		meta.modId = "bcmod-guipatch";
		meta.name = "Backpacks! Core Mod";
		meta.version = "3.0.0";
		meta.credits = "Created by Example Author";
		meta.authorList = Arrays.asList("Example Author");
		meta.description = "Patches the vanilla GUI system to allow backpacks to be opened from incompatible GUIs";
		meta.url = "http://backpacks-mod.example/";
		meta.updateUrl = "";
		meta.screenshots = new String[0];
		meta.logoFile = "assets/backpacks16840/textures/logo.png";
    }

    public Object getMod()
    {
        return this;
    }

    @Override
    public boolean registerBus(EventBus bus, LoadController controller)
    {
        bus.register(this);
        return true;
    }
}
