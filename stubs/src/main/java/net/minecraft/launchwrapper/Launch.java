package net.minecraft.launchwrapper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import com.google.common.eventbus.EventBus;

import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.LoadController;
import cpw.mods.fml.common.ModMetadata;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/**
 * Stand-in for the game's start, doing FML's part in loading a core mod and the game's in calling the
 * patched classes. Takes the core mod's jar or unpacked folder, a slot number and a key code.
 */
public class Launch
{
	/**
	 * Unlike launchwrapper's main, which takes tweak classes and game options and then starts the
	 * game, this one takes a core mod path, a slot and a key code, reads FMLCorePlugin itself, and
	 * runs the patched calls twice.
	 */
	public static void main(String[] args) throws Exception
	{
		File path = new File(args[0]);
		Manifest manifest = path.isDirectory() ? new Manifest(new FileInputStream(new File(path, "META-INF/MANIFEST.MF")))
				: new JarFile(path).getManifest();
		LaunchClassLoader loader = new LaunchClassLoader(path, Launch.class.getClassLoader());
		DummyModContainer container = load(loader, path, manifest.getMainAttributes().getValue("FMLCorePlugin"));
		System.out.println("registerBus: " + container.registerBus(new EventBus(), new LoadController()));
		ModMetadata meta = container.getMetadata();
		System.out.println(meta.modId + ", " + meta.name + " " + meta.version + ", source " + container.getSource()
				+ ", " + container.getCustomResourcePackClass().getSimpleName());
		int slot = Integer.parseInt(args[1]);
		for(boolean takes : new boolean[] { false, true })
		{
			System.out.println("-- the main mod's hooks take the event: " + takes);
			setHooks(loader, takes);
			click(loader, "net.minecraft.client.gui.inventory.GuiContainer", slot, 0, 0);
			click(loader, "brad16840.common.ContainerStackGui", slot, 0, 0);
			press(loader, Integer.parseInt(args[2]));
			render(loader);
		}
	}

	/**
	 * FML's part: creates the plugin, hands it its location, registers its transformers and creates the
	 * mod container it names.
	 */
	public static DummyModContainer load(LaunchClassLoader loader, File path, String pluginClass) throws Exception
	{
		IFMLLoadingPlugin plugin = (IFMLLoadingPlugin)loader.loadClass(pluginClass).newInstance();
		// FML passes further entries, such as mcLocation; only coremodLocation is given here.
		plugin.injectData(Collections.<String, Object>singletonMap("coremodLocation", path));
		for(String transformer : plugin.getASMTransformerClass())
			loader.registerTransformer(transformer);
		return (DummyModContainer)loader.loadClass(plugin.getModContainerClass()).newInstance();
	}

	/**
	 * Sets whether the main mod's hooks take the events they are called for.
	 */
	public static void setHooks(ClassLoader loader, boolean takes) throws Exception
	{
		loader.loadClass("brad16840.common.ContainerStackGui").getField("takes").setBoolean(null, takes);
		loader.loadClass("brad16840.common.Common").getField("takes").setBoolean(null, takes);
	}

	public static void click(ClassLoader loader, String gui, int slot, int button, int clickType) throws Exception
	{
		Class<?> slotClass = loader.loadClass("net.minecraft.inventory.Slot");
		Class<?> guiClass = loader.loadClass(gui);
		guiClass.getMethod("handleMouseClick", slotClass, int.class, int.class, int.class).invoke(guiClass.newInstance(),
				slotClass.getConstructor(int.class).newInstance(slot), slot, button, clickType);
	}

	public static void press(ClassLoader loader, int key) throws Exception
	{
		loader.loadClass("net.minecraft.client.settings.KeyBinding").getMethod("onTick", int.class).invoke(null, key);
	}

	public static void render(ClassLoader loader) throws Exception
	{
		Class<?> model = loader.loadClass("net.minecraft.client.model.ModelBiped");
		Class<?> entity = loader.loadClass("net.minecraft.entity.Entity");
		Class<?> f = float.class;
		model.getMethod("render", entity, f, f, f, f, f, f).invoke(model.newInstance(), entity.newInstance(), 0f, 0f, 0f,
				0f, 0f, 0.0625f);
	}
}
