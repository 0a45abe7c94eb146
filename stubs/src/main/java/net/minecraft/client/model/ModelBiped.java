package net.minecraft.client.model;

import net.minecraft.entity.Entity;

/**
 * Stand-in for Minecraft's ModelBiped, whose render the core mod patches: it renders one other part,
 * then the headwear.
 */
public class ModelBiped
{
	public ModelRenderer bipedHead = new ModelRenderer("bipedHead");
	public ModelRenderer bipedHeadwear = new ModelRenderer("bipedHeadwear");

	/**
	 * Minecraft's render also poses the model and renders the body, arms and legs between the head
	 * and the headwear.
	 */
	public void render(Entity entity, float swing, float swingAmount, float age, float yaw, float pitch, float scale)
	{
		this.bipedHead.render(scale);
		this.bipedHeadwear.render(scale);
	}
}
