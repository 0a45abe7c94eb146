package net.minecraft.inventory;

/**
 * Stand-in for Minecraft's Slot: one numbered slot of a container.
 */
public class Slot
{
	public int slotNumber;

	/**
	 * Minecraft's Slot takes an inventory, an index and a position, and its container sets
	 * slotNumber.
	 */
	public Slot(int slotNumber)
	{
		this.slotNumber = slotNumber;
	}
}
