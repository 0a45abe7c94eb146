package net.minecraft.client.gui.inventory;

import net.minecraft.inventory.Slot;

/**
 * Stand-in for Minecraft's GuiContainer, whose click handling the core mod patches. The vanilla body
 * only prints that it ran.
 */
public class GuiContainer
{
	/**
	 * Public here so getMethod can find it; Minecraft's is protected and passes the click to the
	 * player controller.
	 */
	public void handleMouseClick(Slot slot, int slotNumber, int button, int clickType)
	{
		System.out.println("vanilla GuiContainer.handleMouseClick");
	}
}
