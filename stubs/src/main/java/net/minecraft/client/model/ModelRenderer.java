package net.minecraft.client.model;

/**
 * Stand-in for Minecraft's ModelRenderer, one part of a model. Rendering prints the part's name.
 */
public class ModelRenderer
{
	private String boxName;

	/**
	 * Minecraft's constructor also takes the owning ModelBase.
	 */
	public ModelRenderer(String boxName)
	{
		this.boxName = boxName;
	}

	public void render(float scale)
	{
		System.out.println(boxName + ".render(" + scale + ")");
	}
}
