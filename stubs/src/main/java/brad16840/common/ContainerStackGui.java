package brad16840.common;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;

/**
 * Stand-in for the main mod's ContainerStackGui, whose hook the patched GuiContainer calls first. It
 * prints what it was called with.
 */
public class ContainerStackGui extends GuiContainer
{
	/**
	 * Whether the main mod takes the click; its caller sets it.
	 */
	public static boolean takes;

	public static boolean tryHandleMouseClick(Slot slot, int slotNumber, int button, int clickType, GuiContainer gui)
	{
		System.out.println("ContainerStackGui.tryHandleMouseClick(slot " + slot.slotNumber + ", " + slotNumber + ", "
				+ button + ", " + clickType + ", " + gui.getClass().getSimpleName() + ")");
		return takes;
	}
}
