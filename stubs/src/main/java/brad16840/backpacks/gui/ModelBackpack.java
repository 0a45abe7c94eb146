package brad16840.backpacks.gui;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;

/**
 * Stand-in for the main mod's ModelBackpack, whose hook the patched ModelBiped calls after the
 * headwear. It prints what it was called with.
 */
public class ModelBackpack
{
	public static void renderBackpack(ModelBiped model, Entity entity, float scale)
	{
		System.out.println("ModelBackpack.renderBackpack(" + model.getClass().getSimpleName() + ", "
				+ entity.getClass().getSimpleName() + ", " + scale + ")");
	}
}
