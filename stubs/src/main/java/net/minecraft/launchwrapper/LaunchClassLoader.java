package net.minecraft.launchwrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import com.google.common.io.ByteStreams;

/**
 * Stand-in for launchwrapper's LaunchClassLoader. It has the coremod location on its path and defines
 * the game's classes and the main mod's itself, after passing their bytes through each registered
 * transformer. Any other class is left to its parent.
 */
public class LaunchClassLoader extends URLClassLoader
{
	private List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();

	public LaunchClassLoader(File source, ClassLoader parent) throws MalformedURLException
	{
		super(new URL[] { source.toURI().toURL() }, parent);
	}

	public void registerTransformer(String className) throws ReflectiveOperationException
	{
		transformers.add((IClassTransformer)loadClass(className).newInstance());
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		// launchwrapper's loader defines every class outside its exclusion lists itself. This one
		// defines only these game and main mod packages and hands all other classes, the core
		// mod's included, to its parent.
		if(!name.matches("net\\.minecraft\\.(client|entity|inventory)\\..*|brad16840\\.(common|backpacks)\\..*"))
			return super.loadClass(name, resolve);
		synchronized(getClassLoadingLock(name))
		{
			Class<?> loaded = findLoadedClass(name);
			if(loaded != null)
				return loaded;
			try(InputStream in = getResourceAsStream(name.replace('.', '/') + ".class"))
			{
				if(in == null)
					throw new ClassNotFoundException(name);
				byte[] bytes = ByteStreams.toByteArray(in);
				for(IClassTransformer transformer : transformers)
					bytes = transformer.transform(name, name, bytes);
				return defineClass(name, bytes, 0, bytes.length);
			}
			catch(IOException e)
			{
				throw new ClassNotFoundException(name, e);
			}
		}
	}
}
